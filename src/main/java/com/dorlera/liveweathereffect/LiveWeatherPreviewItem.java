/*
 * Represents one selectable weather mode in the preview list, keyed by mLiveWeatherType. On a tap,
 * PreviewAdapter calls updateWeatherMark first, which writes the choice to launcher preferences,
 * Setting and WeatherIconController. It then calls handleOnClick, which shows or removes the
 * launcher's weather view. getInUsing works out the in-use state from Setting on every call, so
 * the mark follows changes made elsewhere. mLauncher must be set through setLauncher before any of
 * these run.
 */
package com.dorlera.liveweathereffect;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.liveweathereffect.settings.Setting;
import com.dorlera.liveweathereffect.weatherIcon.WeatherIconController;

public class LiveWeatherPreviewItem extends PreviewItem {
    private Resources mRes = null;
    private Toast mToast = null;
    /**
     * Stays -1 unless the four-argument constructor sets it. Type 201 is compared against the
     * real-weather flag, and type 200 removes the weather view.
     */
    private int mLiveWeatherType = -1;
    /**
     * setWallpaperBitmap acts only when this is non-negative. LiveWeatherPreviewAdapter passes 1.
     */
    public int mWallpaperId = -1;
    public String mAction = "gunner.liveweathereffect.action.setWallpaper";

    private Object mLock = new Object();

    public LiveWeatherPreviewItem() {
        this(null, null);
    }

    public LiveWeatherPreviewItem(String title, Drawable thumbnail) {
        super(title, thumbnail);
    }

    public LiveWeatherPreviewItem(String title, Drawable drawable, int type,
            int id) {
        this(title, drawable);
        mLiveWeatherType = type;
        mWallpaperId = id;
    }

    public LiveWeatherPreviewItem(String title, Drawable thumbnail,
            boolean inUsing) {
        super(title, thumbnail, inUsing);
    }

    /**
     * Returns the live wallpaper's component as a short string, or null when WallpaperManager
     * reports no live wallpaper.
     */
    public String getCurrentLivepapaerName() {
        WallpaperManager mWallpaperMgr = WallpaperManager
                .getInstance(mLauncher);
        String pkgName = null;
        WallpaperInfo liveInfo = mWallpaperMgr.getWallpaperInfo();
        if (liveInfo == null) {
            return pkgName;
        } else {
            return liveInfo.getComponent().toShortString();
        }
    }

    /**
     * The result also overwrites mInUsing, so a flag set by PreviewAdapter.refreshUsingSign is
     * replaced on the next call. For example, with real weather on, only type 201 reports true,
     * whatever Setting.getWeatherType holds.
     */
    @Override
    public boolean getInUsing() {
        // InUsing状态有两种，一种是天气模式在使用，另外一种是实况天气在使用
        if (Setting.getIsUsingRealWeather()) {
            if (mLiveWeatherType == 201) {
                mInUsing = true;
            } else {
                mInUsing = false;
            }
        } else {
            if (mLiveWeatherType == Setting.getWeatherType()) {
                mInUsing = true;
            } else {
                mInUsing = false;
            }
        }
        return mInUsing;
    }

    @Override
    public Drawable getThumbnail() {
        if (mThumbnail != null) {
            return mThumbnail;
        } else {
            return null;
        }
    }

    @Override
    public void handleOnClick() {
        // Type 201 does nothing here because updateWeatherMark has already opened or closed real
        // weather for it. Type 200 removes the weather view. Any other type shows the view and
        // clears misQuitMiniMode.
        if (mLiveWeatherType != 201) {
            if (mLauncher != null) {
                if (mLiveWeatherType != 200) {
                    mLauncher.setWeatherView();
                    mLauncher.misQuitMiniMode = false;
                } else {
                    mLauncher.removeWeatherWithAnim(false);
                }
            }
        }
    }

    public void setLiveWallpaper() {
    }

    /**
     * setLiveWallpaper has an empty body. The only effect is clearing mWallpaperPos when
     * mWallpaperId is non-negative, and any exception is swallowed.
     */
    public void setWallpaperBitmap() {

        if (mWallpaperId >= 0) {
            try {
                setLiveWallpaper();
                if (mLauncher != null) {
                    mLauncher.mWallpaperPos = "";
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * PreviewAdapter calls this when an item already in use is tapped again. It cancels any
     * showing toast and caches the resources, but displays nothing.
     */
    @Override
    public void showMsgWhenAdded() {
        if (mToast != null)
            mToast.cancel();
        if (mRes == null) {
            mRes = mLauncher.getResources();
        }
    }

    @Override
    public void updateWeatherMark() {
        SharedPreferences.Editor editor = PreferenceUtils.getLauncherPrefs(mLauncher).edit();
        // There are three cases. Type 201 with real weather off turns real weather on. Type 201
        // with real weather already on turns it off and falls back to type 200. Any other type
        // stores itself as the weather type. For example, tapping 201 twice first sets
        // usingRealWeather true, then stores liveWeather_type 200 and removes the weather view.
        if (mLiveWeatherType == 201 && !Setting.getIsUsingRealWeather()) {
            editor.putBoolean("usingRealWeather", true);
            // commit writes the preferences synchronously, before Setting and the launcher change,
            // so the stored state is on disk first.
            editor.commit();
            Setting.setIsUsingRealWeather(true);
            mLauncher.openRealWeather();
            mLauncher.misQuitMiniMode = false;
        } else {
            if (mLiveWeatherType == 201 && Setting.getIsUsingRealWeather()) {
                editor.putInt("liveWeather_type", 200);
            } else {
                editor.putInt("liveWeather_type", mLiveWeatherType);
            }
            editor.putBoolean("usingRealWeather", false);
            editor.commit();
            // This test reads the real-weather flag again, so it must run before the flag is
            // cleared below. Moving the clear earlier would send a second 201 tap to the else
            // branch.
            if (mLiveWeatherType == 201 && Setting.getIsUsingRealWeather()) {
                Setting.setWeatherType(200);
                WeatherIconController.getInstance().setWeatherType(200);
                mLauncher.removeWeatherWithAnim(false);
            } else {
                Setting.setWeatherType(mLiveWeatherType);
                WeatherIconController.getInstance().setWeatherType(
                        mLiveWeatherType);

            }

            Setting.setIsUsingRealWeather(false);
            mLauncher.closeRealWeather();
        }

    }

}
