package com.dorlera.launcherxbeta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Simple broadcast receiver that waits for startup, and then broadcasts the
 * fact that the system is ready.
 */
public class StartupReceiver extends BroadcastReceiver {
    final static String SYSTEM_READY = "com.dorlera.launcherxbeta.SYSTEM_READY";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast is sticky, so receivers registered after it was sent still get
        // SYSTEM_READY as soon as they register.
        context.sendStickyBroadcast(new Intent(SYSTEM_READY));
    }
}
