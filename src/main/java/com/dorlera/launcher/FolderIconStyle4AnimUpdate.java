/*
 * Each frame, the owner's singleDrawable is placed a fraction of the way from the start point to
 * startDrawable's position, its scale is blended from 1 toward startDrawable's, and the folder
 * icon is invalidated so drawPreview redraws it.
 */
package com.dorlera.launcher;

import android.animation.ValueAnimator;

final class FolderIconStyle4AnimUpdate implements ValueAnimator.AnimatorUpdateListener {
    final FolderIconStyle4 owner;
    private final float startX;
    private final FolderIconDrawable startDrawable;
    private final float startY;

    FolderIconStyle4AnimUpdate(FolderIconStyle4 owner1, float startX1, FolderIconDrawable startDrawable1, float startY1) {
        this.owner = owner1;
        this.startX = startX1;
        this.startDrawable = startDrawable1;
        this.startY = startY1;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        // At value 0 the icon sits at the start point at natural size; at value 1 it matches slot
        // 0, whose scale includes the fit scale.
        FolderIconStyle4.getSingleDrawable(owner).x = startX + (startDrawable.x - startX) * value;
        FolderIconStyle4.getSingleDrawable(owner).y = startY + (startDrawable.y - startY) * value;
        FolderIconStyle4.getSingleDrawable(owner).scale = 1.0F + (startDrawable.scale - 1.0F) * value;
        owner.folderIcon.invalidate();
    }
}
