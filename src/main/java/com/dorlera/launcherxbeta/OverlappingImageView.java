/*
 * Image view that reports no overlapping rendering. With alpha applied, the framework can then
 * skip its offscreen layer and draw the view straight through.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OverlappingImageView extends ImageView {

	public OverlappingImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public OverlappingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlappingImageView(Context context) {
		super(context);
	}

	/**
	 * Returning false is correct only while the image and background drawing does not overlap
	 * itself.
	 */
	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}
}
