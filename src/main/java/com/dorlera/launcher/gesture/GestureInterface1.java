package com.dorlera.launcher.gesture;

public abstract interface GestureInterface1 {

    /**
     * Asked on every move. True lets the detector replace its start event.
     */
    public abstract boolean isMoveAllowed();

    public abstract void onGestureEnd(GestureEffect3 gesturetest1);

    /**
     * The return value becomes tracking. False leaves the detector waiting for a start.
     */
    public abstract boolean onGestureStart(GestureEffect3 gesturetest1);
}
