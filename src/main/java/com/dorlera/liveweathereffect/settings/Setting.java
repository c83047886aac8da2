package com.dorlera.liveweathereffect.settings;

/**
 * The live weather choice in effect: a fixed weather type (200 to 208, 200 meaning none) or real
 * weather. Callers store the choice in the launcher preferences themselves; LauncherApplication
 * loads it from there at start.
 */
public final class Setting {
    private static volatile int sWeatherType = 200;
    private static volatile boolean sIsUsingRealWeather;

    private Setting() {
    }

    public static int getWeatherType() {
        return sWeatherType;
    }

    public static void setWeatherType(int weatherType) {
        sWeatherType = weatherType;
    }

    public static boolean getIsUsingRealWeather() {
        return sIsUsingRealWeather;
    }

    public static void setIsUsingRealWeather(boolean isUsingRealWeather) {
        sIsUsingRealWeather = isUsingRealWeather;
    }
}
