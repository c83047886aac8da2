/*
 * Sets the theme preference's icon whenever its view is bound. The stored theme package decides
 * the image: four built-in values get the app's own launcher icon, and any other package gets that
 * application's icon from the PackageManager. It returns true after setting the icon.
 */
package com.dorlera.launcher;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.setting.sub.FontListInterface;
import com.dorlera.launcherxbeta.R;

final class LauncherSettingThemeUIFontList implements FontListInterface {

	final LauncherSettingThemeUI settingsUI;

	LauncherSettingThemeUIFontList(LauncherSettingThemeUI uI) {
		settingsUI = uI;
	}

	@Override
	public final boolean onViewBound() {
		ImageView imageView = new ImageView(settingsUI.getActivity());
		String themePkgName = SharePrefSetting
				.getThemePackageName(settingsUI.getActivity());
		if (!TextUtils.equals(themePkgName, "com.dorlera.launcher.androidL")
				&& !TextUtils.equals(themePkgName, "native")
				&& !TextUtils.equals(themePkgName,
						"com.dorlera.launcher.colortheme")
				&& !TextUtils.equals(themePkgName, "com.dorlera.launcher")) {
			// If the package is not installed, the exception is printed and the empty ImageView is
			// still set as the icon.
			try {
				imageView.setImageDrawable(settingsUI.getActivity()
						.getPackageManager().getApplicationIcon(themePkgName));
			} catch (PackageManager.NameNotFoundException nameNotFoundException) {
				nameNotFoundException.printStackTrace();
			}
		} else {
			imageView.setImageResource(R.mipmap.ic_launcher_home);
		}
		LauncherSettingThemeUI.getThemePreference(settingsUI).setIconView(imageView);
		return true;
	}
}
