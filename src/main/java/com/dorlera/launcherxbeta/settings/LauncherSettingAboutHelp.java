package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;

import com.dorlera.launcherxbeta.R;

/**
 * About and help: the app version, a feedback email and the help, about and translators pages.
 */
@SuppressLint("ResourceAsColor")
public class LauncherSettingAboutHelp extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_launchersettings_abouthelp);
    }

    @Override
    public void init() {
        try {
            findPreference("preference_about_version").setSummary(getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The running package is always found.
        }
        findPreference("preference_about_feedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same address as the settings hub's feedback button; no mail app means no action.
                try {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@launcher.example")));
                } catch (Exception e) {
                }
                return true;
            }
        });
    }
}
