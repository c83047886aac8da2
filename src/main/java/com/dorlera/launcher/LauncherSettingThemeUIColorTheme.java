/*
 * Reacts to a color theme picked on the theme settings screen. For the launcher's own color-theme
 * package it prepares and announces the color theme and opens the configuration activity. For any
 * other package it shows the label as the preference summary and stores the package name and label
 * in preferences. Both paths then post a message with what 0 and the drawable to the screen's
 * themeHandler, whose case 0 updates the preference icon.
 */
package com.dorlera.launcher;

import android.os.Message;
import android.text.TextUtils;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.theme.ColorThemeConfigActivity;
import com.dorlera.launcher.theme.ColorThemeDrawable;
import com.dorlera.launcher.theme.ColorThemeInterface;
import com.dorlera.launcher.util.TrackUtil;

final class LauncherSettingThemeUIColorTheme implements ColorThemeInterface {

	final LauncherSettingThemeUI settingsUI;

	LauncherSettingThemeUIColorTheme(LauncherSettingThemeUI uI) {
		settingsUI = uI;
	}

	@Override
	public final void onThemeSelected(Object object) {
		// Taken from the shared message pool; sendMessage hands it to the handler's queue.
		Message obtainMessage = Message.obtain();
		ColorThemeDrawable colorThemeDrawable = (ColorThemeDrawable) object;
		if (TextUtils.equals(colorThemeDrawable.getPackageName(),
				"com.dorlera.launcher.colortheme")) {
			LauncherSettingThemeUI.prepareColorTheme(settingsUI);
			LauncherSettingThemeUI.notifyColorThemeChanged(settingsUI);
			ColorThemeConfigActivity.launch(settingsUI.getActivity());
		} else {
			LauncherSettingThemeUI.getThemePreference(settingsUI).setSummary(
					colorThemeDrawable.getLabel());
			SharePrefSetting.setThemePackageName(settingsUI.getActivity(),
					colorThemeDrawable.getPackageName());
			SharePrefSetting.setThemeAppName(settingsUI.getActivity(),
					colorThemeDrawable.getLabel());
		}
		obtainMessage.what = 0;
		obtainMessage.obj = object;
		settingsUI.themeHandler.sendMessage(obtainMessage);
		// The event text is the label, a space, then the package name; any exception from tracking
		// is dropped so it cannot interrupt theme selection.
		try {
			TrackUtil.trackEvent("Theme_Setting", new StringBuilder(
					String.valueOf(colorThemeDrawable.getLabel())).append(" ")
					.append(colorThemeDrawable.getPackageName()).toString());
		} catch (Exception exception) {
		}
	}
}
