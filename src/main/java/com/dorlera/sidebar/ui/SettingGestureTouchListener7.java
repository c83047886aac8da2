package com.dorlera.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the whole handle and both markers by one offset. On release, top and bottom shift together
 * so the height is kept.
 */
final class SettingGestureTouchListener7 implements View.OnTouchListener{
    final SettingsGesture settings;
    SettingGestureTouchListener7(final SettingsGesture settings) {
        super();
        this.settings = settings;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        float f = event.getRawY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
               SettingsGesture.setDownY(SettingGestureTouchListener7.this.settings, f);
               SettingsGesture.setDragOffset(SettingGestureTouchListener7.this.settings, 0F);
               break;
            case MotionEvent.ACTION_MOVE:
                // Move the whole handle, keeping it inside the allowed range
                f -= SettingsGesture.getDownY(SettingGestureTouchListener7.this.settings);
                // Accepted only past the slop, while the new bottom stays below maxY and the new
                // top stays above minY. With a top of 200, a bottom of 500, a maxY of 1800 and a
                // minY of 50, the offset must lie strictly between -150 and 1300.
                if (Math.abs(f) > SettingsGesture.getTouchSlop(SettingGestureTouchListener7.this.settings)&& SettingsGesture.getHandleBottom(SettingGestureTouchListener7.this.settings) + f < SettingsGesture.getMaxY(SettingGestureTouchListener7.this.settings) && SettingsGesture.getHandleTop(SettingGestureTouchListener7.this.settings) + f > SettingsGesture.getMinY(SettingGestureTouchListener7.this.settings)) {
                    SettingsGesture.setDragOffset(SettingGestureTouchListener7.this.settings, f);
                    // During the drag only translations change; the stored edges change on
                    // release.
                    SettingsGesture.getHandleView(SettingGestureTouchListener7.this.settings).setTranslationY(SettingsGesture.getDragOffset(SettingGestureTouchListener7.this.settings));
                    SettingsGesture.getTopMarker(SettingGestureTouchListener7.this.settings).setTranslationY(SettingsGesture.getDragOffset(SettingGestureTouchListener7.this.settings));
                    SettingsGesture.getBottomMarker(SettingGestureTouchListener7.this.settings).setTranslationY(SettingsGesture.getDragOffset(SettingGestureTouchListener7.this.settings));
                }
                break;
            case MotionEvent.ACTION_UP:                
                if (SettingsGesture.getDragOffset(SettingGestureTouchListener7.this.settings) != 0f) {                    
                    // Both edges take the same offset, so bottom minus top stays the same.
                    SettingsGesture.setHandleTop(SettingGestureTouchListener7.this.settings, (int)(SettingsGesture.getHandleTop(SettingGestureTouchListener7.this.settings) + SettingsGesture.getDragOffset(SettingGestureTouchListener7.this.settings)));
                    SettingsGesture.setHandleBottom(SettingGestureTouchListener7.this.settings, (int)(SettingsGesture.getHandleBottom(SettingGestureTouchListener7.this.settings) + SettingsGesture.getDragOffset(SettingGestureTouchListener7.this.settings)));
                    SettingsGesture.updateHandle(SettingGestureTouchListener7.this.settings);
                }                
                // Translations are cleared on every release, whether or not a move was accepted.
                SettingsGesture.getHandleView(SettingGestureTouchListener7.this.settings).setTranslationY(0f);
                SettingsGesture.getTopMarker(SettingGestureTouchListener7.this.settings).setTranslationY(0f);
                SettingsGesture.getBottomMarker(SettingGestureTouchListener7.this.settings).setTranslationY(0f);
                SettingsGesture.setDownY(SettingGestureTouchListener7.this.settings, 0f);
                break;
            // Cancel clears the translations and resets downY. The stored edges stay as they are.
            case MotionEvent.ACTION_CANCEL:
               SettingsGesture.getHandleView(SettingGestureTouchListener7.this.settings).setTranslationY(0f);
               SettingsGesture.getTopMarker(SettingGestureTouchListener7.this.settings).setTranslationY(0f);
               SettingsGesture.getBottomMarker(SettingGestureTouchListener7.this.settings).setTranslationY(0f);
               SettingsGesture.setDownY(SettingGestureTouchListener7.this.settings, 0F);
               break;
        }
   
        return true;
    }

}
