/*
 * Shows the dock settings, loading the full XML for prime users and the basic one otherwise. In
 * the basic layout, the dock style entry is routed to the fragment's own click listener.
 * setDockEnable lets a caller enable or disable the dock-enable preference screen.
 */
package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

@SuppressLint("ResourceAsColor")
public class LauncherSettingDock extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PreferenceUtils.getPrime(getActivity())) {
            addPreferencesFromResource(R.xml.preferences_launchersettings_dock);
        } else {
            addPreferencesFromResource(R.xml.preferences_launchersettings_dock_basic);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void init() {
        // Only the basic layout hooks the style entry; the prime layout leaves it with its default
        // behaviour.
        if (!PreferenceUtils.getPrime(getActivity())) {
            findPreference("preference_dock_style").setOnPreferenceClickListener(this);
        }
    }

    public void setDockEnable(boolean isChecked) {
        // The cast throws if the key names a preference that is not a PreferenceScreen.
        PreferenceScreen prefScreen = ((PreferenceScreen) findPreference("preference_dock_enable"));
        prefScreen.setEnabled(isChecked);
    }
}
