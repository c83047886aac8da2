/*
 * Feeds each touch event into a velocity tracker. On the up action it turns the velocity into a
 * fling code for the listener: 4 for a fast downward fling, 3 for an upward one, and 0 otherwise.
 * The tracker is released only on up.
 */
package com.dorlera.launcher.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public final class SwipeGestureDetector {
	private VelocityTracker velocityTracker = null;

	private final int maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
	private GestureInterface listener = null;

	public final void onTouchEvent(MotionEvent paramMotionEvent) {
		if (this.velocityTracker == null)
			this.velocityTracker = VelocityTracker.obtain();
		this.velocityTracker.addMovement(paramMotionEvent);
		switch (paramMotionEvent.getAction()) {
		default:
			break;
		case 1:
			// Computes velocities in pixels per second, capped at the system's maximum fling
			// speed.
			this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
			int i = (int) this.velocityTracker.getXVelocity();
			int j = (int) this.velocityTracker.getYVelocity();
			String str = "velocityX=" + i + "//velocityY=" + j;
			if (this.listener == null) {
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			} else {
				int k = 0;
				// Vertical speed must pass both 200 and the horizontal value. For example, x=50
				// and y=300 gives 4, while x=-500 and y=-300 gives 0, because -300 is not below
				// -500.
				if ((j > i) && (j > 200)) {
					k = 4;
				} else if ((j < i) && (j < -200)) {
					k = 3;
				}
				this.listener.onFling(k);
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			break;
		}
	}

	public final void setListener(GestureInterface paramGestureInterface) {
		this.listener = paramGestureInterface;
	}
}
