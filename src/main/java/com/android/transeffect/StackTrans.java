/*
 * Stacks pages. Pages on one side of the current page (negative progress, or positive in
 * right-to-left layout) are slid by width·progress and shrink toward SCALE. Pages on the other
 * side keep full size. Both sides fade, and a page whose alpha reaches 0 becomes invisible.
 * isLayoutRtl is refreshed from the pager at the start of every onTransitionAnimation call, and
 * false is passed to infiniteView afterwards.
 */
package com.android.transeffect;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.dorlera.launcherxbeta.PagedView;

public final class StackTrans implements TransInterface {
    /**
     * Base camera distance, multiplied by screen density in setEffect.
     */
    private static float DISTANCE = 6500.0f;
    /**
     * The scale a fully departed page reaches: progress -1 in LTR gives 1 - 1 + 0.74·1 = 0.74.
     */
    private static float SCALE = 0.74f;
    private static float PIVOT = 0.65f;
    private static float ROTATION = 0.0f;

    private TransInterpolation transInterpolation = new TransInterpolation();
    private AccelerateInterpolator acceInterpolator = new AccelerateInterpolator(0.9f);
    private DecelerateInterpolator deceInterpolator = new DecelerateInterpolator(4f);

    /**
     * Read by setEffect, so it must be set before the page loop runs.
     */
    boolean isLayoutRtl;

    @Override
    public final void onTransitionAnimation(PagedView cl, int child) {
        isLayoutRtl = cl.isLayoutRtl();
        int childCount = cl.getChildCount();
        int currentPage = cl.getCurrentPage();
        int leftScreen = currentPage - 2;
        int rightScreen = currentPage + 2;

        for (int i = 0; i < childCount; i++) {
            final View v = cl.getPageAt(i);
            if (null != v) {
                setEffect(cl, child, v, i);
            }
        }

        cl.infiniteView(false);

    }

    private void setEffect(PagedView cl, int child, View star, int ii) {
        final float position = cl.getScrollProgress(child, star, ii);
        // maxRating keeps only the positive part of progress and minRating only the negative part;
        // for example, -0.4 gives 0 and -0.4.
        final float maxRating = Math.max(0.0f, position);
        final float minRating = Math.min(0.0f, position);

        final float translationX = isLayoutRtl ? (star.getMeasuredWidth()) * maxRating
                : (star.getMeasuredWidth()) * minRating;

        // Blends 1 and SCALE using TransInterpolation of the magnitude on the moving side. A page
        // on the other side has magnitude 0, which interpolates to 0 and gives scale 1.
        final float scale = isLayoutRtl ? (1 - transInterpolation.getInterpolation(Math
                .abs(maxRating))) + (SCALE * transInterpolation.getInterpolation(Math
                .abs(maxRating))) : (1 - transInterpolation.getInterpolation(Math
                .abs(minRating))) + (SCALE * transInterpolation.getInterpolation(Math
                .abs(minRating)));

        // In LTR, negative progress fades by accelerate(1 - |p|), and everything else uses
        // decelerate(1 - p). For example, p = 1 gives decelerate(0) = 0, which hides the page.
        final float alpha = isLayoutRtl && position > 0 ? acceInterpolator.getInterpolation(1 -
                Math.abs(maxRating)) : !isLayoutRtl && position < 0 ? acceInterpolator
                .getInterpolation(1 -
                        Math.abs(position)) : deceInterpolator.getInterpolation(1 - position);
        
        star.setCameraDistance(DISTANCE * cl.getDensity());

        final int w = star.getMeasuredWidth();
        final int h = star.getMeasuredHeight();

        final float pivotX = isLayoutRtl ? 1.0f - PIVOT : PIVOT;

        final float pivotY = isLayoutRtl || position < 0 ? 0.5f : 0.5f;
        // 高度
        final float height = isLayoutRtl || position > 0 ? (pivotY * h) : (pivotY * h);
        // 宽度
        final float width = isLayoutRtl || position > 0 ? (0.5f * w) : (0.5f * w);

        // 设置轴心点
        star.setPivotY(height);
        // The pivot is the page centre on both axes.
        star.setPivotX(star.getMeasuredWidth() * 0.5f);

        star.setRotationY(0.0f);
        star.setTranslationX(translationX);
        star.setScaleX(scale);
        star.setScaleY(scale);
        star.setAlpha(alpha);

        // Only an alpha of exactly 0 hides the page; any other value makes it VISIBLE again.
        if (alpha == 0.0f) {
            star.setVisibility(View.INVISIBLE);
        } else if (star.getVisibility() != View.VISIBLE) {
            star.setVisibility(View.VISIBLE);
        }
    }
}
