/*
 * Displays one preview tile and paints an in-use marker over its image. It can also scale the
 * image to fill the width from the top. PreviewAdapter sets the image, then calls setPrime and
 * setInUsing. A non-null prime drawable replaces the image and suppresses the marker. The marker
 * drawables come from init, and when top-crop is on, setFrame builds the image matrix at each
 * layout.
 */
package com.dorlera.liveweathereffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorlera.launcherxbeta.R;

public class PreviewImage extends ImageView {
    private boolean mInUsing = false;
    private boolean mTopCrop = false;
    private boolean mIsThemePreviewNeedCut = true;
    private Drawable mInUsingDrawable = null;
    private Drawable isPrime = null;
    private Drawable mPrimeDrawable;

    /**
     * This constructor skips init, so mInUsingDrawable stays null and drawInUsing draws nothing.
     */
    public PreviewImage(Context context) {
        super(context);
    }

    public PreviewImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public PreviewImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isPrime = null;
        init();
    }

    /**
     * The marker is drawn after the image, so it appears on top, and only when no prime drawable
     * is set.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (isPrime == null) {
            if (mInUsing)
                drawInUsing(canvas);
        }
    }

    /**
     * Draws the ribbon in a prime_size square placed prime_left pixels from the left, against the
     * top edge.
     */
    public void drawPrime(Canvas canvas) {
    	int size = this.getResources().getDimensionPixelSize(R.dimen.prime_size);
    	int left = this.getResources().getDimensionPixelSize(
                R.dimen.prime_left);
        if (mPrimeDrawable != null) {
        	mPrimeDrawable.setBounds(left, 0, left + size, size);
        	mPrimeDrawable.draw(canvas);
        }
    }
    
    
    
    /**
     * The bounds form a square at the top. For example, a size of 24 and a left of 60 give (60, 0,
     * 84, 24).
     */
    public void drawInUsing(Canvas canvas) {
        int size = this.getResources().getDimensionPixelSize(R.dimen.in_use_size);
        int left = this.getResources().getDimensionPixelSize(
                R.dimen.in_use_left);
        if (mInUsingDrawable != null) {
            mInUsingDrawable.setBounds(left, 0, left + size, size);
            mInUsingDrawable.draw(canvas);
        }
    }

    public boolean getInUsing() {
        return mInUsing;
    }

    public Drawable isPrime() {
        return isPrime;
    }

    /**
     * A non-null badge becomes the image itself, so a later setImageDrawable call would replace
     * it.
     */
    public void setPrime(Drawable isPrime) {
        this.isPrime = isPrime;
        if (isPrime != null)
            setImageDrawable(isPrime);
    }

    public boolean getTopCrop() {
        return mTopCrop;
    }

    public void init() {
        mInUsingDrawable = this.getResources().getDrawable(R.drawable.in_use);
        //premium pic
        mPrimeDrawable = this.getResources().getDrawable(R.drawable.prime_ribbon);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // With no drawable there is nothing to scale, so the frame is applied unchanged.
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }

        int w = r - l;
        int h = b - t;

        // The scale maps the drawable's intrinsic width onto the content width. For example, a 300
        // px frame with 10 px padding on each side and a 140 px drawable gives a scale of 2.
        if (getTopCrop() && w > 0) {
            setScaleType(ScaleType.MATRIX);
            Matrix matrix = getImageMatrix();

            float scale = (float) (w - getPaddingLeft() - getPaddingRight())
                    / getDrawable().getIntrinsicWidth();
            matrix.setScale(scale, scale, 0, 0);

            // When cutting is off, the image moves up by the amount its scaled height exceeds the
            // view, which aligns its bottom with the view's bottom. For example, a height of 200
            // at scale 2 in a 300 px view shifts it by -100.
            if (!mIsThemePreviewNeedCut) {
                float topCutCount = scale * getDrawable().getIntrinsicHeight()
                        - h;
                matrix.postTranslate(0, -topCutCount);
            }

            setImageMatrix(matrix);
        }

        return super.setFrame(l, t, r, b);
    }

    public void setInUsing(boolean inUsing) {
        mInUsing = inUsing;
        // Triggers a redraw so draw picks up the new marker state.
        invalidate();
    }

    public void setThemePreviewNeedCut(boolean needCut) {
        mIsThemePreviewNeedCut = needCut;
    }

    /**
     * Takes effect at the next setFrame, which happens during layout.
     */
    public void setTopCrop(boolean isTopCrop) {
        mTopCrop = isTopCrop;
    }
}
