/*
 * Turns every page about its vertical axis by ±90° times its scroll progress, so neighbouring
 * pages swing like cube faces. Pages with negative progress pivot on their left edge and the
 * others on the right edge of the page width. The flag picks the turning direction. When the flag
 * is true, the page also gets the camera distance from BaseTransEffect scaled by density.
 */
package com.android.transeffect;

import android.view.View;

import com.dorlera.launcherxbeta.PagedView;

/**
 * 立方体切换
 */
public final class CubeInOut implements TransInterface {
    private boolean cubeInOutFlag;

    public CubeInOut(boolean e) {
        cubeInOutFlag = e;
    }

    @Override
    public final void onTransitionAnimation(PagedView cl, int child) {
        final int childCount = cl.getChildCount();
        final int currentPage = cl.getCurrentPage();
        final int leftScreen = currentPage - 2;
        final int rightScreen = currentPage + 2;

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

        // The page width used for the pivot is the viewport width minus the spacing between pages.
        final int w = cl.getViewportWidth() - cl.mPageSpacing;

        final float scaleFactor = Math.abs(scrollProgress);
        // Pages at progress exactly ±1 are skipped and keep whatever rotation they were last
        // given.
        if (scaleFactor != 1.0f) {
            final float rotation = (cubeInOutFlag ? 90.0f : -90.0f) * scrollProgress;

            if (cubeInOutFlag) {
                star.setCameraDistance(BaseTransEffect.getInstance().getCameraInstance()
                        * cl.getDensity());
            }

            if (scrollProgress < 0) {
                star.setPivotX(0);
            } else {
                star.setPivotX(w);
            }

            star.setPivotY(star.getMeasuredHeight() * 0.5f);
            star.setRotationY(rotation);

        }
    }
}
