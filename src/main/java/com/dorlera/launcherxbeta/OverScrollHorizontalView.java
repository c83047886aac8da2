/*
 * Horizontal scroll view whose over-scroll mode setting survives a failure to load its resources.
 * On an OutOfMemoryError or a missing resource, it falls back to no over-scroll.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class OverScrollHorizontalView extends HorizontalScrollView {
	
	public OverScrollHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* Falls back to OVER_SCROLL_NEVER if setting the requested mode fails. */
	@Override
	public void setOverScrollMode(int mode) {
		try {
			super.setOverScrollMode(mode);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			super.setOverScrollMode(View.OVER_SCROLL_NEVER);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			super.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
}
