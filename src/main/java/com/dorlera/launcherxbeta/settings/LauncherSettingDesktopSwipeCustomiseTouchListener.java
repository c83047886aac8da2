/*
 * Hosts the touch-listener customisation page and ties a background service to the page's
 * lifetime. Creating the view stores the custom-touch-listener flag as true and starts
 * TouchDetectService. onDestroy stores false and stops the service. The preferences come from
 * their own XML, and init() wires nothing.
 */
package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.swipe.TouchDetectService;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

@SuppressLint("ResourceAsColor")
public class LauncherSettingDesktopSwipeCustomiseTouchListener extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_launchersettings_desktop_swipe_customise_touch_listener);

        PreferenceManager.getDefaultSharedPreferences(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        PreferenceUtils.setDesktopCustomTouchListener(getActivity(), true);
        getActivity().startService(new Intent(getActivity(), TouchDetectService.class));

        return view;
    }

    @Override
    public void init() {

    }

    @Override
    public void onDestroy() {
        // Any exception here is swallowed, for example getActivity() returning null after the
        // fragment is detached, so super.onDestroy() still runs.
        try {
            PreferenceUtils.setDesktopCustomTouchListener(getActivity(), false);
            getActivity().stopService(new Intent(getActivity(), TouchDetectService.class));
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
