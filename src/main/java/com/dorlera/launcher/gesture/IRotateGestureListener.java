/*
 * Lets a rotate gesture listener approve starts and moves and hear of ends.
 */
package com.dorlera.launcher.gesture;

public abstract interface IRotateGestureListener {

    public abstract boolean isMoveAllowed();

    public abstract void onGestureEnd(RotateGestureDetector detector);

    public abstract boolean onGestureStart(RotateGestureDetector detector);
}
