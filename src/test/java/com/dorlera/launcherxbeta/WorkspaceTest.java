/*
 * Drives the launcher's home screen with synthetic touches and checks which activity each touch
 * starts. The helper touch builds one or two finger paths from start and end points and feeds them
 * straight to the Workspace's dispatchTouchEvent, so coordinates are local to the Workspace. Each
 * test stores gesture preferences through PreferenceUtils, performs touches, then pops started
 * intents from the launcher's shadow in start order. Preferences must be written before the
 * touches that read them.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Touches on the home screens: the gestures of the gesture settings and swipes on icons. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest {

    /**
     * One or two fingers go down on v at the first points of the paths, move in ten steps to their last
     * points and lift, pointer 1 first; then 200 ms pass.
     */
    static void touch(View v, float[]... paths) {
        // Every event shares this down time; event times step 10 ms apart, so the whole gesture
        // spans 120 ms of event time.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[paths.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // Pointer ids equal array indexes, so pointer 1 is always the second path.
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Thirteen events: step 0 is the first down, step 1 adds the second finger, steps 2 to 10
        // move, step 11 lifts the second finger and step 12 lifts the last. With one path, steps 1
        // and 11 are plain moves.
        for (int step = 0; step <= 12; step++) {
            // Down and up carry only pointer 0, so a second path is left out of those two events
            // even though the arrays hold it.
            int n = step == 0 || step == 12 ? 1 : paths.length;
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 12 ? MotionEvent.ACTION_UP
                    : step == 1 && n > 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == 11 && n > 1 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // Fraction of the path covered: steps 0 and 1 give 0, step 2 gives 0.1 and step 10
            // gives 0.9, while steps 11 and 12 give 1. Fingers reach their end points before the
            // second finger lifts.
            float f = Math.max(0, Math.min(10, step - 1)) / 10f;
            for (int i = 0; i < paths.length; i++) {
                // Linear interpolation, for example from x 100 to 300 at f 0.5 gives 200.
                coords[i].x = paths[i][0] + (paths[i][2] - paths[i][0]) * f;
                coords[i].y = paths[i][1] + (paths[i][3] - paths[i][1]) * f;
            }
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
        }
        // Advances the main looper's clock so work posted with delays of up to 200 ms runs before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void desktopGesturesRunTheirStoredActions() {
        Launcher10 launcher = HotseatTest.start().get();
        String[] slots = {"swipe_up", "swipe_down", "pinch_in", "pinch_out", "swipe_up_two_fingers",
                "swipe_down_two_fingers", "rotate_ccw", "rotate_cw"};
        for (String slot : slots) {
            // Every slot gets the same action value 7 together with a shortcut intent whose action
            // names the slot. The started action therefore shows which gesture was recognised.
            PreferenceUtils.setStringValue(launcher, "preference_gesture_" + slot, "7");
            PreferenceUtils.setShortcutIntent(launcher, "preference_gesture_" + slot, new Intent("x." + slot).toUri(0));
        }
        PreferenceUtils.setStringValue(launcher, "preference_gesture_double_tap", "6");
        PreferenceUtils.setAppName(launcher, "com.example.mail;com.example.mail.MainActivity;Mail;", "preference_gesture_double_tap_string");
        Workspace ws = launcher.mWorkspace;
        // Centre of the Workspace in its own coordinates, matching what touch dispatches.
        float cx = ws.getWidth() / 2f;
        float cy = ws.getHeight() / 2f;
        // Pinches move the fingers from 280 px apart to 80 px apart, or the reverse. The rotations
        // keep each finger about 60 px from the centre (30² + 52² ≈ 60²) and turn the line between
        // them by about 60° without changing their spread.
        float[][][] gestures = {
            {{cx, cy + 100, cx, cy - 100}},
            {{cx, cy - 100, cx, cy + 100}},
            {{cx - 140, cy, cx - 40, cy}, {cx + 140, cy, cx + 40, cy}},
            {{cx - 40, cy, cx - 140, cy}, {cx + 40, cy, cx + 140, cy}},
            {{cx - 50, cy + 100, cx - 50, cy - 100}, {cx + 50, cy + 100, cx + 50, cy - 100}},
            {{cx - 50, cy - 100, cx - 50, cy + 100}, {cx + 50, cy - 100, cx + 50, cy + 100}},
            {{cx - 60, cy, cx - 30, cy + 52}, {cx + 60, cy, cx + 30, cy - 52}},
            {{cx - 60, cy, cx - 30, cy - 52}, {cx + 60, cy, cx + 30, cy + 52}},
        };
        for (int i = 0; i < slots.length; i++) {
            touch(ws, gestures[i]);
            Intent started = shadowOf(launcher).getNextStartedActivity();
            // The slot name is the failure message, and the null guard turns "nothing started"
            // into an assertion failure instead of a NullPointerException.
            assertEquals(slots[i], "x." + slots[i], started == null ? null : started.getAction());
        }
        // Two stationary taps at the centre, each followed by the 200 ms idle in touch, must count
        // as the stored double-tap, which opens the Mail component from the app record.
        touch(ws, new float[] {cx, cy, cx, cy});
        touch(ws, new float[] {cx, cy, cx, cy});
        assertEquals("com.example.mail.MainActivity", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doubleTapSetToOpenAppWithNoAppChosenStartsNothing() {
        Launcher10 launcher = HotseatTest.start().get();
        PreferenceUtils.setStringValue(launcher, "preference_gesture_double_tap", "6"); // "open app", none picked yet
        Workspace ws = launcher.mWorkspace;
        float cx = ws.getWidth() / 2f;
        float cy = ws.getHeight() / 2f;
        touch(ws, new float[] {cx, cy, cx, cy});
        touch(ws, new float[] {cx, cy, cx, cy});
        // A double-tap action with no app record stored starts nothing at all.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void swipeUpOnDesktopIconRunsItsAction() {
        StartHarness.forgetEarlierTests();
        StartHarness.installApps();
        // The icon is put on the desktop before the launcher is built below, so setup finds it
        // together with the stored gesture value.
        ShortcutInfo mail = StartHarness.addToDesktop("com.example.mail");
        // what the icon's gesture dialog (quick menu 107) stores: swipe up (3) opens the launcher settings (action 3)
        PreferenceUtils.setStringValue(RuntimeEnvironment.getApplication(), "gesture_up_down", mail.id + "::3::3::null::null");
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        Workspace ws = launcher.mWorkspace;
        // Shows the icon's page so the icon is laid out on the visible screen.
        ws.setCurrentPage(ws.getPageIndexForScreenId(mail.screenId));
        View icon = ws.getScreenWithId(mail.screenId).getShortcutsAndWidgets().getChildAt(0);
        int[] page = new int[2];
        int[] pos = new int[2];
        ws.getLocationOnScreen(page);
        icon.getLocationOnScreen(pos);
        // Icon centre relative to the Workspace: the icon's screen offset minus the Workspace's,
        // plus half the icon size.
        float x = pos[0] - page[0] + icon.getWidth() / 2f;
        float y = pos[1] - page[1] + icon.getHeight() / 2f;
        // Upward swipe of 150 px starting on the icon.
        touch(ws, new float[] {x, y, x, y - 150});
        assertEquals(LauncherSettingActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // A second start would mean the swipe also opened the icon's own app.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void doubleTapOnEmptyCellAndIconStartsOnlyTheIcon() {
        StartHarness.forgetEarlierTests();
        StartHarness.installApps();
        ShortcutInfo notes = StartHarness.addToDesktop("com.example.notes");
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        PreferenceUtils.setStringValue(launcher, "preference_gesture_double_tap", "6");
        PreferenceUtils.setAppName(launcher, "com.example.mail;com.example.mail.MainActivity;Mail;", "preference_gesture_double_tap_string");
        Workspace ws = launcher.mWorkspace;
        ws.setCurrentPage(ws.getPageIndexForScreenId(notes.screenId));
        CellLayout page = ws.getScreenWithId(notes.screenId);
        View icon = page.getShortcutsAndWidgets().getChildAt(0);
        int[] origin = new int[2];
        int[] pos = new int[2];
        ws.getLocationOnScreen(origin);
        icon.getLocationOnScreen(pos);
        float x = pos[0] - origin[0] + icon.getWidth() / 2f;
        float y = pos[1] - origin[1] + icon.getHeight() / 2f;
        // Drops activities started during setup, so the assertions below see only the two taps.
        shadowOf(launcher).clearNextStartedActivities();
        touch(ws, new float[] {x + page.getCellWidth(), y, x + page.getCellWidth(), y}); // the empty cell beside
        // Tap on the icon itself, following a tap on the cell beside it.
        touch(ws, new float[] {x, y, x, y});
        assertEquals("com.example.notes.MainActivity", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The double-tap action (Mail) must not start, because the two taps fall on different
        // targets.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }
}
