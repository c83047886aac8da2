package com.dorlera.launcherxbeta;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

// Moves the focus along the hotseat with the arrow keys.
public class HotseatIconKeyEventListener implements View.OnKeyListener {
	/**
	 * Orientation is read on every key event, so it follows configuration changes: the hotseat
	 * runs left to right in portrait and top to bottom in landscape.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
		boolean landscape = v.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
		int direction;
		if (keyCode == (landscape ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_LEFT)) {
			direction = landscape ? View.FOCUS_UP : View.FOCUS_LEFT;
		} else if (keyCode == (landscape ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_RIGHT)) {
			direction = landscape ? View.FOCUS_DOWN : View.FOCUS_RIGHT;
		} else {
			return false;
		}
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			View next = v.focusSearch(direction);
			if (next != null) next.requestFocus(direction);
		}
		return true;
	}
}
