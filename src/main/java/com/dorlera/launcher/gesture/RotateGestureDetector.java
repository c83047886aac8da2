/*
 * Tracks a two-finger rotation from the angle of the pointer 0 to pointer 1 vector. handleStart
 * opens a gesture on a second pointer down and tells the listener only once neither pointer is
 * near a screen edge. handleMove records positions, ends the gesture on pointer up or cancel, and
 * may re-base the start event on moves. getStartAngle and getCurrentAngle turn the recorded deltas
 * into degrees.
 */
package com.dorlera.launcher.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotation detector based on the angle of the pointer 0 to pointer 1 vector.
 */
public final class RotateGestureDetector extends MultiFingersGestureDetector {
	/**
	 * Holds the isOutOfBounds result; while true, the listener has not been told of a start.
	 */
	private boolean inBounds;
	private final IRotateGestureListener listener;

	public RotateGestureDetector(Context context, IRotateGestureListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected final void resetEvents() {
		super.resetEvents();
		this.inBounds = false;
	}

	@Override
	protected final void handleStart(int paramInt, MotionEvent paramMotionEvent) {
		// Action codes: 5 is a second pointer down and 2 is a move.
		switch (paramInt) {
		case 5:
			resetEvents();
			this.startEvent = MotionEvent.obtain(paramMotionEvent);
			this.timeDelta = 0L;
			recordEvent(paramMotionEvent);
			// startEvent must be set before recordEvent reads it.
			this.inBounds = isOutOfBounds(paramMotionEvent);
			if (!this.inBounds) {
				this.tracking = this.listener.onGestureStart(this);
			}
			break;
		case 2:
			if (this.inBounds) {
				this.inBounds = isOutOfBounds(paramMotionEvent);
				if (!this.inBounds) {
					this.tracking = this.listener.onGestureStart(this);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void handleMove(int paramInt, MotionEvent paramMotionEvent) {
		switch (paramInt) {
		// Action 6 is a pointer going up, recorded so onGestureEnd sees the final positions before
		// the reset.
		case 6:
			recordEvent(paramMotionEvent);
			if (!this.inBounds) {
				this.listener.onGestureEnd(this);
			}
			resetEvents();
			break;
		// Action 3 is a cancel, which ends the gesture without recording the event.
		case 3:
			if (!this.inBounds) {
				this.listener.onGestureEnd(this);
			}
			resetEvents();
			break;
		case 2:
			recordEvent(paramMotionEvent);
			if (this.currentPressure / this.startPressure > 0.67F) {
				// Unlike the vertical detector, any allowed move re-bases the start, so the start
				// angle then follows the current angle.
				if (this.listener.isMoveAllowed()) {
					this.startEvent.recycle();
					this.startEvent = MotionEvent.obtain(paramMotionEvent);
				}
			}
			break;
		default:
			break;
		}
	}

	public final float getStartAngle() {
		// Degrees from -180 to 180. Deltas (100,100) give 45, and (0,-100) gives -90.
		return (float) (180.0D * Math.atan2(this.startDeltaY, this.startDeltaX) / Math.PI);
	}

	public final float getCurrentAngle() {
		// Same formula as getStartAngle, applied to the latest recorded deltas.
		return (float) (180.0D * Math.atan2(this.deltaY, this.deltaX) / Math.PI);
	}
}
