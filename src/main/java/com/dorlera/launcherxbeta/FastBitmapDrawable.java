/*
 * Wraps a bitmap as a Drawable that scales it into its bounds. Alpha, colour filter and filtering
 * all go to one Paint. The static helper turns any drawable into a bitmap: it hands back the
 * bitmap of bitmap-backed drawables and draws any other drawable off-screen.
 */
package com.dorlera.launcherxbeta;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap into its bounds with filtering. mBitmap may be swapped (or cleared) at any
 * time; its size is the drawable's intrinsic size.
 */
public class FastBitmapDrawable extends Drawable {
    public Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept separately so getAlpha can report the last value set.
     */
    private int mAlpha = 255;

    public FastBitmapDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local so the null check, the recycled check and the draw all see the
        // same bitmap, even if the public field is reassigned.
        Bitmap bitmap = mBitmap;
        // A recycled bitmap cannot be drawn, so nothing is drawn then, as with null.
        if (bitmap != null && !bitmap.isRecycled()) {
            Rect r = getBounds();
            // A null source rect takes the whole bitmap and stretches it to the bounds.
            canvas.drawBitmap(bitmap, null, r, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filterBitmap) {
        mPaint.setFilterBitmap(filterBitmap);
    }

    @Override
    public boolean isFilterBitmap() {
        return mPaint.isFilterBitmap();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // With no bitmap the size is 0, and the minimum sizes below follow it.
        return mBitmap != null ? mBitmap.getWidth() : 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap != null ? mBitmap.getHeight() : 0;
    }

    @Override
    public int getMinimumWidth() {
        return getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return getIntrinsicHeight();
    }

    /**
     * The bitmap of a FastBitmapDrawable or BitmapDrawable; any other drawable is drawn into a
     * new bitmap of its intrinsic size (1x1 at least). Null for a null drawable.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) return null;
        // The drawable's own bitmap is returned, not a copy, so it may be null here.
        if (drawable instanceof FastBitmapDrawable) return ((FastBitmapDrawable) drawable).mBitmap;
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        // Drawables with no intrinsic size report -1, which Math.max raises to a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are saved because setBounds changes the drawable itself; they are put back
        // after drawing.
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }
}
