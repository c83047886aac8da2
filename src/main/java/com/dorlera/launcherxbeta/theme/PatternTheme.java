/*
 * Theme state for patterns: it always passes 3 with null type and list to the base class, ignoring
 * its values, type and list arguments, and uses 128 through DensityUtils.getPixelFromDpi as its
 * preview size.
 */
package com.dorlera.launcherxbeta.theme;

import com.dorlera.launcherxbeta.utils.DensityUtils;

final class PatternTheme extends ThemeState {

    PatternTheme(String name, int values, String res, String type, String list) {
        super(name, 3, res, null, null);
    }

    @Override
    public final int getPreviewSize() {
        return DensityUtils.getPixelFromDpi(128);
    }
}
