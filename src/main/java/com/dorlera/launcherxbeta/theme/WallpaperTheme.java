/*
 * Wallpaper theme state. It supplies the SET_WALLPAPER intent, a 128 dp preview size and two fixed
 * list entries, one for live wallpapers and one for all apps, and reports itself as not enabled.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.DensityUtils;

import java.util.ArrayList;

class WallpaperTheme extends ThemeState {
    /**
     * Checks live-wallpaper availability through WallpaperPickerActivity. Its constructor always
     * passes the live-wallpaper icon and -1 to the base, whatever it is given.
     */
    class LiveWallpaperInfo extends MainFragment.GunnerAppInfo {
        LiveWallpaperInfo(Resources r, String pkg, String name, int res, int previewRes) {
            super(r, pkg, name, R.drawable.ic_launcher_livewallpaper, -1);
        }

        @Override
        public boolean isExistChangeLiveWallpaper(PackageManager pm) {
            return WallpaperPickerActivity.isExistChangeLiveWallpaper(pm);
        }
    }

    WallpaperTheme(String name, int value, String pkg, String path, String pics) {
        // Passes 1 and a null path to ThemeState in place of the value and path parameters.
        super(name, 1, pkg, null, pics);
    }

    @Override
    public final Intent getIntent() {
        Intent pickWallpaper = new Intent("android.intent.action.SET_WALLPAPER");
        pickWallpaper.addCategory("android.intent.category.DEFAULT");
        return pickWallpaper;
    }

    @Override
    public final int getPreviewSize() {
        // Converts 128 dp to pixels for the current screen density.
        return DensityUtils.getPixelFromDpi(128);
    }

    @Override
    public final ArrayList<MainFragment.GunnerAppInfo> getGunnerAppList(Resources r) {
        // Always returns the same two entries: live wallpapers first, then the all-apps entry with
        // the gallery icon.
        ArrayList<MainFragment.GunnerAppInfo> list = new ArrayList<>();
        list.add(new LiveWallpaperInfo(r, "com.dorlera.launcherxbeta.livewallpapers", r.getString(R.string.wallpaper_livewallpapers), R.drawable.ic_launcher_livewallpaper, -1));
        list.add(new MainFragment.GunnerAppInfo(r, r.getString(R.string.all_apps_button_label), R.drawable.ic_iconpicker_gallery, -2));
        return list;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
