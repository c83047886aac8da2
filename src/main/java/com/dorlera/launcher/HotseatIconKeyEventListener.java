package com.dorlera.launcher;

import android.view.KeyEvent;
import android.view.View;

// Routes key events on hotseat icons to FocusHelper.
class HotseatIconKeyEventListener implements View.OnKeyListener {
	/**
	 * Orientation is read on every key event, so it follows configuration changes.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
		return FocusHelper.handleHotseatButtonKeyEvent(v, keyCode, keyEvent,
				v.getResources().getConfiguration().orientation);
	}
}
