/*
 * An ImageView that shows bitmaps through one reused FastBitmapDrawable, swapping its mBitmap
 * instead of building a new drawable when the new bitmap is null or the same size. isRefresh turns
 * requestLayout into a no-op while a drawable is being set, and the other ways of setting the
 * image clear the reused drawable's bitmap reference.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorlera.launcherxbeta.FastBitmapDrawable;

public class CustomImageView extends ImageView implements BitmapLoadUtils.ICustomBitmapListener {
    private FastBitmapDrawable mBitmapDrawable = null;
    private boolean initFlag = true, isRefresh = false;

    public CustomImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final ColorFilter getCustomColorFilter() {
        return super.getColorFilter();
    }

    public final void setCustomImageBitmap(Bitmap bm) {
        setImageBitmap(bm);
    }

    public final void setCustomImageDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void requestLayout() {
        if (!isRefresh) {
            super.requestLayout();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        super.setColorFilter(colorFilter);
    }

    public void setImageBitmap(Bitmap bm) {
        if (initFlag) {
            // A 48x48 bitmap replacing another 48x48 one only swaps the field; any size change
            // builds a new wrapper.
            if (null != mBitmapDrawable && (null == bm || (bm.getWidth() == mBitmapDrawable.getIntrinsicWidth() && bm.getHeight() == mBitmapDrawable.getIntrinsicHeight()))) {
                mBitmapDrawable.mBitmap = bm;
            } else {
                mBitmapDrawable = new FastBitmapDrawable(bm);
            }
            // Setting the same drawable again looks like no change to ImageView, so invalidate
            // forces a redraw of the swapped bitmap.
            this.setImageDrawable(mBitmapDrawable);
            invalidate();

        } else {
            super.setImageBitmap(bm);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        if (drawable != mBitmapDrawable && null != mBitmapDrawable) {
            mBitmapDrawable.mBitmap = null;
        }
        // While the flag is set, requestLayout does nothing, so changing the drawable triggers no
        // layout pass.
        isRefresh = true;
        super.setImageDrawable(drawable);
        isRefresh = false;
    }

    public void setImageResource(int resId) {
        if (null != mBitmapDrawable) {
            mBitmapDrawable.mBitmap = null;
        }
        super.setImageResource(resId);
    }

    public void setImageURI(Uri uri) {
        if (null != mBitmapDrawable) {
            mBitmapDrawable.mBitmap = null;
        }
        super.setImageURI(uri);
    }
}
