/*
 * Drives the pattern-unlock activity under Robolectric with a plain Activity as the caller. The
 * caller stores the unlock pattern "1478" and starts the gate for the mail app's component, and
 * the test builds the gate from the intent the caller queued. Drawing the stored pattern must
 * finish the gate, start the locked app and, once the gate is destroyed, leave the process marked
 * as killed. Drawing any other pattern must finish the gate with a toast and start nothing.
 */
package com.dorlera.launcher.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Process;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The pattern gate of a locked app: the right pattern opens it, a wrong one only says so. */
@RunWith(RobolectricTestRunner.class)
public class UnlockPatternActivityTest {
    /**
     * The pattern is stored before the gate starts, so the gate finds "1478" when it is set up.
     * The gate is built from the intent the caller queued, as the system would deliver it, and
     * setup() takes it through create, start and resume.
     */
    private static ActivityController<UnlockPatternActivity> open(Activity drawer) {
        SharePrefSetting.setUnlockPattern(drawer, "1478");
        UnlockPatternActivity.start(drawer, 1103, "com.example.mail/com.example.mail.MainActivity", null);
        return Robolectric.buildActivity(UnlockPatternActivity.class, shadowOf(drawer).getNextStartedActivity()).setup();
    }

    @Test
    public void rightPatternOpensTheLockedApp() {
        Activity drawer = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<UnlockPatternActivity> gate = open(drawer);
        // Draws the same cells that were stored, so the match succeeds.
        ChooseLockPatternTest.draw(gate.get().findViewById(R.id.unlockPattern), "1478");
        assertTrue(gate.get().isFinishing());
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.MainActivity"),
                shadowOf(gate.get()).getNextStartedActivity().getComponent());
        // The kill is checked only after destroy, the last step of the gate's life cycle.
        gate.destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void wrongPatternIsRefused() {
        Activity drawer = Robolectric.buildActivity(Activity.class).setup().get();
        UnlockPatternActivity gate = open(drawer).get();
        ChooseLockPatternTest.draw(gate.findViewById(R.id.unlockPattern), "1236");
        assertTrue(gate.isFinishing());
        // A null here means the gate queued no start at all, so a wrong pattern never reaches the
        // locked app.
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertEquals(gate.getString(R.string.unlock_false_toast), ShadowToast.getTextOfLatestToast());
    }
}
