/*
 * Searches the launcher's widgets and shortcuts by label, by package name or by a query prefix,
 * and fills a vertical paged grid with the matches. setLauncher takes the AppsCustomizePagedView
 * that supplies the widget sources and cell sizes, getContentLayout builds the grid from it, and
 * searchApps rebuilds the grid's contents on each query, so the three must run in that order. An
 * empty query instead lists items from packages installed in the past week or updated in the past
 * day. Package times and labels are cached in maps that persist across searches.
 */
package com.dorlera.launcherxbeta;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.theme.ColorFilterUtils;
import com.dorlera.launcherxbeta.utils.DensityUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class WidgetDrawerSearchView extends DrawerSearchView {

    private PagedViewVerticalLayout mLayout;

    private AppsCustomizePagedView mAppsCustomizePagedView;

    /**
     * Orders items by a collator comparison of their trimmed titles; any exception, such as a null
     * title, makes the pair compare equal.
     */
    protected Comparator<PendingAddItemInfo> mTitleComparator = new Comparator<PendingAddItemInfo>() {
        private final Collator mCollator = Collator.getInstance();
        public int compare(PendingAddItemInfo widgetlist_entry, PendingAddItemInfo widgetlist_entry2) {
            int r = 0;
            try {
                r = mCollator.compare(widgetlist_entry.title.toString().trim(), widgetlist_entry2.title.toString().trim());
            } catch (Exception e) {
            }
            return r;
        }
    };

    /**
     * Maps a package name to (first install time, last update time) in milliseconds. searchApps
     * fills it from installed apps and getComparator fills it from PackageManager; no shown code
     * removes entries.
     */
    private HashMap<String, Pair<Long, Long>> mPkgList = new HashMap<String, Pair<Long, Long>>();

    /**
     * Label cache, so getLabelName asks each item for its label only once.
     */
    private HashMap<PendingAddItemInfo, String> mLabelMap = new HashMap<PendingAddItemInfo, String>();
    private HashMap<String, Boolean> mShowPkg = new HashMap<String, Boolean>();

    public WidgetDrawerSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the item's cached label, loading it on first use; a null label is stored as an empty
     * string, so callers never get null.
     */
    private String getLabelName(PendingAddItemInfo itemInfo) {
        String str = mLabelMap.get(itemInfo);
        if (str == null) {
            CharSequence seq = itemInfo.getLabelName(getContext());
            if (seq == null) {
                seq = "";
            }
            str = seq.toString();
            mLabelMap.put(itemInfo, str);
        }
        return str;
    }

    @Override
    public ViewGroup getContentLayout() {
        // Reads mWidgetCountX, so setLauncher must have set mAppsCustomizePagedView first; the new
        // layout replaces any earlier one that searchApps fills.
        mLayout = new PagedViewVerticalLayout(getContext(), mAppsCustomizePagedView.mWidgetCountX);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(ll);
        // Cells are 90% of the drawer's cell size, truncated: a cell width of 200 gives 180.
        int cellWidth = (int) (mAppsCustomizePagedView.cellWidth * 0.9f);
        int cellHeight = (int) (mAppsCustomizePagedView.cellHeight * 0.9f);
        mLayout.setCellSize(cellWidth, cellHeight);
        return mLayout;
    }
    /**
     * A week in milliseconds: 1000*60*60*24 = 86,400,000 fits in an int, and the final 7L makes
     * the product the long 604,800,000.
     */
    private static final long WEEK_INTERVAL = 1000 * 60 * 60 * 24 * 7L;
    private static final long DAY_INTERVAL = 1000 * 60 * 60 * 24 * 1L;

    /**
     * Handles the empty query: adds to showList each item whose package was first installed less
     * than a week ago or updated less than a day ago, then returns the title comparator used for
     * sorting.
     */
    protected Comparator<PendingAddItemInfo> getComparator(ArrayList<PendingAddItemInfo> itemList,
                                                           ArrayList<PendingAddItemInfo> showList) {
        long now = System.currentTimeMillis();
        long weekAgo = now - WEEK_INTERVAL;
        long dayAgo = now - DAY_INTERVAL;
        // Stores the one-week cutoff in the inherited mStartTime.
        mStartTime = weekAgo;
        for (int i = 0; i < itemList.size(); i++) {
            PendingAddItemInfo itemInfo = itemList.get(i);
            String pkgName = itemInfo.getPackageName();
            // Items without a package name are left out of the recent list.
            if (TextUtils.isEmpty(pkgName)) continue;
            Pair<Long, Long> pair = mPkgList.get(pkgName);
            if (pair == null) {
                try {
                    // The first lookup of a package is cached in mPkgList; a package that is not
                    // found is skipped and not cached, so it is looked up again on the next call.
                    PackageInfo pkgInfo = getContext().getPackageManager().getPackageInfo(pkgName, 0);
                    pair = new Pair<Long, Long>(pkgInfo.firstInstallTime, pkgInfo.lastUpdateTime);
                    mPkgList.put(pkgName, pair);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
            }
            // Example: a package installed 10 days ago but updated 2 hours ago fails the week
            // test, passes the day test, and is shown.
            if (pair.first > weekAgo) {
                showList.add(itemInfo);
            } else if (pair.second > dayAgo) {
                showList.add(itemInfo);
            }
        }
        // The header is shown for the recent list; searchApps hides it again when a query is
        // typed.
        if (mHeader.getVisibility() != VISIBLE) {
            mHeader.setVisibility(VISIBLE);
        }
        return mTitleComparator1;
    }

    private Comparator<PendingAddItemInfo> mTitleComparator1 = new Comparator<PendingAddItemInfo>() {
        private final Collator mCollator = Collator.getInstance();

        public int compare(PendingAddItemInfo lhs, PendingAddItemInfo rhs) {
            int r = 0;
            try {
                r = mCollator.compare(lhs.title.toString().trim(), rhs.title.toString().trim());
            } catch (Exception e) {
            }
            return r;
        }
    };

    @Override
    public final void searchApps(final String string) {
        ArrayList<PendingAddItemInfo> itemList = new ArrayList<PendingAddItemInfo>();
        // Seeds mPkgList with the install times of installed apps, so getComparator can skip
        // PackageManager for those packages; a package already present keeps its entry.
        for (int i = 0; i < mAppsCustomizePagedView.mApps.size(); i++) {
            ItemInfo itemInfo = mAppsCustomizePagedView.mApps.get(i);
            if (itemInfo instanceof AppInfo) {
                if (!mPkgList.containsKey(((AppInfo) itemInfo).componentName
                        .getPackageName())) {
                    Pair<Long, Long> pair = new Pair<Long, Long>(
                            ((AppInfo) itemInfo).firstInstallTime,
                            ((AppInfo) itemInfo).firstInstallTime);
                    mPkgList.put(((AppInfo) itemInfo).componentName
                            .getPackageName(), pair);
                    String pkgName = ((AppInfo) itemInfo).componentName
                            .getPackageName();
                    mShowPkg.put(pkgName, true);
                }
            }
        }
        // Wraps each widget source: provider infos become widget items with spans and minimum
        // spans from Launcher, and resolve infos become shortcut items of type 1 with a component
        // built from their activity.
        for (int i = 0; i < mAppsCustomizePagedView.mWidgets.size(); i++) {
            Object obj = mAppsCustomizePagedView.mWidgets.get(i);
            PendingAddItemInfo info = null;
            if (obj instanceof AppWidgetProviderInfo) {
                AppWidgetProviderInfo widgetInfo = (AppWidgetProviderInfo) obj;
                info = new PendingAddWidgetInfo(widgetInfo, null, null);
                float[] span = Launcher.getSpanForWidget(mLauncher, widgetInfo);
                info.spanX = span[0];
                info.spanY = span[1];
                float[] minSpan = Launcher.getMinSpanForWidget(mLauncher, widgetInfo);
                info.minSpanX = minSpan[0];
                info.minSpanY = minSpan[1];
                info.title = widgetInfo.label;
            } else if (obj instanceof ResolveInfo) {
                ResolveInfo widgetInfo = (ResolveInfo) obj;
                info = new PendingAddShortcutInfo(widgetInfo);
                info.itemType = 1;
                info.componentName = new ComponentName(widgetInfo.activityInfo.packageName,
                        widgetInfo.activityInfo.name);
            }
            itemList.add(info);
        }
        ArrayList<PendingAddItemInfo> showList = new ArrayList<PendingAddItemInfo>();
        Comparator<PendingAddItemInfo> comparator;
        if (!TextUtils.isEmpty(string)) {
            // Query prefixes: appwidget limits the results to widgets and the rest of the query is
            // matched; ! and # drop their first character and turn on system or shortcut mode; a
            // dot also allows matching on the package name.
            boolean isForwadWidget = string.startsWith("appwidget");
            boolean isPackageName = string.contains(".");
            boolean isSystem = string.startsWith("!");
            boolean isShortcut = string.startsWith("#");
            boolean showSC = "short".equals(string) || "shortcut".equals(string);
            boolean showSystem = "system".equals(string) || "sys".equals(string);
            showSystem |= isSystem;
            showSC |= isShortcut;
            // Example: appwidgetclock leaves clock as the search text, and #mail leaves mail.
            String str = (isSystem || isShortcut) ? string.substring(1) : string;
            str = isForwadWidget ? str.substring(9) : str;

            for (int i = 0; i < itemList.size(); i++) {
                PendingAddItemInfo itemInfo = itemList.get(i);
                // Plain queries first match the label as a substring; a match is added at once,
                // subject only to the widget-only filter.
                if (!isSystem && !isShortcut) {
                    String label = getLabelName(itemInfo);
                    boolean show = label != null && label.toString().toLowerCase().contains(str);
                    if (show) {
                        if (isForwadWidget && !(itemInfo instanceof PendingAddWidgetInfo)) {
                            continue;
                        }
                        showList.add(itemInfo);
                        continue;
                    }
                }
                // Items not matched by label pass here when shortcut mode holds for a shortcut or
                // when system mode holds; otherwise they pass only on a package name match for a
                // dotted query, and all the rest are dropped. Example: !x turns on system mode and
                // skips label matching, so every item passes.
                if (showSC && (itemInfo instanceof PendingAddShortcutInfo)
                        || showSystem) {
                } else if (isPackageName) {
                    String label = itemInfo.getPackageName();
                    boolean show = label != null && label.toString()
                            .toLowerCase().contains(str);
                    if (!show) {
                        continue;
                    }
                } else {
                    continue;
                }
                if (isForwadWidget && !(itemInfo instanceof PendingAddWidgetInfo)) {
                    continue;
                }
                showList.add(itemInfo);
            }
            // A typed query hides the header that the recent list shows.
            if (mHeader.getVisibility() != GONE) {
                mHeader.setVisibility(GONE);
            }
            comparator = mTitleComparator;
        } else {
            comparator = getComparator(itemList, showList);
        }
        // Both paths sort by trimmed title through the collator.
        Collections.sort(showList, comparator);
        // mLayout comes from getContentLayout, which must run before any search; the grid is
        // refilled between hideApps and showApps.
        mLayout.hideApps();
        for (int i = 0; i < showList.size(); i++) {
            PendingAddItemInfo itemInfo = showList.get(i);
            if (itemInfo instanceof PendingAddWidgetInfo) {
                PendingAddWidgetInfo widggetInfo = (PendingAddWidgetInfo) itemInfo;
                AppWidgetProviderInfo providerInfo = widggetInfo.info;
                // Each widget gets a copy of its item info to carry along with its provider and
                // size.
                PendingAddWidgetInfo info = new PendingAddWidgetInfo(
                        widggetInfo);
                int[] psize = new int[2];
                // The spans truncated to int, so 2.5 becomes 2; the widget shows them as its size.
                psize[0] = (int) (widggetInfo.spanX);
                psize[1] = (int) (widggetInfo.spanY);
                mLayout.mAppData.add(new PagedViewVerticalLayout.AppData(providerInfo, psize, info));
                mLayout.mAppsCustomizePagedView = mAppsCustomizePagedView;
            } else if (itemInfo instanceof PendingAddShortcutInfo) {
                ResolveInfo resolveInifo = ((PendingAddShortcutInfo) itemInfo).resolveInfo;
                // Shortcuts are added with their resolve info and no size.
                mLayout.mAppData.add(new PagedViewVerticalLayout.AppData(resolveInifo, itemInfo));
                mLayout.mAppsCustomizePagedView = mAppsCustomizePagedView;
            }
        }
        mLayout.showApps();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Widget previews are kept while this view is attached and are recycled again once it
        // detaches.
        PagedViewWidget.setRecyclePreviewsWhenDetachedFromWindow(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PagedViewWidget.setRecyclePreviewsWhenDetachedFromWindow(true);
    }

    @Override
    public void setLauncher(Launcher launcher) {
        // Assigned before super.setLauncher runs; getContentLayout and searchApps both read it, so
        // it must be set before either is called.
        mAppsCustomizePagedView = launcher.mAppsCustomizeContent;
        super.setLauncher(launcher);
        // Darkens the result panel background with a multiply tint.
        mContentScrollviewParent.getBackground().setColorFilter(
                ColorFilterUtils.getPorterColorFilter(0xff27343a,
                        PorterDuff.Mode.MULTIPLY));
        mSearchbar.setHint(R.string.search_widgets);
        // Keeps the panel at least 100 units high, as converted by DensityUtils, even when there
        // are few results.
        mContentScrollviewParent.setMinimumHeight(DensityUtils
                .getPixelFromInt(100));
    }
}
