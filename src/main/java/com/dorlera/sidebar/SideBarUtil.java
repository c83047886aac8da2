/*
 * Holds one static helper that builds a synthetic BACK key press, first as a key-down event and
 * then as a matching key-up event.
 */
package com.dorlera.sidebar;

import android.os.Handler;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public final class SideBarUtil {

	public static void keyAction(Handler handler){
		long downtime = SystemClock.uptimeMillis();
		// The event is stamped with the current uptime as both down and event time, and flagged as
		// coming from the system and a virtual hard key.
		KeyEvent keyDownEvent = new KeyEvent(downtime, downtime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
				KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_VIRTUAL_HARD_KEY, InputDevice.SOURCE_CLASS_BUTTON);
		// changeAction returns a copy carrying the new action, so the down event itself is left as
		// it was.
		KeyEvent.changeAction(keyDownEvent, KeyEvent.ACTION_UP);

	}

}
