/*
 * Animator listener that, when the animation ends or is cancelled, removes the view
 * WidgetView.getSecondText returns from the layer WidgetView.getDragLayer returns.
 */
package com.dorlera.launcher.widget;

import android.animation.Animator;

final class WidgetRemoveAnim implements Animator.AnimatorListener {
    final WidgetView widgetView;

    WidgetRemoveAnim(WidgetView masked) {
        this.widgetView = masked;
    }

    public final void onAnimationCancel(Animator animation) {
        WidgetView.getDragLayer(this.widgetView).removeView(WidgetView.getSecondText(this.widgetView));
    }

    public final void onAnimationStart(Animator animation) {
    }

    public final void onAnimationEnd(Animator animation) {
        WidgetView.getDragLayer(this.widgetView).removeView(WidgetView.getSecondText(this.widgetView));
    }

    public final void onAnimationRepeat(Animator animation) {
    }
}
