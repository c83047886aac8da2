/*
 * Custom view that draws one bitmap at its top-left corner and sizes itself exactly to that
 * bitmap; the paint used for drawing carries the alpha set through setAlpha or setPaint.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

public final class BitmapView extends View {

	Bitmap mBitmap;
	private Paint mPaint;

	public BitmapView(Context context, Bitmap bitmap) {
		super(context);
		mBitmap = bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mBitmap != null) {
			// Ignores the parent's measure specs entirely; a null bitmap gives a 0x0 view.
			setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
		} else {
			setMeasuredDimension(0, 0);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		if (mPaint == null) {
			mPaint = new Paint();
		}
		// Maps 0..1 to the paint's 0..255 alpha, e.g. 0.5 gives 127 after truncation.
		mPaint.setAlpha((int) (255 * alpha));
		invalidate();
	}

	public void setPaint(Paint p) {
		mPaint = p;
		invalidate();
	}
}
