/*
 * Extends the base detector for two-pointer gestures. Each recorded event also stores the vector
 * from the first pointer to the second, both at the start and now. The class also tests whether
 * either pointer lies within the system edge slop, using screen coordinates.
 */
package com.dorlera.launcher.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class MultiFingersGestureDetector extends BaseGesture {
	protected float startDeltaX;
	protected float startDeltaY;
	protected float deltaX;
	protected float deltaY;
	/**
	 * Holds the scaled edge slop in pixels, read once per detector.
	 */
	private final float edgeSlop;
	private float anchorX;
	private float anchorY;
	private float maxX;
	private float maxY;

	public MultiFingersGestureDetector(Context context) {
		super(context);
		this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
	}

	@Override
	protected void recordEvent(MotionEvent motionEvent) {
		// Both events must hold at least two pointers, because index 1 is read from each of them.
		super.recordEvent(motionEvent);
		MotionEvent localMotionEvent1 = this.startEvent;
		this.anchorY = -1.0F;
		this.anchorX = -1.0F;
		float f1 = localMotionEvent1.getX(0);
		float f2 = localMotionEvent1.getY(0);
		float f3 = localMotionEvent1.getX(1);
		float f4 = localMotionEvent1.getY(1);
		this.startDeltaX = (f3 - f1);
		this.startDeltaY = (f4 - f2);
		f1 = motionEvent.getX(0);
		f2 = motionEvent.getY(0);
		f3 = motionEvent.getX(1);
		f4 = motionEvent.getY(1);
		this.deltaX = (f3 - f1);
		this.deltaY = (f4 - f2);
	}

	// True when either of the first two pointers lies within the edge slop of the screen.
	protected final boolean isOutOfBounds(MotionEvent motionEvent) {
		DisplayMetrics localDisplayMetrics = this.context.getResources().getDisplayMetrics();
		// The limits come from the current display size on each call. With a width of 1080 and a
		// slop of 24, maxX is 1056.
		this.maxX = (localDisplayMetrics.widthPixels - this.edgeSlop);
		this.maxY = (localDisplayMetrics.heightPixels - this.edgeSlop);

		float f6 = this.edgeSlop;
		float f8 = this.maxX;
		float f5 = this.maxY;
		float f9 = motionEvent.getRawX();
		float f10 = motionEvent.getRawY();
		// Adds the view's raw offset to the second pointer's local X to get its screen position.
		float f1 = motionEvent.getRawX() - motionEvent.getX();
		float f2;
		if (1 < motionEvent.getPointerCount()) {
			f1 += motionEvent.getX(1);
			f2 = f1;
		} else {
			// With one pointer the second position stays 0, which is below any positive slop, so
			// the result is true.
			f2 = 0.0F;
		}
		float f3 = motionEvent.getRawY() - motionEvent.getY();
		float f4;
		if (1 < motionEvent.getPointerCount()) {
			f3 += motionEvent.getY(1);
			f4 = f3;
		} else {
			f4 = 0.0F;
		}
		int i;
		if ((f9 < f6) || (f10 < f6) || (f9 > f8) || (f10 > f5)) {
			i = 1;
		} else {
			i = 0;
		}
		int j;
		if ((f2 < f6) || (f4 < f6) || (f2 > f8) || (f4 > f5)) {
			j = 1;
		} else {
			j = 0;
		}
		if ((i != 0) && (j != 0)) {
			return true;
		}
		if (i != 0) {
			return true;
		}
		return j != 0;
	}
}
