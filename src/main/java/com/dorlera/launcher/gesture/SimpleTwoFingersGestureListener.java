/*
 * Default two-finger listener that approves every gesture start, refuses every move and does
 * nothing when a gesture ends.
 */
package com.dorlera.launcher.gesture;

public class SimpleTwoFingersGestureListener implements ITwoFingersGestureListener {
	@Override
	public void onGestureEnd(TwoFingersGestureDetector detector) {
	}

	@Override
	public boolean onGestureStart(TwoFingersGestureDetector detector) {
		return true;
	}

	@Override
	public boolean isMoveAllowed() {
		return false;
	}
}
