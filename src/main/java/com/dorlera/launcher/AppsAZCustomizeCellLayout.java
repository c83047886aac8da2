/*
 * Shows the drawer's apps as one scrolling ListView of sections on a single cell-layout page.
 * rebuildAdapter clears the old rows and picks the apps for the current tab. A positive tab id
 * shows the contents of the matching folder; otherwise it shows all apps minus those held in
 * non-kept folders. It then collects the container -200 folders and fills a CategoryAdapter by
 * first letter or by install age, following the saved sort order. A scroll listener keeps atTop
 * current, and dispatchTouchEvent reads it to swallow downward drags at the top while pull-down
 * interception is on.
 */
package com.dorlera.launcher;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcher.util.LanguageUtil;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.Collections;

public final class AppsAZCustomizeCellLayout extends AppsCustomizeCellLayout {
    /** Launcher hosting this layout */
    private Launcher launcher;
    /** Layout container for the scrollable list */
    private ListView listView;
    /** Device profile of the displaying list */
    private DeviceProfile deviceProfile;
    /** True if this list is at top */
    private boolean atTop;
    /**
     * Index handed to the tab host's getId in rebuildAdapter to find the tab's id, so it must be
     * set before rebuildAdapter runs.
     */
    public int mTabIndex;
    
	/**
	 * Y of the last ACTION_DOWN. Moves are compared against this point, and it is not updated on
	 * moves.
	 */
	private float lastTouchY;

	public AppsAZCustomizeCellLayout(Launcher launcher, final AppsCustomizePagedView pagedView) {
        super(launcher, pagedView);
        this.launcher = launcher;
        //Prepare list
        removeAllViews();
        LauncherAppState app = LauncherAppState.getInstance();
        DynamicGrid dynamicGrid = app.getDynamicGrid();
        deviceProfile = dynamicGrid.getDeviceProfile();
        listView = new ListView(this.launcher);
        listView.setDivider(null);
        //Detect top event
        listView.setOnScrollListener(
            new AppsAZCustomizeCellLayoutScrollListener(this)
        );
        // A fresh list shows its first row, so it starts at top; the scroll listener updates the
        // flag from then on.
        atTop = true;
		addView(listView);
    }
    
    /**
     * Drops caches and layers before the rows are detached. Without hardware acceleration it turns
     * off drawing children from cache. With it, it resets the list's layer on API 16 and later.
     * Then it removes the rows and resets this layout's own layer.
     */
    public final void clearList() {
        /*
         * Before clear the list, prevent creating layers
         */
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
    
    @Override
    public final void selectPosition(int position) {
        listView.setSelection(position);
    }
    
    public final void clearPageState() {
        /*
         * Nothing to clear for a list page
         */
    }
    
    /**
     * Only xCount is used, for both dimensions; for example (4, 6) gives a 4 by 4 grid.
     */
    public final void setSquareGridSize(int xCount, int yCount) {
        super.setGridSize(xCount, xCount);
    }

    /**
     * Rebuild item layout
     */
    @Override
    public final void rebuildAdapter() {
        // Before the constructor assigns the list, the field is null and the rebuild does nothing.
        if (listView != null) {
            clearList();
            // Asks for a collection after the old rows are released; the runtime may ignore the
            // request.
            System.gc();
            AppsCustomizePagedView pagedView = ((AppsCustomizePagedView) this.pagedView);
            // Copied so the removals in the no-tab branch leave pagedView.mApps untouched.
            ArrayList<AppInfo> mApps = new ArrayList<AppInfo>(pagedView.mApps);
            // A positive id selects the folder-backed branch. Zero or below lists every app except
            // members of non-kept -1000 folders.
            int tabTag = Integer.valueOf(pagedView
                .getTabHost().getId(mTabIndex));
            if (tabTag > 0) {
                for (FolderInfo folderInfo :
                        LauncherModel.sBgFolders.values()) {

                    // Only the first folder with container -1000 and this id is used. The list is
                    // rebuilt from apps whose component equals a shortcut's component, in
                    // pagedView.mApps order. An app matched by two shortcuts is added twice.
                    if (folderInfo.container == -1000L
                            && folderInfo.id == tabTag) {
                        mApps = new ArrayList<AppInfo>();
                        ArrayList<ShortcutInfo> shortcutInfos =
                                folderInfo.contents;
                        for (AppInfo aPackageInfo :
                                pagedView.mApps) {

                            for (ShortcutInfo folderShortcutInfo :
                                    shortcutInfos) {
                                // A shortcut whose intent or component is null throws here and is
                                // skipped.
                                try {
                                    if (folderShortcutInfo.
                                            intent.getComponent()
                                            .compareTo(aPackageInfo
                                                    .componentName) == 0) {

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
            } else {
                for (FolderInfo folderInfo :
                        LauncherModel.sBgFolders.values()) {
                    // With no apps there is nothing to remove, so the folder scan stops.
                    if (pagedView.mApps.size() <= 0) {
                        break;
                    }
                    // Folders with mKeepFlag 1 leave their apps listed. Other -1000 folders hide
                    // their members. Indexing runs over pagedView.mApps while removing from the
                    // copy, so the index stays valid.
                    if (folderInfo.container == -1000L
                            && folderInfo.mKeepFlag != 1) {
                        ArrayList<ShortcutInfo> shortcutInfos =
                                folderInfo.contents;
                        for (int i = 0;
                                i < pagedView.mApps.size(); i++) {
                            AppInfo aPackageInfo = pagedView.mApps
                                    .get(i);
                            for (ShortcutInfo folderShortcutInfo :
                                    shortcutInfos) {
                                try {
                                    if (folderShortcutInfo.
                                            intent.getComponent()
                                            .compareTo(aPackageInfo
                                                    .componentName) == 0) {
                                        mApps.remove(aPackageInfo);
                                    }
                                } catch (Exception e) {
                                    //Do nothing
                                }
                            }
                        }
                    }
                }
            }
            // Folders with container -200 are gathered to be shown as a section of their own.
            ArrayList<FolderInfo> folders =
                    new ArrayList<FolderInfo>();
            for (FolderInfo folderInfo :
                    LauncherModel.sBgFolders.values()) {
                if (folderInfo.container == -200L) {
                    folders.add(folderInfo);
                }
            }
            // Sorted before being handed to the adapter so their section keeps this order.
            Collections.sort(folders, new FolderInfoTitleComparator1(this));
            @SuppressWarnings("rawtypes")
            CategoryAdapter adapter = new CategoryAdapter(this.launcher, listView);
            // Orders 1 and 2 both bucket by install age (1 newest first, 2 oldest first); any
            // other value groups by first letter.
            switch (SharePrefSetting.getAppsSortOrder(launcher)) {
                case 1:
                    categorizeByInstallTime(adapter, mApps, folders, 1);
                    break;
                case 2:
                    categorizeByInstallTime(adapter, mApps, folders, 2);
                    break;
                default:
                    categorizeByTitle(adapter, mApps, folders);
                    break;
            }
            //Put this list to fit screen
            adapter.setLayoutMetrics(getWidthGap(), getHeightGap(), deviceProfile);
            listView.setAdapter(adapter);
            // Switches back on the hardware layer or child drawing caches that clearList turned
            // off.
            if (listView.isHardwareAccelerated()) {
            	listView.setLayerType(LAYER_TYPE_HARDWARE, null);
            } else {
                setChildrenDrawnWithCacheEnabled(true);
                setChildrenDrawingCacheEnabled(true);
            }
        }
    }
    
    @SuppressWarnings("unchecked")
	private static void categorizeByTitle(CategoryAdapter adapter, ArrayList apps, ArrayList folders) {
        adapter.addSection("#", new ArrayList(folders));
        LanguageUtil languageUtil = LanguageUtil.getInstance();
        for (AppInfo info : (ArrayList<AppInfo>) apps) {
            if (info != null) {
                CharSequence title = info.title;
                if (!TextUtils.isEmpty(title)) {
                    String translated = languageUtil.translate(title.toString());
                    if (!TextUtils.isEmpty(translated)) {
                        String start = translated.substring(0, 1);
                        if (ComponentUtil.startsWithDigit(start)) {
                            start = "#";
                        }
                        adapter.addItem(start.toUpperCase(), info);
                    }
                }
            }
        }
    }
    
    @SuppressWarnings("unchecked")
	private void categorizeByInstallTime(CategoryAdapter adapter, ArrayList apps, ArrayList folders, int criterion) {
    	Resources res = this.launcher.getResources();
    	if (folders.size() > 0) {
    		adapter.addSection(res.getString(R.string.category_installed_folder), 
    				new ArrayList(folders));
    	}
    	//Categories
    	ArrayList md = new ArrayList();
    	ArrayList mw = new ArrayList();
    	ArrayList mm = new ArrayList();
    	ArrayList mo = new ArrayList();
    	for (AppInfo info : (ArrayList<AppInfo>) apps) {
    		if (info != null) {
    			long crt = info.firstInstallTime;
    			// The current time is read for each app, and each bound is inclusive, so exactly
    			// one day old still counts as today.
    			long cct = System.currentTimeMillis();
    			//Classify
    			if (cct - crt <= DateUtils.DAY_IN_MILLIS) {
    				md.add(info);
    			} else if (cct - crt <= DateUtils.DAY_IN_MILLIS * 7) {
    				mw.add(info);
    			} else if (cct - crt <= DateUtils.DAY_IN_MILLIS * 30) {
    				mm.add(info);
    			} else {
    				mo.add(info);
    			}
    		}
    	}
		//Sort Positive: mo/mm/mw/md
		//Sort Negative: md/mw/mm/mo
    	if (criterion != 2) {
			if (md.size() > 0) {
				adapter.addSection(
					res.getString(R.string.category_installed_today), 
					md
				);
			}
			if (mw.size() > 0) {
				adapter.addSection(
					res.getString(R.string.category_installed_one_week), 
					mw
				);
			}
			if (mm.size() > 0) {
				adapter.addSection(
					res.getString(R.string.category_installed_one_month), 
					mm
				);
			}
			if (mo.size() > 0) {
				adapter.addSection(
					res.getString(R.string.category_installed_long_ago), 
					mo
				);
			}
		} else if (criterion == 2) {
			//Positive
			if (mo.size() > 0) {
				adapter.addSection(
					res.getString(R.string.category_installed_long_ago), 
					mo
				);
			}
			if (mm.size() > 0) {
				adapter.addSection(
					res.getString(R.string.category_installed_one_month), 
					mm
				);
			}
			if (mw.size() > 0) {
				adapter.addSection(
					res.getString(R.string.category_installed_one_week), 
					mw
				);
			}
			if (md.size() > 0) {
				adapter.addSection(
					res.getString(R.string.category_installed_today), 
					md
				);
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
    	// Masking strips the pointer index bits so multi-touch down and move actions still match.
    	switch (evt.getAction() & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    		lastTouchY = evt.getY();
    		break;
    	case MotionEvent.ACTION_MOVE:
    		// A finger below its down point while the list is at top is consumed and not passed
    		// on. For example, down at 100 and move at 130 gives 30 > 0, so the event is
    		// swallowed.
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
    protected final void setChildrenDrawingCacheEnabled(boolean enabled) {
        // Only rows currently attached to the list are affected. Enabling builds each row's cache
        // right away, scaled.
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
        // Keeps the grid square the same way setSquareGridSize does.
        super.setGridSize(xCount, xCount);
    }

	/**
	 * Static setter used by the scroll listener to store the computed top state.
	 */
	static void setAtTop(AppsAZCustomizeCellLayout layout, boolean atTop) {
		layout.atTop = atTop;
	}

	/**
	 * Reads the child at index 1, so fewer than two children gives false. For a ListView, it is at
	 * top when position 0 is first and its top is within 3 px of the list's top padding; for
	 * example, a top of 12 with padding 10 differs by 2, which gives true. For a ScrollView,
	 * scrollY must be 0. Any exception, such as an empty list with no child 0, also gives false.
	 */
	static boolean isListAtTop(AppsAZCustomizeCellLayout layout) {
		try {
			if (layout.getChildCount() > 1) {
                View top = layout.getChildAt(1);
				if (top instanceof ListView) {
					int top2 = ((ListView) top).getChildAt(0).getTop();
					int top3 = ((ListView) top).getListPaddingTop();
					int pos = ((ListView) top).getFirstVisiblePosition();
					return Math.abs(top2 - top3) < 3 && pos == 0;
				} else if (top instanceof ScrollView) {
					return ((ScrollView) top).getScrollY() == 0;
				}
			}
		} catch (Exception ignored) {
		}
		return false;
	}
}
