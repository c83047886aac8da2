package com.dorlera.launcher.locker;

import com.dorlera.launcherxbeta.R;

/**
 * Modes of the right footer button of {@link ChooseLockPattern}.
 */
public enum RightButtonMode {
    CONTINUE(R.string.lockpattern_continue_button_text, true),
    CONFIRM(R.string.confirm, true),
    OK(R.string.ok, true);

    public final int text;
    public final boolean enabled;

    RightButtonMode(int text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
