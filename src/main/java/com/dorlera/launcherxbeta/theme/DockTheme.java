/*
 * Theme entry that is always disabled, shows a 128 dp preview and lists a single gallery item in
 * its app list.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.res.Resources;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.DensityUtils;

import java.util.ArrayList;

final class DockTheme extends ThemeState {
    /**
     * style, title and login are unused; the superclass gets the fixed value 2 and two nulls in
     * their place, keeping only packageName and avatar.
     */
    DockTheme(String packageName,
              int style, String title, String login, String avatar) {
        super(packageName, 2, null, null, avatar);
    }

    @Override
    protected final int isDockTheme() {
        return -1;
    }

    @Override
    public final int getPreviewSize() {
        return DensityUtils.getPixelFromDpi(128);
    }

    @Override
    public final ArrayList<MainFragment.GunnerAppInfo> getGunnerAppList(Resources res) {
        ArrayList<MainFragment.GunnerAppInfo> list = new ArrayList<MainFragment.GunnerAppInfo>();
        list.add(new MainFragment.GunnerAppInfo(res, "com.dorlera.launcherxbeta:GALLERY",
                res.getString(R.string.theme_picker_gallery_apps),
                R.drawable.ic_iconpicker_gallery, -2));
        return list;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
