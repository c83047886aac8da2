/*
 * Detects a two-finger gesture and exposes the vertical midpoint of the pointers, at the start and
 * now. A second finger down starts it, and the listener decides whether tracking begins. If a
 * pointer is near the edge, later moves recheck until both pointers clear the edge. A pointer up
 * or a cancel ends the gesture.
 */
package com.dorlera.launcher.gesture;

import android.content.Context;
import android.view.MotionEvent;

public final class TwoFingersGestureDetector extends MultiFingersGestureDetector {
	/**
	 * True while a pointer is within the edge slop; the listener hears of the end only when this
	 * is false.
	 */
	private boolean inBounds;
	private final ITwoFingersGestureListener listener;
	private float startMidY;
	private float currentMidY;

	public TwoFingersGestureDetector(Context context, ITwoFingersGestureListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected final void resetEvents() {
		super.resetEvents();
		this.inBounds = false;
		this.currentMidY = 0.0F;
		this.startMidY = 0.0F;
	}

	@Override
	protected final void handleStart(int paramInt, MotionEvent paramMotionEvent) {
		switch (paramInt) {
		case 5:
			resetEvents();
			// The start copy must exist before recordEvent runs, because recordEvent reads it.
			this.startEvent = MotionEvent.obtain(paramMotionEvent);
			this.timeDelta = 0L;
			recordEvent(paramMotionEvent);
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
		case 6:
			recordEvent(paramMotionEvent);
			if (!this.inBounds) {
				this.listener.onGestureEnd(this);
			}
			resetEvents();
			break;
		case 3:
			if (!this.inBounds) {
				this.listener.onGestureEnd(this);
			}
			resetEvents();
			break;
		case 2:
			recordEvent(paramMotionEvent);
			// Rebases only if pressure stays above 67% of the start value, the midpoint moved over
			// half a pixel (for example, 400 to 401) and the listener allows moves.
			if (this.currentPressure / this.startPressure > 0.67F) {
				if ((Math.abs(this.currentMidY - this.startMidY) > 0.5F) && (this.listener.isMoveAllowed())) {
					this.startEvent.recycle();
					this.startEvent = MotionEvent.obtain(paramMotionEvent);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void recordEvent(MotionEvent motionEvent) {
		super.recordEvent(motionEvent);
		MotionEvent localMotionEvent = this.startEvent;
		this.startMidY = ((localMotionEvent.getY(0) + localMotionEvent.getY(1)) / 2.0F);
		this.currentMidY = ((motionEvent.getY(0) + motionEvent.getY(1)) / 2.0F);
	}

	public final float getStartMidY() {
		return this.startMidY;
	}

	public final float getCurrentMidY() {
		return this.currentMidY;
	}
}
