package com.dorlera.launcherxbeta;

import android.graphics.Rect;

/**
 * An interface for views which are aware of the system insets.
 */
public interface Insettable {
	/**
	 * Receives the current system inset rectangle.
	 */
	void setInsets(Rect insets);
}
