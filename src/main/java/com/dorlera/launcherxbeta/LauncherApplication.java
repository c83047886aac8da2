/*
 * Sets up the process when the Application starts. It starts crash reporting, gives
 * LauncherAppState this context and builds the unread-count colour style. It then caches display
 * density and pixel size in statics, stores the instance, and loads the live weather settings. The
 * static getters return those cached values, which stay 0 or null before onCreate runs.
 * convertByDensity turns dp-like values into pixels using the cached density.
 */
package com.dorlera.launcherxbeta;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.dorlera.launcherxbeta.settings.unread.UnreadCountColorUtils;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.liveweathereffect.settings.Setting;

import io.fabric.sdk.android.Fabric;

public class LauncherApplication extends Application {
    private static LauncherApplication gInstance;
    private static float sScreenDensity;
    private static float sScreenWidth;
    private static float sScreenHeight;
	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		LauncherAppState.setApplicationContext(this);
        LauncherAppState.getInstance();
        UnreadCountColorUtils.gInstance = UnreadCountColorUtils.getInstance(PreferenceUtils.getUnreadStyle(this));
        // Read once here, so getDensity, getWidth and getHeight keep the values from process
        // start.
        sScreenDensity = getResources().getDisplayMetrics().density;
        sScreenWidth = getResources().getDisplayMetrics().widthPixels;
        sScreenHeight = getResources().getDisplayMetrics().heightPixels;
	    gInstance = this;
	    // Prepare Live Weather Type
	    initLiveWeatherType();
	}
	
	private void initLiveWeatherType() {
		
		SharedPreferences preferences = PreferenceUtils.getLauncherPrefs(this);
		// A stored type outside 200..208 resets to 200; for example, 215 becomes 200.
		int weatherType = preferences.getInt("liveWeather_type", 200);
		if (weatherType > 208 || weatherType < 200 ) 
			weatherType = 200;
		Setting.setWeatherType(weatherType);
		Setting.setIsUsingRealWeather(preferences.getBoolean("usingRealWeather", false));
		
	}

    @Override
    public void onTerminate() {
        super.onTerminate();

        LauncherAppState app = LauncherAppState.getInstance();
        app.onTerminate();
    }

    public static LauncherApplication getInstance(){
    	return gInstance;
    }

    /**
     * The application instance as a Context; null until onCreate has run.
     */
    public static Context getContext(){
    	return gInstance;
    }
    
    /**
     * Rounds half away from zero: 10 at density 2.0 gives 20, -10 gives -20. A non-zero value that would
     * round to 0 becomes ±1, e.g. 0.2 at 1.5 gives 1.
     */
    public static final int convertByDensity(float f) {
        int nRet = (int) (f >= 0 ? f * sScreenDensity + 0.5f : f * sScreenDensity - 0.5f);
        // Never round a non-zero value down to zero
        if (nRet == 0) {
            if (f == 0) {
                nRet = 0;
            } else if (f > 0) {
                nRet = 1;
            } else {
                nRet = -1;
            }
        }
        return nRet;
    }
    
    /**
     * Same rounding as the float version, with the int promoted to float: 3 at density 0.75 gives
     * 2.25 + 0.5, truncated to 2.
     */
    public static final int convertByDensity(int f) {
        int nRet = (int) (f >= 0 ? f * sScreenDensity + 0.5f : f * sScreenDensity - 0.5f);
        // Never round a non-zero value down to zero
        if (nRet == 0) {
            if (f == 0) {
                nRet = 0;
            } else if (f > 0) {
                nRet = 1;
            } else {
                nRet = -1;
            }
        }
        return nRet;
    }
    
    public static float getDensity() {
    	return sScreenDensity; 
    }
    
    public static float getWidth() {
    	return sScreenWidth; 
    }
    
    public static float getHeight() {
    	return sScreenHeight; 
    }
}
