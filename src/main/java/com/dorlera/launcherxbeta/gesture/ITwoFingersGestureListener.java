/*
 * Callbacks from TwoFingersGestureDetector; a true result from onScale makes the current event the
 * new reference.
 */
package com.dorlera.launcherxbeta.gesture;

public interface ITwoFingersGestureListener {
	boolean onScaleBegin(TwoFingersGestureDetector detector);

	void onScaleEnd(TwoFingersGestureDetector detector);

	boolean onScale();
}
