package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.theme.WallpaperPickerActivity;

/**
 * Theme and UI settings: opens the wallpaper picker of the theme picker.
 */
@SuppressLint("ResourceAsColor")
public class LauncherSettingThemeUI extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_launchersettings_themeui);
    }

    @Override
    public void init() {
        findPreference("preference_theme_wallpaper").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), WallpaperPickerActivity.class));
                return true;
            }
        });
    }
}
