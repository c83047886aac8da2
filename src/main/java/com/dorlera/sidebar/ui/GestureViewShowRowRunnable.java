/*
 * A deferred step that shows the selected GestureView row. It scrolls the row's scroll view,
 * animates either a vertical swap from a second view or a plain fade-in, and then tells the
 * GestureView the row is shown.
 */
package com.dorlera.sidebar.ui;

import android.view.View;
import android.widget.HorizontalScrollView;

final class GestureViewShowRowRunnable implements Runnable{
    final GestureView gestureView;
    private final HorizontalScrollView scrollView;
    private final HorizontalScrollView animatedView;
    /**
     * Always 0, so the computed scroll X is itemWidth × 0 = 0 and the row is shown from its left
     * edge.
     */
    private final int position = 0;
    GestureViewShowRowRunnable(final GestureView gestureview,
            final HorizontalScrollView holder, final HorizontalScrollView imageview) {
        gestureView = gestureview;
        scrollView = holder;
        animatedView = imageview;
    }

    @Override
    public final void run() {
        // The item width is looked up by mapping the selected row through indexOfRow.
        scrollView.scrollTo(GestureView.getItemWidth(gestureView, GestureView.indexOfRow(GestureView.getSelectedRow(gestureView)))*this.position, 0);
        if (animatedView != null) {
            // Collapses the old view vertically over 100 ms, then hides it and restores its scale
            // to 1, so it appears at full height if it is made visible again.
            animatedView.animate().scaleY(0.0f).setDuration(100)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            animatedView.setVisibility(View.GONE);
                            animatedView.setScaleY(1);
                        }
                    });
            scrollView.animate().scaleY(1.0F).setDuration(200);
        } else
            this.scrollView.animate().alpha(1.0F).setDuration(200);
        // Runs right after starting the animations, not when they finish.
        GestureView.onRowShown(GestureViewShowRowRunnable.this.gestureView);
    }
}
