/*
 * Runs the stand-by activity under two device-policy states. When DeviceAdminHomeButtonReceiver is
 * an active admin, the activity should lock at once and finish. Otherwise it should finish without
 * locking and start the system request to add that receiver as admin. The fields share one
 * application context and its DevicePolicyManager shadow, which lets a test mark the admin active
 * before the activity is built.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/** Screen off now: locks through the device-admin receiver, or asks for admin rights first. */
@RunWith(RobolectricTestRunner.class)
public class StandByActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(context, DeviceAdminHomeButtonReceiver.class);
    private final ShadowDevicePolicyManager dpm =
            shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE));

    private android.app.KeyguardManager keyguard() {
        return (android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Test
    public void locksTheScreenWhenAdminIsActive() {
        dpm.setActiveAdmin(admin);
        Activity activity = Robolectric.buildActivity(StandByActivity.class).setup().get();
        // idleFor runs main-looper tasks posted with delays of up to 5 ms, so a lock posted just
        // after setup still happens before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
        assertTrue(activity.isFinishing());
        assertTrue(keyguard().isKeyguardLocked());
        // 0 is the no-limit value, so the activity leaves no screen-timeout restriction set
        // through this admin.
        assertEquals(0L, ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).getMaximumTimeToLock(admin));
    }

    @Test
    public void asksForAdminRightsOtherwise() {
        Activity activity = Robolectric.buildActivity(StandByActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertFalse(keyguard().isKeyguardLocked());
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The manifest must also declare this receiver for DEVICE_ADMIN_ENABLED in the app's
        // package, or the request started above could not enable it.
        assertTrue(context.getPackageManager().queryBroadcastReceivers(
                new Intent(android.app.admin.DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.getPackageName()), 0)
                .stream().anyMatch(r -> r.activityInfo.name.equals(admin.getClassName())));
    }
}
