/*
 * On a down touch, while the gesture view's gesture is enabled, this either sets the hold as
 * pending and posts the hold runnable to run after three seconds, consuming the event, or records
 * where the touch landed and lets the event through. Any other action, or any touch while gestures
 * are disabled, returns false with nothing changed.
 */
package com.dorlera.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

final class GestureViewDownListener implements View.OnTouchListener {
    final GestureView gestureView;
    GestureViewDownListener(final GestureView gestureview) {
        gestureView = gestureview;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionevent) {
        boolean flag = false;
        int action = motionevent.getAction();
        if (GestureView.isGestureEnabled(GestureViewDownListener.this.gestureView))
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The hold path needs both canStartHold and the auto-hide setting. Its break
                    // skips the point updates below, so the reference and down points keep their
                    // old values.
                    if (GestureView.canStartHold(GestureViewDownListener.this.gestureView)
                            && GestureView.getSettings(GestureViewDownListener.this.gestureView).mAutoHideHandle) {
                        GestureView.setHoldPending(GestureViewDownListener.this.gestureView, true);
                        GestureView.getTouchHandler(GestureViewDownListener.this.gestureView)
                                .postDelayed(GestureView.getHoldRunnable(GestureViewDownListener.this.gestureView), 3000L);
                        flag = true;
                        break;
                    }
                    GestureView.setSelecting(GestureViewDownListener.this.gestureView, false);
                    // Raw coordinates are screen-relative, and the same point is written to both
                    // the reference and the down arrays.
                    GestureView.getReferencePoint(GestureViewDownListener.this.gestureView)[0] = motionevent.getRawX();
                    GestureView.getReferencePoint(GestureViewDownListener.this.gestureView)[1] = motionevent.getRawY();
                    GestureView.getDownPoint(GestureViewDownListener.this.gestureView)[0] = motionevent.getRawX();
                    GestureView.getDownPoint(GestureViewDownListener.this.gestureView)[1] = motionevent.getRawY();
                    break;
                default:
                    break;
            }
        // Returning false leaves the event to the view's own touch handling.
        return flag;
    }
}
