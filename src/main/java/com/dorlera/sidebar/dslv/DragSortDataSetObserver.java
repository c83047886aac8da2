/*
 * Watches the adapter and cancels the list's drag whenever the data changes or is invalidated
 * while the drag state is 4.
 */
package com.dorlera.sidebar.dslv;

import android.database.DataSetObserver;

final class DragSortDataSetObserver extends DataSetObserver {
	final DragSortListView listView;
	
	DragSortDataSetObserver(final DragSortListView listView) {
		this.listView = listView;
	}

	private void handleDataChange() {
		
		// A change in any other drag state leaves the list alone.
		if (DragSortListView.getDragState(listView) == 4) {
			listView.cancelDrag();
		}
	}
	
	@Override
	public final void onChanged() {
		handleDataChange();
	}
	
	@Override
	public final void onInvalidated() {
		handleDataChange();
	}
}
