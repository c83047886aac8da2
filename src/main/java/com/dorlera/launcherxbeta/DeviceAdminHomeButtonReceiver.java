package com.dorlera.launcherxbeta;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin component that allows the lock-screen gesture (StandByActivity) to call
 * DevicePolicyManager.lockNow(). The settings page removes it again to allow uninstalling.
 */
public class DeviceAdminHomeButtonReceiver extends DeviceAdminReceiver {
}
