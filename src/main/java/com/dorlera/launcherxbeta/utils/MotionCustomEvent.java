/*
 * Static pass-throughs to MotionEvent's per-pointer getters. Each takes a pointer index, except
 * findPointerIndex, which takes a pointer id.
 */
package com.dorlera.launcherxbeta.utils;

import android.view.MotionEvent;

class MotionCustomEvent {

    public static float getY(MotionEvent event, int cpIndex) {
        return event.getY(cpIndex);
    }

    public static int getPointerId(MotionEvent event, int cpIndex) {
        return event.getPointerId(cpIndex);
    }

    public static int findPointerIndex(MotionEvent event, int cpCurrent) {
        return event.findPointerIndex(cpCurrent);
    }

    public static float getX(MotionEvent event, int cpIndex) {
       return event.getX(cpIndex);
    }

}
