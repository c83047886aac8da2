/*
 * Gives pages a small Y rotation of ±12.5° per unit of progress, with a pivot that slides across
 * the page as it scrolls. Page selection works like AccordianTrans, but on the first or last page
 * it reaches two pages across the wrap. It adds the second-to-last or the second page as well.
 */
package com.android.transeffect;

import android.view.View;

import com.dorlera.launcherxbeta.PagedView;

public final class CylinderInOut implements TransInterface {
    private boolean cylinderInOutFlag;

    public CylinderInOut(boolean cylinderInOut) {
        cylinderInOutFlag = cylinderInOut;
    }

    @Override
    public final void onTransitionAnimation(PagedView cl, int child) {
        final int childCount = cl.getChildCount();
        final int currentPage = cl.getCurrentPage();
        int leftScreen = currentPage - 2;
        int rightScreen = currentPage + 2;

        if (leftScreen < 0) {
            // With currentPage 0 and 5 pages, pages 3 and 4 are updated here, and the loop below
            // then covers pages 0 and 1.
            if (currentPage == 0 && childCount > 1) {
                View star = cl.getPageAt(childCount - 2);
                if (star != null) {
                    setEffect(cl, child, star, childCount - 2);
                }

            }
            leftScreen = 0;
            View star = cl.getPageAt(childCount - 1);
            if (star != null) {
                setEffect(cl, child, star, childCount - 1);
            }
        }
        if (rightScreen >= childCount) {
            if (currentPage == childCount - 1 && childCount > 1) {
                View star = cl.getPageAt(1);
                if (star != null) {
                    setEffect(cl, child, star, 1);
                }
            }
            rightScreen = childCount - 1;
            View star = cl.getPageAt(0);
            if (star != null) {
                setEffect(cl, child, star, 0);
            }
        }

        if (currentPage - 2 < 0) {
            rightScreen -= 1;
        }
        if (currentPage + 2 >= childCount) {
            leftScreen += 1;
        }

        for (int i = leftScreen; i < rightScreen + 1; i++) {
            View star = cl.getPageAt(i);
            if (star != null) {
                setEffect(cl, child, star, i);
            }

        }
    }

    private void setEffect(PagedView cl, int child, View star, int ii) {

        final float scrollProgress = cl.getScrollProgress(child, star, ii);

        // true is passed to infiniteView once for every page updated, not once per call.
        cl.infiniteView(true);
        final float angel = (cylinderInOutFlag ? 12.5f : -12.5f) * scrollProgress;
        // Pivot x is width·0.5·(1+progress): progress -1 gives the left edge, 0 the centre and 1
        // the right edge.
        star.setPivotX(star.getMeasuredWidth() * 0.5f * (1 + scrollProgress));

        // 设置旋转的轴
        star.setPivotY(star.getMeasuredHeight() * 0.5f);
        // 设置旋转角
        star.setRotationY(angel);
    }
}
