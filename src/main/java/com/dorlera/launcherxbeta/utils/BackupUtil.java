package com.dorlera.launcherxbeta.utils;

import android.os.Environment;

public final class BackupUtil {
	/**
	 * Fixed once, when the class loads, from the device data directory.
	 */
	public static final String PACKAGE_PATH = Environment.getDataDirectory()
			+ "/data/com.dorlera.launcherxbeta";
	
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
