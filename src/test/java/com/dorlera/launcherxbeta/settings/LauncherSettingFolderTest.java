package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
    private static ListView list(View root) {
        if (root instanceof ListView) return (ListView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void previewBackgroundBuiltInOrPicked() {
        Application app = RuntimeEnvironment.getApplication();
        StartHarness.installApps();
        LauncherSettingActivity hub = Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app,
                LauncherSettingActivity.class).putExtra(LauncherSettingActivity.CATEGORY_NAME,
                LauncherSettingActivity.FOLDER_PAGE)).setup().get();
        StartHarness.clickPreference(hub, "preference_folder_preview_background");
        list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, PreferenceUtils.getFolderPreviewBackground(app));

        StartHarness.clickPreference(hub, "preference_folder_preview_background");
        list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 6, 6);
        ShadowActivity.IntentForResult gallery = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(Constants.SELECT_CUSTOM_FOLDER_BACKGROUND, gallery.requestCode);
        Uri picture = Uri.parse("content://media/external/images/1");
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(hub).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(6, PreferenceUtils.getFolderPreviewBackground(app));
        assertEquals(3, new File(Constants.CUSTOM_FOLDER_BACKGROUND_PATH).length());
    }
}
