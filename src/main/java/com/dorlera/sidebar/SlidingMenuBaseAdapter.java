/*
 * Exposes the sidebar's container list as list rows. Each row is an inflated item layout, and the
 * container view for that position is moved into it on every getView call.
 */
package com.dorlera.sidebar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorlera.launcherxbeta.R;
import com.dorlera.slidingmenu.BaseContainer;

public final class SlidingMenuBaseAdapter extends BaseAdapter {
	final SampleListView listView;
	
	public SlidingMenuBaseAdapter(final SampleListView view) {
		this.listView = view;
	}
	
	@Override
	public final int getCount() {
		return SampleListView.getContainers(listView).size();
	}
	
	@Override
	public final Object getItem(int position) {
		return SampleListView.getContainers(listView).get(position);
	}
	
	/**
	 * The row id is just the position.
	 */
	@Override
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(final int position, View container_base_view, ViewGroup parent) {
		
		// A recycled row is reused as is; a new row is inflated only when none is given, and it is
		// inflated without a parent.
		if(container_base_view == null) container_base_view = LayoutInflater.from(SampleListView.getContext(listView)).inflate(R.layout.slidingmenu_list_item, null);
		
		try {
			BaseContainer container = (BaseContainer)SampleListView.getContainers(listView).get(position);
			((ViewGroup)container_base_view).removeAllViews();
			// A view may have only one parent. The container may still sit inside another recycled
			// row, so that row is emptied first; otherwise addView would throw
			// IllegalStateException.
			if(container.getParent() != null) ((ViewGroup)container.getParent()).removeAllViews();
			((ViewGroup)container_base_view).addView(container);
		} catch (Exception exception) {

		}
		
		return container_base_view;
	}
}
