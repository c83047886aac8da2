/*
 * Locks the screen at once using device-admin rights, or asks the user to grant them. onCreate
 * dims the system bars and gets the policy manager and the admin component. If admin is active, it
 * shows the standby layout and posts a lock one millisecond later. Otherwise it opens the
 * add-admin screen and finishes.
 */
package com.dorlera.launcherxbeta;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class StandByActivity extends Activity {

    DevicePolicyManager deviceManger;
    ActivityManager activityManager;
    ComponentName compName;
    LinearLayout btnSleep;
    LinearLayout btnWake;
    private final long[] pattern = { 100, 10, 10, 100 };
    Vibrator vib;

    Handler handlerUI = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animations, so the activity appears with no transition.
        overridePendingTransition(0, 0);
        vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // SYSTEM_UI_FLAG_LOW_PROFILE exists only from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            View decorView = getWindow().getDecorView();
            // Dim the system bars.
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // If a lookup throws, the later fields stay null and the null check below shows the toast
        // instead.
        try {
            deviceManger = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            compName = new ComponentName(this, DeviceAdminHomeButtonReceiver.class);
        }
        catch (Exception ex) { }

        if (deviceManger == null || activityManager == null || compName == null)
            Toast.makeText(this, "Failed to obtain permision from the OS", Toast.LENGTH_LONG).show();
        else
        {
            boolean active = deviceManger.isAdminActive(compName);
            if (active) {
                // A value of 0 means this admin places no limit on the screen-lock timeout.
                deviceManger.setMaximumTimeToLock(compName, 0);
                int delay = 1;
                setContentView(R.layout.standby_layout);
                // finish and the zero-animation override run before lockNow, so this activity is
                // already going away when the device locks.
                handlerUI.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                        deviceManger.lockNow();
                    }
                }, delay);

            } else {
                Intent intent = new Intent();
                intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Allows the app to perform Lock Screen command.");
                // This activity finishes at once and has no onActivityResult, so nothing happens
                // on return; after granting admin, the lock runs on the next launch.
                startActivityForResult(intent, 1);
                finish();
            }
        }
    }
}
