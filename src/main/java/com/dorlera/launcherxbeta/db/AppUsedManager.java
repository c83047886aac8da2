/*
 * Tracks how often each app component is launched and turns those counts into a drawer sort order.
 * Launches passed to addComponentName are buffered in memory, and once more than TOTALCOUNT pile
 * up, a background task writes them through recordUsage into the favorite table behind SQLManager.
 * getComparator reads the stored components ordered by count and ranks AppInfo items by that
 * order. Package rows are deleted either directly or on a background task, and initCount resets
 * the sort preference after enough launches.
 */
package com.dorlera.launcherxbeta.db;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.dorlera.launcherxbeta.AppInfo;
import com.dorlera.launcherxbeta.AppsCustomizePagedView;
import com.dorlera.launcherxbeta.ItemInfo;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class AppUsedManager {
	
	/**
	 * Threshold for both the launch buffer and the launch counter; exceeding it triggers a flush
	 * or a sort reset.
	 */
	private static final int TOTALCOUNT = 10;

	private static AppUsedManager gInstance;

	private Context mContext;
	private SQLManager mSqlManager;
	//总共次数
	private int mCount = 0;
	/**
	 * Launches not yet written to the database; ComponentNameTask copies and empties it before
	 * each flush.
	 */
	private List<ComponentName> mComponentList = new ArrayList<>();

	private AppUsedManager(Context context) {
		mContext = context;
		mSqlManager = new SQLManager(this, context);
	}

	/**
	 * Keeps the first context it receives; later calls return the same instance whatever context
	 * they pass.
	 */
	public static AppUsedManager getInstance(Context context) {
		if (gInstance == null) {
			gInstance = new AppUsedManager(context);
		}
		return gInstance;
	}

	/**
	 * Upserts one row keyed by flattened component name: an existing row gets its count raised by
	 * one, otherwise a row is inserted with count 1, installed 1 and the current time. Returns
	 * false if the lookup query throws.
	 */
	private boolean recordUsage(String componentName, String packageName) {
		AppUsedData appUsedData = null;
		Cursor cursor;

		try {
			SQLiteDatabase db = mSqlManager.getWritableDatabase();
			String selection = "componentname=?";
			String[] args = { componentName };
			cursor = db.query("favorite", null, selection, args, null, null, null);
		} catch (Exception e) {
			return false;
		}
		// Only the first matching row is read, and the cursor is closed on both branches.
		if (cursor != null && cursor.moveToFirst()) { // 查询不为空
			int idIndex = cursor.getColumnIndex("_id");
			int cnIndex = cursor.getColumnIndex("componentname");
			int pnIndex = cursor.getColumnIndex("package");
			int insIndex = cursor.getColumnIndex("installed");
			int cIndex = cursor.getColumnIndex("count");
			int laIndex = cursor.getColumnIndex("lastAccess");

			appUsedData = new AppUsedData();
			appUsedData.rowId = cursor.getInt(idIndex);
			appUsedData.componentName = cursor.getString(cnIndex);
			appUsedData.packageName = cursor.getString(pnIndex);
			appUsedData.useCount = cursor.getInt(cIndex);
			appUsedData.installed = cursor.getInt(insIndex);
			appUsedData.lastAccess = cursor.getInt(laIndex);
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}

		ContentValues initialValues = new ContentValues();
		if (appUsedData != null) {
			// 原收藏夹存在,直接修改数量
			initialValues.put("count", appUsedData.useCount + 1);

			SQLiteDatabase db = mSqlManager.getWritableDatabase();
			int rv = db.update("favorite", initialValues, "_id=?", new String[] { appUsedData.rowId + "" });
			return rv >= 0 ? true : false;
		} else {
			// 不存在,插入数据
			initialValues.put("componentname", componentName);
			initialValues.put("package", packageName);
			initialValues.put("installed", 1);
			initialValues.put("count", 1);
			initialValues.put("lastAccess", System.currentTimeMillis());
			long rowid = mSqlManager.getWritableDatabase().insert("favorite", null, initialValues);
			return rowid == -1 ? false : true;
		}
	}

	/**
	 * Rows come back in ascending count, so a component's list position grows with its use;
	 * FavoriteComparator relies on this.
	 */
	private List<String> loadComponentNames() {
		ArrayList<String> list = new ArrayList<String>();

		SQLiteDatabase db = mSqlManager.getWritableDatabase();
		String []projection={"componentname","count"};
		Cursor cursor = db.query("favorite", projection, null, null, null, null, "count ASC");
		int cnIndex = cursor.getColumnIndex("componentname");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String str = cursor.getString(cnIndex);
					list.add(str);
				} while (cursor.moveToNext());
			}
			try {
				cursor.close();
			} catch (Exception ex) {
			}
		}
		return list;
	}

	public Comparator<ItemInfo> getComparator() {
		return new FavoriteComparator(loadComponentNames());
	}

	class FavoriteComparator implements Comparator<ItemInfo> {
		private List<String> mList;

		FavoriteComparator(List<String> list) {
			mList = list;
		}

		@Override
		public int compare(ItemInfo lhs, ItemInfo rhs) {
			if (!(lhs instanceof AppInfo) || !(rhs instanceof AppInfo)) {
				return AppsCustomizePagedView.gTitleComporator.compare(lhs, rhs);
			}
			AppInfo lhsApp = (AppInfo) lhs;
			AppInfo rhsApp = (AppInfo) rhs;
			String lcName = lhsApp.componentName.flattenToString();
			String rcName = rhsApp.componentName.flattenToString();
			// Components not in the table get -1 and rank below every recorded one. Example: list
			// [a, b, c] puts c (index 2) before a (index 0); two unrecorded apps both get -1 and
			// fall back to gTitleComporator.
			int li = mList.indexOf(lcName);
			int ri = mList.indexOf(rcName);
			if (li > ri) {
				return -1;
			} else if (li < ri) {
				return 1;
			} else {
				return AppsCustomizePagedView.gTitleComporator.compare(lhs, rhs);
			}
		}
	}

	/**
	 * 添加组件名称,将自动判断是否进行存储到数据库
	 * 
	 */
	public void addComponentName(ComponentName component) {
		// Counts every launch since the last initCount reset, independent of the buffer.
		mCount++;
		mComponentList.add(component);
		// Example: the eleventh call makes the size 11, which exceeds 10 and starts a flush.
		if (mComponentList.size() > TOTALCOUNT) {
			new ComponentNameTask().execute();
		}
	}
	
	/**
	 * 根据程序包名删除数据
	 * 
	 */
	public boolean deletePackage(String pkgName) {
		try {
			final SQLiteDatabase db = mSqlManager.getWritableDatabase();
			// Removes every row of the package; true only when at least one row went, false on any
			// exception.
			int v = db.delete("favorite", "package=?", new String[]{pkgName});
			if (v > 0) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 使用次数超过阈值时重置应用排序方式
	 */
	public void initCount() {
		if (mCount > TOTALCOUNT) {
			// The stored sort mode is cleared, then set to 4, and the counter restarts from zero.
			PreferenceUtils.removeAppsSortNew(mContext);
			PreferenceUtils.setAppsSortNew(mContext, 4);
			mCount = 0;
		}
	}

	class ComponentNameTask extends AsyncTask<Void, Void, Void> {
		List<ComponentName> mList;

		@Override
		protected void onPreExecute() {
			// Runs on the calling thread before the background work, so later launches go into an
			// emptied buffer.
			mList = new ArrayList<ComponentName>(mComponentList);
			mComponentList.clear();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < mList.size(); i++) {
				ComponentName cn = mList.get(i);
				// One recordUsage call per buffered launch, so each repeat launch raises the count
				// by one.
				recordUsage(cn.flattenToString(), cn.getPackageName());
			}
			return null;
		}
	}
	
	/**
	 * 异步删除
	 */
	public void removePackageTask(String pkgName) {
		// Deletion runs off the calling thread and its result is discarded.
		new FavoriteTask(pkgName).execute();
	}
	
	class FavoriteTask extends AsyncTask {
		private String pkgName;
		FavoriteTask(String pkgName) {
			this.pkgName = pkgName;
		}

		@Override
		protected Object doInBackground(Object... params) {
			deletePackage(pkgName);
			return null;
		}
	}

}
