/*
 * Index-based access, lookup and removal for the child views of a single page.
 */
package com.dorlera.launcher;

import android.view.View;

interface Page {
	View getChildOnPageAt(int i);

	int getPageChildCount();

	int indexOfChildOnPage(View v);

	void removeAllViewsOnPage();

	void removeViewOnPageAt(int i);
}
