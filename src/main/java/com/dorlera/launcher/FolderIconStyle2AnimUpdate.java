/*
 * Moves the first-item icon each frame by interpolating the owner's singleDrawable linearly from
 * the start point at natural size to startDrawable's position and scale, then invalidates the
 * folder icon so it redraws.
 */
package com.dorlera.launcher;

import android.animation.ValueAnimator;

final class FolderIconStyle2AnimUpdate implements ValueAnimator.AnimatorUpdateListener {
    final FolderIconStyle2 owner;
    private final float startX;
    private final FolderIconDrawable startDrawable;
    private final float startY;

    FolderIconStyle2AnimUpdate(FolderIconStyle2 owner2, float startX2, FolderIconDrawable startDrawable2, float startY2) {
        this.owner = owner2;
        this.startX = startX2;
        this.startDrawable = startDrawable2;
        this.startY = startY2;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        // At value 0.5, with startX -4 and a target x of 0, x is -2. The scale runs from 1 to the
        // target's, for example to 0.55 through 0.775.
        FolderIconStyle2.getSingleDrawable(owner).x = startX + (startDrawable.x - startX) * value;
        FolderIconStyle2.getSingleDrawable(owner).y = startY + (startDrawable.y - startY) * value;
        FolderIconStyle2.getSingleDrawable(owner).scale = 1.0F + (startDrawable.scale - 1.0F) * value;
        owner.folderIcon.invalidate();
    }
}
