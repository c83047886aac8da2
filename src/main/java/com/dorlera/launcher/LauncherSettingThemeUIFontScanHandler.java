/*
 * Updates a font scan dialog from messages whose obj is a DataMan and whose arg1 picks the step.
 * Step 1 shows the current font label, step 2 shows the count taken from requestCode through a
 * formatted string resource, and step 3 ends the scan. Ending the scan notifies the scan listener
 * if the data is marked finished and closes the dialog if it is still open. Any other arg1 is
 * ignored.
 */
package com.dorlera.launcher;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dorlera.launcher.db.DataMan;
import com.dorlera.launcherxbeta.R;

final class LauncherSettingThemeUIFontScanHandler extends Handler {

	final LauncherSettingThemeUI settingsUI;
	private final TextView fontNameView;
	private final TextView fontCountView;
	private final AlertDialog scanDialog;

	LauncherSettingThemeUIFontScanHandler(LauncherSettingThemeUI uI,
			TextView paramTextView1, TextView paramTextView2,
			AlertDialog paramAlertDialog) {
		settingsUI = uI;
		fontNameView = paramTextView1;
		fontCountView = paramTextView2;
		scanDialog = paramAlertDialog;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		// The cast is done before the switch, so every message must carry a DataMan or null; each
		// case reads a different field of it.
		DataMan localDataMan = (DataMan) paramMessage.obj;
		switch (paramMessage.arg1) {
		case 1:
			fontNameView.setText(localDataMan.label);
			break;
		case 2:
			fontCountView
					.setText(settingsUI.getString(
							R.string.pref_theme_scan_font_count, new Object[] { Integer
									.valueOf(localDataMan.requestCode) }));
			break;
		case 3:
			if (localDataMan.finished
					&& LauncherSettingThemeUI.getFontScanListener(settingsUI) != null) {
				LauncherSettingThemeUI.getFontScanListener(settingsUI).onScanFinished();
			}
			// The dialog may be null or already closed, and in either case nothing is dismissed.
			if (scanDialog == null || !scanDialog.isShowing()) {
				break;
			}
			scanDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
