/*
 * Draws an animated filled circle whose radius moves between two values. The circle is clipped to
 * a rectangle inset from the host view's edges. Afterwards a clip is set up for whatever the host
 * draws next. getAnimator stores the centre and both radii and returns a 0-to-1 animator; each
 * update writes mAnimValue and invalidates the host. drawReveal reads that shared state on each
 * draw. isAnimation decides whether drawReveal does any work, and the static isKitKat flag decides
 * whether corner squares and overflow strips are clipped at all.
 */
package com.dorlera.launcherxbeta;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class RevealHelper {

	/**
	 * When true and the radius exceeds 1, drawReveal ends with a clip to the square inscribed in
	 * the circle instead of the overflow clip.
	 */
	public boolean mInnerSquare;
	public View mViewGroup;

	private int mX;
	private int mY;
	public float mAnimValue;
	private float mWidth;
	private float mHeight;
	private static boolean isKitKat;
	float mAlpha;
	/**
	 * Holds insets, not coordinates: left and top are used directly, while right and bottom are
	 * subtracted from the host's width and height.
	 */
	Rect mRect;
	/**
	 * Side length of the square cut out of each corner of the clip rectangle.
	 */
	private int mRadius;
	int mColor;
	final Paint mPaint;

	public RevealHelper(ViewGroup viewGroup, int circularRevealColor, int radius, int left, int top, int right,
			int bottom) {
		mInnerSquare = false;
		// Centre and radii start as placeholders; with mWidth equal to mHeight, isAnimation stays
		// false until getAnimator runs.
		mY = Integer.MIN_VALUE;
		mAnimValue = 1.0f;
		mWidth = -1.0f;
		mHeight = -1.0f;
		mX = Integer.MIN_VALUE;
		mAlpha = 1.0f;
		mRect = new Rect();
		mViewGroup = viewGroup;
		mColor = circularRevealColor;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(mColor);
		mRadius = radius;
		mRect.set(left, top, right, bottom);
	}

	/**
	 * Returns 0 when no animation is active, -1 when nothing further should be clipped, otherwise
	 * the save count of a clip it left on the canvas, which the caller must restore.
	 */
	public final int drawReveal(Canvas canvas) {
		if (!isAnimation()) {
			return 0;
		}

		float centerX = mX;
		float centerY = mY;
		// Linear interpolation from mWidth at value 0 to mHeight at value 1, e.g. width 10, height
		// 110, value 0.5 gives 10*0.5 + 110*0.5 = 60.
		float radius = (mWidth * (1.0f - mAnimValue)) + (mHeight * mAnimValue);
		if (radius < 0.05) {
			return -1;
		}

		// The save/restore pair limits the rectangle and corner clips to the circle itself, so
		// they do not affect the clip set up further down.
		int saveCount = canvas.save();

		int left = mRect.left;
		int top = mRect.top;
		int right = mViewGroup.getWidth() - mRect.right;
		int bottom = mViewGroup.getHeight() - mRect.bottom;
		int holeRadius = this.mRadius;
		canvas.clipRect(left, top, right, bottom);
		if (isKitKat) {
			// Cuts a holeRadius square out of each of the four corners, so the circle is not
			// painted there.
			canvas.clipRect(left, top, left + holeRadius, top + holeRadius, Region.Op.DIFFERENCE);
			canvas.clipRect(right - holeRadius, top, right, top + holeRadius, Region.Op.DIFFERENCE);
			canvas.clipRect(right - holeRadius, bottom - holeRadius, right, bottom, Region.Op.DIFFERENCE);
			canvas.clipRect(left, bottom - holeRadius, left + holeRadius, bottom, Region.Op.DIFFERENCE);
		}

		canvas.drawCircle(centerX, centerY, radius, mPaint);
		canvas.restoreToCount(saveCount);

		// Example: radius 10 gives halfSide sqrt(200)/2 ≈ 7.07, a square of side ≈ 14.14 whose
		// diagonal equals the diameter 20.
		if ((this.mInnerSquare) && (radius > 1.0f)) {
			// Clip to the square inscribed in the circle
			float halfSide = (float) Math.sqrt(2.0f * (radius * radius)) / 2.0f;
			if (halfSide > 0.0f) {
				int clipSave = canvas.save(2);
				canvas.clipRect(centerX - halfSide, centerY - halfSide, centerX + halfSide, centerY + halfSide);
				return clipSave;
			}
			return -1;
		}

		if (isKitKat) {
			// Clip to the parts of the circle that reach past the bounds
			int clipSave = canvas.save(2);
			// Starts from an empty clip and adds regions with UNION, so only the strips and
			// corners added below stay drawable.
			canvas.clipRect(0, 0, 0, 0);

			boolean topLeft = false;
			boolean topRight = false;
			boolean bottomLeft = false;
			boolean bottomRight = false;

			// How far the circle rises above the top edge, e.g. top 0, centerY 30, radius 50 gives
			// 20. The strip spans the chord at y = top: half-width sqrt(2500 - 900) = 40, so with
			// centerX 100 it runs from 60 to 140.
			float topOverflow = top - (centerY - radius);
			// Rounds half away from zero: 2.5 becomes 3, and -2.6 becomes -3.
			int topExtent = (int) (topOverflow < 0.0f ? topOverflow - 0.5 : topOverflow + 0.5);
			if (topExtent > 0) {
				float dy = top - centerY;
				float halfChord = (float) Math.sqrt((radius * radius) - dy * dy);
				float chordLeft = centerX - halfChord;
				int chordStart = (int) (chordLeft < 0.0f ? chordLeft - 0.5 : chordLeft + 0.5);
				float chordRight = centerX + halfChord;
				int chordEnd = (int) (chordRight < 0.0f ? chordRight - 0.5 : chordRight + 0.5);
				canvas.clipRect(chordStart, top - topExtent, chordEnd, top, Region.Op.UNION);
				// A chord reaching into a corner square marks that corner to be re-added after all
				// four edges are checked.
				topLeft = chordStart < left + holeRadius;
				topRight = chordEnd > right - holeRadius;
			}

			float bottomOverflow = centerY + radius - bottom;
			int bottomExtent = (int) (bottomOverflow < 0.0f ? bottomOverflow - 0.5 : bottomOverflow + 0.5);
			if (bottomExtent > 0) {
				float dy = bottom - centerY;
				float halfChord = (float) Math.sqrt((radius * radius) - dy * dy);
				float chordLeft = centerX - halfChord;
				int chordStart = (int) (chordLeft < 0.0f ? chordLeft - 0.5 : chordLeft + 0.5);
				float chordRight = centerX + halfChord;
				int chordEnd = (int) (chordRight < 0.0f ? chordRight - 0.5 : chordRight + 0.5);
				canvas.clipRect(chordStart, bottom, chordEnd, bottom + bottomExtent, Region.Op.UNION);
				bottomLeft = chordStart < left + holeRadius;
				bottomRight = chordEnd > right - holeRadius;
			}

			// The left and right edges mirror the top and bottom, using vertical chords at x =
			// left or x = right. They only set corner flags to true, so a corner flagged by an
			// earlier edge stays set.
			float leftOverflow = left - (centerX - radius);
			int leftExtent = (int) (leftOverflow < 0.0f ? leftOverflow - 0.5 : leftOverflow + 0.5);
			if (leftExtent > 0) {
				float dx = left - centerX;
				float halfChord = (float) Math.sqrt((radius * radius) - dx * dx);
				float chordTop = centerY - halfChord;
				int chordStart = (int) (chordTop < 0.0f ? chordTop - 0.5 : chordTop + 0.5);
				float chordBottom = centerY + halfChord;
				int chordEnd = (int) (chordBottom < 0.0f ? chordBottom - 0.5 : chordBottom + 0.5);
				canvas.clipRect(left - leftExtent, chordStart, left, chordEnd, Region.Op.UNION);
				if (chordStart < top + holeRadius) {
					topLeft = true;
				}
				if (chordEnd > bottom - holeRadius) {
					bottomLeft = true;
				}
			}

			float rightOverflow = centerX + radius - right;
			int rightExtent = (int) (rightOverflow < 0.0f ? rightOverflow - 0.5 : rightOverflow + 0.5);
			if (rightExtent > 0) {
				float dx = right - centerX;
				float halfChord = (float) Math.sqrt((radius * radius) - dx * dx);
				float chordTop = centerY - halfChord;
				int chordStart = (int) (chordTop < 0.0f ? chordTop - 0.5 : chordTop + 0.5);
				float chordBottom = centerY + halfChord;
				int chordEnd = (int) (chordBottom < 0.0f ? chordBottom - 0.5 : chordBottom + 0.5);
				canvas.clipRect(right, chordStart, right + rightExtent, chordEnd, Region.Op.UNION);
				if (chordStart < top + holeRadius) {
					topRight = true;
				}
				if (chordEnd > bottom - holeRadius) {
					bottomRight = true;
				}
			}

			// These corners were excluded from the circle, and are added back only where the
			// circle actually reaches them.
			if (topLeft) {
				canvas.clipRect(left, top, left + holeRadius, top + holeRadius, Region.Op.UNION);
			}

			if (topRight) {
				canvas.clipRect(right - holeRadius, top, right, top + holeRadius, Region.Op.UNION);
			}

			if (bottomRight) {
				canvas.clipRect(right - holeRadius, bottom - holeRadius, right, bottom, Region.Op.UNION);
			}

			if (bottomLeft) {
				canvas.clipRect(left, bottom - holeRadius, left + holeRadius, bottom, Region.Op.UNION);
			}
			return clipSave;
		}

		return -1;
	}

	public ValueAnimator getAnimator(int x, int y, float width, float height) {
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		// Animates from 0 to 1; the stored radii decide whether that value grows or shrinks the
		// circle.
		ValueAnimator animation = LauncherAnimUtils.ofFloat(new float[] { 0.0f, 1.0f });
		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			public void onAnimationUpdate(ValueAnimator animation) {
				if (animation == null) {
					throw new RuntimeException("animation is null");
				}
				mAnimValue = ((Float) animation.getAnimatedValue()).floatValue();
				mViewGroup.invalidate();

			}
		});
		animation.addListener(new AnimatorListenerAdapter() {
			public final void onAnimationEnd(Animator animator) {
				// Pins the value at 1 when the animator ends; Android also calls this on cancel,
				// so the last frame uses mHeight as the radius.
				mAnimValue = 1.0f;
				mViewGroup.invalidate();
			}
		});
		return animation;
	}

	public boolean isAnimation() {
		// A reveal from mWidth up to a larger mHeight is active while the value is below 1. A
		// reveal down to a smaller mHeight is active while it is above 0. Equal radii never count
		// as animating.
		return (mWidth < mHeight && mAnimValue < 1.0f) || (mHeight < mWidth && 0.0f < mAnimValue);
	}
	static {
		// True only on API 18 or later and when the device manufacturer matches neither excluded
		// string; it switches the corner and overflow clipping on or off.
		if (android.os.Build.VERSION.SDK_INT >= 18 && !"samsung".equals(Build.MANUFACTURER)
				&& !"huawei".equals(Build.MANUFACTURER)) {
			isKitKat = true;
		} else {
			isKitKat = false;
		}
	}

}
