/*
 * Opens the Folder page and works its list dialogs through a view-tree search, since the test
 * handles them as plain Dialogs. For the preview background, a built-in row stores its index,
 * while row 6 starts an image pick for a result and copies the returned picture to a fixed file.
 * For the cover and swipe indicator, row 1 is stored, and row 2 opens another dialog without
 * changing the stored value.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.utils.Constants;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Folder page: a built-in preview background, or the user's own picture as the custom one. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingFolderTest {
    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * ListView found. It returns null if there is none, in which case the caller's click throws.
     */
    private static ListView list(View root) {
        if (root instanceof ListView) return (ListView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private LauncherSettingActivity open() {
        StartHarness.installApps();
        return Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app,
                LauncherSettingActivity.class).putExtra(LauncherSettingActivity.CATEGORY_NAME,
                LauncherSettingActivity.FOLDER_PAGE)).setup().get();
    }

    @Test
    public void previewBackgroundBuiltInOrPicked() {
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_folder_preview_background");
        // The row index is stored as the background value: row 3 stores 3.
        list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, PreferenceUtils.getFolderPreviewBackground(app));

        StartHarness.clickPreference(hub, "preference_folder_preview_background");
        // Row 6 starts a picker for a result, tagged SELECT_CUSTOM_FOLDER_BACKGROUND, instead of
        // storing a value at once.
        list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 6, 6);
        ShadowActivity.IntentForResult gallery = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(Constants.SELECT_CUSTOM_FOLDER_BACKGROUND, gallery.requestCode);
        Uri picture = Uri.parse("content://media/external/images/1");
        // The content resolver shadow serves three bytes for this URI, so the page has a picture
        // to read.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(hub).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(6, PreferenceUtils.getFolderPreviewBackground(app));
        // A file length of 3 matches the three bytes served, which shows the picture was copied to
        // CUSTOM_FOLDER_BACKGROUND_PATH; value 6 is stored as well.
        assertEquals(3, new File(Constants.CUSTOM_FOLDER_BACKGROUND_PATH).length());
    }

    /** The cover and swipe indicator row is stored; without Prime its third row offers Prime and stores nothing. */
    @Test
    public void coverSwipeIndicatorKeepsThePrimeRowLocked() {
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_folder_cover_swipe_indicator");
        // Row 1 stores 1.
        list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PreferenceUtils.getFolderCoverSwipeIndicator(app, true));
        StartHarness.clickPreference(hub, "preference_folder_cover_swipe_indicator");
        Dialog rows = ShadowDialog.getLatestDialog();
        list(rows.getWindow().getDecorView()).performItemClick(null, 2, 2); // the Prime offer animates: no idling
        // A different dialog, the Prime offer, replaced the rows dialog, and the stored value is
        // still the 1 picked earlier.
        assertNotSame(rows, ShadowDialog.getLatestDialog());
        assertEquals(1, PreferenceUtils.getFolderCoverSwipeIndicator(app, true));
    }
}
