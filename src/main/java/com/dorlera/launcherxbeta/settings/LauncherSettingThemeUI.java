/*
 * Builds the theme and UI settings page from its XML resource and wires two of its rows. The
 * icon-theme row opens CustomThemeDialog and writes the chosen theme's label and package name
 * through PreferenceUtils. The wallpaper row launches WallpaperPickerActivity. Because init looks
 * rows up by key, it depends on addPreferencesFromResource having already run, or findPreference
 * would find nothing.
 */
package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.theme.CustomThemeDialog;
import com.dorlera.launcherxbeta.theme.ICustomThemeSelectListener;
import com.dorlera.launcherxbeta.theme.WallpaperPickerActivity;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

/**
 * Theme and UI settings: the icon theme (applied by Launcher10 when preference_theme_package_name changes), the
 * wallpaper picker, and the orientation, speed and animation lists stored by the page itself.
 */
@SuppressLint("ResourceAsColor")
public class LauncherSettingThemeUI extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the rows that init later finds by key, so this must stay in onCreate after super.
        addPreferencesFromResource(R.xml.preferences_launchersettings_themeui);
    }

    @Override
    public void init() {
        findPreference("preference_theme_icon_theme").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The dialog reports the user's pick through onThemeSelect. Nothing is stored if
                // the dialog closes without a selection.
                new CustomThemeDialog().setCustomThemeList(getActivity(), new ICustomThemeSelectListener() {
                    @Override
                    public void onThemeSelect(Object obj) {
                        // The cast assumes the dialog always passes a CustomThemeData. Any other
                        // object would throw ClassCastException here.
                        CustomThemeDialog.CustomThemeData theme = (CustomThemeDialog.CustomThemeData) obj;
                        PreferenceUtils.setStringValue(getActivity(), "preference_theme_app_name", theme.getLabel());
                        // The package name is written after the label.
                        PreferenceUtils.setStringValue(getActivity(), "preference_theme_package_name", theme.getPackageName());
                    }
                });
                // Returning true marks the click as handled, so the default preference click
                // handling is skipped.
                return true;
            }
        });

        findPreference("preference_theme_wallpaper").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), WallpaperPickerActivity.class));
                return true;
            }
        });
    }
}
