/*
 * Lets TwoFingersGestureDetector ask a listener to approve starts and moves, and tells it when the
 * gesture ends.
 */
package com.dorlera.launcher.gesture;

public abstract interface ITwoFingersGestureListener {

    public abstract boolean isMoveAllowed();

    public abstract void onGestureEnd(TwoFingersGestureDetector detector);

    public abstract boolean onGestureStart(TwoFingersGestureDetector detector);
}
