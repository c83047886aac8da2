/*
 * Returns a shared PorterDuffColorFilter for each color and mode, kept in an LRU cache of six
 * entries.
 */
package com.dorlera.launcherxbeta.theme;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.LruCache;

/**
 * 颜色的叠加
 *
 */
public class ColorFilterUtils {
    private static LruCache<Integer, PorterDuffColorFilter> gCache = new LruCache<>(6);

    public static PorterDuffColorFilter getPorterColorFilter(int color, PorterDuff.Mode mode) {
        int key = 31;
        // Example: color 0 gives key 961 plus the mode's hash.
        key = ((key + color) * key) + mode.hashCode();
        PorterDuffColorFilter filter = gCache.get(key);
        if (filter == null) {
            filter = new PorterDuffColorFilter(color, mode);
            gCache.put(key, filter);
        }
        return filter;
    }
}
