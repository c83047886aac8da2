/*
 * Turns each page about Y by 12.5° per unit of progress. It also shifts the page by the x offset
 * getTransitionX gives for a page of that size rotated by that angle. After all pages are set,
 * true is passed to infiniteView.
 */
package com.android.transeffect;

import android.view.View;

import com.dorlera.launcherxbeta.PagedView;

public final class TabletTrans implements TransInterface {

    @Override
    public final void onTransitionAnimation(PagedView cl, int child) {
        BaseTransEffect.getInstance();

        int childCount = cl.getChildCount();
        int currentPage = cl.getCurrentPage();
        int leftScreen = currentPage - 2;
        int rightScreen = currentPage + 2;

        for (int i = 0; i < childCount; i++) {
            final View star = cl.getPageAt(i);

            if (star != null) {
                setEffect(cl, child, star, i);
            }
        }

        cl.infiniteView(true);
    }

    private void setEffect(PagedView cl, int child, View star, int ii) {
        final float scrollProgress = cl.getScrollProgress(child, star, ii);

        // Progress 1 gives 12.5°. The same signed angle is passed to getTransitionX, whose result
        // takes its sign.
        float angel = 12.5f * scrollProgress;

        star.setTranslationX(BaseTransEffect.getInstance().getTransitionX(angel, star.getWidth(),
                star.getHeight()));

        star.setRotationY(angel);

    }

}
