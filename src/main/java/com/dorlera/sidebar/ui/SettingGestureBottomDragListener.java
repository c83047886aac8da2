/*
 * Lets the user drag the bottom marker of the gesture handle in the settings screen to change
 * where the handle ends. A down records the raw Y and clears the drag offset. Each accepted move
 * stores the offset and shifts only the marker view. The up commits the offset to the stored
 * bottom edge and calls updateHandle.
 */
package com.dorlera.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

final class SettingGestureBottomDragListener implements View.OnTouchListener{
    final SettingsGesture settings;
    SettingGestureBottomDragListener(final SettingsGesture gesture) {
        settings = gesture;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        float f = event.getRawY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                SettingsGesture.setDownY(SettingGestureBottomDragListener.this.settings, f);
                SettingsGesture.setDragOffset(SettingGestureBottomDragListener.this.settings, 0F);
                break;
            case MotionEvent.ACTION_MOVE:
                f = event.getRawY() - SettingsGesture.getDownY(SettingGestureBottomDragListener.this.settings);
                // A move is kept only if it passes the slop, leaves the bottom more than the
                // minimum height below the top, and keeps bottom plus marker size under maxY.
                // Otherwise the last kept offset stays. With top 200, bottom 500, minimum 100,
                // marker 40 and maxY 900, dy 300 gives 840 and is kept, while dy -250 gives 250
                // and is refused.
                if (Math.abs(f) > SettingsGesture.getTouchSlop(SettingGestureBottomDragListener.this.settings) && SettingsGesture.getHandleBottom(SettingGestureBottomDragListener.this.settings) + f > SettingsGesture.getHandleTop(SettingGestureBottomDragListener.this.settings) + SettingsGesture.getMinHandleHeight(SettingGestureBottomDragListener.this.settings) && SettingsGesture.getHandleBottom(SettingGestureBottomDragListener.this.settings) + f + SettingsGesture.getMarkerSize(SettingGestureBottomDragListener.this.settings) < SettingsGesture.getMaxY(SettingGestureBottomDragListener.this.settings)) {
                    SettingsGesture.setDragOffset(SettingGestureBottomDragListener.this.settings, f);
                    SettingsGesture.getBottomMarker(SettingGestureBottomDragListener.this.settings).setTranslationY(SettingsGesture.getDragOffset(SettingGestureBottomDragListener.this.settings));
                }
                break;
            case MotionEvent.ACTION_UP:
                // A zero offset means no move was kept, so the stored edge is left alone. The sum
                // is truncated to int, and only the next down clears the offset.
                if (SettingsGesture.getDragOffset(SettingGestureBottomDragListener.this.settings) != 0F) {
                    SettingsGesture.setHandleBottom(SettingGestureBottomDragListener.this.settings, (int)(SettingsGesture.getHandleBottom(SettingGestureBottomDragListener.this.settings) + SettingsGesture.getDragOffset(SettingGestureBottomDragListener.this.settings)));
                    SettingsGesture.updateHandle(SettingGestureBottomDragListener.this.settings);
                }
                SettingsGesture.getBottomMarker(SettingGestureBottomDragListener.this.settings).setTranslationY(0F);
                SettingsGesture.setDownY(SettingGestureBottomDragListener.this.settings, 0F);
                break;
            // Cancel resets downY and the marker translation. The offset stays as it is.
            case MotionEvent.ACTION_CANCEL:
                SettingsGesture.getBottomMarker(SettingGestureBottomDragListener.this.settings).setTranslationY(0F);
                SettingsGesture.setDownY(SettingGestureBottomDragListener.this.settings, 0F);
                break;
        }
        // Consuming every event keeps the move and up events coming to this listener.
        return true;
    }
}
