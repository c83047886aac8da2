/*
 * One Robolectric test of the touch strip service that sits over other apps. The width, height and
 * position settings are committed before the service is created, because the strip's layout
 * parameters are built from them. The test checks the strip's size and gravity, sends a fast
 * leftward fling and expects the launcher to be started in a new task. Destroying the service
 * removes the strip from the window manager.
 */
package com.dorlera.launcherxbeta.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dorlera.launcherxbeta.Launcher10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The right-edge strip over other apps: sized from the settings; a left fling goes back to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class TouchDetectServiceTest {
    /**
     * Every event shares the same down time and a fixed y of 500, so only x and the event time
     * change within the gesture.
     */
    private static MotionEvent event(long down, long t, int action, float x) {
        return MotionEvent.obtain(down, t, action, x, 500f, 0);
    }

    @Test
    public void edgeStripFlingLeftReturnsToLauncher() {
        // The service is built but not yet created, so the preferences below are in place when
        // create() runs.
        ServiceController<TouchDetectService> controller = Robolectric.buildService(TouchDetectService.class);
        Context context = controller.get().getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("preference_desktop_bar_width", "Small")
                .putString("preference_desktop_bar_height", "50%").putString("preference_desktop_bar_position", "Top")
                .commit();
        TouchDetectService service = controller.create().get();
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // The newest window is taken to be the strip the service added in create().
        View strip = wm.getViews().get(wm.getViews().size() - 1);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) strip.getLayoutParams();
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        // Width is widthPixels / 8 in integer division, then times 0.75 and truncated. For a 1080
        // pixel width: 1080 / 8 = 135, 135 × 0.75 = 101.25, giving 101.
        assertEquals((int) (widthPixels / 8 * 0.75), lp.width);
        // Half the height, for example 1920 × 50 / 100 = 960.
        assertEquals(heightPixels * 50 / 100, lp.height);
        assertEquals(Gravity.TOP | Gravity.RIGHT, lp.gravity);

        long t = SystemClock.uptimeMillis();
        // The finger moves from x 300 to x 0 in three steps of 100 px, each 10 ms apart. That is a
        // leftward speed of 10,000 px per second, lifted at the left edge.
        strip.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 300f));
        strip.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_MOVE, 200f));
        strip.dispatchTouchEvent(event(t, t + 20, MotionEvent.ACTION_MOVE, 100f));
        strip.dispatchTouchEvent(event(t, t + 30, MotionEvent.ACTION_UP, 0f));
        Intent back = shadowOf(service).getNextStartedActivity();
        assertEquals(Launcher10.class.getName(),
                service.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service, not
        // from an activity.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        controller.destroy();
        // The strip reference was taken before destroy(), so this checks that destroy removed that
        // exact view.
        assertFalse(wm.getViews().contains(strip));
    }
}
