/*
 * Holds shared state for two-finger detectors: copies of the previous and current events, their
 * pressures and the time between them. The public onScaleBegin sends each masked action to the
 * subclass begin handler until mFirstFlag is set, and to the end handler after that.
 */
package com.dorlera.launcherxbeta.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGesture {
	protected final Context mContext;
	protected float mCurPresure;
	protected float mPrePresure;
	protected MotionEvent mCurEvent;
	protected MotionEvent mPreEvent;
	protected long mTimeSpan;
	protected boolean mFirstFlag;

	public BaseGesture(Context context) {
		mContext = context;
	}

	/**
	 * Recycles the held copies before dropping them and clears mFirstFlag, so the next event goes
	 * back to the begin path.
	 */
	protected void uninitGestures() {
		if (null != mPreEvent) {
			mPreEvent.recycle();
			mPreEvent = null;
		}
		if (null != mCurEvent) {
			mCurEvent.recycle();
			mCurEvent = null;
		}
		mFirstFlag = false;
	}

	protected abstract void onScaleBegin(int action, MotionEvent event);

	protected abstract void onScaleEnd(int action, MotionEvent event);

	protected void onScaleEnd(MotionEvent event) {
		if (null != mCurEvent) {
			mCurEvent.recycle();
			mCurEvent = null;
		}
		mCurEvent = MotionEvent.obtain(event);

		// Requires mPreEvent to be set already; subclasses store it on pointer down before the
		// first refresh.
		mTimeSpan = event.getEventTime() - mPreEvent.getEventTime();
		mCurPresure = event.getPressure(event.getActionIndex());
		mPrePresure = mPreEvent.getPressure(mPreEvent.getActionIndex());
	}

	public final boolean onScaleBegin(MotionEvent event) {
		// Masking strips the pointer index, so a second finger's POINTER_DOWN or POINTER_UP
		// matches its case.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (!mFirstFlag) {
			onScaleBegin(action, event);
		} else {
			onScaleEnd(action, event);
		}
		return true;
	}
}
