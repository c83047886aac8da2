/*
 * On touch-down, asks the settings to restore their defaults; the case falls through to a bare
 * break, and true is returned for every event so the view keeps getting the gesture.
 */
package com.dorlera.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

final class SettingGestureResetListener implements View.OnTouchListener{
    final SettingsGesture settings;
    SettingGestureResetListener(final SettingsGesture gesture) {
        settings = gesture;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                settings.restoreDefaults();
            default:
                break;
        }
        return true;
    }
}
