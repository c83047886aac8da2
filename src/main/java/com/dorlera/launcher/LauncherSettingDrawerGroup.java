/*
 * Shows a settings screen with two pages, a tab list and a folder list, in a TabHost paired with a
 * ViewPager. The TabHost holds only blank placeholder content. The real pages are two fragments
 * served by the inner PagerAdapter, and each listener mirrors the other's position so that tab
 * index and page index stay equal: index 0 is "TAB" and index 1 is "FOLDER". The add, remove,
 * update and lookup methods touch none of this class's state. They forward to the static gInstance
 * of the tab or folder fragment, and do nothing (or return null) while that instance is null.
 */
package com.dorlera.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.dorlera.launcher.setting.drawergroup.DrawergroupFolderFragment;
import com.dorlera.launcher.setting.drawergroup.DrawergroupTabFragment;
import com.dorlera.launcherxbeta.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

public class LauncherSettingDrawerGroup extends Fragment implements
		ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private TabHost mTabHost;
	public DeviceProfile mDeviceProfile;
	/**
	 * Maps each tab tag to its TabInfo and is filled once per tab in initialiseTabHost; putting
	 * the same tag again would replace the earlier entry.
	 */
	private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();

	// private class TabInfo
	private class TabInfo {
		private String tag;
		private Class<?> clazz;
		private Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clazz, Bundle args) {
			this.tag = tag;
			this.clazz = clazz;
			this.args = args;
		}

	}

	/**
	 * A TabHost tab must have content, so this factory returns an empty View with zero minimum
	 * size. The tab strip then acts only as an indicator while the ViewPager draws the pages.
	 */
	class TabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}

	}

	/**
	 * Static, so the inner TabFactory has to be built through the given instance with
	 * activity.new. requireNonNull makes a null fragment fail at once instead of inside that
	 * expression.
	 */
	private static void AddTab(LauncherSettingDrawerGroup activity,
			TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {

		Objects.requireNonNull(activity);
		tabSpec.setContent(activity.new TabFactory(activity.getActivity()));
		tabHost.addTab(tabSpec);

	}

	private void initialiseTabHost(View paramView, Bundle paramBundle) {
		mTabHost = (TabHost) paramView.findViewById(android.R.id.tabhost);
		// A TabHost taken from a layout must be set up before any tab is added to it.
		mTabHost.setup();

		// Tabs are added in the order TAB then FOLDER so their indexes 0 and 1 match the page
		// order built in intialiseViewPager.
		TabInfo localTabInfo = new TabInfo("TAB",
				DrawergroupTabFragment.class, paramBundle);
		AddTab(this, mTabHost, mTabHost.newTabSpec("TAB")
				.setIndicator("TAB"), localTabInfo);
		mapTabInfo.put(localTabInfo.tag, localTabInfo);

		TabInfo localTabInfo1 = new TabInfo("FOLDER",
				DrawergroupFolderFragment.class, paramBundle);
		AddTab(this, mTabHost, mTabHost.newTabSpec("FOLDER").setIndicator(
				"FOLDER"), localTabInfo1);
		mapTabInfo.put(localTabInfo1.tag, localTabInfo1);

		// The listener is attached only after both tabs exist. Adding the first tab makes it
		// current, and onTabChanged would then use mViewPager, which intialiseViewPager has not
		// yet set.
		this.mTabHost.setOnTabChangedListener(this);
	}

	private void intialiseViewPager(View paramView) {
		List<Fragment> fragments = new Vector<Fragment>();
		fragments
				.add(Fragment.instantiate(this.getActivity(),
						DrawergroupTabFragment.class.getName()));
		fragments.add(Fragment.instantiate(this.getActivity(),
				DrawergroupFolderFragment.class.getName()));
		// The child fragment manager is used because the pages are nested inside this fragment
		// rather than the activity.
		mPagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);

		mViewPager = ((ViewPager) paramView.findViewById(R.id.viewpager));
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	public void addFolder(FolderInfo fInfo) {
		if (DrawergroupFolderFragment.gInstance != null) {
			DrawergroupFolderFragment.gInstance.addFolder(fInfo);
		}
	}

	public void addTab(FolderInfo fInfo) {
		if (DrawergroupTabFragment.gInstance != null) {
			DrawergroupTabFragment.gInstance.addTab(fInfo);
		}
	}

	/**
	 * Null means either that the folder fragment has no live instance or that its own lookup found
	 * nothing. The activity's onActivityResult skips the update in both cases.
	 */
	public FolderInfo getFolderInfo(long id) {
		if (DrawergroupFolderFragment.gInstance != null) {
			return DrawergroupFolderFragment.gInstance.getFolderInfo(id);
		}
		return null;
	}

	/**
	 * Returns 0 for the tab page and 1 for the folder page. This needs onCreateView to have run
	 * first, since mViewPager is only set there.
	 */
	public int getSelectedIndex() {
		return mViewPager.getCurrentItem();
	}

	public FolderInfo getTabInfo(long id) {
		if (DrawergroupTabFragment.gInstance != null) {
			return DrawergroupTabFragment.gInstance.getTabInfo(id);
		}
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDeviceProfile = LauncherAppState.getInstance().getDynamicGrid()
				.getDeviceProfile();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View regetView = inflater.inflate(R.layout.drawergroup_fragment, null);
		initialiseTabHost(regetView, savedInstanceState);
		intialiseViewPager(regetView);
		// Restores the tag stored under "tab" by onSaveInstanceState; changing the tab fires
		// onTabChanged, which moves the pager to the same index.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		return regetView;
	}

	@Override
	public void onPageScrollStateChanged(int paramInt) {

	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {

	}

	@Override
	public void onPageSelected(int paramInt) {
		// Setting the tab calls onTabChanged, which sets the pager item back to this same index. A
		// TabHost index that is already current returns early, so the two listeners stop after one
		// round.
		mTabHost.setCurrentTab(paramInt);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves "TAB" or "FOLDER", the key that onCreateView reads back.
		outState.putString("tab", this.mTabHost.getCurrentTabTag());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onTabChanged(String paramString) {
		int position = this.mTabHost.getCurrentTab();
		this.mViewPager.setCurrentItem(position);
	}

	public void removeFolderInfo(FolderInfo fInfo) {
		if (DrawergroupFolderFragment.gInstance != null) {
			DrawergroupFolderFragment.gInstance.removeFolderInfo(fInfo);
		}
	}

	public void removeTabInfo(FolderInfo fInfo) {
		if (DrawergroupTabFragment.gInstance != null) {
			DrawergroupTabFragment.gInstance.removeTabInfo(fInfo);
		}
	}

	public void updateFolderInfo(FolderInfo folderInfo) {
		if (DrawergroupFolderFragment.gInstance != null) {
			DrawergroupFolderFragment.gInstance.updateFolderInfo(folderInfo);
		}
	}

	public void updateTabInfo(FolderInfo folderInfo) {
		if (DrawergroupTabFragment.gInstance != null) {
			DrawergroupTabFragment.gInstance.updateTabInfo(folderInfo);
		}
	}

	/**
	 * Serves a fixed list whose order defines page indexes. FragmentPagerAdapter asks getItem only
	 * for pages its manager does not already hold.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public PagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;

		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

	}

}
