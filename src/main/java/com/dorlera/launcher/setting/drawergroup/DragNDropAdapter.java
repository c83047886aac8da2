package com.dorlera.launcher.setting.drawergroup;

import android.widget.ListAdapter;

import com.dorlera.launcherxbeta.settings.drawergroup.DragNDropListView;

/**
 * {@link ListAdapter} implementations used in {@link DragNDropListView} must implement this interface.
 * @see DragNDropListView.OnItemDragNDropListener
 */
public interface DragNDropAdapter extends ListAdapter, DragNDropListView.OnItemDragNDropListener {

	/**
	 * This returns the view id of the drag handle inside a row; 0 turns dragging off.
	 */
	public int getDragHandler();

}
