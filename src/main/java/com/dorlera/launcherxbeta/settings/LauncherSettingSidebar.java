package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.selectapp.SingleChooseAppActivity;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.sidebar.SwitchService;
import com.dorlera.sidebar.ui.SettingsGesture;

/**
 * Sidebar settings: the drag-handle editor and the apps of the sidebar's app row. An app slot is
 * picked with request code 68 (the code the sidebar itself uses), whose result
 * LauncherSettingActivity hands to this page. The page is greyed while the sidebar is off.
 */
@SuppressLint("ResourceAsColor")
public class LauncherSettingSidebar extends BasePreferenceFragment {

    private static final String[] APP_KEYS = {"preference_sidebar_config_phone", "preference_sidebar_config_camera",
            "preference_sidebar_config_clock", "preference_sidebar_config_calculator",
            "preference_sidebar_config_flashlight"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_launchersettings_sidebar);
    }

    @Override
    public void init() {
        findPreference("preference_sidebar_draghandle_position").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new SettingsGesture(getActivity()).addDragHandleView();
                return true;
            }
        });

        // The handle over other apps is SwitchService's: it runs while the sidebar and its handle are both on.
        findPreference("preference_sidebar_draghandle_enable").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Intent service = new Intent(getActivity(), SwitchService.class);
                if (Boolean.TRUE.equals(newValue) && PreferenceUtils.getSidebarEnable(getActivity())) {
                    getActivity().startService(service);
                } else if (SwitchService.isStartSwitchService()) {
                    getActivity().stopService(service);
                }
                return true;
            }
        });

        Preference.OnPreferenceClickListener appListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SingleChooseAppActivity.startChooseAppActivity(getActivity(),
                        getAppValue(preference.getKey()), preference.getKey(), 68);
                return true;
            }
        };
        for (String key : APP_KEYS) {
            findPreference(key).setOnPreferenceClickListener(appListener);
        }
        setSummaries();
        setSidebarEnable(PreferenceUtils.getSidebarEnable(getActivity()));
    }

    /**
     * Enables or greys out every setting of the page.
     */
    public void setSidebarEnable(boolean isChecked) {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen == null) {
            return;
        }
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            screen.getPreference(i).setEnabled(isChecked);
        }
    }

    private String getAppValue(String key) {
        switch (key) {
            case "preference_sidebar_config_phone":
                return PreferenceUtils.getSidebarConfigPhone(getActivity());
            case "preference_sidebar_config_camera":
                return PreferenceUtils.getSidebarConfigCamera(getActivity());
            case "preference_sidebar_config_clock":
                return PreferenceUtils.getSidebarConfigClock(getActivity());
            case "preference_sidebar_config_calculator":
                return PreferenceUtils.getSidebarConfigCalculator(getActivity());
            default:
                return PreferenceUtils.getSidebarConfigFlashlight(getActivity());
        }
    }

    /**
     * A slot's value is "package;class;label"; the summary shows the label, or the package when
     * there is none.
     */
    private void setSummaries() {
        for (String key : APP_KEYS) {
            String value = getAppValue(key);
            if (value == null || value.length() == 0) {
                continue;
            }
            String[] parts = value.split(";");
            findPreference(key).setSummary(parts.length > 2 ? parts[2] : parts[0]);
        }
    }

    /**
     * Request code 68: the chooser has stored the new app; its summary is refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 68 && getActivity() != null) {
            setSummaries();
        }
    }
}
