package com.dorlera.launcher.locker;

import com.dorlera.launcherxbeta.R;

/**
 * Modes of the left footer button of {@link ChooseLockPattern}; GONE hides it.
 */
public enum LeftButtonMode {
    CANCEL(R.string.cancel, true),
    RETRY(R.string.lockpattern_retry_button_text, true),
    RESTART(R.string.lockpattern_restart_button_text, true),
    GONE(-1, false);

    public final int text;
    public final boolean enabled;

    LeftButtonMode(int text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
