package com.dorlera.launcherxbeta.settings.unread;

/**
 * A view that shows an unread-count badge.
 */
public interface UnreadCountInterface {
    /** Reads the badge settings again and redraws the badge. */
    void unreadCountInit();
}
