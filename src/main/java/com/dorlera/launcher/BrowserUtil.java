package com.dorlera.launcher;

import android.net.Uri;

/**
 * Helpers for links handed to the store or the browser.
 */
public final class BrowserUtil {
    private BrowserUtil() {
    }

    /**
     * The package name a store link names in its "id" parameter, e.g. "com.example" for
     * "market://details?id=com.example" or "https://play.google.com/store/apps/details?id=com.example";
     * null for null, a plain package name or any other value.
     */
    public static String resolveUrl(String url) {
        if (url == null || url.indexOf(':') < 0) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter("id");
        } catch (UnsupportedOperationException e) {
            // An opaque URI such as "mailto:x" has no query.
            return null;
        }
    }
}
