package com.android.transeffect;

import android.view.View;

import com.dorlera.launcherxbeta.PagedView;

/**
 * 缩放切换
 */
public final class ZoomInOut implements TransInterface {
    /**
     * true zooms pages in (shrink while leaving), false zooms them out (grow while leaving).
     */
    private boolean zoomInFlag;

    public ZoomInOut(boolean e) {
        zoomInFlag = e;
    }

    @Override
    public final void onTransitionAnimation(PagedView cl, int child) {
        final int childCount = cl.getChildCount();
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
        final float progress = Math.min(1.0f, Math.abs(scrollProgress));
        // Zoom in: 1 at center down to 0.5 a page away; zoom out: up to 1.5 with fading.
        final float scale = zoomInFlag ? 1.0f - 0.5f * progress : 1.0f + 0.5f * progress;

        star.setPivotX(star.getMeasuredWidth() * 0.5f);
        star.setPivotY(star.getMeasuredHeight() * 0.5f);
        star.setScaleX(scale);
        star.setScaleY(scale);
        if (!zoomInFlag) {
            star.setAlpha(1.0f - progress);
        }
    }
}
