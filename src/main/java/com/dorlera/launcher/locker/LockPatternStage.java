package com.dorlera.launcher.locker;

import com.dorlera.launcherxbeta.R;

/**
 * Stages of {@link ChooseLockPattern}: texts, button modes and whether the pattern takes input.
 * A footer of -1 means no footer text. The activity restores the stage by ordinal.
 */
public enum LockPatternStage {
    INTRODUCTION(R.string.unlock_draw_pattern, LeftButtonMode.CANCEL, RightButtonMode.CONTINUE,
            R.string.lockpattern_recording_intro_footer2, true),
    HELP_SCREEN(R.string.lockpattern_settings_help_how_to_record, LeftButtonMode.GONE, RightButtonMode.OK, -1, false),
    /** The header is a format string that takes the minimum cell count. */
    CHOICE_TOO_SHORT(R.string.lockpattern_recording_incorrect_too_short, LeftButtonMode.RETRY, RightButtonMode.CONTINUE, -1, true),
    FIRST_CHOICE_VALID(R.string.lockpattern_pattern_entered_header, LeftButtonMode.RETRY, RightButtonMode.CONTINUE, -1, false),
    NEED_TO_CONFIRM(R.string.lockpattern_need_to_confirm, LeftButtonMode.RESTART, RightButtonMode.CONFIRM, -1, true),
    CONFIRM_WRONG(R.string.lockpattern_need_to_unlock_wrong, LeftButtonMode.RESTART, RightButtonMode.CONFIRM, -1, true),
    CHOICE_CONFIRMED(R.string.lockpattern_pattern_confirmed_header, LeftButtonMode.RESTART, RightButtonMode.CONFIRM, -1, false);

    public final int headerMessage;
    public final LeftButtonMode leftMode;
    public final RightButtonMode rightMode;
    public final int footerMessage;
    public final boolean patternEnabled;

    LockPatternStage(int headerMessage, LeftButtonMode leftMode, RightButtonMode rightMode, int footerMessage,
            boolean patternEnabled) {
        this.headerMessage = headerMessage;
        this.leftMode = leftMode;
        this.rightMode = rightMode;
        this.footerMessage = footerMessage;
        this.patternEnabled = patternEnabled;
    }
}
