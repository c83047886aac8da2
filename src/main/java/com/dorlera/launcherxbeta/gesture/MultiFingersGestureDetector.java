/*
 * Adds two-finger geometry to BaseGesture. After each refresh it stores the x and y offsets from
 * pointer 0 to pointer 1 for both the reference event and the current event. isScaled reports
 * whether either finger lies in the edge-slop band around the screen border.
 */
package com.dorlera.launcherxbeta.gesture;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class MultiFingersGestureDetector extends BaseGesture {
	private final float mScaledEdgeSlop;
	private float mGapWidth;
	private float mGapHeight;
	protected float mCurWidth;
	protected float mCurHeight;
	protected float mPreWidth;
	protected float mPreHeight;

	public MultiFingersGestureDetector(Context context) {
		super(context);
		mScaledEdgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
	}

	@Override
	protected void onScaleEnd(MotionEvent event) {
		super.onScaleEnd(event);
		// Both events need at least two pointers, or getX(1) throws.
		mPreWidth = mPreEvent.getX(1) - mPreEvent.getX(0);
		mPreHeight = mPreEvent.getY(1) - mPreEvent.getY(0);
		mCurWidth = event.getX(1) - event.getX(0);
		mCurHeight = event.getY(1) - event.getY(0);
	}

	protected final boolean isScaled(MotionEvent event) {
		final Resources res = mContext.getResources();
		final DisplayMetrics dm = res.getDisplayMetrics();
		// Sets the far edges of the inner rectangle: the screen size minus the slop.
		mGapWidth = dm.widthPixels - mScaledEdgeSlop;
		mGapHeight = dm.heightPixels - mScaledEdgeSlop;

		final float s1x = event.getRawX();
		final float s1y = event.getRawY();
		// The raw-minus-local offset of pointer 0 is added to pointer 1's local coordinates to
		// place pointer 1 on the screen.
		final float s2x = event.getRawX() - event.getX();
		final float s2y = event.getRawY() - event.getY();
		float s3x = 0;
		float s3y = 0;
		// With one pointer s3 stays at (0,0), which is below the slop, so the result is true.
		if (1 < event.getPointerCount()) {
			s3x = s2x + event.getX(1);
			s3y = s2y + event.getY(1);
		}

		boolean scope1Flag = true;
		if (s1x >= mScaledEdgeSlop && s1y >= mScaledEdgeSlop && s1x <= mGapWidth && s1y <= mGapHeight) {
			scope1Flag = false;
		}

		boolean scope2Flag = true;
		if (s3x >= mScaledEdgeSlop && s3y >= mScaledEdgeSlop && s3x <= mGapWidth && s3y <= mGapHeight) {
			scope2Flag = false;
		}

		// Example: slop 24 on a 1080-wide screen, pointer 0 at x=10: the first flag stays true, so
		// the result is true.
		if (scope1Flag || scope2Flag) {
			return true;
		} else {
			return false;
		}

	}
}
