package com.dorlera.launcherxbeta;

import android.view.View;

/**
 * A page whose child views can be queried and removed.
 */
interface Page {
	View getChildOnPageAt(int i);

	int getPageChildCount();

	int indexOfChildOnPage(View view);

	void removeAllViewsOnPage();

	void removeViewOnPageAt(int i);
}
