/*
 * Builds preview bitmaps for widgets and shortcut activities and caches them by string key.
 * widgetKey and shortcutKey make the keys for both getPreview methods; generateTempImageName makes
 * the same keys from pending items, so callers can find cached previews through getPreviewBitmap.
 * On a cache miss, getPreview loads a drawable and store draws it to fit within a square of the
 * largest preview size, then caches it.
 */
package com.dorlera.launcherxbeta;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.LruCache;

/**
 * Makes the preview pictures of widgets and shortcuts shown in the widget drawer and keeps the
 * recent ones in memory, keyed by generateTempImageName.
 */
public class WidgetPreviewLoader {
    /**
     * The cache budget is in bytes because sizeOf returns getByteCount. For example, a 320x320
     * ARGB_8888 bitmap costs 409,600 bytes, so about 20 of them fit in 8 MiB before the least
     * recently used entries are evicted.
     */
    private static final int CACHE_SIZE = 8 * 1024 * 1024;
    private final Context mContext;
    private final int mMaxPreviewSize;
    private final int mDensityDpi;
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public WidgetPreviewLoader(Context context) {
        mContext = context;
        mDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // This is 160 dp in pixels; at density 2.0 it is 320.
        mMaxPreviewSize = (int) (160 * context.getResources().getDisplayMetrics().density);
    }

    /** Cache key of a widget or shortcut waiting to be added. */
    public static String generateTempImageName(PendingAddItemInfo info) {
        // Widget and shortcut items map to the same keys that getPreview uses, so their previews
        // are found. Any other item falls back to "Item:" plus its package.
        if (info instanceof PendingAddWidgetInfo) {
            return widgetKey(((PendingAddWidgetInfo) info).info);
        } else if (info instanceof PendingAddShortcutInfo) {
            return shortcutKey(((PendingAddShortcutInfo) info).resolveInfo);
        }
        return "Item:" + (info != null ? info.getPackageName() : "");
    }

    private static String widgetKey(AppWidgetProviderInfo info) {
        // All widget infos that have no provider share one key.
        return "Widget:" + (info != null && info.provider != null ? info.provider.flattenToString() : "");
    }

    private static String shortcutKey(ResolveInfo info) {
        return "Shortcut:" + info.activityInfo.packageName + "/" + info.activityInfo.name;
    }

    /** The cached preview named name, or null; packageName is the item's package. */
    public Bitmap getPreviewBitmap(String name, String packageName) {
        // Recycled bitmaps count as missing, so getPreview rebuilds them and the put in store
        // replaces the entry.
        Bitmap b = name != null ? mCache.get(name) : null;
        return b != null && !b.isRecycled() ? b : null;
    }

    /** The widget's preview image, or its icon when it has none. */
    public Bitmap getPreview(AppWidgetProviderInfo info) {
        String key = widgetKey(info);
        Bitmap b = getPreviewBitmap(key, null);
        if (b == null) {
            Drawable d = null;
            // On API 21 and above, the preview image is tried first and then the widget icon, both
            // at the display density. Below 21, or if both are null, the provider package's app
            // icon is used.
            if (Build.VERSION.SDK_INT >= 21) {
                d = info.loadPreviewImage(mContext, mDensityDpi);
                if (d == null) {
                    d = info.loadIcon(mContext, mDensityDpi);
                }
            }
            if (d == null && info.provider != null) {
                d = loadAppIcon(info.provider.getPackageName());
            }
            // If no drawable was found, store returns null and caches nothing, so the next call
            // tries again.
            b = store(key, d);
        }
        return b;
    }

    /** The shortcut activity's icon. */
    public Bitmap getPreview(ResolveInfo info) {
        String key = shortcutKey(info);
        Bitmap b = getPreviewBitmap(key, null);
        if (b == null) {
            b = store(key, info.loadIcon(mContext.getPackageManager()));
        }
        return b;
    }

    private Drawable loadAppIcon(String packageName) {
        try {
            return mContext.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Draws d scaled down to fit the largest preview size and caches the result. */
    private Bitmap store(String key, Drawable d) {
        if (d == null) {
            return null;
        }
        Bitmap b;
        // Drawables without an intrinsic size, such as a plain colour, are drawn at the largest
        // preview size.
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : mMaxPreviewSize;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : mMaxPreviewSize;
        // The scale only ever shrinks. For example, with a 320 px limit, 640x320 becomes 0.5,
        // giving 320x160, while 100x50 keeps scale 1.
        float scale = Math.min(1f, (float) mMaxPreviewSize / Math.max(w, h));
        w = Math.max(1, (int) (w * scale));
        h = Math.max(1, (int) (h * scale));
        // An unscaled BitmapDrawable has its own bitmap cached as is, without a copy.
        if (d instanceof BitmapDrawable && scale == 1f && ((BitmapDrawable) d).getBitmap() != null) {
            b = ((BitmapDrawable) d).getBitmap();
        } else {
            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // This leaves d's bounds changed; they are not restored afterwards.
            d.setBounds(0, 0, w, h);
            d.draw(c);
            c.setBitmap(null);
        }
        mCache.put(key, b);
        return b;
    }
}
