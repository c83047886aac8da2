/*
 * Recomputes on every scroll callback whether the cell layout's list is at its top and stores the
 * result in the layout's atTop flag, which the layout's touch dispatch reads; scroll state changes
 * are ignored.
 */
package com.dorlera.launcher;

import android.widget.AbsListView;

final class AppsAZCustomizeCellLayoutScrollListener implements AbsListView.OnScrollListener {
	final AppsAZCustomizeCellLayout layout;

	AppsAZCustomizeCellLayoutScrollListener(AppsAZCustomizeCellLayout cellLayout) {
		layout = cellLayout;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget
	 * .AbsListView, int, int, int)
	 */
	@Override
	public final void onScroll(final AbsListView v, int startPos, int curVisibleCount,
			int itemCount) {
		AppsAZCustomizeCellLayout.setAtTop(layout, AppsAZCustomizeCellLayout.isListAtTop(layout));
	}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
