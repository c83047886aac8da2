/*
 * Opens the gesture settings page and taps the double-tap gesture preference, then checks the
 * outcome for each value of the static Global._IS_PREMIUM_VERSION_ flag. Unpaid, the latest dialog
 * must carry the premium title, and its positive button must start an ACTION_VIEW intent for the
 * Prime store page. Paid, the next started activity must be AppChooserActivity, given the
 * preference key. The flag is shared static state, so the paid test resets it in finally.
 */
package com.dorlera.launcherxbeta.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.gesture.AppChooserActivity;
import com.dorlera.launcherxbeta.settings.LauncherSettingAdvancedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Premium upsell: an unpaid user's tap on a paid gesture shows the dialog, whose button opens the Prime store page. */
@RunWith(RobolectricTestRunner.class)
public class PremiumDialogTest {
    private static LauncherSettingActivity gestures() {
        // CATEGORY_NAME set to GESTURES_PAGE picks the page that holds
        // preference_gesture_double_tap, which the next step clicks.
        Intent intent = new Intent().putExtra(LauncherSettingActivity.CATEGORY_NAME, LauncherSettingActivity.GESTURES_PAGE);
        LauncherSettingActivity activity = Robolectric.buildActivity(LauncherSettingActivity.class, intent).setup().get();
        LauncherSettingAdvancedTest.clickPreference(activity, "preference_gesture_double_tap");
        return activity;
    }

    @Test
    public void unpaidTapShowsUpsellLeadingToTheStore() {
        LauncherSettingActivity activity = gestures();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // img_color1 only locates the dialog; the loop climbs its parents until one contains
        // button1, and the title is read from that same ancestor.
        View content = dialog.findViewById(R.id.img_color1);
        while (content.findViewById(android.R.id.button1) == null) {
            content = (View) content.getParent();
        }
        assertEquals(activity.getString(R.string.premium_title),
                ((TextView) content.findViewById(android.R.id.title)).getText().toString());
        content.findViewById(android.R.id.button1).performClick();
        // getNextStartedActivity hands back the intent the button click launched.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.dorlera.launcherxprime"), store.getData());
    }

    @Test
    public void paidTapOpensTheChooser() {
        Global._IS_PREMIUM_VERSION_ = true;
        try {
            LauncherSettingActivity activity = gestures();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(AppChooserActivity.class.getName(), chooser.getComponent().getClassName());
            assertEquals("preference_gesture_double_tap", chooser.getStringExtra("preference_key"));
        } finally {
            Global._IS_PREMIUM_VERSION_ = false;
        }
    }
}
