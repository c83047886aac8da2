/*
 * Scales pages by 1 - |progress| on both axes while the current page stays at full size. It
 * touches only pages within the viewport plus the wrapped end pages, then passes true to
 * infiniteView.
 */
package com.android.transeffect;

import android.view.View;

import com.dorlera.launcherxbeta.PagedView;

public final class WaveTrans implements TransInterface {

    @Override
    public final void onTransitionAnimation(PagedView cl, int child) {
        // Here w is the full viewport width, unlike InAndOutTrans, which subtracts the page
        // spacing.
        int w = cl.getViewportWidth();
        int scrollX = cl.getScrollX();
        int curentPage = cl.getCurrentPage();
        for (int i = 0; i < cl.getChildCount(); i++) {
            int left = i * w;
            int right = left + w;

            if ((left <= (scrollX + w) && right >= scrollX) ||
                    (scrollX < 0 && i == cl.getChildCount() - 1) ||
                    (scrollX > ((cl.getChildCount() - 1) * w) && i == 0)) {

                final View star = cl.getPageAt(i);
                // The current page is pinned at scale 1, so it does not shrink while being
                // dragged.
                if (i != curentPage) {
                    star.setScaleX(Math.abs(1.0f - Math.abs(cl.getScrollProgress(child, star, i))));
                    star.setScaleY(Math.abs(1.0f - Math.abs(cl.getScrollProgress(child, star, i))));
                } else {
                    star.setScaleX(Math.abs(1.0f));
                    star.setScaleY(Math.abs(1.0f));
                }
            }
        }

        cl.infiniteView(true);
    }
}
