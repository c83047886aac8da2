/*
 * Linear layout that reports no overlapping rendering. When the layout is faded, the framework
 * then skips the offscreen layer and applies alpha to each child directly.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class OverlappingLinearLayout extends LinearLayout {

	public OverlappingLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public OverlappingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlappingLinearLayout(Context context) {
		super(context);
	}

	/**
	 * If children overlap, the translucent overlap areas may look darker, since no single layer is
	 * composited.
	 */
	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}
}
