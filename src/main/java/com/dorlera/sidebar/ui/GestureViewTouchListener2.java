package com.dorlera.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles touch-down only. It either schedules the hold action or records the start point used by
 * the drag listener.
 */
final class GestureViewTouchListener2 implements View.OnTouchListener {
    final GestureView gestureView;
    GestureViewTouchListener2(final GestureView gestureview) {
        gestureView = gestureview;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionevent) {
        boolean flag = false;
        int action = motionevent.getAction();
        if (GestureView.isGestureEnabled(GestureViewTouchListener2.this.gestureView))
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (GestureView.canStartHold(GestureViewTouchListener2.this.gestureView)
                            && GestureView.getSettings(GestureViewTouchListener2.this.gestureView).mAutoHideHandle) {
                        // When a hold starts, the down and reference points are not updated and
                        // the event is consumed.
                        GestureView.setHoldPending(GestureViewTouchListener2.this.gestureView, true);
                        GestureView.getTouchHandler(GestureViewTouchListener2.this.gestureView)
                                .postDelayed(GestureView.getHoldRunnable(GestureViewTouchListener2.this.gestureView), 3000L);
                        flag = true;
                        break;
                    }
                    // flag stays false on this path, so the event still reaches the view's own
                    // touch handling.
                    GestureView.setSelecting(GestureViewTouchListener2.this.gestureView, false);
                    GestureView.getReferencePoint(GestureViewTouchListener2.this.gestureView)[0] = motionevent.getRawX();
                    GestureView.getReferencePoint(GestureViewTouchListener2.this.gestureView)[1] = motionevent.getRawY();
                    // The down point is written only here and marks where the drag began. The
                    // reference point is moved later as rows and items change.
                    GestureView.getDownPoint(GestureViewTouchListener2.this.gestureView)[0] = motionevent.getRawX();
                    GestureView.getDownPoint(GestureViewTouchListener2.this.gestureView)[1] = motionevent.getRawY();
                    break;
                default:
                    break;
            }
        return flag;
    }
}
