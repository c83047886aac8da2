/*
 * Collects velocity over a touch sequence and, on ACTION_UP, classifies it as an upward fling, a
 * downward fling or neither, then reports that to the listener and releases the tracker.
 */
package com.dorlera.launcherxbeta.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.dorlera.launcherxbeta.LauncherApplication;

public final class SwipeGestureDetector {

	private final int mMaxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
	private ISwipeGestureListener mListener = null;
	private VelocityTracker mTracker = null;

	public final void onScaleBegin(MotionEvent event) {
		if (null == mTracker) {
			mTracker = VelocityTracker.obtain();
		}
		mTracker.addMovement(event);

		// The action is not masked, so only a plain ACTION_UP ends the sequence; a second
		// pointer's up does not.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {
			int tempState = 0;
			// Velocities are in pixels per second, clamped to the maximum fling velocity.
			mTracker.computeCurrentVelocity(1000, mMaxFlingVelocity); // px/s
			final int velocityY = (int) mTracker.getYVelocity();
			final int velocityX = (int) mTracker.getXVelocity();

			if (null != mListener) {
				// Example: density 2 gives a threshold of 100; vy -300 with vx 20 gives state 3.
				if (velocityY < velocityX
						&& velocityY < -50f * LauncherApplication.getDensity()) {
					tempState = 3;
				} else if (velocityY > velocityX
						&& velocityY > 50f * LauncherApplication.getDensity()) {
					tempState = 4;
				}
				mListener.onGestureState(tempState);
			}
			// The tracker is recycled even without a listener, so the next sequence starts with a
			// fresh one.
			if (null != mTracker) {
				mTracker.recycle();
				mTracker = null;
			}
			break;
		}

		default:
			break;
		}
	}

	public final void setListener(ISwipeGestureListener listener) {
		mListener = listener;
	}

}
