/*
 * Callbacks from RotateGestureDetector; a true result from onScale makes the current event the new
 * reference.
 */
package com.dorlera.launcherxbeta.gesture;

public interface IRotateGestureListener {
	boolean onScaleBegin(RotateGestureDetector detector);

	void onScaleEnd(RotateGestureDetector detector);

	boolean onScale();
}
