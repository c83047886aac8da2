/*
 * Maps a density and scale onto one of the fixed dpi buckets 120, 160, 240, 320, 480 or 640,
 * capping the result at the highest bucket the running platform version allows.
 */
package com.dorlera.launcherxbeta.theme;

import android.annotation.SuppressLint;
import android.os.Build;

public final class GetDensityUtil {
    public final int mDensity;
    public final int mDpi;

    public final int mRoundValue;

    public GetDensityUtil(int density, float scale) {
        this.mDensity = density;
        // Adding 0.5 before the int cast rounds non-negative products to the nearest integer:
        // density 160 with scale 1.33 gives 212.8 + 0.5, stored as 213.
        this.mRoundValue = (int) ((scale * density) + 0.5f);
        this.mDpi = getDensity(mRoundValue);
    }

    @SuppressLint("InlinedApi")
    public static final int getDensity(int dpi) {
        int eDpi;
        // Truncated after the division, so 45 becomes 149, which is not above 168 and selects 160.
        int mdpi = (int) (dpi / 0.3f);
        if(mdpi <= round(126f)) {
            eDpi = 120;
        } else if(mdpi <= round(168f)) {
            eDpi = 160;
        } else if(mdpi <= round(252f)) {
            eDpi = 240;
        } else if(mdpi <= round(336f)) {
            eDpi = 320;
        } else if(Build.VERSION.SDK_INT >= 16 && !Build.VERSION.RELEASE.startsWith("4.0") && mdpi <= round(504f)) {
            eDpi = 480;
        } else if(Build.VERSION.SDK_INT >= 18 && mdpi <= round(672f)) {
            eDpi = 640;
        } else if(Build.VERSION.SDK_INT >= 18) {
            eDpi = 640;
        } else if(Build.VERSION.SDK_INT >= 16 && !Build.VERSION.RELEASE.startsWith("4.0")) {
            eDpi = 480;
        } else {
            eDpi = 320;
        }
        return eDpi;
    }

    static int round(float n) {
        return(int) (n + 0.5f);
    }
}
