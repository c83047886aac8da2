package com.dorlera.launcherxbeta.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlera.launcherxbeta.DrawerArrowDrawable;
import com.dorlera.launcherxbeta.FolderInfo;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.settings.drawergroup.DrawerGroupDialogFragment;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

/**
 * Host activity for the drawer-group settings fragment. The remove methods forward to it and only
 * touch the database once drawerGroupPage has created it.
 */
public class LauncherSettingDrawerGroupActivity extends FragmentActivity {

	/**
	 * Page code compared against current_page so that drawerGroupPage does not replace the
	 * fragment with itself.
	 */
	private static final int DRAWERGROUP_PAGE = 12;
	private int current_page;
	private DrawerArrowDrawable drawerArrowDrawable;
	private LauncherSettingDrawerGroup drawerGroupFragment;

	public static void launch(Context paramContext) {
		paramContext.startActivity(new Intent(paramContext,
				LauncherSettingDrawerGroupActivity.class));
	}

	/**
	 * The same fragment instance is reused across calls.
	 */
	public void drawerGroupPage() {
		if (current_page != DRAWERGROUP_PAGE) {
			if (this.drawerGroupFragment == null) {
				this.drawerGroupFragment = new LauncherSettingDrawerGroup();
			}

			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, this.drawerGroupFragment,
							getResources().getString(R.string.setting_drawer_group))
					.commit();
			this.current_page = DRAWERGROUP_PAGE;
		}
	}

	/**
	 * LauncherSettingDrawerGroup.selectApps starts the app chooser from this activity, so its
	 * result (request code 201) is handed on to the fragment here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.drawerGroupFragment != null) {
			this.drawerGroupFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_setting_drawergroup);
		// The custom R.id.actionbar layout takes the place of the system action bar.
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		Typeface robotoTypeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/Roboto-Regular.ttf");

		LinearLayout actionBar = (LinearLayout) findViewById(R.id.actionbar);
		actionBar.setBackgroundResource(R.drawable.customactionbarbg);

		ImageView mDrawerIndicator = (ImageView) findViewById(R.id.drawer_indicator);
		drawerArrowDrawable = new DrawerArrowDrawable(getResources());
		drawerArrowDrawable.setStrokeColor(Color.WHITE);
		drawerArrowDrawable.setParameter(1);
		drawerArrowDrawable.setFlip(true);
		mDrawerIndicator.setImageDrawable(drawerArrowDrawable);
		OnClickListener finishListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		mDrawerIndicator.setOnClickListener(finishListener);

		TextView textLeftLable = (TextView) findViewById(R.id.indicator_style);
		textLeftLable.setText("Drawer Group");
		textLeftLable.setTextColor(Color.WHITE);
		textLeftLable.setTextSize(22.0F);
		textLeftLable.setTypeface(robotoTypeface);
		textLeftLable.setOnClickListener(finishListener);

		ImageButton addButton = (ImageButton) findViewById(R.id.btn_add);
		addButton.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// Add mode: no EDIT_ID. TAB_TYPE is the shown page's container (-1000
						// tabs, -200 folders), so the fragment's onAdd puts the new group there.
						DrawerGroupDialogFragment df = DrawerGroupDialogFragment.getInstance(drawerGroupFragment);
						Bundle args = new Bundle();
						args.putLong("TAB_TYPE", drawerGroupFragment.getTabValue());
						df.setArguments(args);
						df.show(getFragmentManager(), "dialog");
					}
				}
		);
		drawerGroupPage();
	}

	@Override
	protected void onDestroy() {
		// A new value on every destroy makes the launcher rebuild its drawer tabs.
		PreferenceUtils.setStringValue(this, "preference_drawer_group_refresh",
				String.valueOf(System.currentTimeMillis()));
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("current_page", this.current_page);
		super.onSaveInstanceState(outState);
	}

	public void removeFolderInfo(FolderInfo fInfo) {
		removeGroup(fInfo);
	}

	public void removeTabInfo(FolderInfo fInfo) {
		removeGroup(fInfo);
	}

	/**
	 * Deletes the group and its contents, as the fragment's delete dialog does, and drops it from
	 * the fragment's tab or folder list.
	 */
	private void removeGroup(FolderInfo fInfo) {
		if (fInfo == null || this.drawerGroupFragment == null) {
			return;
		}
		LauncherModel.sBgFolders.remove(Long.valueOf(fInfo.id));
		LauncherModel.deleteFolderContentsFromDatabase(this, fInfo);
		this.drawerGroupFragment.onRemove(fInfo.container, fInfo);
	}
}
