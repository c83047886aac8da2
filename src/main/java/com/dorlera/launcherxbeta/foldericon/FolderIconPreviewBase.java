package com.dorlera.launcherxbeta.foldericon;

import android.animation.AnimatorListenerAdapter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.dorlera.launcherxbeta.DragLayer;
import com.dorlera.launcherxbeta.DragView;
import com.dorlera.launcherxbeta.FolderIcon;

/**
 * Strategy for drawing and animating a FolderIcon's preview. Subclasses reach the owning icon
 * through mFolderIcon.
 */
public abstract class FolderIconPreviewBase {

    protected FolderIcon mFolderIcon;

    protected FolderIconPreviewBase(FolderIcon icon) {
        this.mFolderIcon = icon;
    }

    /**
     * initialize internal info for icon
     * 
     * @param icon icon drawable in Folder.
     */
    protected final void initValues(Drawable icon) {
        // Reads the view's current measured width, so the result is meaningful only after layout.
        // A null icon throws.
        initValues(icon.getIntrinsicWidth(), mFolderIcon.getMeasuredWidth());
    }

    /**
     * Called before drawing and animating so that subclasses can recompute their geometry.
     */
    public abstract void initValues(int drawableWidth, int measureWidth);

    /**
     * Whether the item's shared icon filters its bitmap, so that a preview can put the flag back
     * after drawing. Drawable.isFilterBitmap exists only from API 23; below it, true is assumed.
     */
    protected static boolean isFilterBitmap(Drawable drawable) {
        return Build.VERSION.SDK_INT < 23 || drawable.isFilterBitmap();
    }

    public abstract int getPreviewStyle();

    public abstract void draw(Canvas canvas);

    public abstract void startAnimation(Drawable icon, int duration, AnimatorListenerAdapter listener);

    public abstract void animateView(final DragLayer dragLayer, final DragView animateView,
            final Rect from, final Rect to, final float scaleRelativeToDragLayer, final int index,
            final Runnable postAnimationRunnable);
}
