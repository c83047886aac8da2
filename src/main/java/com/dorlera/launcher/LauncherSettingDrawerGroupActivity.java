/*
 * Hosts the drawer-group settings fragment under a custom bar with a back arrow, a title and an
 * add button. onCreate builds that bar, wires the arrow and the title to finish(), and ends with
 * drawerGroupPage, which places the fragment in content_frame. The add button opens an edit dialog
 * whose mode depends on the selected page. onActivityResult takes app lists returned under request
 * code 5 (folder) or 3 (tab) and merges them into the matching FolderInfo through
 * setFolderInfoContent, which writes the changes to the database. Each public add, remove and
 * update method forwards to the fragment when it exists, and onDestroy marks the drawer group as
 * changed in shared preferences.
 */
package com.dorlera.launcher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlera.launcher.setting.drawergroup.DrawerGroupEditDialog;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.List;

public class LauncherSettingDrawerGroupActivity extends FragmentActivity {

	private static final int DRAWERGROUP_EDITDIALOG_PAGE = 13;
	private static final int DRAWERGROUP_PAGE = 12;
	/**
	 * Last page placed in content_frame; drawerGroupPage compares against it so the same page is
	 * not replaced twice.
	 */
	private int current_page;
	private DrawerArrowDrawable drawerArrowDrawable;
	private LauncherSettingDrawerGroup drawerGroupFragment;
	private boolean flipped;
	private int lastFrameSelected;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private Resources mRes;
	@SuppressWarnings("unused")
	private float offset;
	private boolean animated = true;
	private View toggleView = null;

	public static void launch(Context paramContext) {
		paramContext.startActivity(new Intent(paramContext,
				LauncherSettingDrawerGroupActivity.class));

	}

	private FolderInfo getFolderInfo(long id) {
		if (this.drawerGroupFragment != null) {
			return this.drawerGroupFragment.getFolderInfo(id);
		}
		return null;
	}

	private FolderInfo getTabInfo(long id) {
		if (this.drawerGroupFragment != null) {
			return this.drawerGroupFragment.getTabInfo(id);
		}
		return null;
	}

	public void addFolder(FolderInfo fInfo) {
		if (this.drawerGroupFragment != null) {
			this.drawerGroupFragment.addFolder(fInfo);
		}
	}

	public void addTab(FolderInfo fInfo) {
		if (this.drawerGroupFragment != null) {
			this.drawerGroupFragment.addTab(fInfo);
		}
	}

	/**
	 * The fragment is created once and reused, and the replace runs only when another page, or
	 * none, is showing. setTitle(2) puts "Drawer Group" in the bar.
	 */
	public void drawerGroupPage() {
		if (current_page != DRAWERGROUP_PAGE) {
			this.setTitle(2);
			if (this.drawerGroupFragment == null) {
				this.drawerGroupFragment = new LauncherSettingDrawerGroup();
			}

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, this.drawerGroupFragment,
							this.mRes.getString(R.string.setting_drawer_group))
					.commit();
			this.current_page = DRAWERGROUP_PAGE;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a non-null result with request code 5 or 3 gets past this block. For example, code
		// 5 with data skips it, code 3 with data falls through the inner checks, and code 4
		// returns.
		if ((data == null) || (requestCode != 5)) {
			if (data == null) {
				return;
			}
			if (requestCode != 3) {
				return;
			}
		}

		List<ComponentName> appList = data.getParcelableArrayListExtra("apps");
		// -1 marks a result that carried no folder id.
		long appFolderId = data.getLongExtra("appDrawerFolderId", -1L);
		if ((appList == null) || (appFolderId == -1L)) {
			return;
		}

		// Code 5 refers to a folder in the folder list and code 3 to a tab. In either case an id
		// that matches nothing leaves the folder untouched.
		if (requestCode == 5) {
			FolderInfo oFolderInfo = this.getFolderInfo(appFolderId);
			if (oFolderInfo != null) {
				setFolderInfoContent(oFolderInfo, appList, true);
			}
		} else {
			FolderInfo oFolderInfo = this.getTabInfo(appFolderId);
			if (oFolderInfo != null) {
				setFolderInfoContent(oFolderInfo, appList, true);
			}

		}
		return;
	}

	@Override
	public void onBackPressed() {
		this.onClickBack();
	}

	public void onClickBack() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle paramBundle) {
		setTheme(R.style.AppTheme);
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_setting_drawergroup);
		this.mRes = getResources();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setIcon(R.drawable.nav_bar_drawer_normal);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(
				R.drawable.customactionbarbg));
		// The system title view is looked up by name and can be absent, hence the null check
		// before setting the font.
		int i = Resources.getSystem().getIdentifier("action_bar_title", "id",
				"android");
		TextView id_action_bar_title = (TextView) getWindow().findViewById(i);
		Typeface robotoTypeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/Roboto-Regular.ttf");
		if (id_action_bar_title != null) {
			id_action_bar_title.setTypeface(robotoTypeface);
		}
		// The platform action bar is hidden; the bar the user sees is the layout's own actionbar
		// view set up below.
		getActionBar().hide();

		LinearLayout actionBar = (LinearLayout) findViewById(R.id.actionbar);
		actionBar.setBackgroundResource(R.drawable.customactionbarbg);

		ImageView mDrawerIndicator = (ImageView) findViewById(R.id.drawer_indicator);
		Resources lRes = getResources();
		drawerArrowDrawable = new DrawerArrowDrawable(lRes);
		drawerArrowDrawable.setStrokeColor(Color.WHITE);
		drawerArrowDrawable.setParameter(1);
		drawerArrowDrawable.setFlip(true);
		mDrawerIndicator.setImageDrawable(drawerArrowDrawable);
		mDrawerIndicator.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}
		);


		TextView textLeftLable = (TextView) findViewById(R.id.indicator_style);
		textLeftLable.setText("Drawer Group");
		textLeftLable.setTextColor(Color.WHITE);
		textLeftLable.setTextSize(22.0F);
		TextView idActionBarTitle = textLeftLable;
		if (idActionBarTitle != null)
			idActionBarTitle.setTypeface(robotoTypeface);

		idActionBarTitle.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				}
	    );

		ImageButton addButton =(ImageButton) findViewById(R.id.btn_add);
		addButton.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// Selected index 0 (the tab page) opens the dialog with mode 2, and any
						// other index opens it with mode 4. drawerGroupFragment is set by
						// drawerGroupPage at the end of onCreate, before any click can arrive.
						if (drawerGroupFragment.getSelectedIndex() == 0) {
							new DrawerGroupEditDialog(LauncherSettingDrawerGroupActivity.this, null, R.style.HoloWhiteDialog, 2).show();
						} else {
							new DrawerGroupEditDialog(LauncherSettingDrawerGroupActivity.this, null, R.style.HoloWhiteDialog, 4).show();
						}
					}
				}
		);
		// Called last because it reads mRes for the fragment tag, and mRes is set earlier in this
		// method.
		drawerGroupPage();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// Written before the superclass teardown, using this activity as the context.
		SharePrefSetting
				.setChangedDrawerGroup(LauncherSettingDrawerGroupActivity.this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		return super.onOptionsItemSelected(paramMenuItem);
	}

	@Override
	protected void onPostCreate(Bundle paramBundle) {
		super.onPostCreate(paramBundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("current_page", this.current_page);
		outState.putInt("frame_id", this.lastFrameSelected);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void removeFolderInfo(FolderInfo fInfo) {
		if (this.drawerGroupFragment != null) {
			this.drawerGroupFragment.removeFolderInfo(fInfo);
		}
	}

	public void removeTabInfo(FolderInfo fInfo) {
		if (this.drawerGroupFragment != null) {
			this.drawerGroupFragment.removeTabInfo(fInfo);
		}
	}

	/**
	 * Makes the folder's contents match listComponetName. Shortcuts whose component is not in the
	 * list are deleted, components not yet in the folder are added, and the others are kept. The
	 * passed list is modified. For example, if the folder holds A and B and the list is B, C, then
	 * A is marked for removal, the list shrinks to C, C is placed at 0,0, and A is removed.
	 */
	public final void setFolderInfoContent(FolderInfo folderInfo,
			List<ComponentName> listComponetName, boolean isUpdateDatabase) {
		if ((folderInfo == null) || (listComponetName == null)) {
			return;
		} else {
			ArrayList<ComponentName> folderComponentNameList = new ArrayList<ComponentName>();
			ArrayList<ComponentName> folderNeedRemove = new ArrayList<ComponentName>();
			ArrayList<ShortcutInfo> folderShoutInfoList = folderInfo.contents;
			ArrayList<ShortcutInfo> folderNeedRemoveShoutInfoList = new ArrayList<ShortcutInfo>();
			int i;
			for (i = 0; i < folderShoutInfoList.size(); ++i) {
				ComponentName componentName = folderShoutInfoList.get(i).intent
						.getComponent();
				if (componentName != null) {
					folderComponentNameList.add(componentName);
				}
			}

			if (folderShoutInfoList == null
					|| folderShoutInfoList.isEmpty()
					|| folderShoutInfoList.size() == 0) {
			} else {
				// For each shortcut, every existing component missing from the new list is
				// checked. A shortcut whose own component is one of them is marked once, and the
				// break stops further checks for it.
				for (i = 0; i < folderShoutInfoList.size(); ++i) {
					for (int j = 0; j < folderComponentNameList.size(); ++j) {
						ComponentName componentName = folderComponentNameList
								.get(j);
						if (!listComponetName.contains(componentName)) {
							folderNeedRemove.add(componentName);
							ShortcutInfo localObject2 = folderShoutInfoList
									.get(i);
							if (localObject2.intent != null) {
								if (localObject2.intent.getComponent() != null) {
									if (localObject2.intent.getComponent()
											.equals(componentName)) {
										folderNeedRemoveShoutInfoList
												.add(localObject2);
										break;
									}
								}
							}
						}
					}
				}
			}
			// After this, the list holds only components not already in the folder, and only these
			// get new shortcuts.
			listComponetName.removeAll(folderComponentNameList);
			int size = listComponetName.size();
			int oItemGrid;
			// The row width grows with the number of new items: fewer than 5 gives 2, fewer than
			// 10 gives 3, otherwise 4. With 7 new items the width is 3, so item 4 gets x = 4 / 3 =
			// 1 and y = 4 % 3 = 1.
			if (size < 5) {
				oItemGrid = 2;
			} else {
				if (size < 10) {
					oItemGrid = 3;
				} else {
					oItemGrid = 4;
				}
			}

			for (i = 0; i < listComponetName.size(); ++i) {
				int x = i / oItemGrid;
				int y = i % oItemGrid;
				ShortcutInfo shortcutInfo = new ShortcutInfo(
						(ComponentName) listComponetName.get(i),
						LauncherAppState.getInstance().getIconCache());
				// Each new shortcut is stored with the folder's id as container and screen 0, then
				// added to the in-memory folder.
				LauncherModel.addOrMoveItemInDatabase(this, shortcutInfo,
						folderInfo.id, 0, x, y);
				folderInfo.add(shortcutInfo);
			}
			if (folderNeedRemoveShoutInfoList == null
					|| folderNeedRemoveShoutInfoList.isEmpty()
					|| folderNeedRemoveShoutInfoList.size() == 0) {
				return;
			} else {
				for (i = 0; i < folderNeedRemoveShoutInfoList.size(); ++i) {
					ShortcutInfo removeInfo = folderNeedRemoveShoutInfoList
							.get(i);
					// The flag passed to remove is the inverse of isUpdateDatabase. The database
					// delete on the next line runs whatever that flag is.
					folderInfo.remove(removeInfo, !isUpdateDatabase);
					LauncherModel.deleteItemFromDatabase(this, removeInfo);
				}
				return;
			}
		}
	}

	/**
	 * Unlike the platform version, the argument is a page code, not a string resource. 0, 1 and 2
	 * pick fixed texts, and any other value leaves the title unchanged.
	 */
	@Override
	public void setTitle(int paramInt) {
		TextView idActionBarTitle = (TextView) findViewById(R.id.indicator_style);
		if (paramInt == 0) {
			idActionBarTitle.setText("Launcher X");
		} else if (paramInt == 1) {
			idActionBarTitle.setText("Customise touch listener");
		} else if (paramInt == 2) {
			idActionBarTitle.setText("Drawer Group");
		}
	}

	public void updateFolderInfo(FolderInfo fInfo) {
		if (this.drawerGroupFragment != null) {
			this.drawerGroupFragment.updateFolderInfo(fInfo);
		}
	}

	public void updateTabInfo(FolderInfo fInfo) {
		if (this.drawerGroupFragment != null) {
			this.drawerGroupFragment.updateTabInfo(fInfo);
		}
	}

}
