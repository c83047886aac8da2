/*
 * Caches a title and an icon bitmap for each activity component, built on first request and reused
 * until the entry is flushed, removed by package or the icon theme changes. Every public getter
 * goes through getEntry, which looks up the label and picks the icon in this order: a user icon
 * from CustomThemeUtil, the theme-framed or theme-replaced app icon, and the default icon for
 * components the package manager cannot find. The drawer button's pseudo component is never looked
 * up in the package manager; its icon comes from the launcher's own drawable. Map access is
 * guarded by synchronized methods.
 */
package com.dorlera.launcherxbeta;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dorlera.launcherxbeta.compat.UserHandleCompat;
import com.dorlera.launcherxbeta.theme.CustomThemeHelper;
import com.dorlera.launcherxbeta.utils.CustomThemeUtil;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Icons and titles of activities, keyed by component. An icon is, in this order: the user's
 * own icon (CustomThemeUtil), the icon of the chosen icon theme, the app's icon, the default
 * icon.
 */
public class IconCache {
    /** Class name of the drawer button's pseudo component. */
    static final String ALL_APPS_CLASS = "gunner_launcher_allapp";

    /**
     * One cached result; both fields are set by getEntry and can later be overwritten by
     * setIconTitle.
     */
    private static class CacheEntry {
        Bitmap icon;
        CharSequence title;
    }

    private final Context mContext;
    private final PackageManager mPackageManager;
    /**
     * Density used to load full-resolution icons: the launcher large icon density when the
     * ActivityManager is available, otherwise the screen density.
     */
    private final int mIconDpi;
    private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<ComponentName, CacheEntry>(50);
    private Bitmap mDefaultIcon;
    private String mThemePackageName;
    private CustomThemeHelper mThemeHelper;

    public IconCache(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPackageManager = mContext.getPackageManager();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        mIconDpi = am != null ? am.getLauncherLargeIconDensity() : mContext.getResources().getDisplayMetrics().densityDpi;
        setThemePackageName(PreferenceUtils.getThemePackageName(mContext));
    }

    /** The process-wide cache. */
    public static IconCache getInstance(Context context) {
        // The context argument is not used; the single cache held by LauncherAppState is returned.
        return LauncherAppState.getInstance().getIconCache();
    }

    /** Uses the icons of this icon theme package from now on (none for null or ""). */
    public synchronized void setThemePackageName(String packageName) {
        // Setting the same name again returns early and keeps the cache; any new name, including
        // null, drops the old helper and clears every entry so icons are rebuilt with the new
        // theme.
        if (TextUtils.equals(packageName, mThemePackageName)) return;
        mThemePackageName = packageName;
        mThemeHelper = null;
        // The launcher's own package and an empty name mean no icon theme; a theme that throws
        // while initialising also leaves mThemeHelper null, so the app icons are used unchanged.
        if (!TextUtils.isEmpty(packageName) && !packageName.equals(mContext.getPackageName())) {
            try {
                CustomThemeHelper helper = new CustomThemeHelper(true);
                helper.initTheme(mContext, packageName);
                mThemeHelper = helper;
            } catch (Exception e) {
                mThemeHelper = null;
            }
        }
        mCache.clear();
    }

    public Drawable getFullResDefaultActivityIcon() {
        return getFullResIcon(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
    }

    private Drawable getFullResIcon(Resources resources, int iconId) {
        Drawable d = null;
        try {
            d = resources.getDrawableForDensity(iconId, mIconDpi);
        } catch (Exception e) {
            d = null;
        }
        // On a failed load from an app's resources this falls back to the system default icon; for
        // the system resources it returns null instead, because getFullResDefaultActivityIcon
        // calls this same method with Resources.getSystem() and would otherwise recurse without
        // end.
        return d != null ? d : (resources == Resources.getSystem() ? null : getFullResDefaultActivityIcon());
    }

    /** The icon iconId of the app packageName; the default icon when the app is not installed. */
    public Drawable getFullResIcon(String packageName, int iconId) {
        try {
            return getFullResIcon(mPackageManager.getResourcesForApplication(packageName), iconId);
        } catch (PackageManager.NameNotFoundException e) {
            return getFullResDefaultActivityIcon();
        }
    }

    /** The app's own icon of the activity, at full resolution. */
    public Drawable getFullResIcon(ActivityInfo info) {
        Resources resources;
        try {
            resources = mPackageManager.getResourcesForApplication(info.applicationInfo);
        } catch (Exception e) {
            resources = null;
        }
        int iconId = info.getIconResource();
        // An activity without its own icon resource (id 0) or whose app resources cannot be read
        // falls back to loadIcon, which may return the application icon.
        if (resources != null && iconId != 0) {
            return getFullResIcon(resources, iconId);
        }
        Drawable d = info.loadIcon(mPackageManager);
        return d != null ? d : getFullResDefaultActivityIcon();
    }

    /** The app's own icon of the component (the drawer button icon for its pseudo component). */
    public Drawable getFullResIcon(ComponentName component) {
        if (component == null) return getFullResDefaultActivityIcon();
        if (ALL_APPS_CLASS.equals(component.getClassName())) {
            return mContext.getResources().getDrawable(R.drawable.all_apps_button_icon);
        }
        try {
            return getFullResIcon(mPackageManager.getActivityInfo(component, 0));
        } catch (Exception e) {
            return getFullResDefaultActivityIcon();
        }
    }

    /** The icon the launcher shows for the resolved activity (custom and theme icons included). */
    public Drawable getAppIconDrawable(ResolveInfo info) {
        ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        // Goes through the cache, so the result includes user and theme icons; the component is
        // built from the activity's package and class name.
        return new BitmapDrawable(mContext.getResources(), getEntry(cn, info).icon);
    }

    /** The icon of the intent's component; the default icon when it has none. */
    public Bitmap getIcon(Intent intent, UserHandleCompat user) {
        ComponentName component = intent != null ? intent.getComponent() : null;
        if (component == null) return getDefaultIcon();
        return getEntry(component, null).icon;
    }

    public Bitmap getIcon(ComponentName component) {
        if (component == null) return getDefaultIcon();
        return getEntry(component, null).icon;
    }

    public CharSequence getTitle(ComponentName component) {
        return component == null ? null : getEntry(component, null).title;
    }

    /** Fills the title and icon of an all-apps entry. */
    void getTitleAndIcon(AppInfo application, ResolveInfo info) {
        CacheEntry entry = getEntry(application.componentName, info);
        application.title = entry.title;
        application.iconBitmap = entry.icon;
    }

    /** Stores an edited icon and/or title for the component (null keeps the old one). */
    public synchronized void setIconTitle(ComponentName component, Bitmap icon, String title) {
        if (component == null) return;
        // getEntry creates and fills the entry first when missing, so the given values replace
        // freshly loaded ones; edits live only in memory and are lost on flush, removeByPackage or
        // a theme change.
        CacheEntry entry = getEntry(component, null);
        if (icon != null) entry.icon = icon;
        if (title != null) entry.title = title;
    }

    public synchronized Bitmap getDefaultIcon() {
        if (mDefaultIcon == null) {
            mDefaultIcon = Utilities.createIconBitmap(getFullResDefaultActivityIcon(), mContext);
        }
        return mDefaultIcon;
    }

    /** Forgets the entries of a package (after it changed). */
    public synchronized void removeByPackage(String packageName) {
        Iterator<Map.Entry<ComponentName, CacheEntry>> it = mCache.entrySet().iterator();
        while (it.hasNext()) {
            // Removal through the iterator avoids a ConcurrentModificationException while walking
            // the map.
            if (it.next().getKey().getPackageName().equals(packageName)) it.remove();
        }
    }

    public synchronized void flush() {
        mCache.clear();
    }

    private synchronized CacheEntry getEntry(ComponentName component, ResolveInfo info) {
        CacheEntry entry = mCache.get(component);
        if (entry != null) return entry;
        entry = new CacheEntry();
        // The entry is put into the map before its fields are filled; the method is synchronized,
        // so other callers wait until it is complete.
        mCache.put(component, entry);
        ActivityInfo activityInfo = info != null ? info.activityInfo : null;
        // A ResolveInfo passed by the caller saves the package manager lookup; the drawer pseudo
        // component is skipped because it is not a real activity.
        if (activityInfo == null && !ALL_APPS_CLASS.equals(component.getClassName())) {
            try {
                activityInfo = mPackageManager.getActivityInfo(component, 0);
            } catch (Exception e) {
                activityInfo = null;
            }
        }
        entry.title = activityInfo != null ? activityInfo.loadLabel(mPackageManager) : component.getClassName();
        // loadLabel may give null, so the class name is the fallback title, as it is when the
        // activity is not found.
        if (entry.title == null) entry.title = component.getClassName();

        Bitmap custom = CustomThemeUtil.isCustomIcon(component)
                ? CustomThemeUtil.getIconBitmap1(component.getPackageName(), component.getClassName()) : null;
        if (custom != null) {
            entry.icon = Utilities.resampleIconBitmap(custom, mContext);
        } else if (activityInfo == null && !ALL_APPS_CLASS.equals(component.getClassName())) {
            entry.icon = getDefaultIcon();
        } else {
            // For the drawer pseudo component activityInfo is null, so getFullResIcon(component)
            // supplies the drawer button drawable.
            Drawable original = activityInfo != null ? getFullResIcon(activityInfo) : getFullResIcon(component);
            entry.icon = getThemedIcon(component, entry.title, original);
        }
        return entry;
    }

    /** The icon theme's icon for the component, or the original icon fitted into its frame. */
    private Bitmap getThemedIcon(ComponentName component, CharSequence title, Drawable original) {
        Bitmap originalBitmap = Utilities.createIconBitmap(original, mContext);
        CustomThemeHelper helper = mThemeHelper;
        if (helper == null) return originalBitmap;
        try {
            String themePkg = helper.getDefPackageName();
            Resources res = mPackageManager.getResourcesForApplication(themePkg);
            // A theme drawable named for the component's string form replaces the icon entirely;
            // when it is absent or not found (id 0), the original is composed with the helper's
            // back, upon and mask drawables at its scale.
            String name = helper.getItemName(component.toString());
            if (name != null) {
                int id = res.getIdentifier(name, "drawable", themePkg);
                if (id != 0) return Utilities.createIconBitmap(res.getDrawable(id), mContext);
            }
            Drawable back = helper.getLetterDrawable(title != null ? title.toString() : null);
            // Without a back drawable no framing is applied and the plain original bitmap is used;
            // any exception from the theme package also returns the original.
            if (back == null) return originalBitmap;
            Bitmap themed = CustomThemeHelper.applyIconTheme(Utilities.createIconBitmap(back, mContext),
                    originalBitmap, bitmapOrNull(helper.getIconuponDrawable()),
                    bitmapOrNull(helper.getIconMaskDrawable()), helper.getIconScale());
            return themed != null ? themed : originalBitmap;
        } catch (Exception e) {
            return originalBitmap;
        }
    }

    private Bitmap bitmapOrNull(Drawable d) {
        return d == null ? null : Utilities.createIconBitmap(d, mContext);
    }
}
