/*
 * Holds one process-wide premium flag, false unless code sets it.
 */
package com.dorlera.launcherxbeta.utils;

public class Global {
	
	public static boolean _IS_PREMIUM_VERSION_ = false;
	
}
