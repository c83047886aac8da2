/*
 * Restores a GestureView's icon when an Animator finishes, unless the listener was built to hide
 * on end. Only the end callback does anything; the start, repeat and cancel callbacks are left
 * empty.
 */
package com.dorlera.sidebar.ui;

import android.animation.Animator;

final class GestureViewAnim implements Animator.AnimatorListener{
    final GestureView gestureView;
    /**
     * Fixed at construction: false means the end callback resets the icon, and true means it does
     * nothing.
     */
    private final boolean hideOnEnd;
    GestureViewAnim(final GestureView gestureview,
            final boolean hideOnEnd) {
        gestureView = gestureview;
        this.hideOnEnd = hideOnEnd;
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        if (!this.hideOnEnd) {
            // Puts back the stored icon drawable and clears any horizontal squash, so the icon is
            // drawn at full width after the animation.
            GestureView.getIconView(GestureViewAnim.this.gestureView).setImageDrawable(GestureView.getIconDrawable(GestureViewAnim.this.gestureView));
            GestureView.getIconView(GestureViewAnim.this.gestureView).setScaleX(1.0F);
        }
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
    }
}
