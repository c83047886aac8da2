/*
 * Theme state for icon packs: it supplies a chooser intent with a custom-icon-picker category, a
 * fixed preview size, and two picker entries, a built-in one and a gallery one.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.Intent;
import android.content.res.Resources;

import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;

final class IconTheme extends ThemeState {

    IconTheme(String name, int value, String res, String type, String list) {
        // The value argument is ignored and 0 is always passed to the base class.
        super(name, 0, res, type, list);
    }

    @Override
    public final Intent getIntent() {
        Intent intent = new Intent("com.novalauncher.THEME");
        intent.addCategory("com.novalauncher.category.CUSTOM_ICON_PICKER");
        return intent;
    }

    @Override
    public final int getPreviewSize() {
        return 200;
    }

    @Override
    public final ArrayList<MainFragment.GunnerAppInfo> getGunnerAppList(Resources resources) {
        final ArrayList<MainFragment.GunnerAppInfo> arraylist = new ArrayList<MainFragment.GunnerAppInfo>();
        // The built-in entry uses id -2 and the gallery entry below uses -1, so both stay apart
        // from any non-negative ids.
        arraylist.add(new MainFragment.GunnerAppInfo(resources, resources.getString(R.string.builtin), R.drawable.ic_iconpicker_gunner, -2));
            arraylist.add(new MainFragment.GunnerAppInfo(resources, "com.dorlera.launcherxbeta:GALLERY", resources.getString(R.string.theme_picker_gallery_apps), R.drawable.ic_iconpicker_gallery, -1));
        return arraylist;
    }
}
