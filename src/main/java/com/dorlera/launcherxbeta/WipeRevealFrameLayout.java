/*
 * Draws its children clipped to a top band whose height is the progress fraction of its own
 * height, giving a top-down wipe.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WipeRevealFrameLayout extends FrameLayout {
	private float mProgress = 1f;

	public WipeRevealFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		int saveCount = -1;
		// Progress 1 draws unclipped. Example: a height of 400 and progress 0.25 keep rows 0 to
		// 100; the half is added or subtracted to round away from zero.
		if (mProgress != 1) {
			saveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);
			int width = getMeasuredWidth();
			int bottom = (int) (getMeasuredHeight() * mProgress + (mProgress < 0 ? -0.5
					: 0.5));
			canvas.clipRect(0, 0, width, bottom);
		}
		super.draw(canvas);
		// Restores only when a clip was saved.
		if (saveCount > 0) {
			canvas.restoreToCount(saveCount);
		}
	}

	public void setWipeRevealProgress(float progress) {
		mProgress = progress;
		invalidate();
	}
}
