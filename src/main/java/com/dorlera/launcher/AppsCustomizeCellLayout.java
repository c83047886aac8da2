/*
 * Base page for the apps-customize paged view. It maps the Page calls directly onto this layout's
 * own children and gives empty selectPosition and rebuildAdapter hooks that list-based subclasses
 * override.
 */
package com.dorlera.launcher;

import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * Superclass for call definitions of CellLayout for PagedView
 */
public class AppsCustomizeCellLayout extends CellLayout implements Page {
    /** Paged view hosting this layout */
    PagedView pagedView;
	/**
	 * Leaves pagedView null; subclasses whose rebuildAdapter casts pagedView are built through the
	 * two-argument constructor.
	 */
	public AppsCustomizeCellLayout(Context context) {
		super(context);
	}
    public AppsCustomizeCellLayout(Context context, PagedView pagedView) {
		super(context);
		this.pagedView = pagedView;
	}
    
    /*
     * (non-Javadoc)
     * @see com.dorlera.launcher.Page#getChildOnPageAt(int)
     */
    @Override
    public View getChildOnPageAt(int i) {
        return getChildAt(i);
    }

    @Override
    public int getPageChildCount() {
        return getChildCount();
    }

    /*
     * (non-Javadoc)
     * @see com.dorlera.launcher.Page#indexOfChildOnPage(android.view.View)
     */
    @Override
    public int indexOfChildOnPage(View v) {
        return indexOfChild(v);
    }
    
    @Override
    public void removeAllViewsOnPage() {
        removeAllViews();
        // After the children go, this layout's layer is also dropped, guarded to API 16 and later.
        if (Build.VERSION.SDK_INT >= 16) {
            setLayerType(LAYER_TYPE_NONE, null);
        }
    }

    @Override
    public void removeViewOnPageAt(int index) {
        removeViewAt(index);
    }
    
    /**
     * Clears key listeners on the children of the shortcuts-and-widgets container, not on this
     * layout's direct children.
     */
    public void resetChildrenOnKeyListeners() {
        ShortcutAndWidgetContainer container = getShortcutsAndWidgets();
        int childCount = container.getChildCount();
        for (int j = 0; j < childCount; j++) {
            container.getChildAt(j).setOnKeyListener(null);
        }

    }
    
    public void selectPosition(int index) {
        //Do nothing
    }

    /**
     * Rebuild item layout
     */
    public void rebuildAdapter() {
        //Do nothing
    }
}
