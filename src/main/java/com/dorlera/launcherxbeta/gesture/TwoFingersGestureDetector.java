/*
 * Follows the same begin, move and end flow as the rotate detector, but its span is the vertical
 * midpoint of the two fingers. onScale fires only when pressure holds at more than 0.67 of the
 * reference and the midpoint has moved more than half a pixel from the reference event. A true
 * result rebases the reference, so later movement is measured from there.
 */
package com.dorlera.launcherxbeta.gesture;

import android.content.Context;
import android.view.MotionEvent;

public final class TwoFingersGestureDetector extends MultiFingersGestureDetector {
	private float mCurSpan;
	private float mPreSpan;
	private boolean mScaled;
	private final ITwoFingersGestureListener mListener;

	public TwoFingersGestureDetector(Context context, ITwoFingersGestureListener listener) {
		super(context);
		mListener = listener;
	}

	@Override
	protected final void uninitGestures() {
		super.uninitGestures();
		mScaled = false;
		// Zero spans make the first refresh after pointer down report no movement.
		mPreSpan = 0;
		mCurSpan = 0;
	}

	@Override
	protected final void onScaleBegin(int action, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN: {
			uninitGestures();
			mPreEvent = MotionEvent.obtain(event);
			mTimeSpan = 0;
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
			float scale = mCurPresure / mPrePresure;
			// Example: reference span 400 and current span 400.3 differ by 0.3, so onScale is not
			// called.
			if (scale > 0.67f && Math.abs(mCurSpan - mPreSpan) > 0.5f) {
				if (mListener.onScale()) {
					mPreEvent.recycle();
					mPreEvent = MotionEvent.obtain(event);
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP: {
			// Refreshing first lets onScaleEnd read the final spans through the getters.
			onScaleEnd(event);
			if (!mScaled) {
				mListener.onScaleEnd(this);
			}
			uninitGestures();
			break;
		}

		case MotionEvent.ACTION_CANCEL:
			// Cancel does not refresh, so the getters keep the values from the last move.
			if (!mScaled) {
				mListener.onScaleEnd(this);
			}
			uninitGestures();
			break;

		default:
			break;
		}
	}

	@Override
	protected final void onScaleEnd(MotionEvent event) {
		super.onScaleEnd(event);
		// The average y of the two pointers in the reference event; e.g. 300 and 500 give 400.
		mPreSpan = (this.mPreEvent.getY(0) + this.mPreEvent.getY(1)) / 2;
		mCurSpan = (event.getY(0) + event.getY(1)) / 2;
	}

	public final float getPreSpan() {
		return mPreSpan;
	}

	public final float getCurrentSpan() {
		return mCurSpan;
	}

}
