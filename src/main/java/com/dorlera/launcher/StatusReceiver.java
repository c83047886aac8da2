/*
 * Copies the battery level and charging state from each received intent into the given Launcher,
 * then calls updateBatteryStatus so it acts on both new values.
 */
package com.dorlera.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.dorlera.launcherxbeta.Launcher;

public final class StatusReceiver extends BroadcastReceiver
{
       final Launcher launcher;

	      public StatusReceiver(Launcher launcher)
	      {
	           this.launcher = launcher;
	      }

	      @Override
        public final void onReceive(final Context context, final Intent intent)
        {
             // A missing level extra is recorded as 0.
             Launcher.setBatteryLevel(launcher, intent.getIntExtra("level", 0));
             switch (intent.getIntExtra("status", 0))
             {
                // Only BATTERY_STATUS_CHARGING counts as charging; full, discharging, unknown or a
                // missing status (0) all set it false.
                case BatteryManager.BATTERY_STATUS_CHARGING:
                     Launcher.setBatteryCharging(launcher, true);
                     break;
                default:
                     Launcher.setBatteryCharging(launcher, false);
             }
             Launcher.updateBatteryStatus(launcher);
        }
}
