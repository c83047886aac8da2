package com.dorlera.launcher.locker;

import com.dorlera.launcherxbeta.R;

/**
 * Stages of {@link ChooseLockPattern}: texts, button modes and whether the pattern takes input.
 * A footer of -1 means no footer text. The activity restores the stage by ordinal.
 */
public enum LockerEnum1 {
    INTRODUCTION(R.string.unlock_draw_pattern, LockerEnum3.CANCEL, LockerEnum2.CONTINUE,
            R.string.lockpattern_recording_intro_footer2, true),
    HELP_SCREEN(R.string.lockpattern_settings_help_how_to_record, LockerEnum3.GONE, LockerEnum2.OK, -1, false),
    /** The header is a format string that takes the minimum cell count. */
    CHOICE_TOO_SHORT(R.string.lockpattern_recording_incorrect_too_short, LockerEnum3.RETRY, LockerEnum2.CONTINUE, -1, true),
    FIRST_CHOICE_VALID(R.string.lockpattern_pattern_entered_header, LockerEnum3.RETRY, LockerEnum2.CONTINUE, -1, false),
    NEED_TO_CONFIRM(R.string.lockpattern_need_to_confirm, LockerEnum3.RESTART, LockerEnum2.CONFIRM, -1, true),
    CONFIRM_WRONG(R.string.lockpattern_need_to_unlock_wrong, LockerEnum3.RESTART, LockerEnum2.CONFIRM, -1, true),
    CHOICE_CONFIRMED(R.string.lockpattern_pattern_confirmed_header, LockerEnum3.RESTART, LockerEnum2.CONFIRM, -1, false);

    public final int headerMessage;
    public final LockerEnum3 leftMode;
    public final LockerEnum2 rightMode;
    public final int footerMessage;
    public final boolean patternEnabled;

    LockerEnum1(int headerMessage, LockerEnum3 leftMode, LockerEnum2 rightMode, int footerMessage,
            boolean patternEnabled) {
        this.headerMessage = headerMessage;
        this.leftMode = leftMode;
        this.rightMode = rightMode;
        this.footerMessage = footerMessage;
        this.patternEnabled = patternEnabled;
    }
}
