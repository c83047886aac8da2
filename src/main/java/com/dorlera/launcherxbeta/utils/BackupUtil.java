package com.dorlera.launcherxbeta.utils;

import android.content.Context;
import android.os.Environment;

public final class BackupUtil {
	/**
	 * Fixed once, when the class loads, from the device data directory.
	 */
	public static final String PACKAGE_PATH = Environment.getDataDirectory()
			+ "/data/com.dorlera.launcherxbeta";
	
	/**
	 * The app's own data folder (databases/, shared_prefs/). It is /data/data/<package> only for
	 * the device owner, so backup and restore use this rather than PACKAGE_PATH.
	 */
	public static String getPackagePath(Context context) {
		return context.getApplicationInfo().dataDir;
	}

	/**
	 * Built on every call, so it follows the current external storage root.
	 */
	public static String getExternalGunnerLauncherPath() {
		return Environment.getExternalStorageDirectory().getPath()
				+ "/GunnerLauncher";
	}

	public static String getExternalGunnerLauncherBackupPath() {
		return getExternalGunnerLauncherPath() + "/backups";
	}
}
