/*
 * Runs a two-page settings screen for drawer tabs and drawer folders. Tabs are sBgFolders entries
 * with container -1000, plus a built-in Apps entry with id -1; folders are entries with container
 * -200. Both lists come from LauncherModel.sBgFolders, and the tab list is reordered by an id
 * sequence kept in preferences, which saveSequence rewrites after every drag, add or remove.
 * Clicking a row records it in mOpenFolderInfo and opens the app picker with request code 201;
 * onActivityResult then passes the chosen components to addFolderApps, which adds and removes
 * shortcuts and persists them. Edit and delete dialogs share the fragment tag "dialog" and report
 * back through the IRefreshTab callbacks onAdd and onRemove, which update the matching adapter.
 */
package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcherxbeta.FolderInfo;
import com.dorlera.launcherxbeta.ItemInfo;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.ShortcutInfo;
import com.dorlera.launcherxbeta.gesture.AppChooserTabHelper;
import com.dorlera.launcherxbeta.selectapp.ChoseAppsActivity;
import com.dorlera.launcherxbeta.settings.drawergroup.DrawerGroupDialogFragment;
import com.dorlera.launcherxbeta.settings.drawergroup.DrawergroupFolderFragment;
import com.dorlera.launcherxbeta.settings.drawergroup.DrawergroupTabFragment;
import com.dorlera.launcherxbeta.settings.drawergroup.TabListView;
import com.dorlera.launcherxbeta.utils.DensityUtils;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LauncherSettingDrawerGroup extends Fragment implements DrawerGroupDialogFragment.IRefreshTab {
	/**
	 * Moves the dragged tab in the adapter, which also reorders the list it wraps, then persists
	 * the new id order so getTabList restores it through reSequence.
	 */
	TabListView.IDropListener mDropListener = new TabListView.IDropListener()
	{
		@Override
		public void onDrop(int from, int to)
		{
			FolderInfo folderInfo = (FolderInfo)mTabsAdapter.getItem(from);
			mTabsAdapter.remove(folderInfo);
			mTabsAdapter.insert(folderInfo, to);
			LauncherSettingDrawerGroup.this.saveSequence();
		}
	};
	private ViewPager mPager;
	/**
	 * The entry the picker or a dialog was last opened for. Row clicks and the show*Dialog methods
	 * set it and onActivityResult reads it, so it must be set before selectApps launches the
	 * picker.
	 */
	FolderInfo mOpenFolderInfo;
	private ListView mFoldersList;
	private View mActionBar;
	private DrawerGroupAdapter mFoldersAdapter;
	private TabListView mTabsList;
	private DrawerGroupAdapter mTabsAdapter;
	/**
	 * Shared static entry for the built-in Apps tab, id -1 and container -1000. getTabList and
	 * getFolderInfo overwrite its fields from preferences on each call, and its contents are
	 * stored as a preference string rather than in the database.
	 */
	public static FolderInfo appTabInfo = new FolderInfo();

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns the container value for the visible page: page 0 is the tab list and page 1 the
	 * folder list, following the order of the setData calls in onCreateView.
	 */
	public long getTabValue()
	{
		return mPager.getCurrentItem() == 0 ? -1000L : -200L;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.drawergroup_fragment, null);

		// The action bar belongs to the host activity, not this fragment's view; drag start and
		// end swap its title for a trash icon.
		this.mActionBar = getActivity().findViewById(R.id.layout_actionbar);
		this.mPager = ((ViewPager)view.findViewById(R.id.pager));
		// The page gap is 16dp in pixels.
		int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics());

		this.mPager.setPageMargin(margin);
		ViewGroup selector = (ViewGroup)view.findViewById(R.id.dialog_tabs);
		AppChooserTabHelper tab = new AppChooserTabHelper(getActivity(), selector, this.mPager);

		tab.setData(R.string.drawer_group_tabs, R.id.group_list);
		tab.setData(R.string.drawer_group_folders, R.id.folder_list);

		this.mTabsList = ((TabListView)view.findViewById(R.id.group_list));
		this.mTabsList.setDivider(null);
		this.mTabsList.setDividerHeight(0);
		this.mTabsList.setGrabberWidth(DensityUtils.getPixelFromInt(40));
		this.mTabsList.setOnCreateContextMenuListener(this);
		this.mTabsList.setDropListener(this.mDropListener);

		this.mTabsList.setCacheColorHint(0);
		this.mTabsList.setDropListener(this.mDropListener);
		this.mTabsList.setDivider(null);
		this.mTabsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				FolderInfo folderInfo = (FolderInfo)parent.getItemAtPosition(pos);
				mOpenFolderInfo = folderInfo;
				selectApps(getActivity(), folderInfo);
			}
		});
		this.mTabsList.setOnItemLongClickListener(this.mTabsList);
		// Dropping on the trash only asks for confirmation through showDeleteDialog; the actual
		// removal happens in DeleteDialogFragment. Toast duration 0 is Toast.LENGTH_SHORT.
		this.mTabsList.setRemoveListener(new TabListView.IRemoveListener()
		{
			@Override
			public void onRemove(int which) {
				if (LauncherSettingDrawerGroup.this.mTabsList.getCount() == 1) {
					Toast.makeText(LauncherSettingDrawerGroup.this.getActivity(), "You must have at least one tab", 0).show();
					return;
				}
				if (((FolderInfo)LauncherSettingDrawerGroup.this.mTabsList.getItemAtPosition(which)).id == -1L) {
					Toast.makeText(LauncherSettingDrawerGroup.this.getActivity(), "Cannot delete Apps tab", 0).show();
					return;
				}
				LauncherSettingDrawerGroup.this.showDeleteDialog((FolderInfo)LauncherSettingDrawerGroup.this.mTabsList.getItemAtPosition(which));
			}
		});
		this.mTabsList.setDragStartListener(new TabListView.IDragStartListener()
		{
			@Override
			public void onDragEnd()
			{
				// Restores the title after every drag, including drags that never showed the
				// trash.
				View trashImage = mActionBar.findViewById(R.id.trash);
				View layout = mActionBar.findViewById(R.id.layout_title);
				trashImage.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDragStart(int which) {
				long id = ((FolderInfo)mTabsList.getItemAtPosition(which)).id;
				// The Apps tab (id -1) cannot be dropped on the trash
				if (id != -1L) {
					ImageView trashImage = (ImageView)mActionBar.findViewById(R.id.trash);

					View layout = mActionBar.findViewById(R.id.layout_title);
					trashImage.setVisibility(View.VISIBLE);
					layout.setVisibility(View.GONE);
					float density = getActivity().getResources().getDisplayMetrics().density;

					// The drop area runs from 30dp in from the left to Integer.MAX_VALUE on the
					// right, and from the top down to 78dp. For example, at density 2.0 this gives
					// Rect(60, 0, MAX_VALUE, 156).
					mTabsList.setTrashcan(trashImage, new Rect((int)(30.0F * density), 0, 2147483647, (int)(78.0F * density)));
				}
				else { mTabsList.setTrashcan(null, null);
				}
			}
		});
		this.mFoldersList = ((ListView)view.findViewById(R.id.folder_list));

		this.mFoldersList.setDivider(null);
		this.mFoldersList.setDividerHeight(0);

		this.mFoldersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View v2, int pos, long id) {
				mOpenFolderInfo = ((FolderInfo)parent.getItemAtPosition(pos));
				selectApps(LauncherSettingDrawerGroup.this.getActivity(), mOpenFolderInfo);
			}
		});
		// A long press on a folder goes straight to the delete confirmation; folders have no
		// minimum-count or Apps-entry guard.
		this.mFoldersList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public final boolean onItemLongClick(AdapterView<?> parent, View arg1, int which, long id) {
				FolderInfo folderInfo = (FolderInfo)parent.getItemAtPosition(which);
				showDeleteDialog(folderInfo);
				return true;
			}
		});
		// The adapters are fields that outlive the view, so they are built only on the first
		// onCreateView; later calls reattach the same adapters and their lists.
		if ((this.mTabsAdapter == null) && (this.mFoldersAdapter == null)) {
			// Both adapters open the edit dialog from a row's edit icon, whose tag getView sets to
			// that row's FolderInfo.
			this.mTabsAdapter = new DrawerGroupAdapter(getActivity(), getTabList(getActivity()), new View.OnClickListener()
			{
				@Override
				public final void onClick(View view)
				{
					FolderInfo info = (FolderInfo)view.getTag();

					LauncherSettingDrawerGroup.this.showDrawerGroupDialog(info);
				}
			});
			this.mFoldersAdapter = new DrawerGroupAdapter(getActivity(), getFolderList(), new View.OnClickListener()
			{
				@Override
				public final void onClick(View view)
				{
					FolderInfo info = (FolderInfo)view.getTag();

					LauncherSettingDrawerGroup.this.showDrawerGroupDialog(info);
				}
			});
		}
		if ((this.mTabsAdapter != null) && (this.mFoldersAdapter != null)) {
			this.mTabsList.setAdapter(this.mTabsAdapter);
			this.mFoldersList.setAdapter(this.mFoldersAdapter);
		}
		return view;
	}

	/**
	 * Confirmation dialog for deleting a tab or folder. Id, title and container travel in the
	 * arguments, while the callback listener is a plain field set only by getInstance.
	 */
	public static class DeleteDialogFragment extends DialogFragment
	{
		public long mId;
		/**
		 * Not saved in the arguments, so a dialog rebuilt by the framework has it null; the
		 * positive button checks for that before calling back.
		 */
		DrawerGroupDialogFragment.IRefreshTab mListener = null;

		public static DeleteDialogFragment getInstance(FolderInfo info, DrawerGroupDialogFragment.IRefreshTab listener)
		{
			Bundle args = new Bundle();
			args.putLong("id", info.id);
			args.putString("title", info.title.toString());
			args.putLong("tabType", info.container);
			DeleteDialogFragment drawerGroupDialogFragment = new DeleteDialogFragment();
			drawerGroupDialogFragment.mListener = listener;
			drawerGroupDialogFragment.setArguments(args);
			return drawerGroupDialogFragment;
		}

		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			this.mId = args.getLong("id");
			String title = args.getString("title");
			String message = getResources().getString(R.string.delete_item_message, new Object[] { title });

			MaterialDialogBuilder builder = new MaterialDialogBuilder(getActivity());
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(getActivity().getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Looks the entry up again by id instead of keeping the original object; for
					// id -1 this yields the shared appTabInfo.
					FolderInfo folderInfo = getFolderInfo(getActivity(), mId);

					// Drops the folder from the in-memory map, then deletes it from the database,
					// then passes the folder's container to the listener so it removes the row
					// from the right adapter.
					LauncherModel.sBgFolders.remove(Long.valueOf(mId));
					LauncherModel.deleteFolderContentsFromDatabase(getActivity(), folderInfo);
					if (mListener != null)
						mListener.onRemove(folderInfo.container, folderInfo);
				}
			});
			builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});

			Dialog dlg = builder.create();
			dlg.setCanceledOnTouchOutside(true);
			return dlg; }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result)
	{
		super.onActivityResult(requestCode, resultCode, result);
		// -1 is Activity.RESULT_OK, and 201 is the request code selectApps gives the picker; any
		// other result is ignored.
		if ((resultCode != -1) || (requestCode != 201)) return;
		// addFolderApps treats this list as the complete new selection, comparing it with the
		// folder's current contents.
		ArrayList components = result.getParcelableArrayListExtra("bound_selected_apps");
		try {
			addFolderApps(this.mOpenFolderInfo, components, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Brings folderInfo.contents in line with components: chosen components not yet present become
	 * new shortcuts, and shortcuts whose component was deselected are removed. The components list
	 * is changed in place by removeAll, and the add flag is not read. A null folder or list
	 * returns without changes.
	 */
	public final void addFolderApps(FolderInfo folderInfo, List components, boolean add) {
		if ((folderInfo == null) || (components == null)) { return;
		}

		// Despite its name, toDelete lists every component currently in the folder. It is used
		// both to find deselected shortcuts and to strip already-present entries from components.
		ArrayList toDelete = new ArrayList();
		ArrayList extras = new ArrayList();

		ArrayList remove = new ArrayList();
		ArrayList shortcuts = folderInfo.contents;
		int c = shortcuts.size();

		// Components already in the folder
		for (int i = 0; i < c; i++) {
			ShortcutInfo info = (ShortcutInfo)shortcuts.get(i);

			ComponentName component = info.intent.getComponent();
			if (component != null) {
				toDelete.add(component);
			}
		}

		// Shortcuts whose component is no longer selected
		if ((shortcuts != null) && (!shortcuts.isEmpty()) && (shortcuts.size() != 0)) {
			// For each shortcut, looks for a previously present component that is no longer
			// selected and matches the shortcut's intent. The break stops at the first match, so
			// each shortcut enters remove at most once.
			for (int idx = 0; idx < shortcuts.size(); idx++) {
				for (int i = 0; i < toDelete.size(); i++) {
					ComponentName name = (ComponentName)toDelete.get(i);
					if (!components.contains(name)) {
						extras.add(name);
						ShortcutInfo info = (ShortcutInfo)shortcuts.get(idx);
						if ((info.intent != null) && (info.intent.getComponent() != null) && (info.intent.getComponent().equals(name))) {
							remove.add(info);
							break;
						}
					}
				}
			}
		}

		// After this, components holds only newly chosen apps. For example, a folder with {A,B}
		// and a selection of {B,C} leaves components as {C} and remove as {A}.
		components.removeAll(toDelete);
		PackageManager pm = getActivity().getPackageManager();
		c = components.size();
		for (int i = 0; i < c; i++) {
			ComponentName component = (ComponentName)components.get(i);
			ShortcutInfo info = new ShortcutInfo((ComponentName)components.get(i), null);

			// A failed label lookup is only printed, leaving the title null.
			if (info.title == null)
			{
				try
				{
					ApplicationInfo appInfo = pm.getApplicationInfo(component.getPackageName(), 0);
					info.title = appInfo.loadLabel(pm);
				}
				catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
			}

			folderInfo.add(info);
			// Each new shortcut is stored with the folder id as its container. The Apps tab keeps
			// its contents in preferences instead.
			if (folderInfo.id != -1L)
				LauncherModel.addOrMoveItemInDatabase(getActivity(), info, folderInfo.id, 0L, info.cellX, info.cellY);
		}

		// Folders (container -200) always lose deselected shortcuts; other entries lose them only
		// if some shortcut would remain, counted after the additions above. For example, a tab of
		// 3 apps, all deselected and none added, has 3 not greater than 3, so nothing is removed.
		// Picking one new app instead gives 4 > 3, and the 3 are removed.
		if ((!remove.isEmpty()) && (remove.size() != 0)) {
			boolean hasSome = false;
			if (((int)folderInfo.container == -200) || (folderInfo.contents.size() > remove.size()))
				hasSome = false;
			else {
				hasSome = true;
			}

			if (!hasSome) {
				for (int i = 0; i < remove.size(); i++) {
					ShortcutInfo s = (ShortcutInfo)remove.get(i);
					folderInfo.remove(s);
					if (folderInfo.id != -1L)
					{
						LauncherModel.deleteItemFromDatabase(getActivity(), (ItemInfo)remove.get(i));
					}
				}
			}
		}

		// Runs after the additions and removals, so the stored state matches the final contents.
		if (folderInfo.id != -1L)
		{
			LauncherModel.updateItemInDatabase(getActivity(), folderInfo);
		}
		else {
			// The Apps tab keeps its contents in preferences
			String priv = "";
			ArrayList compilanceList = folderInfo.contents;
			for (int i = 0; i < compilanceList.size(); i++) {
				ShortcutInfo info = (ShortcutInfo)compilanceList.get(i);
				ComponentName component = info.intent.getComponent();
				if (component == null) continue;
				String cName = component.flattenToString();
				// Each flattened name is followed by ';', for example "pkg/.Main;pkg2/.Home;",
				// which getTabList splits back into components.
				priv = priv + cName + ";";
			}

			PreferenceUtils.setDrawerHideApps(getActivity(), priv);
		}
	}

	/**
	 * Returns the sBgFolders entries with container -200 in the map's iteration order; no order is
	 * saved for folders.
	 */
	public static ArrayList<FolderInfo> getFolderList()
	{
		ArrayList<FolderInfo> result = new ArrayList<>();
		for (FolderInfo fi : LauncherModel.sBgFolders.values()) {
			if (fi.container == -200L)
				result.add(fi);
		}
		return result;
	}

	/**
	 * Builds the tab list: the refreshed Apps entry first, then every sBgFolders entry with
	 * container -1000, then reorders it by the saved sequence. Each call overwrites the shared
	 * appTabInfo.
	 */
	public static ArrayList<FolderInfo> getTabList(Context context) {
		ArrayList<FolderInfo> result = new ArrayList<>();
		Iterator<FolderInfo> localIterator = LauncherModel.sBgFolders.values().iterator();

		appTabInfo.id = -1L;
		appTabInfo.container = -1000L;
		appTabInfo.nColor = PreferenceUtils.getDrawerGroupAppColor(context);
		appTabInfo.title = PreferenceUtils.getDrawerGroupAppName(context);
		String hideList = PreferenceUtils.getDrawerHideApps(context);
		// When the stored list is empty, appTabInfo.contents keeps its previous value rather than
		// being cleared. The trailing ';' written by addFolderApps yields no empty element,
		// because String.split drops trailing empty strings.
		if (!TextUtils.isEmpty(hideList)) {
			appTabInfo.contents = new ArrayList<>();
			String[] components = hideList.split(";");
			for (int i = 0; i < components.length; i++) {
				ComponentName cmp = ComponentName.unflattenFromString(components[i]);
				ShortcutInfo sInfo = new ShortcutInfo(cmp, null);
				appTabInfo.contents.add(sInfo);
			}
		}
		result.add(appTabInfo);

		// An exception while iterating is swallowed, leaving the list with whatever was added
		// before it.
		try
		{
			while (localIterator.hasNext()) {
				FolderInfo fi = localIterator.next();
				if (fi.container == -1000L) {
					result.add(fi);
				}
			}
		} catch (Exception e) {}
		reSequence(context, result);
		return result;
	}

	/**
	 * Moves the entries named in the saved "id;id;..." string to the front in that order; entries
	 * not named keep their relative order after them. For example, [A(-1), B(5), C(7)] with
	 * "7;-1": id 7 moves C to index 0, giving [C, A, B]; id -1 finds A already at index 1; B stays
	 * last.
	 */
	public static void reSequence(Context context, ArrayList<FolderInfo> fis)
	{
		String result = PreferenceUtils.getDrawerTabSeqence(context);
		String[] ids = result.split(";");
		int jdx = 0;
		for (int i = 0; i < ids.length; i++) {
			long id = Long.valueOf(ids[i]).longValue();
			// Scanning starts at jdx so entries already placed are not moved again.
			for (int j = jdx; j < fis.size(); j++) {
				FolderInfo fi = fis.get(j);
				if (id == fi.id) {
					fis.remove(fi);
					fis.add(jdx, fi);
					jdx++;
				}
			}
		}
	}

	/**
	 * Id -1 maps to the shared appTabInfo with its id, container, color and title reloaded from
	 * preferences, but not its contents; any other id is looked up in sBgFolders.
	 */
	public static FolderInfo getFolderInfo(Context context, long id) {
		LauncherModel.sBgFolders.values().iterator();
		FolderInfo folderInfo = null;
		if (id == -1L) {
			folderInfo = appTabInfo;
			folderInfo.id = -1L;
			folderInfo.container = -1000L;
			folderInfo.nColor = PreferenceUtils.getDrawerGroupAppColor(context);
			folderInfo.title = PreferenceUtils.getDrawerGroupAppName(context);
		} else {
			folderInfo = LauncherModel.sBgFolders.get(Long.valueOf(id));
		}
		return folderInfo;
	}

	/**
	 * Collects the components of the folder's current shortcuts and launches the picker with them
	 * under request code 201, which onActivityResult answers. Callers set mOpenFolderInfo first so
	 * the result is applied to this folder.
	 */
	public static void selectApps(Activity context, FolderInfo folderInfo) {
		ArrayList components = new ArrayList();
		ArrayList shortcuts = folderInfo.contents;
		for (int i = 0; i < shortcuts.size(); i++) {
			ShortcutInfo info = (ShortcutInfo)shortcuts.get(i);
			Intent intent = info.intent;
			ComponentName component = intent.getComponent();
			if (component != null) {
				components.add(component);
			}
		}
		ChoseAppsActivity.startChoseAppsActivity(context, components, "Select Apps", 201);
	}

	/**
	 * Row adapter for both lists. ArrayAdapter uses the given list as its backing store, so add,
	 * remove and insert change the lists built by getTabList and getFolderList.
	 */
	public class DrawerGroupAdapter extends ArrayAdapter
	{
		private LayoutInflater mInflater;
		private View.OnClickListener mListener;

		public DrawerGroupAdapter(Context context, ArrayList lists, View.OnClickListener listener)
		{
			super(context, R.layout.drawergroup_row, lists);
			this.mInflater = LayoutInflater.from(context);
			this.mListener = listener;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Styling by container happens only when a row is inflated: folder rows lose their
		 * compound drawables, and other rows get the left drawable tinted white (-1 is 0xFFFFFFFF)
		 * with SRC_ATOP. Text and the edit icon's tag are rebound on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			FolderInfo info = (FolderInfo)getItem(position);
			if (convertView == null) {
				convertView = this.mInflater.inflate(R.layout.drawergroup_row, parent, false);
				holder = new ViewHolder();
				holder.mTxtView = ((TextView)convertView.findViewById(R.id.textView));
				holder.mImgView = ((ImageView)convertView.findViewById(R.id.edit));
				holder.mImgView.setOnClickListener(this.mListener);
				convertView.setTag(holder);
				if (info.container == -200L) {
					holder.mTxtView.setCompoundDrawables(null, null, null, null);
				}
				else {
					Drawable[] drawables = holder.mTxtView.getCompoundDrawables();
					if (drawables[0] != null) {
						drawables[0].setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
					}
				}
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.mTxtView.setText(info.title);
			holder.mImgView.setTag(info);

			return convertView;
		}

		class ViewHolder
		{
			TextView mTxtView;
			ImageView mImgView;

			ViewHolder() {}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the drop listener so the list stops calling back into this fragment once it is
		// destroyed.
		this.mTabsList.setDropListener(null);
	}

	@Override
	@SuppressLint({"NewApi"})
	public void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
	}

	/**
	 * These forward to the static gInstance of the tab or folder fragment when one exists and do
	 * nothing otherwise; getTabInfo then returns null.
	 */
	public void updateTabInfo(FolderInfo i)
	{
		if (DrawergroupTabFragment.gInstance != null)
			DrawergroupTabFragment.gInstance.updateTabInfo(i);
	}

	public void removeTabInfo(FolderInfo i)
	{
		if (DrawergroupTabFragment.gInstance != null)
			DrawergroupTabFragment.gInstance.removeTabInfo(i);
	}

	public FolderInfo getTabInfo(long id)
	{
		if (DrawergroupTabFragment.gInstance != null) {
			return DrawergroupTabFragment.gInstance.getTabInfo(id);
		}
		return null;
	}

	public void addFolder(FolderInfo folderInfo)
	{
		if (DrawergroupFolderFragment.gInstance != null)
			DrawergroupFolderFragment.gInstance.addFolder(folderInfo);
	}

	public void addTab(FolderInfo folderInfo)
	{
		if (DrawergroupTabFragment.gInstance != null)
			DrawergroupTabFragment.gInstance.addTab(folderInfo);
	}

	/**
	 * Removes any fragment tagged "dialog" in the same transaction, so only one edit or delete
	 * dialog is open at a time, and adds the step to the back stack. This fragment is passed as
	 * the IRefreshTab listener.
	 */
	public final void showDrawerGroupDialog(FolderInfo info)
	{
		this.mOpenFolderInfo = info;
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		DialogFragment dialogFragment = DrawerGroupDialogFragment.getInstance(info, this);
		dialogFragment.show(ft, "dialog");
	}

	/**
	 * Same flow as showDrawerGroupDialog but shows the delete confirmation; mOpenFolderInfo is
	 * updated here too.
	 */
	public final void showDeleteDialog(FolderInfo info)
	{
		this.mOpenFolderInfo = info;
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		DialogFragment dialogFragment = DeleteDialogFragment.getInstance(info, this);
		dialogFragment.show(ft, "dialog");
	}

	@Override
	public void onEdit(long container, FolderInfo folderInfo) {}

	@Override
	public void onRemove(long container, FolderInfo folderInfo) {
		if (container == -1000L)
		{
			this.mTabsAdapter.remove(folderInfo);
			saveSequence();
		}
		else if (container == -200L)
		{
			this.mFoldersAdapter.remove(folderInfo);
		}
	}

	@Override
	public void onAdd(long container, FolderInfo folderInfo) {
		if (container == -1000L)
		{
			this.mTabsAdapter.add(folderInfo);
			saveSequence();
		}
		else if (container == -200L)
		{
			this.mFoldersAdapter.add(folderInfo);
		}
	}

	/**
	 * Joins tab ids in adapter order with ';' and trims the trailing ';'. For example, Apps, 5 and
	 * 7 give "-1;5;7", and an empty adapter stores "". reSequence reads this format.
	 */
	public void saveSequence() {
		String result = "";
		for (int i = 0; i < this.mTabsAdapter.getCount(); i++) {
			FolderInfo fi = (FolderInfo)this.mTabsAdapter.getItem(i);
			long id = fi.id;
			result = result + id + ";";
		}
		if (result.length() > 0) result = result.substring(0, result.length() - 1);
		PreferenceUtils.setDrawerTabSeqence(getActivity(), result);
	}
}
