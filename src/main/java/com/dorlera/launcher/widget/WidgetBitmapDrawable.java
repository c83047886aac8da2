/*
 * BitmapDrawable that recycles its bitmap once its in-use count shows nothing holds it.
 */
package com.dorlera.launcher.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class WidgetBitmapDrawable extends BitmapDrawable {
    /**
     * Net count of setInUse(true) minus setInUse(false) calls.
     */
    private int displayCount = 0;
    private boolean recycleAllowed;
    private int targetDensityCount = 0;

    public WidgetBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    private void recycleIfUnused() {
        // Recycling needs both counts at or below zero, at least one earlier setInUse(true), and a
        // bitmap not yet recycled.
        if (this.targetDensityCount <= 0 && this.displayCount <= 0 && this.recycleAllowed && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }

    private boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return (bitmap == null || bitmap.isRecycled()) ? false : true;
    }

    /**
     * Example: true, true, false, false moves the count 1, 2, 1, 0 and recycles on the last call;
     * false before any true leaves -1 and no recycle.
     */
    public final void setInUse(boolean isInUse) {
        if (!isInUse) {
            this.displayCount--;
        } else {
            this.displayCount++;
            this.recycleAllowed = true;
        }
        recycleIfUnused();
    }
}
