/*
 * Starts the hub with no category, taps its search button with raw touch events and builds the
 * search activity from the intent the hub started. The test then types a query and polls until
 * filtering narrows the results to one row. Tapping that row starts the hub with the drawer page
 * and the setting's key, and building a hub from that intent shows the drawer page.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings search: the hub's search button, a typed query, and the hub opened at the setting found. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingSearchActivityTest {
    /**
     * Sends a down event and an up event at point (1, 1), 50 ms apart, through the view's touch
     * dispatch, so a touch listener on the button sees a whole tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void foundSettingOpensItsPage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        StartHarness.installApps();
        LauncherSettingActivity hub = Robolectric.buildActivity(LauncherSettingActivity.class).setup().get();
        tap(hub.findViewById(R.id.main_fab_image_view));
        Intent search = shadowOf(hub).getNextStartedActivity();
        assertEquals(LauncherSettingSearchActivity.class.getName(), search.getComponent().getClassName());

        LauncherSettingSearchActivity searcher = Robolectric.buildActivity(LauncherSettingSearchActivity.class, search).setup().get();
        ((EditText) searcher.findViewById(R.id.search_et)).setText("hide apps");
        ListView results = (ListView) searcher.findViewById(android.R.id.list);
        // Polls up to 100 times at 20 ms, about two seconds at most. Each pass idles the main
        // looper so results posted back from the filter thread are applied. The loop stops once
        // the count drops to one or fewer, and the assertion below then requires exactly one.
        for (int i = 0; i < 100 && results.getAdapter().getCount() > 1; i++) { // filtering runs on its own thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        Intent found = shadowOf(searcher).getNextStartedActivity();
        // The default of -1 makes a missing category extra fail.
        assertEquals(LauncherSettingActivity.DRAWER_PAGE, found.getIntExtra(LauncherSettingActivity.CATEGORY_NAME, -1));
        assertEquals("preference_drawer_hide_apps", found.getStringExtra(LauncherSettingActivity.KEY_NAME));
        // The search activity finishes once it has handed off to the hub.
        assertTrue(searcher.isFinishing());
        LauncherSettingActivity shown = Robolectric.buildActivity(LauncherSettingActivity.class, found).setup().get();
        // Work posted during the hub's startup runs here, before the fragment in content_frame is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.getFragmentManager().findFragmentById(R.id.content_frame) instanceof LauncherSettingDrawer);
    }
}
