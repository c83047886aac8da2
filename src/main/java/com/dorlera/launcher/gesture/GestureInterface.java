package com.dorlera.launcher.gesture;

public abstract interface GestureInterface {
	/**
	 * Receives 0, 3 or 4 from SwipeGestureDetector's velocity test.
	 */
	public abstract void onFling(int paramInt);
}
