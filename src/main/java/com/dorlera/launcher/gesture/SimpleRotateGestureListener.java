/*
 * Default rotate listener that approves every start, refuses every move and ignores the end.
 */
package com.dorlera.launcher.gesture;

public class SimpleRotateGestureListener implements IRotateGestureListener {
	@Override
	public void onGestureEnd(RotateGestureDetector detector) {
	}

	@Override
	public boolean onGestureStart(RotateGestureDetector detector) {
		return true;
	}

	@Override
	public boolean isMoveAllowed() {
		return false;
	}
}
