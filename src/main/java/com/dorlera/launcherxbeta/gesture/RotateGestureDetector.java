/*
 * Turns two-finger motion into rotation callbacks. On the second finger down it stores the event
 * as the reference. If neither finger is in the edge band it asks the listener to begin; otherwise
 * move events keep checking until both fingers leave the band. After beginning, each move
 * refreshes the angles and calls onScale while pressure holds. Pointer up or cancel ends the
 * gesture and resets all state.
 */
package com.dorlera.launcherxbeta.gesture;

import android.content.Context;
import android.view.MotionEvent;

public final class RotateGestureDetector extends MultiFingersGestureDetector {
	private boolean mScaled;
	private final IRotateGestureListener mListener;

	public RotateGestureDetector(Context context, IRotateGestureListener listener) {
		super(context);
		mListener = listener;
	}

	@Override
	protected final void uninitGestures() {
		super.uninitGestures();
		mScaled = false;
	}

	@Override
	protected final void onScaleBegin(int action, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN: {
			uninitGestures();
			mPreEvent = MotionEvent.obtain(event);
			mTimeSpan = 0;
			// The reference and the current event are the same here, so the previous and current
			// offsets start out equal.
			onScaleEnd(event);
			mScaled = isScaled(event);
			if (!mScaled) {
				mFirstFlag = mListener.onScaleBegin(this);
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (mScaled) {
				mScaled = isScaled(event);
				if (!mScaled) {
					mFirstFlag = mListener.onScaleBegin(this);
				}
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected final void onScaleEnd(int action, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			onScaleEnd(event);
			// Example: pressure 0.5 against 0.8 gives 0.625, so onScale is skipped.
			float scale = mCurPresure / mPrePresure;
			if (scale > 0.67f) {
				if (mListener.onScale()) {
					mPreEvent.recycle();
					mPreEvent = MotionEvent.obtain(event);
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP: {
			onScaleEnd(event);
			if (!mScaled) {
				mListener.onScaleEnd(this);
			}
			uninitGestures();
			break;
		}

		case MotionEvent.ACTION_CANCEL:
			if (!mScaled) {
				mListener.onScaleEnd(this);
			}
			uninitGestures();
			break;

		default:
			break;
		}
	}

	public final float getPreSpan() {
		// The angle in degrees from pointer 0 to pointer 1, from -180 to 180; offsets (100,100)
		// give 45.
		return (float) (180 * Math.atan2(this.mPreHeight, this.mPreWidth) / Math.PI);
	}

	public final float getCurrentSpan() {
		return (float) (180 * Math.atan2(this.mCurHeight, this.mCurWidth) / Math.PI);
	}
}
