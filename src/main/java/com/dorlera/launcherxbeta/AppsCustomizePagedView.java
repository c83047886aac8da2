package com.dorlera.launcherxbeta;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.dorlera.launcherxbeta.db.AppUsedManager;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Content of the app drawer: the apps (and drawer folders) of the current tab, or the widgets
 * and shortcuts, shown in pages whose kind follows the drawer style (0 paged grid, 1 vertical
 * grid, 2 list for apps; 0 paged, 1 vertical, 2 grouped for widgets). With the vertical styles
 * each tab of the drawer is one page.
 */
public class AppsCustomizePagedView extends PagedView implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, View.OnKeyListener, AbsListView.OnScrollListener,
        PagedViewWidget.ShortPressListener, Insettable, DragSource {

    public enum ContentType {
        Applications, Widgets
    }

    /** Orders items by title as the locale sorts text; equal titles by component name. */
    public static final Comparator<ItemInfo> gTitleComporator = new Comparator<ItemInfo>() {
        private final Collator mCollator = Collator.getInstance();

        @Override
        public int compare(ItemInfo a, ItemInfo b) {
            String ta = a.title != null ? a.title.toString().trim() : "";
            String tb = b.title != null ? b.title.toString().trim() : "";
            int result = mCollator.compare(ta, tb);
            if (result == 0 && a instanceof AppInfo && b instanceof AppInfo
                    && ((AppInfo) a).componentName != null && ((AppInfo) b).componentName != null) {
                result = ((AppInfo) a).componentName.compareTo(((AppInfo) b).componentName);
            }
            return result;
        }
    };

    public Launcher mLauncher;
    public final ArrayList<AppInfo> mApps = new ArrayList<AppInfo>();
    /** AppWidgetProviderInfo and ResolveInfo (shortcut activities) of the widget drawer. */
    public final ArrayList<Object> mWidgets = new ArrayList<Object>();
    public ContentType mContentType = ContentType.Applications;
    public int appDrawerStyle;
    public int widgetDrawerStyle;
    /** The drawer tabs; the first is usually the Apps tab (id -1). */
    public ArrayList<FolderInfo> mTabList = new ArrayList<FolderInfo>();
    public WidgetPreviewLoader mWidgetPreviewLoader;
    public float cellWidth;
    public float cellHeight;
    public int mWidgetCountX = 2;
    public boolean mDrawerInfiniteScroll;
    private int mWidgetCountY = 3;
    private int mCurrentTab;
    private DrawerGroupInterface mTabScrollListener;
    private final Rect mInsets = new Rect();
    private boolean mInTransition;

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        }
        appDrawerStyle = getDrawerStyle(context, ContentType.Applications);
        widgetDrawerStyle = getDrawerStyle(context, ContentType.Widgets);
        mDrawerInfiniteScroll = PreferenceUtils.getDrawerInfiniteScroll(context);
        setTransitionEffect(false);
        setScrollAnimSpeed();
    }

    /** The drawer style setting for apps or for widgets. */
    public static int getDrawerStyle(Context context, ContentType type) {
        if (type == ContentType.Widgets) {
            return getIntSetting(context, "preference_drawer_widget_style", 0);
        }
        return PreferenceUtils.getDrawerStyle(context);
    }

    @Override
    protected boolean isInfiniteScrollEnabled() {
        return mDrawerInfiniteScroll;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    /** Shows apps or widgets; for apps, id picks the tab of that folder id when there is one. */
    public void setContentType(ContentType type, long id) {
        mContentType = type;
        if (type == ContentType.Applications) {
            for (int i = 0; i < mTabList.size(); i++) {
                if (mTabList.get(i).id == id) {
                    mCurrentTab = i;
                }
            }
        }
        invalidatePageData(type == ContentType.Applications && appDrawerStyle != 0 ? mCurrentTab : 0, true);
        updateTabs();
    }

    public void setApps(ArrayList<AppInfo> list) {
        mApps.clear();
        mApps.addAll(list);
        invalidatePageData();
    }

    public void addApps(ArrayList<AppInfo> list) {
        for (AppInfo info : list) {
            if (indexOfApp(info.componentName) < 0) {
                mApps.add(info);
            }
        }
        invalidatePageData();
    }

    public void removeApps(ArrayList<AppInfo> list) {
        for (AppInfo info : list) {
            int index = indexOfApp(info.componentName);
            if (index >= 0) {
                mApps.remove(index);
            }
        }
        invalidatePageData();
    }

    public void updateApps(ArrayList<AppInfo> list) {
        for (AppInfo info : list) {
            int index = indexOfApp(info.componentName);
            if (index >= 0) {
                mApps.set(index, info);
            } else {
                mApps.add(info);
            }
        }
        invalidatePageData();
    }

    private int indexOfApp(ComponentName cn) {
        for (int i = 0; i < mApps.size(); i++) {
            if (mApps.get(i).componentName != null && mApps.get(i).componentName.equals(cn)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the new widgets and shortcuts, then rebuilds the pages; an empty list keeps the
     * widgets and only refreshes (e.g. after the hidden apps changed).
     */
    public void onPackagesUpdated(ArrayList<?> widgetsAndShortcuts) {
        if (!widgetsAndShortcuts.isEmpty()) {
            mWidgets.clear();
            mWidgets.addAll(widgetsAndShortcuts);
        }
        invalidatePageData();
    }

    public void refreshAllApps() {
        invalidatePageData(getCurrentPage(), true);
    }

    /** Re-reads the drawer styles and rebuilds the pages. */
    public void refreshDrawerStyle() {
        appDrawerStyle = getDrawerStyle(getContext(), ContentType.Applications);
        widgetDrawerStyle = getDrawerStyle(getContext(), ContentType.Widgets);
        invalidatePageData(0, true);
    }

    public void invalidatePageData() {
        invalidatePageData(getCurrentPage(), false);
    }

    /** Rebuilds all pages and goes to currentPage (-1 keeps the current one). */
    public void invalidatePageData(int currentPage, boolean immediateAndOnly) {
        int page = currentPage < 0 ? getCurrentPage() : currentPage;
        syncPages();
        setCurrentPage(page);
        loadAssociatedPages(getCurrentPage(), immediateAndOnly);
    }

    /** Picks a tab: its page with the vertical styles, or its paged grid with style 0. */
    public void updatePageView(int index, boolean animate) {
        if (mContentType != ContentType.Applications || index < 0) {
            return;
        }
        mCurrentTab = Math.min(index, Math.max(0, mTabList.size() - 1));
        if (appDrawerStyle == 0) {
            invalidatePageData(0, true);
        } else if (animate) {
            snapToPage(mCurrentTab);
        } else {
            setCurrentPage(mCurrentTab);
        }
        updateTabs();
    }

    public void setTabScrollListener(DrawerGroupInterface listener) {
        mTabScrollListener = listener;
    }

    private void updateTabs() {
        if (mContentType != ContentType.Applications) {
            return;
        }
        if (mLauncher != null && mLauncher.mAppsCustomizeTabHost != null) {
            mLauncher.mAppsCustomizeTabHost.setCurrentTabIndexSupressed(mCurrentTab);
        }
        if (mTabScrollListener != null) {
            mTabScrollListener.setCurrentTabPos(mCurrentTab, 0f);
        }
    }

    private boolean pagesAreTabs() {
        return mContentType == ContentType.Applications && appDrawerStyle != 0;
    }

    @Override
    protected void notifyPageSwitch() {
        super.notifyPageSwitch();
        if (pagesAreTabs()) {
            mCurrentTab = getCurrentPage();
            updateTabs();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pagesAreTabs() && mTabScrollListener != null && getChildCount() > 0 && isPageMoving()) {
            float pos = (float) l / Math.max(1, getPageStride());
            int page = (int) Math.floor(pos);
            mTabScrollListener.setCurrentTabPos(Math.max(0, Math.min(page, getChildCount() - 1)), pos - page);
        }
    }

    /** Drops the pages and builds them again from the apps or widgets. */
    public void syncPages() {
        removeAllViews();
        if (mContentType == ContentType.Applications) {
            syncAppPages();
        } else {
            syncWidgetPages();
        }
    }

    private void syncAppPages() {
        DeviceProfile grid = CellLayout.getDeviceProfile();
        int cols = grid != null ? Math.max(1, grid.allAppsNumCols) : 4;
        int rows = grid != null ? Math.max(1, grid.allAppsNumRows) : 5;
        if (appDrawerStyle == 0) {
            ArrayList<ItemInfo> items = getTabItems(mCurrentTab);
            int perPage = cols * rows;
            int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
            for (int p = 0; p < pages; p++) {
                addAppPage(items.subList(p * perPage, Math.min(items.size(), (p + 1) * perPage)), cols, rows);
            }
        } else {
            int tabs = Math.max(1, mTabList.size());
            for (int t = 0; t < tabs; t++) {
                addAppPage(getTabItems(t), cols, rows);
            }
        }
    }

    private void addAppPage(java.util.List<ItemInfo> items, int cols, int rows) {
        IAppDrawerInterface page = appDrawerStyle == 2 ? AppsCustomizeListLayout.getInstance(this)
                : AppsCustomizeVerticalLayout.getInstance(this);
        page.hideApps();
        for (ItemInfo item : items) {
            page.addItemInfo(item);
        }
        page.setCellCount(cols, rows);
        addView((View) page, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((Insettable) page).setInsets(mInsets);
        page.showApps();
    }

    /**
     * The items of a tab, sorted by the sorting setting. The Apps tab (id -1, or no tabs) has the
     * drawer folders and every app not in one of them, less the hidden apps unless they are shown;
     * another tab has the apps it lists.
     */
    ArrayList<ItemInfo> getTabItems(int tab) {
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        FolderInfo tabInfo = tab >= 0 && tab < mTabList.size() ? mTabList.get(tab) : null;
        Context context = getContext();
        if (tabInfo == null || tabInfo.id == -1) {
            HashSet<ComponentName> excluded = new HashSet<ComponentName>();
            if (!PreferenceUtils.getDrawerShowHiddenApps(context)) {
                String hidden = PreferenceUtils.getDrawerHideApps(context);
                if (hidden != null) {
                    for (String s : hidden.split(";")) {
                        ComponentName cn = ComponentName.unflattenFromString(s);
                        if (cn != null) {
                            excluded.add(cn);
                        }
                    }
                }
            }
            for (FolderInfo folder : LauncherModel.sBgFolders.values()) {
                if (folder.container == ItemInfo.CONTAINER_DRAWER) {
                    items.add(folder);
                    for (ShortcutInfo si : folder.contents) {
                        if (si.intent != null && si.intent.getComponent() != null) {
                            excluded.add(si.intent.getComponent());
                        }
                    }
                }
            }
            for (AppInfo app : mApps) {
                if (!excluded.contains(app.componentName)) {
                    items.add(app);
                }
            }
        } else {
            for (ShortcutInfo si : tabInfo.contents) {
                int index = si.intent != null ? indexOfApp(si.intent.getComponent()) : -1;
                if (index >= 0) {
                    items.add(mApps.get(index));
                }
            }
        }
        sortItems(items);
        return items;
    }

    private void sortItems(ArrayList<ItemInfo> items) {
        Comparator<ItemInfo> order;
        switch (PreferenceUtils.getDrawerAppSorting(getContext())) {
            case 1:
                order = new InstallTimeComparator(false);
                break;
            case 2:
                order = new InstallTimeComparator(true);
                break;
            case 4:
                order = AppUsedManager.getInstance(getContext()).getComparator();
                break;
            default:
                order = gTitleComporator;
                break;
        }
        final Comparator<ItemInfo> byOrder = order;
        final boolean foldersFirst = PreferenceUtils.getDrawerFoldersFirst(getContext());
        Collections.sort(items, new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo a, ItemInfo b) {
                boolean fa = a instanceof FolderInfo;
                boolean fb = b instanceof FolderInfo;
                if (foldersFirst && fa != fb) {
                    return fa ? -1 : 1;
                }
                return byOrder.compare(a, b);
            }
        });
    }

    /** Orders apps by first install time, newest first unless oldestFirst; others by title. */
    private static final class InstallTimeComparator implements Comparator<ItemInfo> {
        private final boolean mOldestFirst;

        InstallTimeComparator(boolean oldestFirst) {
            mOldestFirst = oldestFirst;
        }

        @Override
        public int compare(ItemInfo a, ItemInfo b) {
            if (a instanceof AppInfo && b instanceof AppInfo) {
                long ta = ((AppInfo) a).firstInstallTime;
                long tb = ((AppInfo) b).firstInstallTime;
                if (ta != tb) {
                    return (ta < tb) == mOldestFirst ? -1 : 1;
                }
            }
            return gTitleComporator.compare(a, b);
        }
    }

    private void syncWidgetPages() {
        if (mWidgets.isEmpty()) {
            mWidgets.addAll(LauncherModel.getSortedWidgetsAndShortcuts(getContext()));
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        boolean landscape = dm.widthPixels > dm.heightPixels;
        mWidgetCountX = landscape ? 3 : 2;
        mWidgetCountY = landscape ? 2 : 3;
        int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : dm.widthPixels;
        int height = getMeasuredHeight() > 0 ? getMeasuredHeight() - mInsets.top - mInsets.bottom : dm.heightPixels;
        cellWidth = (float) width / mWidgetCountX;
        cellHeight = (float) Math.max(1, height) / mWidgetCountY;
        int perPage = widgetDrawerStyle == 0 ? mWidgetCountX * mWidgetCountY : Integer.MAX_VALUE;
        ICellItemInterface page = null;
        int onPage = 0;
        ArrayList<Object> items = new ArrayList<Object>();
        for (int id = -1000; id >= -1002; id--) {
            items.add(LauncherXWidgetUtil.getWidgetInfo(id)); // the built-in widgets come first
        }
        items.addAll(mWidgets);
        for (Object obj : items) {
            if (page == null || onPage >= perPage) {
                if (page != null) {
                    page.showApps();
                }
                page = addWidgetPage();
                onPage = 0;
            }
            if (obj instanceof AppWidgetProviderInfo) {
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) obj;
                PendingAddWidgetInfo pending = new PendingAddWidgetInfo(info, null, null);
                float[] span = Launcher.getSpanForWidget(getContext(), info);
                pending.spanX = span[0];
                pending.spanY = span[1];
                page.addItem(info, new int[] {(int) Math.ceil(span[0]), (int) Math.ceil(span[1])}, pending, this);
            } else if (obj instanceof ResolveInfo) {
                ResolveInfo info = (ResolveInfo) obj;
                PendingAddShortcutInfo pending = new PendingAddShortcutInfo(info);
                pending.itemType = ItemInfo.ITEM_TYPE_SHORTCUT;
                pending.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                page.addItem(info, pending, this);
            } else if (obj instanceof LauncherAppWidgetInfo) {
                // shown as a widget of this app, with its label and picture
                LauncherAppWidgetInfo builtIn = (LauncherAppWidgetInfo) obj;
                AppWidgetProviderInfo info = new AppWidgetProviderInfo();
                info.provider = new ComponentName(getContext(), LauncherXWidgetUtil.class.getName() + builtIn.appWidgetId);
                info.providerInfo = new ActivityInfo();
                info.providerInfo.applicationInfo = getContext().getApplicationInfo();
                info.providerInfo.nonLocalizedLabel = getContext().getString(LauncherXWidgetUtil.getWidgetTextId(builtIn));
                info.previewImage = LauncherXWidgetUtil.getWidgetDrawableId(builtIn);
                PendingAddWidgetInfo pending = new PendingAddWidgetInfo(info, null, null);
                pending.launcherXWidget = builtIn;
                pending.itemType = builtIn.itemType;
                pending.spanX = builtIn.spanX;
                pending.spanY = builtIn.spanY;
                page.addItem(info, new int[] {(int) builtIn.spanX, (int) builtIn.spanY}, pending, this);
            }
            onPage++;
        }
        (page != null ? page : addWidgetPage()).showApps();
    }

    private ICellItemInterface addWidgetPage() {
        ICellItemInterface page = widgetDrawerStyle == 2 ? new PagedViewGroupedLayout(getContext(), mWidgetCountX)
                : new PagedViewVerticalLayout(getContext(), mWidgetCountX);
        page.setCellSize((int) cellWidth, (int) cellHeight);
        addView((View) page, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((Insettable) page).setInsets(mInsets);
        return page;
    }

    /** Makes the page and its neighbours show their items. */
    public void loadAssociatedPages(int page) {
        loadAssociatedPages(page, false);
    }

    public void loadAssociatedPages(int page, boolean immediateAndOnly) {
        int from = immediateAndOnly ? page : page - 1;
        int to = immediateAndOnly ? page : page + 1;
        for (int i = Math.max(0, from); i <= Math.min(to, getChildCount() - 1); i++) {
            View v = getChildAt(i);
            if (v instanceof IAppWidgetDrawerInterface && v.getVisibility() != VISIBLE) {
                ((IAppWidgetDrawerInterface) v).showApps();
            }
        }
    }

    public WidgetPreviewLoader getWidgetPreviewLoader() {
        if (mWidgetPreviewLoader == null) {
            mWidgetPreviewLoader = new WidgetPreviewLoader(getContext());
        }
        return mWidgetPreviewLoader;
    }

    public CharSequence getCurrentPageDescription() {
        int format = mContentType == ContentType.Applications ? R.string.apps_customize_apps_scroll_format
                : R.string.apps_customize_widgets_scroll_format;
        return getContext().getString(format, getNextPage() + 1, getChildCount());
    }

    public void onLauncherTransitionPrepare(Launcher l, boolean animated, boolean toWorkspace) {
        mInTransition = true;
        if (!toWorkspace && getChildCount() == 0) {
            invalidatePageData(0, true);
        }
    }

    public void onLauncherTransitionEnd(Launcher l, boolean animated, boolean toWorkspace) {
        mInTransition = false;
    }

    /** Back to the first page when the drawer is closed. */
    public void reset() {
        if (pagesAreTabs()) {
            mCurrentTab = 0;
            updateTabs();
        }
        setCurrentPage(0);
    }

    /** Frees the cached widget previews. */
    public void trimMemory() {
        mWidgetPreviewLoader = null;
    }

    @Override
    public void setInsets(Rect insets) {
        mInsets.set(insets);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Insettable) {
                ((Insettable) getChildAt(i)).setInsets(mInsets);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof PagedViewWidget) {
            // A widget is added by holding it; a tap only nudges it.
            float offset = -8 * getDensity();
            v.animate().translationY(offset).setDuration(100).withEndAction(new BounceBack(v)).start();
        } else if (mLauncher != null && v.getTag() instanceof ItemInfo) {
            mLauncher.onClick(v);
        }
    }

    private static final class BounceBack implements Runnable {
        private final View mView;

        BounceBack(View v) {
            mView = v;
        }

        @Override
        public void run() {
            mView.animate().translationY(0f).setDuration(100).start();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        DragController dragController = mLauncher != null ? mLauncher.getDragController() : null;
        if (mInTransition || dragController == null || dragController.isDragging()
                || !(v.getTag() instanceof AppInfo || v.getTag() instanceof PendingAddItemInfo)) {
            return false;
        }
        // The drawer closes and the app, widget or shortcut is dragged to the workspace, where the
        // drop adds it; a drop of an app on Edit opens its edit dialog instead.
        dragController.startDrag(v, this, v.getTag(), DragController.DRAG_ACTION_COPY);
        mLauncher.showWorkspace(true);
        return true;
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onShortPress(View v) {
    }

    @Override
    public void cleanUpShortPress(View v) {
    }
}
