/*
 * Lets the user drag the whole gesture handle up or down in the settings screen. A down records
 * the raw Y and clears the drag offset. While the handle stays in range, moves shift the handle
 * view and both markers together by the offset. The up adds the offset to both stored edges, calls
 * updateHandle and clears all three translations.
 */
package com.dorlera.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

final class SettingGestureMoveListener implements View.OnTouchListener{
    final SettingsGesture settings;
    SettingGestureMoveListener(final SettingsGesture settings) {
        super();
        this.settings = settings;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // f starts as the raw Y and becomes the offset from the down point on a move.
        float f = event.getRawY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
               SettingsGesture.setDownY(SettingGestureMoveListener.this.settings, f);
               SettingsGesture.setDragOffset(SettingGestureMoveListener.this.settings, 0F);
               break;
            case MotionEvent.ACTION_MOVE:
                // Move the whole handle, keeping it inside the allowed range
                f -= SettingsGesture.getDownY(SettingGestureMoveListener.this.settings);
                // Unlike the marker drags, these bounds ignore marker size: the new bottom must
                // stay under maxY and the new top above minY. With top 300, bottom 600, minY 0 and
                // maxY 1000, dy 350 gives 950 and 650 and is kept. dy 450 gives a bottom of 1050
                // and is refused, leaving the last kept offset.
                if (Math.abs(f) > SettingsGesture.getTouchSlop(SettingGestureMoveListener.this.settings)&& SettingsGesture.getHandleBottom(SettingGestureMoveListener.this.settings) + f < SettingsGesture.getMaxY(SettingGestureMoveListener.this.settings) && SettingsGesture.getHandleTop(SettingGestureMoveListener.this.settings) + f > SettingsGesture.getMinY(SettingGestureMoveListener.this.settings)) {
                    SettingsGesture.setDragOffset(SettingGestureMoveListener.this.settings, f);
                    SettingsGesture.getHandleView(SettingGestureMoveListener.this.settings).setTranslationY(SettingsGesture.getDragOffset(SettingGestureMoveListener.this.settings));
                    SettingsGesture.getTopMarker(SettingGestureMoveListener.this.settings).setTranslationY(SettingsGesture.getDragOffset(SettingGestureMoveListener.this.settings));
                    SettingsGesture.getBottomMarker(SettingGestureMoveListener.this.settings).setTranslationY(SettingsGesture.getDragOffset(SettingGestureMoveListener.this.settings));
                }
                break;
            case MotionEvent.ACTION_UP:                
                // Both edges move by the same offset, each truncated to int on its own. The offset
                // is not cleared here; the next down resets it.
                if (SettingsGesture.getDragOffset(SettingGestureMoveListener.this.settings) != 0f) {                    
                    SettingsGesture.setHandleTop(SettingGestureMoveListener.this.settings, (int)(SettingsGesture.getHandleTop(SettingGestureMoveListener.this.settings) + SettingsGesture.getDragOffset(SettingGestureMoveListener.this.settings)));
                    SettingsGesture.setHandleBottom(SettingGestureMoveListener.this.settings, (int)(SettingsGesture.getHandleBottom(SettingGestureMoveListener.this.settings) + SettingsGesture.getDragOffset(SettingGestureMoveListener.this.settings)));
                    SettingsGesture.updateHandle(SettingGestureMoveListener.this.settings);
                }                
                SettingsGesture.getHandleView(SettingGestureMoveListener.this.settings).setTranslationY(0f);
                SettingsGesture.getTopMarker(SettingGestureMoveListener.this.settings).setTranslationY(0f);
                SettingsGesture.getBottomMarker(SettingGestureMoveListener.this.settings).setTranslationY(0f);
                SettingsGesture.setDownY(SettingGestureMoveListener.this.settings, 0f);
                break;
            // Cancel clears the translations and resets downY. The stored edges stay as they are.
            case MotionEvent.ACTION_CANCEL:
               SettingsGesture.getHandleView(SettingGestureMoveListener.this.settings).setTranslationY(0f);
               SettingsGesture.getTopMarker(SettingGestureMoveListener.this.settings).setTranslationY(0f);
               SettingsGesture.getBottomMarker(SettingGestureMoveListener.this.settings).setTranslationY(0f);
               SettingsGesture.setDownY(SettingGestureMoveListener.this.settings, 0F);
               break;
        }
   
        // Returning true consumes the whole gesture, so the moves and the up arrive here.
        return true;
    }

}
