/*
 * Builds a stroked icon whose size, bar length, gap and stroke width are all scaled by screen
 * density, and redraws it from one Path rebuilt on every draw. setParameter clamps the morph value
 * and setFlip picks the turn direction. Those setters, like the colour, alpha and filter setters,
 * only change a field or the paint and then invalidate, so the next draw picks the change up.
 */
package com.dorlera.launcherxbeta;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Menu icon of three bars that turns into a back arrow as the parameter goes from 0 to 1,
 * spinning half a turn on the way; flip makes it spin the other way.
 */
public class DrawerArrowDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mSize;
    private final float mBarLength;
    private final float mBarGap;
    private float mParameter;
    private boolean mFlip;

    public DrawerArrowDrawable(Resources resources) {
        this(resources, false);
    }

    public DrawerArrowDrawable(Resources resources, boolean rounded) {
        float density = resources.getDisplayMetrics().density;
        // Sizes are in dp times density; at density 2 the icon is 48px, bars 36px long, gap 12px
        // and stroke 4px.
        mSize = 24 * density;
        mBarLength = 18 * density;
        mBarGap = 6 * density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        mPaint.setColor(0xFF000000);
    }

    /** 0 shows the bars, 1 the arrow. */
    public void setParameter(float parameter) {
        // Clamped so the interpolation never overshoots; 1.3 becomes 1 and -0.2 becomes 0.
        mParameter = Math.max(0f, Math.min(1f, parameter));
        invalidateSelf();
    }

    public void setFlip(boolean flip) {
        mFlip = flip;
        invalidateSelf();
    }

    public void setStrokeColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float p = mParameter;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        float half = mBarLength / 2;
        // Each arrow arm is 45% of a bar; with 36px bars that is 16.2px.
        float arm = mBarLength * 0.45f;
        mPath.rewind();
        // Middle bar; the arrow's tip is its right end.
        mPath.moveTo(cx - half, cy);
        // As p goes to 1 the middle bar's right end pulls in by half the stroke width, 2px with a
        // 4px stroke.
        mPath.lineTo(lerp(cx + half, cx + half - mPaint.getStrokeWidth() / 2, p), cy);
        // Runs for the top bar (side -1) and the bottom bar (side +1). At p=0 each spans cx-half
        // to cx+half at cy±gap. At p=1 each runs from (cx+half-arm, cy±arm) to (cx+half, cy), so
        // the two arms meet at the middle bar's right end.
        for (int side = -1; side <= 1; side += 2) {
            float y = cy + side * mBarGap;
            mPath.moveTo(lerp(cx - half, cx + half - arm, p), lerp(y, cy + side * arm, p));
            mPath.lineTo(cx + half, lerp(y, cy, p));
        }
        // Saving and restoring keeps the rotation from leaking into the caller's canvas.
        int save = canvas.save();
        // Turns 180·p degrees about the centre, 90 at p=0.5, so an arrow built pointing right ends
        // up pointing left.
        canvas.rotate((mFlip ? -180f : 180f) * p, cx, cy);
        canvas.drawPath(mPath, mPaint);
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the strokes cover pixels, so the rest of the bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
