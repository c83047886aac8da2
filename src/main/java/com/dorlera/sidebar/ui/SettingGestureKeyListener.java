package com.dorlera.sidebar.ui;

import android.view.KeyEvent;
import android.view.View;

final class SettingGestureKeyListener implements View.OnKeyListener{
    final SettingsGesture settings;
    SettingGestureKeyListener(final SettingsGesture settings1) {
        settings = settings1;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        // Any key press closes the settings and consumes the event; other
        // actions return false.
        boolean flag = (event.getAction() == KeyEvent.ACTION_DOWN);
        if (flag)
            SettingGestureKeyListener.this.settings.close();
        return flag;
    }
}
