/*
 * Opens the launcher-actions picker with a CREATE_SHORTCUT intent and taps rows by position. A tap
 * on a usable action should finish the picker with a RESULT_OK intent carrying the shortcut's
 * name, launch intent and icon resource. An action the device cannot serve should keep the picker
 * open and explain why in a toast.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "launcher actions" shortcut provider, answering CREATE_SHORTCUT for any launcher. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {
    private static Activity open() {
        return Robolectric.buildActivity(ShortcutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
    }

    @Test
    public void pickedActionIsReturnedAsAShortcut() {
        Activity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Twelve rows are expected, and positions 10 and 7 used in these tests stay meaningful
        // only while the list keeps this order.
        assertEquals(12, list.getAdapter().getCount());
        // A null view is passed, so the position and id alone pick the row.
        list.performItemClick(null, 10, 10);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(activity.getString(R.string.shortcut_settings), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(new ComponentName(activity, LauncherSettingActivity.class), launch.getComponent());
        // The launch intent targets LauncherSettingActivity explicitly and also carries a data URI
        // in the app's own scheme.
        assertEquals(Uri.parse("com.dorlera.launcherxbeta://gunner_setting"), launch.getData());
        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // The icon is given as a resource of this package rather than as a bitmap.
        assertEquals(activity.getPackageName(), icon.packageName);
    }

    @Test
    public void searchIsRefusedWithoutASearchApp() {
        Activity activity = open();
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 7, 7);
        // The test device has no search app, so row 7 must not finish the picker.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.gunner_search_widget_no_search_and_voice), ShadowToast.getTextOfLatestToast());
    }
}
