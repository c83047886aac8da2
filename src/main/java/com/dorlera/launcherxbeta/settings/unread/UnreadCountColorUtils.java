package com.dorlera.launcherxbeta.settings.unread;

import android.graphics.Color;

/**
 * Colours of the unread-count badge for the badge style chosen in the settings.
 */
public final class UnreadCountColorUtils {
    // Background and text colour of each style: red, blue, green, orange, white, black.
    private static final int[][] STYLES = {
            {0xFFE53935, Color.WHITE}, {0xFF1E88E5, Color.WHITE}, {0xFF43A047, Color.WHITE},
            {0xFFFB8C00, Color.WHITE}, {Color.WHITE, 0xFFE53935}, {0xFF212121, Color.WHITE}};

    /** The colours in use, set when the application starts. */
    public static UnreadCountColorUtils gInstance = getInstance(0);

    public final int mBackgroundColor;
    public final int mTextColor;

    private UnreadCountColorUtils(int backgroundColor, int textColor) {
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
    }

    /** The colours of style (0 to 5); any other value gives style 0. */
    public static UnreadCountColorUtils getInstance(int style) {
        int[] c = STYLES[style >= 0 && style < STYLES.length ? style : 0];
        return new UnreadCountColorUtils(c[0], c[1]);
    }
}
