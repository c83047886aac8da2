/*
 * Image view on a filled circular background. From API 21 it uses a plain oval drawable. Below
 * that, it draws the circle with a shadow itself, pads the image by the shadow size and enlarges
 * its measured size to match. It can forward its own animation start and end to a listener.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dorlera.launcherxbeta.utils.DensityUtils;

public class OvershapeImageView extends ImageView {
	private int mWidth;
	private int mHeight;
	private Animation.AnimationListener mAnimationListener;

	public OvershapeImageView(Context context, int radius, float pixels) {
		super(context);

		float density = getContext().getResources().getDisplayMetrics().density;
		ShapeDrawable circle;

		// The radius argument is replaced. At density 2, (int)(20 * 4) gives 80 px, the circle's
		// diameter.
		radius = 20;
		radius *= density * 2;

		int y = (int) (1.75f * density);
		int x = (int) (0f * density);

		// At density 2, mWidth is 7 (blur and padding) and mHeight is max(3, 0) = 3 (shadow
		// offset).
		mWidth = (int) (3.5f * density);
		mHeight = Math.max(y, x);

		if (Build.VERSION.SDK_INT >= 21) {
			circle = new ShapeDrawable(new OvalShape());
		} else {
			circle = new ShapeDrawable(new OvalShapeOverride(radius));
			circle.getPaint().setShadowLayer(mWidth, x, y, 0x1e000000);
			setPadding(mWidth, mWidth, mWidth, mWidth);
		}
		circle.getPaint().setColor(0xfffafafa);
		setBackgroundDrawable(circle);
	}

	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		if (mAnimationListener != null) {
			mAnimationListener.onAnimationEnd(this.getAnimation());
		}
	}

	@Override
	public void onAnimationStart() {
		super.onAnimationStart();
		if (mAnimationListener != null) {
			mAnimationListener.onAnimationStart(this.getAnimation());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		boolean isLollipop = Build.VERSION.SDK_INT >= 21;
		if (!isLollipop) {
			// Before API 21, each side gains (mWidth + mHeight) * 2. At density 2 that is 20 px,
			// leaving room for the shadow.
			setMeasuredDimension(getMeasuredWidth() + (mWidth + mHeight) * 2,
					getMeasuredHeight() + (mWidth + mHeight) * 2);
		}
	}

	public void setAnimationListener(Animation.AnimationListener animationListener) {
		mAnimationListener = animationListener;
	}

	@Override
	public void setBackgroundColor(int color) {
		// The argument is read as a colour resource id, not a raw colour. A background that is not
		// a ShapeDrawable is left unchanged.
		if (getBackground() instanceof ShapeDrawable) {
			final Resources resources = getResources();
			((ShapeDrawable) getBackground()).getPaint().setColor(resources.getColor(color));
		}
	}

	class OvalShapeOverride extends OvalShape {

		private int mRadius;
		private Paint mPaint = new Paint();

		public OvalShapeOverride(int radius) {
			mRadius = radius;
			mPaint.setAntiAlias(true);
			mPaint.setShadowLayer(DensityUtils.getPixelFromInt(2), 0.0f, 0.0f,
					0x1e000000);
		}

		@Override
		public final void draw(Canvas canvas, Paint paint) {
			int viewWidth = OvershapeImageView.this.getWidth();
			int viewHeight = OvershapeImageView.this.getHeight();

			mPaint.setColor(paint.getColor());
			canvas.drawCircle(viewWidth / 2, viewHeight / 2, mRadius / 2,
					mPaint);
			canvas.drawCircle(viewWidth / 2, viewHeight / 2, mRadius / 2, paint);
		}
	}
}
