/*
 * Swings pages around a pivot far above or below the pager, like spokes of a wheel. Each page
 * rotates in the view plane by 12.5° per unit of progress and is slid sideways by w·progress. The
 * flag puts the pivot above the page when true. When false, it goes below, offset by the page
 * height.
 */
package com.android.transeffect;

import android.view.View;

import com.dorlera.launcherxbeta.PagedView;
import com.dorlera.launcherxbeta.Workspace;

public final class RotateUpDown implements TransInterface {
    private boolean rotateUpDownFlag;

    public RotateUpDown(boolean e) {
    	rotateUpDownFlag = e;
    }

    @Override
    public final void onTransitionAnimation(PagedView cl, int child) {
        BaseTransEffect.getInstance();
        final boolean isWorkspace = cl instanceof Workspace;
        int startPage = BaseTransEffect.getStartPage(isWorkspace);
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
        cl.infiniteView(false);

    }

    private void setEffect(PagedView cl, int child, View star, int ii) {
        final float scrollProgress = cl.getScrollProgress(child, star, ii);
        final int w = cl.getViewportWidth() - cl.mPageSpacing;

        final float angle = (rotateUpDownFlag ? 12.5f
                : -12.5f) * scrollProgress;

        float pivotY = 0.0f;
        // A distance of (w/2)/tan(6.25°) makes half a page width span 6.25° at the pivot. That is
        // half of the 12.5° step between neighbouring pages, so the pages meet edge to edge.
        pivotY = rotateUpDownFlag ? w * -0.5f / (float) Math.tan(Math.toRadians(6.25))
                : w * 0.5f / (float) Math.tan(Math.toRadians(6.25)) + star.getMeasuredHeight();

        star.setPivotX(w * 0.5f);
        star.setPivotY(pivotY);
        star.setRotation(angle);
        star.setTranslationX(w * scrollProgress);

    }

}
