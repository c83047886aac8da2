/*
 * On touch-down, flips the handle between side 0 and side 1. It shows "<<" or ">>" on the side
 * button to match, then has the settings apply the new side. It consumes every touch event.
 */
package com.dorlera.sidebar.ui;

import android.view.MotionEvent;
import android.view.View;

final class SettingGestureSideListener implements View.OnTouchListener {
    final SettingsGesture settings;
    SettingGestureSideListener(final SettingsGesture settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Toggle the handle between the two screen sides
                if (SettingsGesture.getSide(settings) == 1) {
                    SettingsGesture.setSide(settings, 0);
                    SettingsGesture.getSideButton(settings).setText("<<");
                } else {
                    SettingsGesture.setSide(settings, 1);
                    SettingsGesture.getSideButton(settings).setText(">>");
                }
                // Runs after both the value and the label change, so the layout is applied using
                // the updated side.
                SettingsGesture.applySide(settings);
            default:
                break;
        }
        return true;
    }
}
