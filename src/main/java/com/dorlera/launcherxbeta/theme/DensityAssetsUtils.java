/*
 * Opens an input stream for a density-specific resource file, walking up the standard density
 * buckets and returning the stream opened at the last bucket the chain reaches.
 */
package com.dorlera.launcherxbeta.theme;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.InputStream;

public class DensityAssetsUtils {
    /**
     * Opens the asset stream of a resource, stepping up to the next higher density bucket.
     */
    @SuppressLint("InlinedApi")
    public static InputStream getAssetsStream(Resources res, int identifier,
                                              int density, TypedValue value) {
        InputStream iStream = null;
        if (identifier != 0) {
            try {
                res.getValueForDensity(identifier, density, value, true);
                iStream = AssetsUtils.getAssetStream(res.getAssets(),
                        value.assetCookie, value.string.toString(),
                        AssetManager.ACCESS_STREAMING);
                // Each known bucket steps to the next higher one: low, medium, high, xhigh,
                // xxhigh, xxxhigh. Example: starting at DENSITY_MEDIUM (160), the method recurses
                // through 240, 320 and 480 and returns the stream opened at 640. Any other
                // density, such as 0 or DENSITY_XXXHIGH, ends the chain.
                int nextDensity = density;

                switch (density) {
                    case DisplayMetrics.DENSITY_LOW:
                        nextDensity = DisplayMetrics.DENSITY_MEDIUM;
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        nextDensity = DisplayMetrics.DENSITY_HIGH;
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        nextDensity = DisplayMetrics.DENSITY_XHIGH;
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        nextDensity = DisplayMetrics.DENSITY_XXHIGH;
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        nextDensity = DisplayMetrics.DENSITY_XXXHIGH;
                        break;
                }

                if (nextDensity != density) {
                    // The lower-density stream is closed before recursing, so only the final
                    // stream stays open; the caller owns the result and must close it.
                    if (iStream != null) {
                        try {
                            iStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    iStream = getAssetsStream(res, identifier, nextDensity, value);
                } else {
                    // At density 0 with no asset stream, this falls back to openRawResource.
                    if (iStream == null && density == 0) {
                        iStream = res.openRawResource(identifier, value);
                    }
                }
            } catch (Exception ex) {
                // Any failure at this level yields null; a deeper step that fails returns null
                // itself, so the whole chain does too.
                iStream = null;
            }
        }
        return iStream;
    }
}
