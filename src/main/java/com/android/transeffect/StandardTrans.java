/*
 * Moves nothing. For the current page, up to two neighbours on each side and the wrapped page past
 * an end, it sets alpha to 1 - |progress|. It does so only on an AppsCustomizePagedView with
 * adjacent-screen fading on. No id in BaseTransEffect's switch creates it.
 */
package com.android.transeffect;

import android.view.View;

import com.dorlera.launcherxbeta.AppsCustomizePagedView;
import com.dorlera.launcherxbeta.PagedView;

public final class StandardTrans implements TransInterface {

    @Override
    public final void onTransitionAnimation(PagedView cl, int child) {
        int childCount = cl.getChildCount();
        int currentPage = cl.getCurrentPage();
        int leftScreen = currentPage - 2;
        int rightScreen = currentPage + 2;

        if (leftScreen < 0) {
            leftScreen = 0;
            View star = cl.getPageAt(childCount - 1);
            if (star != null) {
                setEffect(cl, child, star, childCount - 1);
            }

        }
        if (rightScreen >= childCount) {
            rightScreen = childCount - 1;
            View star = cl.getPageAt(0);
            if (star != null) {
                setEffect(cl, child, star, 0);
            }

        }
        // Unlike AccordianTrans, the window is not narrowed at the ends. With page 0 of 5 current,
        // pages 4, 0, 1 and 2 are all updated.
        for (int i = leftScreen; i < rightScreen + 1; i++) {
            View star = cl.getPageAt(i);
            if (star != null) {
                setEffect(cl, child, star, i);
            }

        }

    }

    private void setEffect(PagedView cl, int child, View star, int ii) {
        float scrollProgress = cl.getScrollProgress(child, star, ii);
        if (cl instanceof AppsCustomizePagedView) {
            if (cl.getFadeInAdjacentScreens()) {
                star.setAlpha(1f - Math.abs(scrollProgress)); // 渐变
            }

        }

    }

}
