/*
 * A BitmapDrawable that counts its uses and recycles its bitmap once it has been marked for
 * removal and the count is back at or below zero.
 */
package com.dorlera.launcherxbeta.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class WidgetBitmapDrawable extends BitmapDrawable {
    private int mCount = 0;
    private boolean mRemove;

    public WidgetBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    private void recycleDrawable() {
        if (mCount <= 0 && mRemove) {
            if (isExistBitmap()) {
                getBitmap().recycle();
            }
        }
    }

    private boolean isExistBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * true adds a use and marks the drawable; false drops one. Example: true then false takes the
     * count to 1 and then 0, recycling on the second call. A false first leaves the count at -1
     * unrecycled, until a later true brings it to 0 and recycles.
     */
    public final void recycleDrawable(boolean isFromWorkspace) {
        if (!isFromWorkspace) {
            mCount--;
        } else {
            mCount++;
            mRemove = true;
        }
        recycleDrawable();
    }
}
