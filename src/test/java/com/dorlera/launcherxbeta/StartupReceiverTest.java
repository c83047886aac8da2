/*
 * Sends the two startup broadcasts to the real application and checks their effects through
 * Robolectric. Registering a null receiver returns the current sticky intent for a filter, or null
 * if there is none. That shows whether the SYSTEM_READY signal exists before and after boot.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The boot broadcast leaves the sticky "system ready" signal; the new-user broadcast does nothing. */
@RunWith(RobolectricTestRunner.class)
public class StartupReceiverTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void bootCompletedLeavesStickySystemReady() {
        IntentFilter ready = new IntentFilter("com.dorlera.launcherxbeta.SYSTEM_READY");
        // Checking for null first proves the sticky intent comes from the boot broadcast and not
        // from earlier state.
        assertNull(mApp.registerReceiver(null, ready));
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Sticky: a receiver registered afterwards still gets it.
        assertNotNull(mApp.registerReceiver(null, ready));
    }

    @Test
    public void userInitializeIsAcceptedAndDoesNothing() {
        Intent init = new Intent(Intent.ACTION_USER_INITIALIZE);
        assertEquals(UserInitializeReceiver.class.getName(),
                mApp.getPackageManager().queryBroadcastReceivers(init, 0).get(0).activityInfo.name);
        mApp.sendBroadcast(init);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the test's own broadcast is recorded, so the receiver sent nothing further.
        assertEquals(1, shadowOf(mApp).getBroadcastIntents().size());
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertNull(shadowOf(mApp).getNextStartedService());
    }
}
