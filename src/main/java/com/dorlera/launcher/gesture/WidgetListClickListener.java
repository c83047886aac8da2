/*
 * Handles a tap in the chooser's widget list. The tapped item becomes a "package;class;title;"
 * string, which is passed to setWidget in chooser modes 3 and 4 before the chooser closes.
 */
package com.dorlera.launcher.gesture;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorlera.launcher.AppInfo;
import com.dorlera.launcher.Workspace;
import com.dorlera.launcherxbeta.R;

final class WidgetListClickListener implements AdapterView.OnItemClickListener {
	final AppChooserActivity activity;

	WidgetListClickListener(AppChooserActivity paramAppChooserActivity) {
		this.activity = paramAppChooserActivity;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
		String str1 = "";
		// When the adapter shows a default row first, list positions run one ahead of the items,
		// so position 1 reads item 0.
		AppInfo localShortcutInfo = (AppInfo) AppChooserAdapter.getItems(AppChooserActivity.getWidgetAdapter(this.activity)).get(
				paramInt - (AppChooserAdapter.hasDefaultItem(AppChooserActivity.getWidgetAdapter(this.activity)) ? 1 : 0));
		StringBuffer localStringBuffer = new StringBuffer();
		String str2;
		if (localShortcutInfo != null) {
			str2 = localShortcutInfo.componentName.getPackageName();
			String str3 = localShortcutInfo.componentName.getClassName();
			String str4 = String.valueOf((Object) localShortcutInfo.title);
			localStringBuffer.append(str2 + ";" + str3 + ";" + str4 + ";");
			str2 = localStringBuffer.toString();
		} else {
			str2 = "";
		}
		// A null item leaves str2 as the same interned empty literal as str1, so this reference
		// test shows the short toast. A built string is a separate object.
		if (str2 == str1) {
			Toast.makeText(AppChooserActivity.getContext(this.activity), R.string.pre_more_notification_unsave,
					0).show();
		} else {
			if (str2 == null) {
				AppChooserActivity.closeChooser(this.activity, true);
				return;
			}
			switch (AppChooserActivity.getChooserMode(this.activity)) {
			default:
				break;
			case 4:
			case 3:
				AppChooserActivity.setWidget(Workspace.mLauncher.widgetHost, 6, str2,
						localShortcutInfo.title,
						AppChooserActivity.getChooserMode(this.activity));
				break;
			}
			AppChooserActivity.closeChooser(this.activity, true);
		}
	}
}
