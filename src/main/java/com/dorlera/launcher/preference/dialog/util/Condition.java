package com.dorlera.launcher.preference.dialog.util;

/**
 * Argument checks for the preference classes.
 */
public final class Condition {

    private Condition() {
    }

    /**
     * Throws a NullPointerException with the given message when obj is null.
     */
    public static void ensureNotNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }
}
