package com.dorlera.launcher.locker;

/**
 * How {@link LockPatternView} shows the cells of its pattern.
 */
public enum LockerEnum {
    /** The pattern in the normal colour. */
    CORRECT,
    /** The pattern played back one cell at a time, over and over. */
    ANIMATE,
    /** The pattern in the error colour. */
    WRONG
}
