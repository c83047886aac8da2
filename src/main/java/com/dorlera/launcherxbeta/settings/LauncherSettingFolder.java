package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.FolderPreviewBackgroundListPreference;
import com.dorlera.launcherxbeta.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folder settings. The folder background's custom-image row starts a gallery pick with request
 * code 2000, whose result LauncherSettingActivity hands to this page.
 */
@SuppressLint("ResourceAsColor")
public class LauncherSettingFolder extends BasePreferenceFragment {

    FolderPreviewBackgroundListPreference mPrefPreviewBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_launchersettings_folder);
    }

    @Override
    public void init() {
        mPrefPreviewBackground = (FolderPreviewBackgroundListPreference) findPreference("preference_folder_preview_background");
    }

    /**
     * Request code 2000: the picked image is the custom background. A picker that ignored the
     * output file gives a uri instead, whose image is copied to the custom background file. The
     * background then becomes row 6, the custom image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != Constants.SELECT_CUSTOM_FOLDER_BACKGROUND) {
            return;
        }
        // A file uri is the output file itself, which must not be copied onto itself.
        if (data != null && data.getData() != null && !"file".equals(data.getData().getScheme())) {
            try {
                InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(new File(Constants.CUSTOM_FOLDER_BACKGROUND_PATH));
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                // Keeps whatever the picker wrote itself.
            }
        }
        if (mPrefPreviewBackground != null) {
            mPrefPreviewBackground.setValue("6");
            mPrefPreviewBackground.setPreferenceCustomBackgroundView();
        }
    }
}
