/*
 * Flips pages like cards. Each page turns about its centre by -180° times its progress and is slid
 * by w·progress so it stays over the viewport. Pages more than half a page away are pushed far off
 * screen. After all pages are set, false is passed to infiniteView.
 */
package com.android.transeffect;

import android.view.View;

import com.dorlera.launcherxbeta.PagedView;

public final class FlipTrans implements TransInterface {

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

        cl.infiniteView(false);
        
    }

    private void setEffect(PagedView cl, int child, View star, int ii) {
    	
    	final float scrollProgress = cl.getScrollProgress(child, star, ii);
   	
   	 final float rotationY = - 180.0f * scrollProgress;
   	 final int w = cl.getViewportWidth() - cl.mPageSpacing;
   	 
   	 // Beyond ±0.5 the turn would pass 90°. Moving the page by -30·w puts it well outside the
   	 // viewport instead.
   	 if (!(scrollProgress >= -0.5f && scrollProgress <= 0.5f)) {
   		 // 超过半页的页面移出可见区域
   		 star.setTranslationX(- 30 * w);
   	 } else {
   		 star.setTranslationX(w * scrollProgress);
   	 }
   	 star.setCameraDistance(BaseTransEffect.getInstance().getCameraInstance() * cl.getDensity());
   	 star.setPivotX(w * 0.5f);
   	 star.setPivotY(star.getMeasuredHeight() * 0.5f);
   	 star.setRotationY(rotationY);  	 
    }
}
