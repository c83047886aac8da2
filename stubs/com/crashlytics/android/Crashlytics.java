/*
 * Plain stand-in for the Crashlytics crash-reporting kit, which cannot be had here: it reports nothing.
 */
package com.crashlytics.android;

/** A kit handed to Fabric.with. */
public class Crashlytics {
}
