package com.dorlera.launcher.widget;

import android.animation.Animator;
import android.view.ViewGroup;

/**
 * Runs when the first text's fade stops. The text is taken off its parent both when the fade
 * finishes and when it is cancelled.
 */
final class WidgetRemoveFirstTextAnim implements Animator.AnimatorListener {
    final WidgetView widgetView;

    WidgetRemoveFirstTextAnim(WidgetView widgetView) {
        this.widgetView = widgetView;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ViewGroup parent = (ViewGroup) WidgetView.getFirstText(this.widgetView).getParent();
        if (parent != null) {
            parent.removeView(WidgetView.getFirstText(this.widgetView));
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        WidgetView.getDragLayer(this.widgetView).removeView(WidgetView.getFirstText(this.widgetView));
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
