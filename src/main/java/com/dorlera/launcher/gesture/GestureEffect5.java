package com.dorlera.launcher.gesture;

/**
 * Listener that accepts every rotation start and never re-bases the start event.
 */
public class GestureEffect5 implements GestureInterface2 {
	@Override
	public void onGestureEnd(GestureEffect4 paramGestureEffect4) {
	}

	@Override
	public boolean onGestureStart(GestureEffect4 paramGestureEffect4) {
		return true;
	}

	@Override
	public boolean isMoveAllowed() {
		return false;
	}
}
