/*
 * Callbacks a listener receives when a weather icon is registered, unregistered or updated, or all
 * icons are cleared.
 */
package com.dorlera.liveweathereffect.weatherIcon;

/**
 * send Events to Listener
 */
public interface IconListener {
    public void onRegisterIcon(WeatherIcon icon);

    public void onUnregisterIcon(WeatherIcon icon);

    public void onUpdateIcon(WeatherIcon icon);

    public void onClearIcons();
}
