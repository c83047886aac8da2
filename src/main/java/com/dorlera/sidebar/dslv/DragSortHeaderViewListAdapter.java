/*
 * Wraps another adapter with no header or footer lists and puts each of its rows inside a
 * DragSortLayout so the list can adjust the wrapper for each position. A recycled wrapper hands
 * its single child back to the inner adapter as the convert view.
 */
package com.dorlera.sidebar.dslv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

final class DragSortHeaderViewListAdapter extends HeaderViewListAdapter {
	final DragSortListView listView;
	private ListAdapter wrappedAdapter;
	
	public DragSortHeaderViewListAdapter(final DragSortListView listView, ListAdapter listAdapter) {
		// The header and footer lists are passed as null.
		super(null, null, listAdapter);
		this.listView = listView;
		this.wrappedAdapter = listAdapter;
	}
	
	@Override
	public final View getView(int position, View base_view, ViewGroup parent) {
		DragSortLayout drag_sort_view;
		
		if (base_view != null) {
			drag_sort_view = (DragSortLayout) base_view;
			View old_view = drag_sort_view.getChildAt(0);
			View new_view = wrappedAdapter.getView(position, old_view, drag_sort_view);

			// The child is swapped only when the inner adapter returned a different view than the
			// one it was given.
			if(new_view != old_view) {
				drag_sort_view.removeViewAt(0);
				drag_sort_view.addView(new_view);
			}
		} else {
			drag_sort_view = new DragSortLayout(listView.getContext());
			// The values -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
			drag_sort_view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
			View new_view = wrappedAdapter.getView(position, null, drag_sort_view);
			drag_sort_view.addView(new_view);
		}

		// adjustItem expects a list position, so the header count is added.
		int view_position = position + listView.getHeaderViewsCount();
		DragSortListView.adjustItem(listView, view_position, drag_sort_view);
		
		return drag_sort_view;
	}
}
