/*
 * Closes the gesture settings on the first touch-down. It returns true for every event, so the
 * view consumes the whole touch stream and nothing beneath it sees the touch.
 */
package com.dorlera.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

final class SettingGestureCancelListener implements View.OnTouchListener{
    final SettingsGesture settings;
    SettingGestureCancelListener(final SettingsGesture gesture) {
        settings = gesture;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                settings.close();
            default:
                break;
        }
        
        return true;
    }
}
