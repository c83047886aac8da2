/*
 * Keeps the launcher's items and installed apps in memory and pushes them to a Callbacks receiver.
 * startLoader reads the favorites and workspaceScreens tables into local collections and deletes
 * rows that cannot be restored. It then swaps the results into the static lists on the main
 * thread, queries the launchable activities, and posts bindAll, which hands copies of everything
 * to the callbacks in a fixed order. The static write helpers change database rows and then patch
 * the static lists through updateLists or forget. Package and locale broadcasts clear cached icons
 * and reload from scratch.
 */
package com.dorlera.launcherxbeta;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The launcher's model: the items of the database (desktop, dock, folders, drawer groups) and
 * the installed apps, loaded on startLoader and bound to the Callbacks (the Launcher). The
 * static helpers write item changes to the database at once, on the calling thread, and keep
 * the in-memory lists in step. Loading runs on the calling thread too; the binding runs on the
 * main thread. Package changes reload and rebind everything.
 */
public class LauncherModel extends BroadcastReceiver {
    private static final String TAG = "Launcher.Model";

    /** What the model binds its items to (the Launcher activity). */
    public interface Callbacks {
        /** Binding starts: drop the items bound before. */
        void startBinding();

        /** Binds items[start..end) of the desktop and dock (shortcuts and folders). */
        void bindItems(ArrayList<ItemInfo> items, int start, int end, boolean forceAnimateIcons);

        /** All folders and drawer groups by id (the map is a copy). */
        void bindFolders(HashMap<Long, FolderInfo> folders);

        /**
         * Called once per widget, after bindFolders and before finishBindingItems.
         */
        void bindAppWidget(LauncherAppWidgetInfo info);

        /** All desktop and dock items are bound. */
        void finishBindingItems();

        /** The apps of the drawer, sorted by title (the list is a copy). */
        void bindAllApplications(ArrayList<AppInfo> apps);
    }

    /** The launchable activities. */
    public static class AllAppsList {
        /**
         * Kept free of duplicate components by add; the constructor argument only sizes the
         * backing array.
         */
        public ArrayList<AppInfo> data = new ArrayList<AppInfo>(42);

        /**
         * Linear scan: an app whose componentName is already present is ignored, so the first of
         * two duplicates wins, and with loadAllApps feeding sorted input that is the one earlier
         * in title order.
         */
        public void add(AppInfo info) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).componentName.equals(info.componentName)) return;
            }
            data.add(info);
        }

        public void clear() {
            data.clear();
        }
    }

    // In-memory copy of the database; changed on the main thread only.
    static final HashMap<Long, ItemInfo> sBgItemsIdMap = new HashMap<Long, ItemInfo>();
    /** Shortcuts and folders on the desktop and the dock. */
    static final ArrayList<ItemInfo> sBgWorkspaceItems = new ArrayList<ItemInfo>();
    /**
     * Every widget, whatever its container; widgets are kept out of sBgWorkspaceItems.
     */
    static final ArrayList<LauncherAppWidgetInfo> sBgAppWidgets = new ArrayList<LauncherAppWidgetInfo>();
    /** Every folder and drawer group (drawer folders, drawer tabs) by id. */
    public static final HashMap<Long, FolderInfo> sBgFolders = new HashMap<Long, FolderInfo>();
    /**
     * Page ids in SCREEN_RANK order as read by loadWorkspace; addWorkspaceScreen appends to it.
     */
    static final ArrayList<Long> sBgWorkspaceScreens = new ArrayList<Long>();

    /**
     * Refilled by loadAllApps; bindAll passes out only a copy of its data.
     */
    public final AllAppsList mBgAllAppsList = new AllAppsList();
    private final LauncherAppState mApp;
    private final IconCache mIconCache;
    /**
     * Tied to the main looper. Both loadWorkspace's swap and startLoader's bind go through it, so
     * when loading runs off the main thread the swap is queued first and runs before the bind.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak so the model does not keep a destroyed activity alive; once it is cleared, bindAll
     * returns without binding.
     */
    private WeakReference<Callbacks> mCallbacks;
    private boolean mLoaded;

    LauncherModel(LauncherAppState app, IconCache iconCache) {
        mApp = app;
        mIconCache = iconCache;
    }

    /** Sets the receiver of the bindings. */
    public void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<Callbacks>(callbacks);
    }

    private Callbacks getCallbacks() {
        return mCallbacks != null ? mCallbacks.get() : null;
    }

    /**
     * Loads the database and the apps (the first time, or after forceReload) and binds them.
     * synchronousBindPage is not used: all pages are bound together.
     */
    public void startLoader(boolean isLaunching, int synchronousBindPage) {
        Context context = mApp.getContext();
        // Loading happens once until forceReload clears mLoaded; later calls only rebind what is
        // already held.
        if (!mLoaded) {
            loadWorkspace(context);
            loadAllApps(context);
            mLoaded = true;
        }
        // Queued after loadWorkspace's own swap, so bindAll sees the fresh lists; on the main
        // thread both run inline in that same order.
        runOnMainThread(new Runnable() {
            public void run() {
                bindAll();
            }
        });
    }

    /** Nothing runs in the background, so there is nothing to stop. */
    public void stopLoader() {
    }

    /** Reloads everything from the database and the package manager, then binds again. */
    public void forceReload() {
        mLoaded = false;
        // Cached icons are flushed so the reload fetches them again, e.g. after a package update
        // or a locale change.
        mIconCache.flush();
        startLoader(false, -1);
    }

    private void runOnMainThread(Runnable r) {
        // On the main thread the work is done before the caller returns; from any other thread it
        // is queued and runs later, after anything posted earlier.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    private void bindAll() {
        Callbacks callbacks = getCallbacks();
        if (callbacks == null) return;
        // Copies are handed out so the receiver can keep or change them without touching the
        // model's static lists.
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>(sBgWorkspaceItems);
        // The order is fixed: start, desktop and dock items, folders, widgets one by one, finish,
        // and last the drawer apps.
        callbacks.startBinding();
        callbacks.bindItems(items, 0, items.size(), false);
        callbacks.bindFolders(new HashMap<Long, FolderInfo>(sBgFolders));
        for (LauncherAppWidgetInfo widget : new ArrayList<LauncherAppWidgetInfo>(sBgAppWidgets)) {
            callbacks.bindAppWidget(widget);
        }
        callbacks.finishBindingItems();
        callbacks.bindAllApplications(new ArrayList<AppInfo>(mBgAllAppsList.data));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            // For package broadcasts the data is a package: URI whose scheme-specific part is the
            // package name, so that package's cached icons are dropped before the full reload.
            if (intent.getData() != null) {
                mIconCache.removeByPackage(intent.getData().getSchemeSpecificPart());
            }
            forceReload();
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            forceReload();
        }
    }

    // ----- Loading -----

    private void loadAllApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Every activity that answers MAIN with category LAUNCHER, each wrapped with its title and
        // icon through the icon cache.
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        ArrayList<AppInfo> loaded = new ArrayList<AppInfo>();
        for (ResolveInfo info : apps) {
            loaded.add(new AppInfo(pm, info, mIconCache));
        }
        // Sorted before adding so AllAppsList's duplicate check keeps the earliest entry in title
        // order.
        Collections.sort(loaded, getAppNameComparator());
        mBgAllAppsList.clear();
        for (AppInfo info : loaded) {
            mBgAllAppsList.add(info);
        }
    }

    /** Orders apps by title, then by component. */
    public static Comparator<AppInfo> getAppNameComparator() {
        // One Collator for the default locale per comparator; a locale change reloads the apps and
        // so builds a new one.
        final Collator collator = Collator.getInstance();
        return new Comparator<AppInfo>() {
            public int compare(AppInfo a, AppInfo b) {
                // A null title sorts as the empty string, ahead of every titled app; leading and
                // trailing spaces are ignored.
                String ta = a.title == null ? "" : a.title.toString().trim();
                String tb = b.title == null ? "" : b.title.toString().trim();
                int result = collator.compare(ta, tb);
                // Equal titles fall back to component order, e.g. two apps both titled "Clock" are
                // ordered by their ComponentName, so the result does not depend on query order; if
                // either component is null they compare equal.
                if (result == 0 && a.componentName != null && b.componentName != null) {
                    result = a.componentName.compareTo(b.componentName);
                }
                return result;
            }
        };
    }

    /**
     * Everything is built in local collections first, so the static lists are never seen
     * half-filled.
     */
    private void loadWorkspace(Context context) {
        LauncherProvider provider = LauncherAppState.getLauncherProvider(context);
        PackageManager pm = context.getPackageManager();
        HashMap<Long, ItemInfo> idMap = new HashMap<Long, ItemInfo>();
        HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
        ArrayList<ItemInfo> workspaceItems = new ArrayList<ItemInfo>();
        ArrayList<LauncherAppWidgetInfo> appWidgets = new ArrayList<LauncherAppWidgetInfo>();
        ArrayList<ItemInfo> folderItems = new ArrayList<ItemInfo>();
        ArrayList<Long> itemsToRemove = new ArrayList<Long>();
        // Fetched lazily, at most once per load, and only when some row names a widget provider.
        List<AppWidgetProviderInfo> widgetProviders = null;

        ArrayList<Long> screens = new ArrayList<Long>();
        // Sorted by SCREEN_RANK so the list holds page ids in display order.
        Cursor sc = provider.getDatabase().query(LauncherProvider.TABLE_WORKSPACE_SCREENS,
                new String[] { LauncherProvider._ID }, null, null, null, null, LauncherProvider.SCREEN_RANK);
        try {
            while (sc.moveToNext()) screens.add(sc.getLong(0));
        } finally {
            sc.close();
        }

        // Rows come sorted by container, then row, column and id, which fixes the order of items
        // within each container, including folder contents.
        Cursor c = provider.getDatabase().query(LauncherProvider.TABLE_FAVORITES, null, null, null,
                null, null, LauncherProvider.CONTAINER + ", " + LauncherProvider.CELLY + ", "
                        + LauncherProvider.CELLX + ", " + LauncherProvider._ID);
        try {
            while (c.moveToNext()) {
                ItemInfo item;
                int itemType = getInt(c, LauncherProvider.ITEM_TYPE);
                long id = getLong(c, LauncherProvider._ID);
                byte[] iconData = c.getBlob(c.getColumnIndexOrThrow(LauncherProvider.ICON));
                int iconType = getInt(c, LauncherProvider.ICON_TYPE);
                String title = c.getString(c.getColumnIndexOrThrow(LauncherProvider.TITLE));
                switch (itemType) {
                    case ItemInfo.ITEM_TYPE_APPLICATION:
                    case ItemInfo.ITEM_TYPE_SHORTCUT: {
                        Intent intent;
                        try {
                            intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow(LauncherProvider.INTENT)), 0);
                        } catch (Exception e) {
                            // A row whose intent string cannot be parsed is queued for deletion
                            // and skipped.
                            itemsToRemove.add(id);
                            continue;
                        }
                        ComponentName cn = intent.getComponent();
                        // Only application rows are checked against the package manager; a
                        // shortcut, or an application row without a component, is kept even when
                        // nothing installed matches it.
                        if (itemType == ItemInfo.ITEM_TYPE_APPLICATION && cn != null && !isInstalled(pm, cn)) {
                            itemsToRemove.add(id);
                            continue;
                        }
                        ShortcutInfo info = new ShortcutInfo();
                        info.itemType = itemType;
                        info.intent = intent;
                        // A stored title wins; otherwise the icon cache supplies the component's
                        // title, or the empty string when there is no component.
                        info.title = title != null ? title : (cn != null ? mIconCache.getTitle(cn) : "");
                        // Only ICON_TYPE_BITMAP rows use the stored icon; when it is absent or
                        // cannot be decoded, the icon comes from the cache instead.
                        Bitmap icon = iconType == LauncherProvider.ICON_TYPE_BITMAP ? decode(iconData) : null;
                        if (icon != null) {
                            info.customIcon = true;
                            info.setIcon(icon);
                        } else {
                            info.getIcon(mIconCache);
                        }
                        item = info;
                        break;
                    }
                    case ItemInfo.ITEM_TYPE_FOLDER: {
                        FolderInfo folder = new FolderInfo();
                        folder.title = title;
                        folder.nColor = getInt(c, LauncherProvider.COLOR);
                        folder.mKeepFlag = getInt(c, LauncherProvider.KEEP_FLAG);
                        folder.mCover = getInt(c, LauncherProvider.COVER);
                        folder.mShortcutId = getLong(c, LauncherProvider.COVER_ID);
                        // Any stored cover is decoded unless the row says ICON_TYPE_RESOURCE, so
                        // both bitmap icon types end up here.
                        Bitmap cover = iconType != LauncherProvider.ICON_TYPE_RESOURCE ? decode(iconData) : null;
                        folder.customIcon = cover != null;
                        folder.mIcon = cover;
                        // Every folder goes in the map, whatever its own container, so folder
                        // contents can find it below.
                        folders.put(id, folder);
                        item = folder;
                        break;
                    }
                    case ItemInfo.ITEM_TYPE_APPWIDGET:
                    case ItemInfo.ITEM_TYPE_LAUNCHERX_WIDGET: {
                        LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(
                                getInt(c, LauncherProvider.APPWIDGET_ID), itemType);
                        String provider1 = c.getString(c.getColumnIndexOrThrow(LauncherProvider.APPWIDGET_PROVIDER));
                        // A missing provider string leaves providerName null instead of failing.
                        widget.providerName = provider1 != null ? ComponentName.unflattenFromString(provider1) : null;
                        widget.title = title;
                        appWidgets.add(widget);
                        item = widget;
                        break;
                    }
                    default:
                        // Unknown types are skipped but, unlike the failed rows above, not
                        // deleted.
                        Log.w(TAG, "Unknown item type " + itemType + " of item " + id);
                        continue;
                }
                // These columns are shared by every item type and are filled after the
                // type-specific part.
                item.id = id;
                item.container = getLong(c, LauncherProvider.CONTAINER);
                item.screenId = getLong(c, LauncherProvider.SCREEN);
                item.cellX = getInt(c, LauncherProvider.CELLX);
                item.cellY = getInt(c, LauncherProvider.CELLY);
                item.spanX = c.getFloat(c.getColumnIndexOrThrow(LauncherProvider.SPANX));
                item.spanY = c.getFloat(c.getColumnIndexOrThrow(LauncherProvider.SPANY));
                item.mItemRanking = getInt(c, LauncherProvider.RANKING);
                item.mProviderUp = c.getString(c.getColumnIndexOrThrow(LauncherProvider.PROVIDER_UP));
                item.mProviderDown = c.getString(c.getColumnIndexOrThrow(LauncherProvider.PROVIDER_DOWN));
                item.mWidgetIDUp = getInt(c, LauncherProvider.WIDGET_ID_UP);
                item.mWidgetIDDown = getInt(c, LauncherProvider.WIDGET_ID_DOWN);
                item.mWidgetTypeUp = getInt(c, LauncherProvider.WIDGET_TYPE_UP);
                item.mWidgetTypeDown = getInt(c, LauncherProvider.WIDGET_TYPE_DOWN);
                // Provider names are resolved against the installed providers; a name that matches
                // none leaves its info null.
                if (item.mProviderUp != null || item.mProviderDown != null) {
                    if (widgetProviders == null) widgetProviders = getWidgetProviders(context);
                    item.mWidgetProviderInfoUp = findProvider(widgetProviders, item.mProviderUp);
                    item.mWidgetProviderInfoDown = findProvider(widgetProviders, item.mProviderDown);
                }
                idMap.put(id, item);
                // Desktop and dock items go on the workspace list, but widgets never do. An item
                // in any other container waits for folder placement unless it is itself a folder
                // or widget, which stay only in the id map and their own collections.
                if (item.container == ItemInfo.CONTAINER_DESKTOP || item.container == ItemInfo.CONTAINER_HOTSEAT) {
                    if (!(item instanceof LauncherAppWidgetInfo)) workspaceItems.add(item);
                } else if (!(item instanceof FolderInfo) && !(item instanceof LauncherAppWidgetInfo)) {
                    folderItems.add(item);
                }
            }
        } finally {
            c.close();
        }
        // Items of folders; those of a missing folder are dropped.
        for (ItemInfo item : folderItems) {
            // Looked up only after the whole cursor is read, because a folder's row may sort after
            // the rows it contains.
            FolderInfo folder = folders.get(item.container);
            if (folder != null) {
                // Only application and shortcut rows reach folderItems, so the cast holds; they
                // keep query order inside contents.
                folder.contents.add((ShortcutInfo) item);
            } else {
                idMap.remove(item.id);
                itemsToRemove.add(item.id);
            }
        }
        // Deletes run on the calling thread, one row at a time, for bad intents, uninstalled apps
        // and orphaned folder items.
        for (Long id : itemsToRemove) {
            provider.getDatabase().delete(LauncherProvider.TABLE_FAVORITES, "_id=?",
                    new String[] { String.valueOf(id) });
        }
        final ArrayList<Long> fScreens = screens;
        final HashMap<Long, ItemInfo> fIdMap = idMap;
        final HashMap<Long, FolderInfo> fFolders = folders;
        final ArrayList<ItemInfo> fWorkspaceItems = workspaceItems;
        final ArrayList<LauncherAppWidgetInfo> fAppWidgets = appWidgets;
        // The static lists are replaced together in one main-thread step, so main-thread readers
        // see either the old set or the new one, never a mix.
        runOnMainThread(new Runnable() {
            public void run() {
                sBgWorkspaceScreens.clear();
                sBgWorkspaceScreens.addAll(fScreens);
                sBgItemsIdMap.clear();
                sBgItemsIdMap.putAll(fIdMap);
                sBgFolders.clear();
                sBgFolders.putAll(fFolders);
                sBgWorkspaceItems.clear();
                sBgWorkspaceItems.addAll(fWorkspaceItems);
                sBgAppWidgets.clear();
                sBgAppWidgets.addAll(fAppWidgets);
            }
        });
    }

    private static int getInt(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private static long getLong(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    private static Bitmap decode(byte[] data) {
        // Null or empty blobs mean no stored icon.
        if (data == null || data.length == 0) return null;
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Throwable e) {
            return null;
        }
    }

    private static boolean isInstalled(PackageManager pm, ComponentName cn) {
        try {
            // Throws NameNotFoundException when no such activity is installed.
            pm.getActivityInfo(cn, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static List<AppWidgetProviderInfo> getWidgetProviders(Context context) {
        try {
            return AppWidgetManager.getInstance(context).getInstalledProviders();
        } catch (Exception e) {
            // A failure gives an empty list, so findProvider then matches nothing.
            return new ArrayList<AppWidgetProviderInfo>();
        }
    }

    /** The provider named by a flattened component or, failing that, by its package. */
    private static AppWidgetProviderInfo findProvider(List<AppWidgetProviderInfo> providers, String name) {
        // An exact flattened component is tried first; failing that, a bare package name matches
        // the first provider of that package in list order.
        if (name == null || providers == null) return null;
        for (AppWidgetProviderInfo p : providers) {
            if (p.provider.flattenToString().equals(name)) return p;
        }
        for (AppWidgetProviderInfo p : providers) {
            if (p.provider.getPackageName().equals(name)) return p;
        }
        return null;
    }

    // ----- Database helpers -----

    private static LauncherProvider provider(Context context) {
        return LauncherAppState.getLauncherProvider(context);
    }

    private static String[] idArgs(long id) {
        return new String[] { String.valueOf(id) };
    }

    private static boolean onWorkspace(ItemInfo item) {
        return item.container == ItemInfo.CONTAINER_DESKTOP || item.container == ItemInfo.CONTAINER_HOTSEAT;
    }

    /** Keeps the in-memory lists in step with the item's current container. */
    private static void updateLists(ItemInfo item) {
        // The id map always gets the item, and folders are also listed by id.
        sBgItemsIdMap.put(item.id, item);
        if (item instanceof FolderInfo) sBgFolders.put(item.id, (FolderInfo) item);
        if (item instanceof LauncherAppWidgetInfo) {
            // Widgets only ever join sBgAppWidgets; the contains check stops a second call from
            // adding one twice.
            if (!sBgAppWidgets.contains(item)) sBgAppWidgets.add((LauncherAppWidgetInfo) item);
        } else if (onWorkspace(item)) {
            if (!sBgWorkspaceItems.contains(item)) sBgWorkspaceItems.add(item);
        } else {
            // An item that leaves the desktop and dock, e.g. by moving into a folder, is taken off
            // the workspace list.
            sBgWorkspaceItems.remove(item);
        }
    }

    /**
     * Drops the item from every static collection it might be in; it is safe to call for items
     * missing from some of them.
     */
    private static void forget(ItemInfo item) {
        sBgItemsIdMap.remove(item.id);
        sBgWorkspaceItems.remove(item);
        sBgAppWidgets.remove(item);
        if (item instanceof FolderInfo) sBgFolders.remove(item.id);
    }

    /** Adds the item at the given place; it gets a new id. notify is not used. */
    public static void addItemToDatabase(Context context, ItemInfo item, long container, long screenId,
            int cellX, int cellY, boolean notify) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        LauncherProvider provider = provider(context);
        // The id comes from the provider's counter before onAddToDatabase, and _ID is written
        // after it so this new id is the one stored.
        item.id = provider.generateNewItemId();
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        values.put(LauncherProvider._ID, item.id);
        // Because _ID is set, the provider keeps this id and only raises its counter to match.
        provider.insert(LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES), values);
        updateLists(item);
    }

    /** Moves the item to the given place, writing its position. */
    public static void moveItemInDatabase(Context context, ItemInfo item, long container, long screenId,
            int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        // Only the four position columns are written; the provider also stamps MODIFIED.
        ContentValues values = new ContentValues();
        values.put(LauncherProvider.CONTAINER, container);
        values.put(LauncherProvider.SCREEN, screenId);
        values.put(LauncherProvider.CELLX, cellX);
        values.put(LauncherProvider.CELLY, cellY);
        updateItemInDatabaseHelper(context, values, item);
        updateLists(item);
    }

    /** Adds a new item (id NO_ID) or moves an existing one to the given place. */
    public static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, long screenId,
            int cellX, int cellY) {
        if (item.id == ItemInfo.NO_ID) {
            addItemToDatabase(context, item, container, screenId, cellX, cellY, false);
        } else {
            moveItemInDatabase(context, item, container, screenId, cellX, cellY);
        }
    }

    /** Writes all fields of the item to its row. */
    public static void updateItemInDatabase(Context context, ItemInfo item) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        updateItemInDatabaseHelper(context, values, item);
        if (item.id != ItemInfo.NO_ID) updateLists(item);
    }

    /** Writes the given columns to the item's row (nothing for an item without a row). */
    public static void updateItemInDatabaseHelper(Context context, ContentValues values, ItemInfo item) {
        // The id in the URI becomes the where clause _id=?; an id that has no row changes zero
        // rows.
        provider(context).update(LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES, item.id),
                values, null, null);
    }

    /** Removes the item's row. */
    public static void deleteItemFromDatabase(Context context, ItemInfo item) {
        provider(context).delete(LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES, item.id), null, null);
        forget(item);
    }

    /** Removes the folder's row and the rows of its items. */
    public static void deleteFolderContentsFromDatabase(Context context, FolderInfo info) {
        LauncherProvider provider = provider(context);
        // The folder's own row goes first, then every row whose container is this folder's id.
        provider.delete(LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES, info.id), null, null);
        provider.delete(LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES),
                LauncherProvider.CONTAINER + "=?", idArgs(info.id));
        forget(info);
        // The contents' rows were deleted above; only their id-map entries remain to drop.
        for (ShortcutInfo item : info.contents) {
            sBgItemsIdMap.remove(item.id);
        }
    }

    /**
     * A hidden-app list (';'-joined flattened components) was saved. The drawer reads its hidden
     * apps from the settings whenever it builds, so the bound launcher only rebuilds its drawer.
     */
    public static void updateHiddenApps(Context context, String hiddenApps) {
        final LauncherModel model = LauncherAppState.getInstance().getModel();
        final Callbacks callbacks = model.getCallbacks();
        // Only a Launcher receiver is refreshed; with any other callbacks, or none, nothing
        // happens.
        if (callbacks instanceof Launcher) {
            model.runOnMainThread(new Runnable() {
                public void run() {
                    ((Launcher) callbacks).mAppsCustomizeContent.refreshAllApps();
                }
            });
        }
    }

    /** Appends a desktop page with this id to the saved page order. */
    public static void addWorkspaceScreen(long screenId) {
        // A page id already listed is ignored, both in memory and in the database.
        if (sBgWorkspaceScreens.contains(screenId)) return;
        sBgWorkspaceScreens.add(screenId);
        ContentValues values = new ContentValues();
        values.put(LauncherProvider._ID, screenId);
        // The rank is the new position, e.g. a third page gets rank 2; the explicit _ID also makes
        // the provider raise its screen counter.
        values.put(LauncherProvider.SCREEN_RANK, sBgWorkspaceScreens.size() - 1);
        LauncherAppState.getLauncherProvider().insert(
                LauncherProvider.getContentUri(LauncherProvider.TABLE_WORKSPACE_SCREENS), values);
    }

    /** The saved desktop page ids, in order. */
    public static ArrayList<Long> getWorkspaceScreens() {
        // A copy, so callers cannot change the model's page order.
        return new ArrayList<Long>(sBgWorkspaceScreens);
    }

    /** Drops the user's icons of shortcuts and apps, back to the apps' own icons. */
    public static void resetCustomIcons(Context context) {
        ContentValues values = new ContentValues();
        // Only bitmap-icon application and shortcut rows are reset; folder covers stored as
        // ICON_TYPE_FOLDER_BITMAP are left alone.
        values.put(LauncherProvider.ICON_TYPE, LauncherProvider.ICON_TYPE_RESOURCE);
        values.putNull(LauncherProvider.ICON);
        provider(context).update(LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES), values,
                LauncherProvider.ICON_TYPE + "=? AND " + LauncherProvider.ITEM_TYPE + " IN (?,?)",
                new String[] { String.valueOf(LauncherProvider.ICON_TYPE_BITMAP),
                        String.valueOf(ItemInfo.ITEM_TYPE_APPLICATION), String.valueOf(ItemInfo.ITEM_TYPE_SHORTCUT) });
        // Loaded shortcuts are reset in memory too, with their stored icon cleared.
        for (ItemInfo item : sBgItemsIdMap.values()) {
            if (item instanceof ShortcutInfo && ((ShortcutInfo) item).customIcon) {
                ((ShortcutInfo) item).customIcon = false;
                ((ShortcutInfo) item).setIcon(null);
            }
        }
    }

    /**
     * The installed widget providers (AppWidgetProviderInfo) and shortcut activities
     * (ResolveInfo), sorted by label.
     */
    public static ArrayList<Object> getSortedWidgetsAndShortcuts(Context context) {
        final PackageManager pm = context.getPackageManager();
        // Two element types share one list; callers must check each element's class.
        ArrayList<Object> widgetsAndShortcuts = new ArrayList<Object>(getWidgetProviders(context));
        widgetsAndShortcuts.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0));
        final Collator collator = Collator.getInstance();
        Collections.sort(widgetsAndShortcuts, new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return collator.compare(label(a), label(b));
            }

            // Labels are loaded on every comparison; a null label sorts as the empty string.
            private String label(Object o) {
                CharSequence label = o instanceof AppWidgetProviderInfo ? ((AppWidgetProviderInfo) o).label
                        : ((ResolveInfo) o).loadLabel(pm);
                return label == null ? "" : label.toString().trim();
            }
        });
        return widgetsAndShortcuts;
    }
}
