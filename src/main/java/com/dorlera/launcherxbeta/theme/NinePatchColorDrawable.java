/*
 * A nine-patch drawable whose color filter is fixed when it is built: the constructor sets it
 * through super, and the overridden setColorFilter ignores any later filter.
 */
package com.dorlera.launcherxbeta.theme;

import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.PorterDuff;
import android.graphics.drawable.NinePatchDrawable;

public class NinePatchColorDrawable extends NinePatchDrawable {
    NinePatchColorDrawable(NinePatch ninepatch, int color, PorterDuff.Mode mode) {
        super(ninepatch);
        super.setColorFilter(ColorFilterUtils.getPorterColorFilter(color, mode));
    }

    @Override
    public void setColorFilter(ColorFilter colorfilter) { }
}
