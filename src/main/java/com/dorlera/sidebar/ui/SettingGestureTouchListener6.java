package com.dorlera.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the top marker, with limits that mirror the bottom-marker drag. The new top is applied
 * only on release.
 */
final class SettingGestureTouchListener6 implements View.OnTouchListener{
    final SettingsGesture settings;
    SettingGestureTouchListener6(final SettingsGesture settings) {
        super();
        this.settings = settings;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final float f = event.getRawY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
               SettingsGesture.setDownY(SettingGestureTouchListener6.this.settings, f);
               SettingsGesture.setDragOffset(SettingGestureTouchListener6.this.settings, 0F);
               break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - SettingsGesture.getDownY(SettingGestureTouchListener6.this.settings);
                // Accepted only past the slop, while the top stays more than minHandleHeight above
                // the bottom and the marker stays below y 0. With a bottom of 600 and a minimum of
                // 100, the new top must be under 500.
                if (Math.abs(dy) > SettingsGesture.getTouchSlop(SettingGestureTouchListener6.this.settings) && SettingsGesture.getHandleTop(SettingGestureTouchListener6.this.settings) + dy < SettingsGesture.getHandleBottom(SettingGestureTouchListener6.this.settings) - SettingsGesture.getMinHandleHeight(SettingGestureTouchListener6.this.settings) && SettingsGesture.getHandleTop(SettingGestureTouchListener6.this.settings) + dy - SettingsGesture.getMarkerSize(SettingGestureTouchListener6.this.settings) > 0.0F) {
                	SettingsGesture.setDragOffset(SettingGestureTouchListener6.this.settings, dy);
                    SettingsGesture.getTopMarker(SettingGestureTouchListener6.this.settings).setTranslationY(SettingsGesture.getDragOffset(SettingGestureTouchListener6.this.settings));
                }
                break;
            case MotionEvent.ACTION_UP:                
                // A zero offset means no move was accepted, so the handle is left as it is.
                if (SettingsGesture.getDragOffset(SettingGestureTouchListener6.this.settings) != 0f) {
                    // The new top is truncated to int, so a top of 200 with an offset of 37.8
                    // becomes 237.
                    SettingsGesture.setHandleTop(SettingGestureTouchListener6.this.settings, (int)(SettingsGesture.getHandleTop(SettingGestureTouchListener6.this.settings) + SettingsGesture.getDragOffset(SettingGestureTouchListener6.this.settings)));
                    SettingsGesture.updateHandle(SettingGestureTouchListener6.this.settings);
                }
                SettingsGesture.getTopMarker(SettingGestureTouchListener6.this.settings).setTranslationY(0f);
                SettingsGesture.setDownY(SettingGestureTouchListener6.this.settings, 0f);
                break;
            // Cancel resets downY and the marker translation. The offset stays as it is.
            case MotionEvent.ACTION_CANCEL:
               SettingsGesture.setDownY(SettingGestureTouchListener6.this.settings, 0F);
               SettingsGesture.getTopMarker(SettingGestureTouchListener6.this.settings).setTranslationY(0f);
                
                break;
        }
        return true;
    }    
}
