/*
 * A deferred reset for a GestureView: it keeps the scroll view and owner given at construction.
 * When run, it reads the owner's row-view array at that moment rather than at creation.
 */
package com.dorlera.sidebar.ui;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Makes the scroll view fully opaque and hides all three row views.
 */
final class GestureViewRunnable implements Runnable {
    final GestureView gestureView;
    private final HorizontalScrollView scrollView;
    GestureViewRunnable(final GestureView gestureview,
            final HorizontalScrollView holder) {
        gestureView = gestureview;
        scrollView = holder;
    }

    @Override
    public final void run() {
        this.scrollView.setAlpha(1.0F);
        // Indexes 0 to 2 directly, so the row array must hold at least three views.
        GestureView.getRowViews(GestureViewRunnable.this.gestureView)[0].setVisibility(View.GONE);
        GestureView.getRowViews(GestureViewRunnable.this.gestureView)[1].setVisibility(View.GONE);
        GestureView.getRowViews(GestureViewRunnable.this.gestureView)[2].setVisibility(View.GONE);
    }
}
