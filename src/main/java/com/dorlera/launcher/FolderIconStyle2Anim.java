/*
 * Wraps a caller's animator listener and sets the owning FolderIconStyle2's animating flag before
 * forwarding start and end, so drawPreview draws only the moving icon while the animation runs.
 */
package com.dorlera.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderIconStyle2Anim extends AnimatorListenerAdapter {
    final FolderIconStyle2 owner;
    private final AnimatorListenerAdapter listener;

    FolderIconStyle2Anim(FolderIconStyle2 owner2, AnimatorListenerAdapter listener2) {
        this.owner = owner2;
        this.listener = listener2;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.animating = false;
        listener.onAnimationEnd(animator);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        owner.animating = true;
        listener.onAnimationStart(animator);
    }
}
