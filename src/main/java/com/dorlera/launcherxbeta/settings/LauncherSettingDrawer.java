/*
 * Drawer settings page: one row opens the drawer-group editor, and another opens the multi-app
 * picker with the currently hidden apps ticked. The hidden list is one preference string of
 * flattened component names, each ended by ';'. The click handler parses that string into
 * ComponentNames, and saveHiddenApps writes the picker's result back in the same form, so the two
 * must change together. saveHiddenApps is static and needs only a Context and the result Intent.
 */
package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.selectapp.ChoseAppsActivity;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * Drawer settings: opens the drawer-group editor and picks the hidden apps. The app picker runs
 * with request code 200, whose result LauncherSettingActivity hands to this page.
 */
@SuppressLint("ResourceAsColor")
public class LauncherSettingDrawer extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_launchersettings_drawer);
    }

    @Override
    public void init() {
        findPreference("preference_drawer_group").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LauncherSettingDrawerGroupActivity.launch(getActivity());
                return true;
            }
        });

        findPreference("preference_drawer_hide_apps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The apps hidden so far start out ticked.
                ArrayList<ComponentName> hidden = new ArrayList<ComponentName>();
                String stored = PreferenceUtils.getDrawerHideApps(getActivity());
                // An empty or missing value means nothing is hidden, and the picker starts with no
                // ticks.
                if (!TextUtils.isEmpty(stored)) {
                    // Java's split drops the trailing empty piece left by the final ';'.
                    for (String name : stored.split(";")) {
                        ComponentName component = ComponentName.unflattenFromString(name);
                        // unflattenFromString gives null for a piece without '/', so malformed
                        // entries never reach the picker.
                        if (component != null) {
                            hidden.add(component);
                        }
                    }
                }
                // The row's title becomes the picker's title; 200 is the code that
                // onActivityResult checks.
                ChoseAppsActivity.startChoseAppsActivity(getActivity(), hidden,
                        preference.getTitle().toString(), 200);
                return true;
            }
        });
    }

    /**
     * Request code 200: stores the picked components as flattened names, each followed by ';'.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; what is stored depends only on the Intent's contents.
        if (requestCode == 200) {
            saveHiddenApps(getActivity(), data);
        }
    }

    /** Stores the apps picked for hiding (request 200 of the app picker). */
    public static void saveHiddenApps(Context context, Intent data) {
        // No Intent or no list leaves the stored value as it was.
        if (data == null) {
            return;
        }
        ArrayList<ComponentName> apps = data.getParcelableArrayListExtra(ChoseAppsActivity.BOUND_SELECTED_APPS);
        if (apps == null) {
            return;
        }
        // An empty list stores "", which the click handler reads as no hidden apps.
        StringBuilder hidden = new StringBuilder();
        for (ComponentName component : apps) {
            if (component != null) {
                // e.g. two apps give "com.a/com.a.Main;com.b/com.b.Start;".
                hidden.append(component.flattenToString()).append(';');
            }
        }
        PreferenceUtils.setDrawerHideApps(context, hidden.toString());
    }
}
