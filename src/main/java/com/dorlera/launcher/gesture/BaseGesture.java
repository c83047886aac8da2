/*
 * Base class for touch gesture detectors. dispatchEvent sends each action to handleStart until a
 * subclass sets tracking, then sends later actions to handleMove. It keeps copies of the first and
 * latest events, the milliseconds between them and their pressures. Subclasses must set startEvent
 * before calling recordEvent.
 */
package com.dorlera.launcher.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGesture {
	protected final Context context;
	protected MotionEvent startEvent;
	protected long timeDelta;
	protected MotionEvent lastEvent;
	protected float startPressure;
	protected float currentPressure;
	protected boolean tracking;

	public BaseGesture(Context context) {
		this.context = context;
	}

	/**
	 * Recycles both copies and clears tracking, so the next event goes to handleStart again.
	 */
	protected void resetEvents() {
		if (this.startEvent != null) {
			this.startEvent.recycle();
			this.startEvent = null;
		}
		if (this.lastEvent != null) {
			this.lastEvent.recycle();
			this.lastEvent = null;
		}
		this.tracking = false;
	}

	protected abstract void handleStart(int paramInt, MotionEvent paramMotionEvent);

	protected abstract void handleMove(int paramInt, MotionEvent paramMotionEvent);

	/**
	 * Copies the incoming event with obtain, because the caller's event may be reused after
	 * dispatch.
	 */
	protected void recordEvent(MotionEvent paramMotionEvent) {
		MotionEvent localMotionEvent = this.startEvent;
		if (this.lastEvent != null) {
			this.lastEvent.recycle();
			this.lastEvent = null;
		}
		this.lastEvent = MotionEvent.obtain(paramMotionEvent);
		this.timeDelta = (paramMotionEvent.getEventTime() - localMotionEvent.getEventTime());
		this.currentPressure = paramMotionEvent.getPressure(paramMotionEvent.getActionIndex());
		this.startPressure = localMotionEvent.getPressure(localMotionEvent.getActionIndex());
	}

	public final boolean dispatchEvent(MotionEvent motionEvent) {
		// Masking removes the pointer index bits, so a second finger's pointer-down arrives as
		// plain 5.
		int action = motionEvent.getAction() & 255;
		if (!tracking) {
			handleStart(action, motionEvent);
		} else {
			handleMove(action, motionEvent);
		}
		return true;
	}
}
