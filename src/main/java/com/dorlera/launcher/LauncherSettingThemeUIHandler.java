/*
 * Handles messages for the theme settings screen. what 0 carries a ColorThemeDrawable, such as the
 * one posted when a color theme is picked; its icon goes on the theme preference. For packages
 * other than the four built-in values it also starts a LauncherSettingThemeUIThread with this
 * handler and the package name. what 1 opens a fixed theme package through openThemePackage, and
 * any other value is ignored.
 */
package com.dorlera.launcher;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dorlera.launcher.theme.ColorThemeDrawable;

final class LauncherSettingThemeUIHandler extends Handler {

	final LauncherSettingThemeUI settingsUI;

	LauncherSettingThemeUIHandler(LauncherSettingThemeUI uI) {
		settingsUI = uI;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 0:
			ColorThemeDrawable colorThemeDrawable = (ColorThemeDrawable) paramMessage.obj;
			ImageView imageView = new ImageView(settingsUI.getActivity());
			imageView.setImageDrawable(colorThemeDrawable.getIcon());
			LauncherSettingThemeUI.getThemePreference(settingsUI).setIconView(imageView);
			String pkgName = colorThemeDrawable.getPackageName();
			if (!pkgName.equals("com.dorlera.launcher")
					&& !pkgName.equals("native")
					&& !pkgName.equals("com.dorlera.launcher.androidL")
					&& !pkgName.equals("com.dorlera.launcher.colortheme")) {
				// The thread receives this handler, and the built-in values skip it entirely.
				LauncherSettingThemeUIThread themeUIThread = new LauncherSettingThemeUIThread(
						this, pkgName);
				themeUIThread.start();
			}
			break;
		case 1:
			LauncherSettingThemeUI.openThemePackage(LauncherApplication.getContext(),
					"com.gau.go.launcherex.theme");
			break;
		default:
			break;
		}
	}
}
