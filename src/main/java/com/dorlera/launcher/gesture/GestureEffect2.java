package com.dorlera.launcher.gesture;

/**
 * Listener that accepts every start and never lets a move re-base the start event.
 */
public class GestureEffect2 implements GestureInterface1 {
	@Override
	public void onGestureEnd(GestureEffect3 paramGestureEffect3) {
	}

	@Override
	public boolean onGestureStart(GestureEffect3 paramGestureEffect3) {
		return true;
	}

	@Override
	public boolean isMoveAllowed() {
		return false;
	}
}
