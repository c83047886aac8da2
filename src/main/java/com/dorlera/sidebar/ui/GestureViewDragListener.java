/*
 * Turns raw touch events on a GestureView into sidebar navigation. While idle, a horizontal drag
 * wider than the touch slop broadcasts a show-overlay intent and enters selecting mode. Further
 * moves then pick a row from Y and an item from X, and scroll the row with the finger. Lifting or
 * cancelling removes the pending callback from the view's handler and ends selection. Every
 * decision reads and writes state held on the GestureView through its static accessors, such as
 * the down and reference points, the selected row and item, and the selecting flag.
 */
package com.dorlera.sidebar.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class GestureViewDragListener implements View.OnTouchListener{
    final GestureView gestureView;
    GestureViewDragListener(final GestureView gestureview) {
        gestureView = gestureview;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionevent) {
        boolean flag = true;
        // When gestures are disabled, it returns false so the event is not consumed and passes on
        // to other handlers.
        if (!GestureView.isGestureEnabled(GestureViewDragListener.this.gestureView))
            flag = false;
        else {
            int action = motionevent.getAction();
            // Uses raw screen coordinates, so positions are compared in screen space rather than
            // in this view's local space.
            float x = motionevent.getRawX();
            float y = motionevent.getRawY();
            switch (action) {
            case MotionEvent.ACTION_UP:
                // Removes the queued pending action first, so it cannot fire after the finger has
                // lifted.
                GestureView.getTouchHandler(gestureView).removeCallbacks(GestureView.getPendingAction(gestureView));
                if (GestureView.isSelecting(gestureView)) {
                    GestureView.endSelection(gestureView);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Before selecting starts, a move can only trigger the overlay; row and item logic
                // runs only once selecting is on.
                if (!GestureView.isSelecting(gestureView)) {
                    Math.abs(GestureView.getDownPoint(gestureView)[1] - y);
                    // A horizontal swipe beyond the slop opens the overlay
                    if (Math.abs(GestureView.getDownPoint(gestureView)[0] - x) > GestureView.getTouchSlop(gestureView)) {
                        Intent intent = new Intent("com.dorlera.launcher.toucher.ACTION_SHOW_OVERLAY");
                        GestureView.getContextOf(gestureView).sendBroadcast(intent);
                        GestureView.startSelecting(gestureView);
                        GestureView.getTouchHandler(gestureView).removeCallbacks(GestureView.getPendingAction(gestureView));
                    }
                    break;
                }
                if (!GestureView.isInsideRows(gestureView, (int)x, (int)y)) {
                    // The value -2 is what is written after collapsing, so collapse runs once on
                    // leaving the rows and not again on each later move. Row 2 is also excluded
                    // from collapsing here.
                    if (GestureView.getSelectedRow(gestureView) != -2 && GestureView.getSelectedRow(gestureView) != 2) {
                        GestureView.hideRowHighlight(gestureView);
                        GestureView.hideItemHighlight(gestureView);
                        GestureView.collapseRow(gestureView, GestureView.getSelectedRow(gestureView));
                        GestureView.setSelectedRow(gestureView, -2);
                    }
                    break;
                }
                int row = GestureView.getRowAt(gestureView, (int)y);
                if (row != GestureView.getSelectedRow(gestureView)) {
                    int previousRow = GestureView.getSelectedRow(gestureView);
                    GestureView.setSelectedRow(gestureView, row);
                    // Picks the item under the finger in the newly entered row, then notifies with
                    // the previous row so the GestureView can update from old to new.
                    GestureView.setSelectedItem(gestureView, GestureView.getItemAt(gestureView, (int)x));
                    GestureView.onRowChanged(gestureView, previousRow);
                    // Reset the reference X so that movement is measured against the new row
                    GestureView.getReferencePoint(gestureView)[0] = x;
                }
                // Items switch only after X has moved at least the switch distance from the
                // reference. For example, with a distance of 40 and a reference of 100, nothing
                // changes until X reaches 140 or drops to 60.
                if (Math.abs(GestureView.getReferencePoint(gestureView)[0] - x) >= GestureView.getItemSwitchDistance(gestureView)) {
                    // Initial selection
                    if (GestureView.getSelectedItem(gestureView) == -1) {
                        // When no item is chosen yet (-1), the first qualifying move only selects
                        // an item and does not scroll.
                        GestureView.setSelectedItem(gestureView, GestureView.getItemAt(gestureView, (int)x));
                        break;
                    }
                    int item = GestureView.getItemAt(gestureView, (int)x);
                    // Scroll the row along with the finger
                    GestureView.scrollRowTo(gestureView, (int)x);
                    if (GestureView.getSelectedItem(gestureView) != item) {
                        GestureView.setSelectedItem(gestureView, item);
                        // Reset the reference X so that movement is measured against the new item
                        GestureView.getReferencePoint(gestureView)[0] = x;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                GestureView.getTouchHandler(gestureView).removeCallbacks(GestureView.getPendingAction(gestureView));
                // Unlike ACTION_UP, cancel ends selection even when selecting was never entered.
                GestureView.endSelection(gestureView);
                break;
            default:
                break;
            }
        }
        return flag;
    }
}
