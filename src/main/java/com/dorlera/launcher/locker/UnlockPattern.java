/*
 * Checks the pattern drawn on the unlock screen. When drawing starts, it cancels the activity's
 * pending clear runnable. When a pattern is complete, it turns the pattern into a string with
 * ChooseLockPattern.patternToString and compares that with the saved string. A match acts on the
 * request type, a mismatch shows an error, and the activity finishes either way.
 */
package com.dorlera.launcher.locker;

import android.app.Activity;
import android.widget.Toast;

import com.dorlera.launcherxbeta.R;

import java.util.List;

/**
 * Pattern listener of {@link UnlockPatternActivity}: compares the drawn pattern with the saved one
 * and finishes the activity either way.
 */
final class UnlockPattern implements OnPatternListener {

    final UnlockPatternActivity activity;

    UnlockPattern(UnlockPatternActivity activity) {
        this.activity = activity;
    }

    /**
     * Clearing the pattern needs no handling here.
     */
    @Override
    public final void onPatternCleared() {
    }

    @Override
    public final void onPatternStart() {
        // Cancels a queued clear so that a pattern the user has just begun drawing is not wiped.
        activity.lockPatternView.removeCallbacks(UnlockPatternActivity.getClearPatternRunnable(activity));
    }


    @Override
    public final void onPatternDetected(List list) {
        String pattern = ChooseLockPattern.patternToString(list);
        // A mismatch, or a match with a code outside 1101 to 1104, calls no setResult, so a caller
        // waiting on the result gets the activity's default RESULT_CANCELED.
        if (pattern.equals(UnlockPatternActivity.getSavedPattern(activity))) {
            activity.resetPattern();

            switch (UnlockPatternActivity.getRequestType(activity)) {
                case 1101:
                case 1102:
                    activity.setResult(Activity.RESULT_OK);
                    break;
                // Code 1103 is started without startActivityForResult, so nothing waits for a
                // result and the locked component is launched instead.
                case 1103:
                    activity.openComponent();
                    break;
                case 1104:
                    activity.setResult(Activity.RESULT_OK);
                    break;
            }

            activity.finish();
        } else {
            // The view is switched to the wrong-pattern display and a toast is shown, but finish
            // follows at once, so the user gets no second attempt in this activity.
            activity.lockPatternView.setDisplayMode(LockerEnum.WRONG);
            Toast.makeText(activity, activity.getString(R.string.unlock_false_toast), Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
