/*
 * Picks a wallpaper through PickerActivity. Before the base setup runs, it marks the launching
 * intent as a wallpaper pick and adds the default wallpaper size. setStream writes a raw resource
 * as the system wallpaper and then closes the activity.
 */
package com.dorlera.launcherxbeta.theme;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.Toast;

import com.dorlera.launcherxbeta.WallpaperCropActivity;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperPickerActivity extends PickerActivity {
    /**
     * True when at least one activity handles the live-wallpaper change action.
     */
    public static boolean isExistChangeLiveWallpaper(PackageManager pm) {
        return pm.queryIntentActivities(new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER"), 0).size() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are added to getIntent() before super.onCreate, so they are present when the base
        // onCreate runs.
        Intent intent = getIntent();
        intent.putExtra("themeType", ThemeState.WALLPAPER.ordinal());
        intent.putExtra("return-data", false);
        Point p = WallpaperCropActivity.getDefaultWallpaperSize(getResources(), getWindowManager());
        intent.putExtra("desiredWidth", p.x);
        intent.putExtra("desiredHeight", p.y);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setStream(Resources res, int id, String pkgName) {
        if (res != null) {
            InputStream data = res.openRawResource(id);
            try {
                WallpaperManager.getInstance(this).setStream(data);
            } catch (IOException e) {
                Toast.makeText(this, "Permission denied. Try setting from system settings.", Toast.LENGTH_SHORT).show();
            } finally {
                try {
                    data.close();
                } catch (IOException ignored) {
                }
            }
        }
        finish();
    }
}
