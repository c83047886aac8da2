package com.dorlera.launcherxbeta.settings.drawergroup;

import android.widget.ListAdapter;

/**
 * An adapter interface which provides the drag handler
 *
 */
public interface DragNDropAdapter extends ListAdapter,
                                          DragNDropListView.OnItemDragNDropListener {
    /**
     * The handler witch the user need to touch for drag the item
     *
     * @return The layout id
     */
    public abstract int getDragHandler();

}
