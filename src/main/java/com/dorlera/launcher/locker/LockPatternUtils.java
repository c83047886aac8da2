package com.dorlera.launcher.locker;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern helpers of the lock screens.
 */
public final class LockPatternUtils {

    /** The pattern is drawn while it is entered; there is no setting to hide it. */
    public static boolean isPatternHidden() {
        return false;
    }

    /** Each new cell gives haptic feedback. */
    public static boolean isVibrationEnabled() {
        return true;
    }

    /**
     * One character per cell, '0' + row * 3 + column, e.g. the top row gives "012". Used for
     * saved instance state.
     */
    public static String patternToString(List pattern) {
        StringBuilder sb = new StringBuilder(pattern.size());
        for (Object o : pattern) {
            LockerUtil cell = (LockerUtil) o;
            sb.append((char) ('0' + cell.row * 3 + cell.column));
        }
        return sb.toString();
    }

    public static List stringToPattern(String s) {
        ArrayList<LockerUtil> pattern = new ArrayList<LockerUtil>(s.length());
        for (int i = 0; i < s.length(); i++) {
            int index = s.charAt(i) - '0';
            pattern.add(LockerUtil.of(index / 3, index % 3));
        }
        return pattern;
    }
}
