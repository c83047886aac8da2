/*
 * Bridges an Animation's end event to a NewView. A show animation posts onShowAnimationDone to the
 * container view's message queue, so it runs on a later pass rather than inside the callback. A
 * hide animation calls onHideAnimationDone at once.
 */
package com.dorlera.sidebar.ui;

import android.view.animation.Animation;

final class NewViewAnim implements Animation.AnimationListener{
    final NewView newView;
    private final boolean hideOnEnd;
    NewViewAnim(final NewView newview, final boolean hideOnEnd) {
        newView = newview;
        this.hideOnEnd = hideOnEnd;
    }
    
    /**
     * Static accessor that lets the anonymous Runnable reach the owning NewView through the
     * listener instance.
     */
    static NewView getView(NewViewAnim aview){
        return aview.newView;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        if (!hideOnEnd) {
            NewView.getContainerView(NewViewAnim.this.newView).post(new Runnable() {
                @Override
                public void run() {
                    NewView.onShowAnimationDone(NewViewAnim.getView(NewViewAnim.this));
                }
            });
        } else
            NewView.onHideAnimationDone(NewViewAnim.this.newView);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
