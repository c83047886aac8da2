/*
 * Gives the shadow ActivityManager a fixed free-memory figure and two running processes, then
 * starts the launcher and finds the memory panel among the sliding menu's adapter items. It checks
 * the panel's label, the freed-memory toast and which process was killed last. Free memory is
 * raised before each clean, so each toast reports a difference: 768 − 512 = 256 MB after the
 * button, and 896 − 768 = 128 MB after a CleanupToolTask run directly. The clean's result reaches
 * the label later, so the test polls the label and then idles the looper for the toast.
 */
package com.dorlera.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

/** The sidebar's memory panel: the clean button kills other apps' background processes and shows free memory. */
@RunWith(RobolectricTestRunner.class)
public class CleanupToolViewTest {
    @Test
    public void cleanKillsOtherAppsAndShowsFreeMemory() throws Exception {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ShadowActivityManager shadowAm = shadowOf(am);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512L << 20 is 512 MiB in bytes, which the label shows as "512MB free".
        memory.availMem = 512L << 20;
        shadowAm.setMemoryInfo(memory);
        ActivityManager.RunningAppProcessInfo music = new ActivityManager.RunningAppProcessInfo();
        music.processName = "com.example.music";
        ActivityManager.RunningAppProcessInfo ours = new ActivityManager.RunningAppProcessInfo();
        ours.processName = "com.dorlera.launcherxbeta:locker";
        // This process shares the launcher's package name with a :locker suffix, and the asserts
        // below expect the clean to spare it.
        shadowAm.setProcesses(Arrays.asList(music, ours));

        Launcher10 launcher = StartHarness.startLauncher();
        ListAdapter rows = launcher.mSlidingMenuView.getAdapter();
        CleanupToolView panel = null;
        // Keeps the last CleanupToolView in the adapter; panel stays null if there is none, and
        // the next line then throws.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof CleanupToolView) {
                panel = (CleanupToolView) rows.getItem(i);
            }
        }
        TextView free = (TextView) panel.findViewById(R.id.last_mem);
        assertEquals("512MB free", free.getText().toString());

        // Raising free memory before the click sets the figure the clean reports: 768 − 512 gives
        // 256 MB freed.
        memory.availMem = 768L << 20;
        panel.findViewById(R.id.btn_fastclean).performClick();
        // Polls for up to 300 × 10 ms (3 s), idling the main looper each time so a posted label
        // update is applied.
        for (int i = 0; i < 300 && !free.getText().toString().startsWith("768"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("768MB free", free.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the bar's animation ends in a toast
        assertEquals("256 MB freed", ShadowToast.getTextOfLatestToast());
        // The launcher's own processes come last and are spared, so the last one killed is music.
        assertEquals("com.example.music", shadowAm.getBackgroundPackage());

        // the split-out task reports what its own clean freed
        memory.availMem = 896L << 20;
        // A CleanupToolTask on the same panel must update the label and toast its own difference,
        // 896 − 768 = 128 MB.
        new CleanupToolTask(panel).execute();
        for (int i = 0; i < 300 && !free.getText().toString().startsWith("896"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("128 MB freed", ShadowToast.getTextOfLatestToast());
    }
}
