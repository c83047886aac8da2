/*
 * Squeezes pages horizontally as they scroll away. Each page's width is scaled by one minus its
 * absolute scroll progress, and it pivots on the edge that stays put. onTransitionAnimation picks
 * a window of up to two pages on each side of the current page. When that window runs past an end,
 * it also adds the wrapped-around last or first page, and each chosen page goes through setEffect.
 */
package com.android.transeffect;

import android.view.View;

import com.dorlera.launcherxbeta.PagedView;

public class AccordianTrans implements TransInterface {
    @Override
    public final void onTransitionAnimation(PagedView cl, int child) {
    
	    int childCount = cl.getChildCount();
	    int currentPage = cl.getCurrentPage();
	    int leftScreen = currentPage - 2;
	    int rightScreen = currentPage + 2;
	    
	    if(leftScreen < 0) {
	    	leftScreen = 0;
	    	View star = cl.getPageAt(childCount - 1);
	    	if(star !=null) {
	    		setEffect(cl, child, star, childCount - 1);
	        }
	        
	    }
	    if(rightScreen >= childCount) {
	    	rightScreen = childCount -1;
	    	View star = cl.getPageAt(0);
	    	if(star !=null) {
	    		setEffect(cl, child, star, 0);
	        }
	        
	    }
	    
	    // When the window hits an end, it is also shrunk by one on the other side. With
	    // currentPage 0 and 5 pages, page 4 is added first, then the loop covers only pages 0 and
	    // 1.
	    if(currentPage - 2 < 0) {
	        rightScreen -=1; 
	    }
	    if(currentPage + 2 >= childCount) {
	    	leftScreen +=1;
	    }
	    
	    for(int i = leftScreen; i < rightScreen + 1; i++)
	    {
	    	View star = cl.getPageAt(i);
	    	if(star !=null) {
	    		setEffect(cl, child, star, i);
	        }
	        
	    }
	}
    
    
    private void setEffect(PagedView cl, int child, View star, int ii)
    {
    	
    	float scrollProgress = cl.getScrollProgress(child, star, ii);
    	
        cl.infiniteView(true);
        
        // Progress 0 keeps full width and progress ±0.5 halves it; negative progress pivots on the
        // left edge, positive on the right.
        float scaleFactor = Math.abs(scrollProgress);
        star.setScaleX(1 - scaleFactor);
        
        if (scrollProgress < 0) {
            star.setPivotX(0);
        } else {
        	star.setPivotX(star.getMeasuredWidth());
        }
        star.setPivotY(star.getMeasuredHeight() / 2.0f);

    }

}
