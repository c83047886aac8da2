/*
 * Shows the current tab's apps as a flat ListView through ItemIconQuickDrawerAdapter on a single
 * page. rebuildAdapter clears the old rows and picks the apps: a positive tab id uses the matching
 * folder's contents, otherwise pagedView.mApps as is. It then wraps them in a new list and sets a
 * fresh adapter. An anonymous scroll listener sets atTop whenever item 0 is first visible, and
 * dispatchTouchEvent uses it to swallow downward drags while pull-down interception is enabled.
 */
package com.dorlera.launcher;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class AppsCustomizeQuickDrawerCellLayout 
	extends AppsCustomizeCellLayout {
    /** Launcher hosting this layout */
    private Launcher launcher;
    /** Layout container for the scrollable list */
    private ListView listView;
    /** Layout inflater */
    private LayoutInflater layoutInflater;
    /** Device profile of the displaying list */
    private DeviceProfile deviceProfile;
    /** True if this list is at top */
    private boolean atTop;
    /**
     * Index handed to the tab host's getId in rebuildAdapter, so it must be set before a rebuild.
     */
    public int mTabIndex;
    
	private float lastTouchY;

	public AppsCustomizeQuickDrawerCellLayout(Launcher launcher, 
		final AppsCustomizePagedView pagedView) {
        super(launcher, pagedView);
        this.launcher = launcher;
        layoutInflater = this.launcher.getLayoutInflater();
        //Prepare list
        removeAllViews();
        LauncherAppState app = LauncherAppState.getInstance();
        DynamicGrid dynamicGrid = app.getDynamicGrid();
        deviceProfile = dynamicGrid.getDeviceProfile();
        int iconSize = deviceProfile.iconSize;
        listView = new ListView(this.launcher);
        //Detect top event
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, 
            		int totalItemCount) {
            	// Position 0 being first counts as top even when that row is partly scrolled off.
            	if (firstVisibleItem == 0) {
                	setAtTop(AppsCustomizeQuickDrawerCellLayout.this, true);
            	} else {
                	setAtTop(AppsCustomizeQuickDrawerCellLayout.this, false);
            	}
            }
            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        // Stays false until the scroll listener first reports position 0.
        atTop = false;
        //No dividers between rows
        listView.setDividerHeight(0);
        listView.setDivider(null);
        addView(listView);
    }
	
	/**
	 * Static setter used by the anonymous scroll listener.
	 */
	static void setAtTop(AppsCustomizeQuickDrawerCellLayout layout, boolean atTop) {
		layout.atTop = atTop;
	}
    
    /**
     * Turns off cache drawing or the list layer, detaches the rows, then resets this layout's
     * layer (API 16 and later).
     */
    public final void clearList() {
        if (!listView.isHardwareAccelerated()) {
            setChildrenDrawnWithCacheEnabled(false);
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
            	listView.setLayerType(LAYER_TYPE_NONE, null);
            }
        }
        listView.removeAllViewsInLayout();
        if (Build.VERSION.SDK_INT >= 16) {
            setLayerType(LAYER_TYPE_NONE, null);
        }
    }
    
    public final int getPageCount() {
        /*
         * The whole list is shown on a single page
         */
        return 1;
    }
    
    /**
     * Clears key listeners on the children of the shortcuts-and-widgets container.
     */
    public final void resetKeyListeners() {
        ShortcutAndWidgetContainer container = getShortcutsAndWidgets();
        final int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            container.getChildAt(i).setOnKeyListener(null);
        }
    }
    
    @Override
    public final void selectPosition(int position) {
        listView.setSelection(position);
    }

    /**
     * Rebuild item layout
     */
    @Override
    public final void rebuildAdapter() {
        if (listView != null) {
            clearList();
            AppsCustomizePagedView pagedView = ((AppsCustomizePagedView) this.pagedView);
            // No copy here: without a matching tab folder this stays the paged view's own list
            // until objectList copies it below.
            ArrayList<AppInfo> mApps = pagedView.mApps;
            int tabTag = Integer.valueOf(
                pagedView.getTabHost().getId(mTabIndex));
            // Only the first -1000 folder whose id equals the tab id is used, and its members are
            // kept in pagedView.mApps order. A shortcut with a null intent or component is skipped
            // by the catch.
            if (tabTag > 0) {
                for (FolderInfo folderInfo :
                        LauncherModel.sBgFolders.values()) {

                    if (folderInfo.container == -1000L
                            && folderInfo.id == tabTag) {

                        mApps = new ArrayList<AppInfo>();
                        ArrayList<ShortcutInfo> shortcutInfos = folderInfo.contents;
                        for (AppInfo aPackageInfo :
                                pagedView.mApps) {

                            for (ShortcutInfo folderShortcutInfo :
                                    shortcutInfos) {
                                try {
                                    if (folderShortcutInfo.intent
                                            .getComponent()
                                            .compareTo(aPackageInfo.componentName) == 0) {
                                        mApps.add(aPackageInfo);
                                    }
                                } catch (Exception e) {
                                    //Do nothing
                                }
                            }
                        }
                        break;
                    }
                }
            }
            ArrayList<FolderInfo> folders =
                    new ArrayList<FolderInfo>();
            for (FolderInfo folderInfo :
                    LauncherModel.sBgFolders.values()) {
                if (folderInfo.container == -200L) {
                    folders.add(folderInfo);
                }
            }
            Collections.sort(folders, new Comparator<FolderInfo>() {
                @Override
                public final int compare(FolderInfo lhs, FolderInfo rhs) {
                    Collator collator = Collator.getInstance();
                    return collator.compare(
                        lhs.title.toString().trim(),
                        rhs.title.toString().trim()
                    );
                }
            });
            // The adapter gets a new list, so later changes to pagedView.mApps do not reach it.
            ArrayList<Object> objectList = new ArrayList<Object>();
            objectList.addAll(mApps);
            ItemIconQuickDrawerAdapter adapter = 
            	new ItemIconQuickDrawerAdapter(objectList, launcher, pagedView, listView);
            listView.setAdapter(adapter);
            // Switches back on the layer or child caches that clearList turned off.
            if (listView.isHardwareAccelerated()) {
            	listView.setLayerType(LAYER_TYPE_HARDWARE, null);
            } else {
                setChildrenDrawnWithCacheEnabled(true);
                setChildrenDrawingCacheEnabled(true);
            }
        }
    }
    
    /*
     * Intercept top catch (non-Javadoc)
     * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent evt) {
    	// With interception off, every event goes straight to the normal dispatch.
    	if (!PagedViewWithDraggableItems.sInterceptPullDown) {
    		return super.dispatchTouchEvent(evt);
    	}
    	switch (evt.getAction() & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    		lastTouchY = evt.getY();
    		break;
        // Up events are always dispatched normally and never swallowed.
        case MotionEvent.ACTION_UP:
        	return super.dispatchTouchEvent(evt);
    	case MotionEvent.ACTION_MOVE:
    		// A move below the down point while at top is consumed; for example, down at 50 and
    		// move at 80 is swallowed.
    		if (atTop && evt.getY() - lastTouchY > 0) {
    			return true;
    		}
    		break;
    	}
    	//Return super
    	return super.dispatchTouchEvent(evt);
    }

	public final boolean isAtTop() {
		return atTop;
	}

	public final ListView getListView() {
		return listView;
	}

	//***************************************************//
    //***************************************************//
    //Overload methods
    //***************************************************//
    
    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#setChildrenDrawingCacheEnabled(boolean)
     */
    @Override
    protected final void setChildrenDrawingCacheEnabled(
            final boolean enabled) {
        // Only attached rows are affected; enabling builds each row's cache at once, scaled.
        for (int i = 0; i < listView.getChildCount(); i++) {
            final View view = listView.getChildAt(i);
            view.setDrawingCacheEnabled(enabled);
            // Update the drawing caches
            if (enabled) {
                view.buildDrawingCache(true);
            }
        }
    }
    
    /**
     * Uses the x count for both dimensions
     */
    @Override
    public final void setGridSize(int xCount, int yCount) {
        // Only xCount is used, so the grid stays square.
        super.setGridSize(xCount, xCount);
    }
}
