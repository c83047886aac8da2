/*
 * Turns a touch drag into scroll offsets for a ScrollTarget. A drag starts only after the finger
 * passes the system touch slop on an enabled axis, which calls startScroll. Each later move sets
 * the offset to the scroll value held at ACTION_DOWN minus the finger's travel, clamped to the
 * target's range, and pushes it through setScrollXY; up or cancel calls stopScroll. mScrollX and
 * mScrollY persist between gestures, so a new drag carries on from the last offset. Touches are
 * ignored until setTarget is called.
 */
package com.dorlera.liveweathereffect;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns drags into scroll offsets for a ScrollTarget. The mode picks the axes that follow the
 * finger: MODE_VERTICAL, MODE_HORIZONTAL or both (MODE_VERTICAL | MODE_HORIZONTAL).
 */
public class GestureDetector {
    public static final int MODE_VERTICAL = 1;
    public static final int MODE_HORIZONTAL = 2;

    /** A view scrolled by the detector, within 0..getWidthAll() and 0..getHeightAll(). */
    public interface ScrollTarget {
        int getWidthAll();

        int getHeightAll();

        void setScrollXY(int x, int y);

        void startScroll();

        void stopScroll();
    }

    /**
     * Distance in pixels, scaled for the screen, that a finger must move before a drag counts.
     */
    private final int mTouchSlop;
    private int mMode = MODE_HORIZONTAL;
    private ScrollTarget mTarget;
    private float mDownX;
    private float mDownY;
    /**
     * Offsets captured at touch down; every move measures its displacement against these.
     */
    private int mStartScrollX;
    private int mStartScrollY;
    private int mScrollX;
    private int mScrollY;
    private boolean mScrolling;

    public GestureDetector(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTarget(ScrollTarget target) {
        mTarget = target;
    }

    /** Returns true while a drag scrolls the target. */
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTarget == null) {
            return false;
        }
        // Worked out before the switch; on ACTION_DOWN they still use the previous down point and
        // are not read.
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartScrollX = mScrollX;
                mStartScrollY = mScrollY;
                mScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Because && binds tighter than ||, either enabled axis moving past the slop
                // starts the drag. The first scrolled move then applies the whole travel, slop
                // included.
                if (!mScrolling && ((mMode & MODE_HORIZONTAL) != 0 && Math.abs(dx) > mTouchSlop
                        || (mMode & MODE_VERTICAL) != 0 && Math.abs(dy) > mTouchSlop)) {
                    mScrolling = true;
                    mTarget.startScroll();
                }
                if (mScrolling) {
                    // Dragging right or down moves the content that way, so the offset drops.
                    if ((mMode & MODE_HORIZONTAL) != 0) {
                        // E.g. start 300 and a drag of 50 px to the right give 250; with
                        // getWidthAll() at 200, a start of 300 and no drag would clamp to 200.
                        mScrollX = clamp(mStartScrollX - (int) dx, mTarget.getWidthAll());
                    }
                    if ((mMode & MODE_VERTICAL) != 0) {
                        mScrollY = clamp(mStartScrollY - (int) dy, mTarget.getHeightAll());
                    }
                    // An axis left out of the mode keeps its last offset and is still passed on.
                    mTarget.setScrollXY(mScrollX, mScrollY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    mScrolling = false;
                    mTarget.stopScroll();
                    // Reports true for the up that ends a drag, so the caller can consume it.
                    return true;
                }
                break;
        }
        return mScrolling;
    }

    private static int clamp(int value, int max) {
        // A negative max counts as 0, which pins the offset to 0.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
