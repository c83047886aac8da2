package com.dorlera.launcher;

import com.dorlera.launcher.db.DrawerItem;
import com.dorlera.launcherxbeta.AppInfo;
import com.dorlera.sidebar.dslv.DropListener;

/**
 * Moves the dropped app to its new row and renumbers the rows. Changed saved entries go to
 * removedEntries (updated on save), apps without an entry get one in newEntries (inserted).
 */
final class AppCustomizeResortDragSort implements DropListener {
	final AppsCustomizeResortActivity activity;

	AppCustomizeResortDragSort(AppsCustomizeResortActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMove(int to, int from) {
		activity.apps.add(to, activity.apps.remove(from));
		for (int i = 0; i < activity.apps.size(); i++) {
			AppInfo info = activity.apps.get(i);
			String key = info.componentName.flattenToString();
			DrawerItem item = activity.itemsByComponent.get(key);
			if (item == null) {
				item = new DrawerItem();
				item.appName = String.valueOf(info.title);
				item.componentName = key;
				activity.itemsByComponent.put(key, item);
				activity.newEntries.add(item);
			} else if (item.index != i && !activity.newEntries.contains(item)
					&& !activity.removedEntries.contains(item)) {
				activity.removedEntries.add(item);
			}
			item.index = i;
		}
		AppsCustomizeResortActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
