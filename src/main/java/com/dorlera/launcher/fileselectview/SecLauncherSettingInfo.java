/*
 * Reports the fixed package name, settings package and display label that identify the Samsung
 * home-screen launcher to the shared OtherLauncherInfo contract.
 */
package com.dorlera.launcher.fileselectview;

public final class SecLauncherSettingInfo extends OtherLauncherInfo {

	private final String settingsPackage = "com.sec.android.app.launcher.settings";
	private final String packageName = "com.sec.android.app.launcher";
	private final String label = "Sec Launcher";

	@Override
	public String getSettingsPackage() {
		return this.settingsPackage;
	}

	@Override
	public String getPackageName() {
		return this.packageName;
	}

	@Override
	public String getLabel() {
		return this.label;
	}
}
