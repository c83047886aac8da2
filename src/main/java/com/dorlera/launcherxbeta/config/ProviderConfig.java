/*
 * Declares a single public constant, the AUTHORITY string.
 */
package com.dorlera.launcherxbeta.config;

public class ProviderConfig {

    public static final String AUTHORITY = "com.dorlera.launcherxbeta.settings";

}
