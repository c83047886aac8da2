/*
 * Opens ChooseLockPattern for a result from a plain activity and draws patterns by sending touch
 * events straight to its pattern view. One test draws "1236", presses the right footer button,
 * draws it again and presses once more, then expects the activity to finish with RESULT_OK and the
 * pattern stored. The other expects a three-cell pattern to show the too-short header with a
 * minimum of four, the button to leave that header as it is, and a confirmation that differs from
 * the first pattern to neither finish the activity nor store the first pattern.
 */
package com.dorlera.launcher.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Setting the lock pattern: draw it, continue, draw it again, confirm; it is stored. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLockPatternTest {
    /** Draws the cells (digits 1-9, row by row) with one finger on a 300x300 pattern view. */
    static void draw(View pattern, String cells) {
        // Measuring and laying out at 300 by 300 gives each of the nine cells 100 px, so cell
        // centres lie at 50, 150 and 250 on each axis.
        pattern.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pattern.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            // Digit to cell index 0 to 8; e.g. '6' is index 5, column 5 % 3 = 2 and row 5 / 3 = 1,
            // touched at (250, 150).
            int cell = cells.charAt(i) - '1';
            // One finger stroke: down on the first cell, moves across the rest.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 50 + 100 * (cell % 3), 50 + 100 * (cell / 3), 0));
        }
        // The up event at time t + 20 comes after every move and ends the stroke.
        pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static ChooseLockPattern open() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseLockPattern.start(settings, 1102);
        // Builds the activity from the intent started for a result, so the result code can be read
        // after it finishes.
        return Robolectric.buildActivity(ChooseLockPattern.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void drawnAndConfirmedPatternIsStored() {
        ChooseLockPattern activity = open();
        View pattern = activity.findViewById(R.id.lockPattern);
        draw(pattern, "1236");
        // The first press moves on to the confirmation step.
        activity.findViewById(R.id.footerRightButton).performClick();
        draw(pattern, "1236");
        activity.findViewById(R.id.footerRightButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1236", SharePrefSetting.getUnlockPattern(activity));
    }

    @Test
    public void shortOrMismatchedPatternsAreRefused() {
        ChooseLockPattern activity = open();
        View pattern = activity.findViewById(R.id.lockPattern);
        TextView header = (TextView) activity.findViewById(R.id.headerText);
        View next = activity.findViewById(R.id.footerRightButton);
        draw(pattern, "123");
        // A three-cell pattern is refused, and the header names the minimum of 4.
        assertEquals(activity.getString(R.string.lockpattern_recording_incorrect_too_short, 4), header.getText().toString());
        next.performClick();
        // Pressing the button after a short pattern leaves the header as it was.
        assertEquals(activity.getString(R.string.lockpattern_recording_incorrect_too_short, 4), header.getText().toString());
        // "1478" is long enough and is accepted as the first pattern.
        draw(pattern, "1478");
        next.performClick();
        // The confirmation differs in its last cell.
        draw(pattern, "1479");
        next.performClick();
        assertFalse(activity.isFinishing());
        // The mismatch must not store the first pattern.
        assertFalse("1478".equals(SharePrefSetting.getUnlockPattern(activity)));
    }
}
