/*
 * Lets the user arrange drawer apps in a custom order with a drag-sort list. onCreate clones the
 * model's app list and loads the saved DrawerItem rows. With none saved, it sorts apps by name and
 * makes a new entry for each, indexed by that order; otherwise it sorts apps by their saved
 * indexes. Drop, remove and drag-scroll helpers receive this activity, and the static getAdapter
 * exposes the adapter to code outside the instance. Save inserts newEntries and updates
 * removedEntries; cancel, save and back all set the sort-new preference to 3.
 */
package com.dorlera.launcher;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorlera.launcher.db.DrawerItem;
import com.dorlera.launcher.db.DrawerMan;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.AppInfo;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;
import com.dorlera.sidebar.dslv.DragScrollProfile;
import com.dorlera.sidebar.dslv.DropListener;
import com.dorlera.sidebar.dslv.RemoveListener;
import com.dorlera.sidebar.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AppsCustomizeResortActivity extends ListActivity {
	/*
	 * True when no custom order has been saved yet
	 */
	boolean usingDefaultOrder = false;
	/**
	 * Entries made for the default order; saveChanges inserts each one.
	 */
	List<DrawerItem> newEntries;
	List<DrawerItem> pendingEntries;
	/**
	 * Entries written back with updateItem when saving.
	 */
	List<DrawerItem> removedEntries;
	List<AppInfo> apps;
	Drawable defaultIcon;
	/**
	 * Saved or new entries keyed by flattened component name, used by the index comparator.
	 */
	HashMap<String, DrawerItem> itemsByComponent;
	DrawerMan drawerMan;
	LauncherModel launcherModel;
	private DrawerResortItemAdapter adapter;

	static DrawerResortItemAdapter getAdapter(AppsCustomizeResortActivity activity) {
		return activity.adapter;
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, AppsCustomizeResortActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_resort_activity);
		getActionBar().setTitle(R.string.sort_style_custom);
		LauncherAppState application = LauncherAppState.getInstance();
		launcherModel = application.getModel();
		// Cloned so sorting here leaves the model's list order untouched; the AppInfo objects
		// themselves are shared.
		apps = (ArrayList<AppInfo>) launcherModel.mBgAllAppsList.data.clone();
		newEntries = new ArrayList<DrawerItem>();
		pendingEntries = new ArrayList<DrawerItem>();
		removedEntries = new ArrayList<DrawerItem>();
		itemsByComponent = new HashMap<String, DrawerItem>();
		defaultIcon = application.getIconCache()
				.getFullResDefaultActivityIcon();
		drawerMan = DrawerMan.getInstance(this);
		DragSortListView listView = ((DragSortListView) getListView());
		listView.setDropListener(dragSortListener);
		listView.setRemoveListener(removeListener);
		listView.setDragScrollProfile(scaleListener);
		List<DrawerItem> savedOrder = drawerMan.loadItems();
		// An empty saved list means default order: name sort, then a fresh entry per app.
		if (savedOrder.size() == 0) {
			usingDefaultOrder = true;
			Collections.sort(apps, LauncherModel.getAppNameComparator());
			buildEntries(savedOrder);
		} else {
			// Any exception while indexing or sorting is swallowed, and the adapter is still built
			// from apps.
			try {
			 usingDefaultOrder = false;
			 indexItems(savedOrder);
			 Collections.sort(apps, new Comparator<Object>() {
			 @Override
			 public int compare(Object o1, Object o2) {
			 try {
			 // Equal indexes give 0. An app with no saved entry sorts after those with one.
			 DrawerItem a = itemsByComponent.get(((AppInfo) o1).componentName.flattenToString());
			 DrawerItem b = itemsByComponent.get(((AppInfo) o2).componentName.flattenToString());
			 if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
			 // Compares indexes directly; for example, 2 against 5 gives -1.
			 return a.index < b.index ? -1 : (a.index == b.index ? 0 : 1);
			 } catch (Exception e) {
			 //Do nothing
			 }
			 return 0;
			 }
			 });
			 buildEntries(savedOrder);
			} catch (Exception ex) {
			}
		}

		// The activity is passed in both positions.
		adapter = new DrawerResortItemAdapter(this, this, apps);
		setListAdapter(adapter);

		Button cancelBtn = (Button) findViewById(R.id.cancel);
		Button saveBtn = (Button) findViewById(R.id.done);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel resets the preference without calling saveChanges, so nothing reaches
				// DrawerMan.
				SharePrefSetting.clearAppsSortNew(AppsCustomizeResortActivity.this);
				SharePrefSetting.setAppsSortNew(AppsCustomizeResortActivity.this, 3);
				finish();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveChanges();
				SharePrefSetting.clearAppsSortNew(AppsCustomizeResortActivity.this);
				SharePrefSetting.setAppsSortNew(AppsCustomizeResortActivity.this, 3);
				finish();
			}
		});
	}

	/**
	 * Creates entries only for the default order. Each app's index is its position after the name
	 * sort, so the third app gets 2. With a saved order nothing is created.
	 */
	private void buildEntries(List<DrawerItem> savedOrder) {
		int size = apps.size();
		if (usingDefaultOrder) {
			for (int idx = 0; idx < size; idx++) {
				AppInfo info = apps.get(idx);
				DrawerItem item = new DrawerItem();
				item.appName = info.title.toString();
				item.componentName = info.componentName.flattenToString();
				item.index = idx;
				itemsByComponent.put(item.componentName, item);
				newEntries.add(item);
			}
		} else {
			size = savedOrder.size();
		}
	}

	/**
	 * Replaces the map's contents; a later item with the same component name overwrites an earlier
	 * one.
	 */
	private void indexItems(List<DrawerItem> items) {
		itemsByComponent.clear();
		for (DrawerItem item : items) {
			itemsByComponent.put(item.componentName, item);
		}
	}

	/**
	 * Field initializers run at construction, before onCreate, so these helpers receive the
	 * activity before its adapter exists.
	 */
	private DropListener dragSortListener =
			new AppCustomizeResortDragSort(this);
	
	private RemoveListener removeListener =
			new AppCustomizeResortRemove(this);

	private DragScrollProfile scaleListener =
			new AppCustomizeDragIconScale(this);

	/**
	 * Gets DrawerMan again if it is missing. All inserts run before any updates.
	 */
	protected final void saveChanges() {
		if (drawerMan == null)
			drawerMan = DrawerMan.getInstance(this);
		//Insert new entries
		if (newEntries.size() > 0) {
			for (DrawerItem item : newEntries) {
				drawerMan.insertItem(item);
			}
		}
		//Update removed entries
		if (removedEntries.size() > 0) {
			for (DrawerItem item : removedEntries) {
				drawerMan.updateItem(item);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back sets the preference without clearing it first and without saving.
		SharePrefSetting.setAppsSortNew(this, 3);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Lists are emptied before the superclass teardown.
		itemsByComponent.clear();
		newEntries.clear();
		removedEntries.clear();
		pendingEntries.clear();
		super.onDestroy();
	}
}
