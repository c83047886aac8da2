/*
 * Saves the handle settings on touch-down and then closes the settings. It stores the side, the
 * top position as a percent of display height, and the handle height in pixels. It commits
 * synchronously with commit().
 */
package com.dorlera.sidebar.ui;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

final class SettingGestureSaveListener implements View.OnTouchListener {
    final SettingsGesture settings;

    SettingGestureSaveListener(final SettingsGesture settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                SharedPreferences.Editor editor = SettingsGesture.getPrefs(settings).edit();
                editor.putInt("drag_handle_location_new", SettingsGesture.getSide(settings));
                // Start position is stored as a percentage of the height
                editor.putInt("handle_pos_start_relative", SettingsGesture.getHandleTop(settings) / (SettingsGesture.getDisplayInfo(settings).getHeight() / 100));
                // Stored as an absolute pixel span from the handle top to the handle bottom, not
                // as a percentage.
                editor.putInt("handle_height", SettingsGesture.getHandleBottom(settings) - SettingsGesture.getHandleTop(settings));
                editor.commit();
                settings.close();
            default:
                break;
        }
        return true;
    }
}
