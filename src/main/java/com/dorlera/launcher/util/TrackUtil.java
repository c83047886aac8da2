package com.dorlera.launcher.util;

/**
 * Analytics hook: sends nothing anywhere, and callers see no effect.
 */
public final class TrackUtil {
    private TrackUtil() {
    }

    public static void trackAnalytics(String category, String value) {
    }

    public static void trackEvent(String category, String action) {
    }
}
