/*
 * Wraps a caller's listener so the owning FolderIconStyle4's animating flag is true from start to
 * end, switching drawPreview to the single moving icon; each event is forwarded after the flag
 * changes.
 */
package com.dorlera.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderIconStyle4Anim extends AnimatorListenerAdapter {
    final FolderIconStyle4 owner;
    private final AnimatorListenerAdapter listener;

    FolderIconStyle4Anim(FolderIconStyle4 owner1, AnimatorListenerAdapter listener) {
        this.owner = owner1;
        this.listener = listener;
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
