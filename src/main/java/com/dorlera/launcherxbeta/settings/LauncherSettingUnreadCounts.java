package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.Preference;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.selectapp.MultiChooseAppActivity;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

/**
 * Unread-count badges (premium; LauncherSettingActivity opens it only with prime): one switch per
 * supported app, and the notification-bar watcher with its app list. The list is stored by
 * MultiChooseAppActivity under the key preference_unread_notifier_apps.
 */
@SuppressLint("ResourceAsColor")
public class LauncherSettingUnreadCounts extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_launchersettings_unreadcounts);
    }

    @Override
    public void init() {
        findPreference("preference_unread_notifier_apps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MultiChooseAppActivity.startChooseAppActivity(getActivity(),
                        PreferenceUtils.getUnreadNotifierApps(getActivity()), preference.getKey());
                return true;
            }
        });
    }
}
