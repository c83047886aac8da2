/*
 * Starts the launcher, asks it to open the resort activity, and builds that activity from the
 * intent it started. The test then drags the first row, "Camera", to below the third row, using a
 * long press and ten moves, and checks that "Clock" is now first. After Done, the order saved by
 * DrawerMan must put "Clock" at index 0 and "Camera" after "Launcher X".
 */
package com.dorlera.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.dorlera.launcher.db.DrawerItem;
import com.dorlera.launcher.db.DrawerMan;
import com.dorlera.launcherxbeta.AppInfo;
import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Custom drawer order: an app dragged to a new row keeps that place once saved. */
@RunWith(RobolectricTestRunner.class)
public class AppsCustomizeResortActivityTest {
    @Test
    public void draggedOrderIsSaved() {
        Launcher10 launcher = StartHarness.startLauncher();
        AppsCustomizeResortActivity.start(launcher);
        AppsCustomizeResortActivity resort = Robolectric.buildActivity(AppsCustomizeResortActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().visible().get();
        ListView list = resort.getListView();
        assertEquals("Camera", ((AppInfo) list.getAdapter().getItem(0)).title.toString());
        View first = list.getChildAt(0);
        // Touch points: the first row's centre, and a target a quarter of a row below the third
        // row's bottom; e.g. rows 100 px tall from top 0 give y = 50 and to = 325.
        int x = first.getWidth() / 2;
        int y = first.getTop() + first.getHeight() / 2;
        int to = list.getChildAt(2).getBottom() + first.getHeight() / 4;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout, plus 50 ms, makes the press start a drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps from y to the target; with y = 50 and to = 325, step 5 is at 50 +
            // 275 * 5 / 10 = 187 in integer arithmetic.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, x, y + (to - y) * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, to, 0));
        // A second of looper time lets the drop finish before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Clock", ((AppInfo) list.getAdapter().getItem(0)).title.toString());

        // Done saves the order and finishes the activity.
        resort.findViewById(R.id.done).performClick();
        assertTrue(resort.isFinishing());
        Map<String, Integer> saved = new HashMap<>();
        for (Object o : (List<?>) DrawerMan.getInstance(resort).loadItems()) {
            saved.put(((DrawerItem) o).appName, ((DrawerItem) o).index);
        }
        assertEquals(Integer.valueOf(0), saved.get("Clock"));
        // Camera's saved index must come after Launcher X's, so its drop position was kept.
        assertTrue(saved.get("Camera") > saved.get("Launcher X"));
    }
}
