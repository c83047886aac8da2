package com.dorlera.sidebar.dslv;

import android.graphics.Point;
import android.view.View;

// Provide to display floating view for drag and sort list effect

public interface FloatViewManager {
	public abstract View createFloatView(int position);
	public abstract void onSizeChanged(Point point);
	/**
	 * Receives the view createFloatView returned so it can be released.
	 */
	public abstract void destroyFloatView(View view);
}
