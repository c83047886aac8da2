/*
 * Shrinks pages on both axes to 1 - |progress| as they scroll away. Only pages that overlap the
 * scrolled viewport, plus the wrapped page at either end, are updated.
 */
package com.android.transeffect;

import android.view.View;

import com.dorlera.launcherxbeta.PagedView;

/**
 * 内外切换
 */
public final class InAndOutTrans implements TransInterface {

    @Override
    public final void onTransitionAnimation(PagedView cl, int child) {
        int w = cl.getViewportWidth() - cl.mPageSpacing;
        int scrollX = cl.getScrollX();
        for (int i = 0; i < cl.getChildCount(); i++) {
            int left = i * w;
            int right = left + w;

            // Page i spans i·w to i·w+w. It is updated if it touches scrollX..scrollX+w, if it is
            // the last page while scrollX is negative, or if it is the first page while scrollX is
            // past the last page's start.
            if ((left <= (scrollX + w) && right >= scrollX) ||
                    (scrollX < 0 && i == cl.getChildCount() - 1)
                    || (scrollX > ((cl.getChildCount() - 1) * w) && i == 0)) {

                final View star = cl.getPageAt(i);
                final float s = Math
                        .abs(1.0f - Math.abs(cl.getScrollProgress(child, star, i)));
                star.setScaleX(Math.abs(s));
                star.setScaleY(Math.abs(s));
            }
        }

        cl.infiniteView(true);
    }

}
