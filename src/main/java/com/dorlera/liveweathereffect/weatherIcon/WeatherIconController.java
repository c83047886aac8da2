package com.dorlera.liveweathereffect.weatherIcon;

import com.dorlera.liveweathereffect.settings.Setting;

import java.util.ArrayList;

/**
 * Keeps the icons that follow the live weather and tells the listener when they change or must be
 * redrawn for a new weather type. Calls are expected on the UI thread.
 */
public class WeatherIconController {
    private static WeatherIconController sInstance;
    private final ArrayList<WeatherIcon> mIcons = new ArrayList<WeatherIcon>();
    private IconListener mListener;
    private int mWeatherType = Setting.getWeatherType();

    private WeatherIconController() {
    }

    public static synchronized WeatherIconController getInstance() {
        if (sInstance == null) {
            sInstance = new WeatherIconController();
        }
        return sInstance;
    }

    public void setIconListener(IconListener listener) {
        mListener = listener;
    }

    public int getWeatherType() {
        return mWeatherType;
    }

    /** Every registered icon is reported for redrawing when the type changes. */
    public void setWeatherType(int weatherType) {
        if (weatherType == mWeatherType) {
            return;
        }
        mWeatherType = weatherType;
        if (mListener != null) {
            for (WeatherIcon icon : mIcons) {
                mListener.onUpdateIcon(icon);
            }
        }
    }

    public void registerIcon(WeatherIcon icon) {
        if (!mIcons.contains(icon)) {
            mIcons.add(icon);
            if (mListener != null) {
                mListener.onRegisterIcon(icon);
            }
        }
    }

    public void unregisterIcon(WeatherIcon icon) {
        if (mIcons.remove(icon) && mListener != null) {
            mListener.onUnregisterIcon(icon);
        }
    }

    public void clearIcons() {
        mIcons.clear();
        if (mListener != null) {
            mListener.onClearIcons();
        }
    }
}
