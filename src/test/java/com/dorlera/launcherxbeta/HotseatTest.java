/*
 * Robolectric tests for the dock: preference changes applied across pause and resume, a swipe-up
 * gesture stored for a dock icon, and page changes made by horizontal swipes. start installs apps
 * and builds the launcher, then idles until loading is done. swipe sends a five-step drag through
 * a paged view, and settle then runs computeScroll and the main looper so the scroll finishes
 * before the assertions read the page. The last test shows that reducing the page count keeps the
 * dock on a valid page near the one it was on.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The dock (jobs 22, 23): its pages and switch from the settings, and swipes on its icons. */
@RunWith(RobolectricTestRunner.class)
public class HotseatTest {

    static ActivityController<Launcher10> start() {
        StartHarness.forgetEarlierTests();
        StartHarness.installApps();
        ActivityController<Launcher10> controller = Robolectric.buildActivity(Launcher10.class).setup();
        AppsCustomizeTabHostTest.idle();
        return controller;
    }

    @Test
    public void dockSettingsChangePagesIconsAndSwitch() {
        ActivityController<Launcher10> controller = start();
        Launcher10 launcher = controller.get();
        // With default preferences the dock has three pages.
        assertEquals(3, launcher.mHotseat.getChildCount());
        controller.pause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(launcher);
        // Both values are ints and are written while the activity is paused, so the changes take
        // effect on resume.
        prefs.edit().putInt("preference_dock_pages", 2).putInt("preference_dock_icons", 4).commit();
        controller.resume();
        AppsCustomizeTabHostTest.idle();
        assertEquals(2, launcher.mHotseat.getChildCount());
        // Child 1 is the second page; it is checked for four columns.
        assertEquals(4, ((CellLayout) launcher.mHotseat.getChildAt(1)).getCountX());
        assertEquals(View.VISIBLE, launcher.mHotseat.getVisibility());
        controller.pause();
        prefs.edit().putBoolean("preference_dock_enable", false).commit();
        controller.resume();
        // Once the dock is disabled, it is hidden with GONE, which frees its space, rather than
        // INVISIBLE.
        assertEquals(View.GONE, launcher.mHotseat.getVisibility());
    }

    @Test
    public void swipeUpOnDockIconRunsItsAction() {
        ActivityController<Launcher10> controller = start();
        BubbleTextView icon = AppsCustomizeTabHostTest.allAppsButton(controller.get().mHotseat);
        // what the icon's gesture dialog stores: swipe up (3) opens the launcher settings (action 3)
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
                .putString("gesture_up_down", ((ItemInfo) icon.getTag()).id + "::3::3::null::null").commit();
        // Recreating makes the new activity read the stored gesture; the earlier icon reference
        // belongs to the old activity, so the icon is fetched again.
        controller.recreate();
        Launcher10 launcher = controller.get();
        AppsCustomizeTabHostTest.idle();
        icon = AppsCustomizeTabHostTest.allAppsButton(launcher.mHotseat);
        int[] dock = new int[2];
        int[] pos = new int[2];
        launcher.mHotseat.getLocationOnScreen(dock);
        icon.getLocationOnScreen(pos);
        // The touch point is made relative to the dock, because the events are dispatched to the
        // dock rather than the window.
        float x = pos[0] - dock[0] + icon.getWidth() / 2f;
        float y = pos[1] - dock[1] + icon.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        launcher.mHotseat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 40 px each, then the up event at y minus 200 within 60 ms, make a fast
        // upward swipe that starts on the icon.
        for (int i = 1; i <= 5; i++) {
            launcher.mHotseat.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        launcher.mHotseat.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 200, 0));
        AppsCustomizeTabHostTest.idle();
        assertEquals(LauncherSettingActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /** Swipes across the pages (dock or desktop) by dx from their middle, then runs the frames that scroll them. */
    static void swipe(View pages, int dx) {
        // Starts from the middle of the view, so a 150 px swipe stays inside even a narrow page.
        float x = pages.getWidth() / 2f;
        float y = pages.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // i * dx / 5 is integer arithmetic, so dx of -150 gives steps of -30 and ends exactly
            // at x - 150.
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * dx / 5, y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        settle(pages);
    }

    /** Runs the frames that scroll the pages to their page. */
    static void settle(View pages) {
        // Fifty frames of 20 ms each give the scroller one second of time to reach its page.
        for (int i = 0; i < 50; i++) {
            pages.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void dockPagesChangeStartsFromCurrentPage() {
        ActivityController<Launcher10> controller = start();
        Hotseat dock = controller.get().mHotseat;
        // Two leftward swipes move the dock two pages forward.
        swipe(dock, -150);
        swipe(dock, -150);
        controller.pause();
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putInt("preference_dock_pages", 2).commit();
        controller.resume();
        // After the count drops to two pages, the dock is expected on index 1, the last valid
        // page, scrolled to that page's left edge.
        settle(dock);
        assertEquals(1, dock.getCurPos());
        assertEquals(dock.getChildAt(1).getLeft(), dock.getScrollX());
        // Two rightward swipes go back, and the second is expected to stop at page 0 rather than
        // go past it.
        swipe(dock, 150);
        swipe(dock, 150);
        assertEquals(0, dock.getCurPos());
        assertEquals(dock.getChildAt(0).getLeft(), dock.getScrollX());
    }
}
