/*
 * Plain stand-in for the Fabric SDK, which cannot be had here: it starts no kit and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

/** Entry point that starts crash-reporting kits. */
public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
