/*
 * Keeps the owning FolderIconStyle3's animating flag true between the animation's start and end,
 * switching drawPreview to the moving icon, and passes each event on to the wrapped listener
 * afterwards.
 */
package com.dorlera.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderIconStyle3Anim extends AnimatorListenerAdapter {
    final FolderIconStyle3 owner;
    private final AnimatorListenerAdapter listener;

    FolderIconStyle3Anim(FolderIconStyle3 owner1, AnimatorListenerAdapter listener1) {
        this.owner = owner1;
        this.listener = listener1;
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
