/*
 * Lets the user drag the top marker of the gesture handle in the settings screen to change where
 * the handle starts. Moves only translate the top marker. The up writes the offset into the stored
 * top edge and calls updateHandle.
 */
package com.dorlera.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

final class SettingGestureTopDragListener implements View.OnTouchListener{
    final SettingsGesture settings;
    SettingGestureTopDragListener(final SettingsGesture settings) {
        super();
        this.settings = settings;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Used only to record the down point; a move reads the raw Y again.
        final float f = event.getRawY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
               SettingsGesture.setDownY(SettingGestureTopDragListener.this.settings, f);
               SettingsGesture.setDragOffset(SettingGestureTopDragListener.this.settings, 0F);
               break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - SettingsGesture.getDownY(SettingGestureTopDragListener.this.settings);
                // A move is kept only past the slop, with the new top more than the minimum height
                // above the bottom and the top minus the marker size still above zero. With top
                // 200, bottom 500, minimum 100 and marker 40, dy -150 gives 10 and is kept. dy
                // -170 gives -10 and dy 250 gives a top of 450, so both are refused.
                if (Math.abs(dy) > SettingsGesture.getTouchSlop(SettingGestureTopDragListener.this.settings) && SettingsGesture.getHandleTop(SettingGestureTopDragListener.this.settings) + dy < SettingsGesture.getHandleBottom(SettingGestureTopDragListener.this.settings) - SettingsGesture.getMinHandleHeight(SettingGestureTopDragListener.this.settings) && SettingsGesture.getHandleTop(SettingGestureTopDragListener.this.settings) + dy - SettingsGesture.getMarkerSize(SettingGestureTopDragListener.this.settings) > 0.0F) {
                	SettingsGesture.setDragOffset(SettingGestureTopDragListener.this.settings, dy);
                    SettingsGesture.getTopMarker(SettingGestureTopDragListener.this.settings).setTranslationY(SettingsGesture.getDragOffset(SettingGestureTopDragListener.this.settings));
                }
                break;
            case MotionEvent.ACTION_UP:                
                // If no move was kept, the offset is zero and the top is unchanged. The offset
                // itself is cleared only by the next down.
                if (SettingsGesture.getDragOffset(SettingGestureTopDragListener.this.settings) != 0f) {
                    SettingsGesture.setHandleTop(SettingGestureTopDragListener.this.settings, (int)(SettingsGesture.getHandleTop(SettingGestureTopDragListener.this.settings) + SettingsGesture.getDragOffset(SettingGestureTopDragListener.this.settings)));
                    SettingsGesture.updateHandle(SettingGestureTopDragListener.this.settings);
                }
                SettingsGesture.getTopMarker(SettingGestureTopDragListener.this.settings).setTranslationY(0f);
                SettingsGesture.setDownY(SettingGestureTopDragListener.this.settings, 0f);
                break;
            // Cancel resets downY and the marker translation. The offset stays as it is.
            case MotionEvent.ACTION_CANCEL:
               SettingsGesture.setDownY(SettingGestureTopDragListener.this.settings, 0F);
               SettingsGesture.getTopMarker(SettingGestureTopDragListener.this.settings).setTranslationY(0f);
                
                break;
        }
        // Consuming every event keeps the moves and the up coming to this listener.
        return true;
    }    
}
