package com.dorlera.launcher.locker;

import java.util.List;

/**
 * Listener of {@link LockPatternView}. The pattern lists hold {@link LockerUtil} cells in drawing
 * order; each listener overrides the calls it needs.
 */
public interface OnPatternListener {

    /** The first cell of a new pattern was reached. */
    default void onPatternStart() {
    }

    /** Same moment as onPatternStart, for the recording screen. */
    default void onRecordingStart() {
    }

    /** A touch reset the pattern before any cell was finished. */
    default void onPatternCleared() {
    }

    /** The finger went up; the pattern is complete. */
    default void onRecordingStop() {
    }

    /** The finished pattern, for the unlock screen. */
    default void onPatternDetected(List pattern) {
    }

    /** The finished pattern, for the recording screen. */
    default void onPatternEntered(List pattern) {
    }
}
