/*
 * ImageView that passes every WidgetBitmapDrawable it is given, directly or nested inside a
 * LayerDrawable, to recycleDrawable(true). On detach it clears its image through the same setter
 * with null.
 */
package com.dorlera.launcher.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorlera.launcherxbeta.widget.WidgetBitmapDrawable;

public class RecyclingImageView extends ImageView {
    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks LayerDrawable layers recursively so nested bitmap drawables are reached; any other
     * drawable type, and null, is ignored.
     */
    private static void setDrawableRecycling(Drawable drawable, boolean recycling) {
        if (drawable instanceof WidgetBitmapDrawable) {
            ((WidgetBitmapDrawable) drawable).recycleDrawable(recycling);
            return;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int N = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < N; i++) {
                setDrawableRecycling(layerDrawable.getDrawable(i), recycling);
            }
        }
    }

    protected void onDetachedFromWindow() {
        // Clearing before detach drops this view's reference to the drawable; the null reaching
        // setDrawableRecycling does nothing there.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    public void setImageDrawable(Drawable drawable) {
        getDrawable();
        super.setImageDrawable(drawable);
        setDrawableRecycling(drawable, true);
    }
}
