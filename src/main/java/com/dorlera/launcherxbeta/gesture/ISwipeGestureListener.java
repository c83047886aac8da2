/*
 * Receives a swipe result: 3 for a fast upward fling, 4 for a fast downward one, otherwise 0.
 */
package com.dorlera.launcherxbeta.gesture;

public interface ISwipeGestureListener {
	void onGestureState(int state);
}
