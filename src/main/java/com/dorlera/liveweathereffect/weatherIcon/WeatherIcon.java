package com.dorlera.liveweathereffect.weatherIcon;

import android.graphics.Bitmap;

/**
 * An icon that follows the live weather: for the snow type it is drawn with snow lying on its top
 * edge. IconSnowEffect.setContext must have run before a snowy icon is asked for.
 */
public class WeatherIcon {
    public static final int WEATHER_TYPE_SNOW = 202;
    private final Bitmap mIcon;
    private IconSnowEffect mSnowEffect;

    public WeatherIcon(Bitmap icon) {
        mIcon = icon;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    /** The icon as shown for weatherType: a new snowy bitmap for snow, else the icon itself. */
    public Bitmap getWeatherIcon(int weatherType) {
        if (weatherType != WEATHER_TYPE_SNOW || mIcon == null) {
            return mIcon;
        }
        if (mSnowEffect == null) {
            mSnowEffect = new IconSnowEffect();
        }
        // The effect caps the thickness at its own maximum.
        return mSnowEffect.updateSnow(mIcon, Integer.MAX_VALUE, 255, 255);
    }
}
