package com.dorlera.launcher.util;

import android.util.Log;

/**
 * Debug log: lines reach logcat only while debug is on (DebugUtil switches it on).
 */
public final class Slog {
    public static boolean debug = false;

    private Slog() {
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
