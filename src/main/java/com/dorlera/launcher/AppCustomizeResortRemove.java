package com.dorlera.launcher;

import com.dorlera.launcher.db.DrawerItem;
import com.dorlera.launcherxbeta.AppInfo;
import com.dorlera.sidebar.dslv.RemoveListener;

/**
 * Takes a swiped-away app off the list; its entry is kept in pendingEntries, which is not saved.
 */
final class AppCustomizeResortRemove implements RemoveListener {
	final AppsCustomizeResortActivity activity;

	AppCustomizeResortRemove(AppsCustomizeResortActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRemove(int which) {
		AppInfo info = activity.apps.remove(which);
		DrawerItem item = activity.itemsByComponent.get(info.componentName.flattenToString());
		if (item != null) {
			activity.pendingEntries.add(item);
		}
		AppsCustomizeResortActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
