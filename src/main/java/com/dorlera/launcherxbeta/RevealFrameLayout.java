/*
 * Frame layout that hands its circular reveal drawing to a RevealHelper and applies window insets
 * as extra margins. draw follows the helper's return code: negative skips the whole view, zero
 * draws normally, and positive draws and then restores the canvas to that save count. Children are
 * drawn only when the inner square flag is set or the helper reports no animation. Below API 21,
 * alpha is emulated on the helper's paint and on the background.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorlera.launcherxbeta.utils.DensityUtils;

public class RevealFrameLayout extends FrameLayout implements Insettable {

    /**
     * Shared all-zero rect that setUseInsets uses as no insets; it is never modified here.
     */
    private static final Rect mRect = new Rect();
    public RevealHelper mRevealHelper;
    private boolean mIsInsets = true;
    private Rect mInsets = new Rect();
    /**
     * Base background alpha, taken from the reveal color's alpha in setCircularRevealColor.
     */
    private int mAlpha = 255;


    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int radius = DensityUtils.getPixelFromFloat(1.33F);
        int l = DensityUtils.getPixelFromInt(8);
        int t = DensityUtils.getPixelFromInt(8);
        int r = DensityUtils.getPixelFromInt(8);
        int b = DensityUtils.getPixelFromInt(8);
        mRevealHelper = new RevealHelper(this, 0xffff0000, radius, l, t, r, b);
    }

    // Rounds half away from zero.
    private static int roundHalfAway(float value) {
        return (int) (value < 0.0F ? value - 0.5 : 0.5 + value);
    }

    /**
     * Alpha 0.5 with mAlpha 200 sets the background alpha to 100.
     */
    private void setDrawableAlpha(float alpha) {
        mRevealHelper.mPaint.setAlpha(roundHalfAway(alpha * Color.alpha(mRevealHelper.mColor)));
        mRevealHelper.mAlpha = alpha;
        Drawable drawable = getBackground();
        if (drawable != null)
            drawable.setAlpha(roundHalfAway(alpha * (float) mAlpha));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mRevealHelper.mInnerSquare || !mRevealHelper.isAnimation())
            super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        int saved = mRevealHelper.drawReveal(canvas);
        if (saved >= 0) {
            super.draw(canvas);
            if (saved > 0)
                canvas.restoreToCount(saved);
        }
    }

    @Override
    public float getAlpha() {
        if (Build.VERSION.SDK_INT >= 21)
            return super.getAlpha();
        else
            return mRevealHelper.mAlpha;
    }

    @Override
    public boolean onSetAlpha(int alpha) {
        if (Build.VERSION.SDK_INT >= 21) {
            return super.onSetAlpha(alpha);
        } else {
            setDrawableAlpha((float) alpha / 255F);
            return true;
        }
    }

    @Override
    public void setAlpha(float alpha) {
        if (Build.VERSION.SDK_INT >= 21)
            super.setAlpha(alpha);
        else
            setDrawableAlpha(alpha);
    }

    public void setCircleAnimationProgress(float value) {
        mRevealHelper.mAnimValue = value;
        mRevealHelper.mViewGroup.invalidate();
    }

    public void setCircularRevealColor(int color) {
        mRevealHelper.mColor = color;
        mRevealHelper.mPaint.setColor(color);
        // The background's alpha base follows the color's alpha but is applied only on the next
        // setDrawableAlpha call.
        mAlpha = Color.alpha(color);
    }

    public void setClipRect(int left, int top, int width, int height) {
        mRevealHelper.mRect.set(left, top, width, height);
    }

    public void setDrawInnerSquare(boolean yesno) {
        mRevealHelper.mInnerSquare = yesno;
    }

    @Override
    public void setInsets(Rect rect) {
        // Applies only the change from the insets applied before: old top 24 and new top 48 add 24
        // to topMargin. The layout params must be MarginLayoutParams or the cast fails.
        if (mIsInsets) {
            MarginLayoutParams margin = (MarginLayoutParams) getLayoutParams();
            margin.leftMargin += rect.left - mInsets.left;
            margin.topMargin += rect.top - mInsets.top;
            margin.rightMargin += rect.right - mInsets.right;
            margin.bottomMargin += rect.bottom - mInsets.bottom;
            setLayoutParams(margin);
        }
        // Recorded even while insets are off, so a later setUseInsets(true) can apply them.
        mInsets = rect;
    }

    public void setUseInsets(boolean use) {
        if (use == mIsInsets)
            return;
        // Turning on treats the current margins as carrying zero insets, then applies the stored
        // insets in full.
        if (use) {
            mIsInsets = true;
            Rect r = mInsets;
            mInsets = mRect;
            setInsets(r);
        } else {
            // Turning off removes the applied insets by applying zero, then keeps the stored ones
            // for re-enabling. The flag drops last so that setInsets still adjusts the margins.
            Rect r = mInsets;
            setInsets(mRect);
            mInsets = r;
            mIsInsets = false;
        }
    }
}
