/*
 * Maps a stored drawer-orientation preference value to its localized label.
 */
package com.dorlera.launcher.util;

import android.content.Context;
import android.text.TextUtils;

import com.dorlera.launcherxbeta.R;

public final class DrawerSliderUtil {

	
    /**
     * Matching is exact and null-safe via TextUtils.equals. Null, any other text, or a different
     * case such as "vertical" falls back to the horizontal label.
     */
    public static String getDrawerOrientationLabel(Context context, String pref) {
        if (TextUtils.equals(pref, "Vertical")) {
            return context.getString(R.string.pref_drawer_slide_orientation_vertical);
        }
        if (TextUtils.equals(pref, "Vertical with category")) {
            return context.getString(R.string.pref_drawer_slide_orientation_vertical_category);
        } else if (TextUtils.equals(pref, "Quick Drawer")){
            return context.getString(R.string.pref_drawer_slide_quick_drawer);
        }else{
            return context.getString(R.string.pref_drawer_slide_orientation_horizontal);
        }
    }
	
}
