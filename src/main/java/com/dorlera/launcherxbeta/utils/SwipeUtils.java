/*
 * Gives MotionEvent pointer, axis and source queries one static entry point whose behaviour
 * depends on the API level. A static initializer picks one ISwipeInterface implementation when the
 * class loads: HoneyCombEvent from SDK 12, GingerBread from 9, EClair from 5, and BaseEvent below
 * that. Each level extends the previous one and overrides only what it adds, so lower levels fall
 * back to single-pointer answers or zeros. getActionIndex and getActionMasked decode the action
 * word directly, without the chosen implementation.
 */
package com.dorlera.launcherxbeta.utils;

import android.os.Build;
import android.view.MotionEvent;

public class SwipeUtils {
    /**
     * Starts as BaseEvent, so a default remains when the SDK is below 5.
     */
    static ISwipeInterface gInstance = new BaseEvent();

    static {
        if (Build.VERSION.SDK_INT >= 12) {
            gInstance = new HoneyCombEvent();
        } else if (Build.VERSION.SDK_INT >= 9) {
            gInstance = new GingerBread();
        } else if (Build.VERSION.SDK_INT >= 5) {
            gInstance = new EClair();
        }
    }

    /**
     * The pointer index sits in bits 8 to 15 of the action. For example, action 0x0105 gives
     * (0x0105 >> 8) & 255 = 1.
     */
    public static int getActionIndex(MotionEvent motionEvent) {
        return (motionEvent.getAction() >> 8) & 255;
    }

    /**
     * Keeps only the low byte, so the same 0x0105 gives a masked action of 5.
     */
    public static int getActionMasked(MotionEvent motionEvent) {
        return motionEvent.getAction() & MotionEvent.ACTION_MASK;
    }

    public static float getAxisValue(MotionEvent motionEvent, int axis) {
        return gInstance.getAxisValue(motionEvent, axis);
    }

    public static int getPointerId(MotionEvent motionEvent, int index) {
        return gInstance.getPointerId(motionEvent, index);
    }

    public static float getX(MotionEvent motionEvent, int index) {
        return gInstance.getX(motionEvent, index);
    }

    public static float getY(MotionEvent motionEvent, int index) {
        return gInstance.getY(motionEvent, index);
    }

    public static int findPointerIndex(MotionEvent motionEvent, int pointId) {
        return gInstance.findPointerIndex(motionEvent, pointId);
    }

    public static int getSource(MotionEvent motionEvent) {
        return gInstance.getSource(motionEvent);
    }

    static interface ISwipeInterface {
        int findPointerIndex(MotionEvent motionEvent, int pointId);

        float getAxisValue(MotionEvent motionEvent, int axis);

        int getPointerId(MotionEvent motionEvent, int index);

        int getSource(MotionEvent motionEvent);

        float getX(MotionEvent motionEvent, int index);

        float getY(MotionEvent motionEvent, int index);
    }

    /**
     * Single-pointer fallback. Index 0 maps to the event's own coordinates and id 0, and any other
     * index throws IndexOutOfBoundsException. findPointerIndex returns -1 for every id except 0,
     * and axis and source read as 0.
     */
    static class BaseEvent implements ISwipeInterface {
        public float getAxisValue(MotionEvent motionEvent, int axis) {
            return 0.0f;
        }

        public int getPointerId(MotionEvent motionEvent, int index) {
            if (index == 0) {
                return 0;
            }
            throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
        }

        public float getX(MotionEvent motionEvent, int index) {
            if (index == 0) {
                return motionEvent.getX();
            }
            throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
        }

        public float getY(MotionEvent motionEvent, int index) {
            if (index == 0) {
                return motionEvent.getY();
            }
            throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
        }

        @Override
        public int findPointerIndex(MotionEvent mMotionEvent, int pointId) {
            return pointId == 0 ? 0 : -1;
        }

        @Override
        public int getSource(MotionEvent motionEvent) {
            return 0;
        }
    }

    /**
     * Adds multi-pointer lookups by delegating id, coordinate and index queries to
     * MotionCustomEvent; axis and source still come from BaseEvent.
     */
    static class EClair extends BaseEvent {
        public int getPointerId(MotionEvent motionEvent, int index) {
            return MotionCustomEvent.getPointerId(motionEvent, index);
        }

        public float getX(MotionEvent motionEvent, int index) {
            return MotionCustomEvent.getX(motionEvent, index);
        }

        public float getY(MotionEvent motionEvent, int index) {
            return MotionCustomEvent.getY(motionEvent, index);
        }

        @Override
        public int findPointerIndex(MotionEvent mMotionEvent, int pointId) {
            return MotionCustomEvent.findPointerIndex(mMotionEvent, pointId);
        }
    }

    /**
     * Reads the real input source from the event and inherits everything else.
     */
    static class GingerBread extends EClair {
        public int getSource(MotionEvent motionEvent) {
            return motionEvent.getSource();
        }
    }

    /**
     * Adds real axis values, so at this level only the getAxisValue override is new and the
     * pointer calls stay delegated through EClair.
     */
    static class HoneyCombEvent extends GingerBread {
        public float getAxisValue(MotionEvent motionEvent, int axis) {
            return motionEvent.getAxisValue(axis);
        }
    }
}
