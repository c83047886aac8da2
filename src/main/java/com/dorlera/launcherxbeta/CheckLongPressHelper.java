/*
 * Schedules a long click on the wrapped view after the system long-press timeout, and lets the
 * caller cancel it or ask whether it already fired.
 */
package com.dorlera.launcherxbeta;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Performs a long click on a view once a press has lasted the long-press timeout, for views whose
 * children take the touch events.
 */
public class CheckLongPressHelper {
    private final View mView;
    private boolean mHasPerformedLongPress;
    private Runnable mPendingCheckForLongPress;

    public CheckLongPressHelper(View v) {
        mView = v;
    }

    /**
     * Clears the fired flag and posts the check; one Runnable is reused until cancelLongPress
     * drops it. Calling twice posts it twice, but the flag stops a second long click once one has
     * succeeded.
     */
    public void postCheckForLongPress() {
        mHasPerformedLongPress = false;
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new Runnable() {
                @Override
                public void run() {
                    // Fires only if the view is attached, its window has focus and no long click
                    // ran yet; the pressed state is cleared only when performLongClick reports the
                    // click was handled.
                    if (mView.getParent() != null && mView.hasWindowFocus()
                            && !mHasPerformedLongPress && mView.performLongClick()) {
                        mView.setPressed(false);
                        mHasPerformedLongPress = true;
                    }
                }
            };
        }
        mView.postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    public void cancelLongPress() {
        mHasPerformedLongPress = false;
        if (mPendingCheckForLongPress != null) {
            mView.removeCallbacks(mPendingCheckForLongPress);
            mPendingCheckForLongPress = null;
        }
    }

    public boolean hasPerformedLongPress() {
        return mHasPerformedLongPress;
    }
}
