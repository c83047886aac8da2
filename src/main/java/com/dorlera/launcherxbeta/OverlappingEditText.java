/*
 * Edit text that reports no overlapping rendering. With alpha applied, the framework can then skip
 * its offscreen layer and draw the view straight through.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class OverlappingEditText extends EditText {

	public OverlappingEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public OverlappingEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlappingEditText(Context context) {
		super(context);
	}

	/**
	 * Returning false is correct only while the view's own drawing does not overlap itself.
	 */
	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}
}
