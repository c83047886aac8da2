/*
 * Shows a preference screen for the desktop swipe bar's width, height and position. While it
 * exists, it sets the bar-customise flag and runs TouchDetectService, and onDestroy clears the
 * flag and stops the service. Clicking one of the three preferences does not act at once: it plays
 * a ripple on that preference's list row and passes this fragment and the item index to the row.
 * onPreferenceRipple maps the index to a helper that replays the preference's default click
 * through the preference screen.
 */
package com.dorlera.launcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.setting.sub.IconListPreference;
import com.dorlera.launcher.setting.sub.ItemBackground;
import com.dorlera.launcher.swipe.TouchDetectService;
import com.dorlera.launcherxbeta.R;

public class LauncherSettingDesktopSwipeCustomiseTouchListener extends
		PreferenceFragment implements PreferenceRipple {

	/**
	 * Each value is a ripple item id and also the preference's position in the list, so the
	 * preferences XML must keep them in these positions.
	 */
	public static final int pref_desktop_bar_width = 2;
	public static final int pref_desktop_bar_height = 3;
	public static final int pref_desktop_bar_position = 4;

	private IconListPreference mPrefDesktopBarWidth;
	private IconListPreference mPrefDesktopBarHeight;
	private IconListPreference mPrefDesktopBarPosition;

	ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		ListView lv = (ListView) v.findViewById(android.R.id.list);
		lv.setDivider(null);
		lv.setDividerHeight(0);
		// A fully transparent selector hides the list's default press highlight.
		lv.setSelector(new ColorDrawable(0x00000000));
		mListView = lv;
		// init relies on onCreate having already loaded the preference XML, or findPreference
		// returns null and the casts fail. It also sets mListView before any click listener can
		// run.
		init();

		SharePrefSetting.setBarCustomiseSetting(getActivity(), true);
		getActivity().startService(new Intent(getActivity(), TouchDetectService.class));

		return v;
	}

	void init() {
		mPrefDesktopBarWidth = (IconListPreference) findPreference("pref_desktop_bar_width");
		mPrefDesktopBarWidth.setOnPreferenceClickListener(new CustomOnClickPreference(pref_desktop_bar_width));

		mPrefDesktopBarHeight = (IconListPreference) findPreference("pref_desktop_bar_height");
		mPrefDesktopBarHeight.setOnPreferenceClickListener(new CustomOnClickPreference(pref_desktop_bar_height));

		mPrefDesktopBarPosition = (IconListPreference) findPreference("pref_desktop_bar_position");
		mPrefDesktopBarPosition.setOnPreferenceClickListener(new CustomOnClickPreference(pref_desktop_bar_position));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.launcher_settings_desktop_swipe_customise_touch_listener);

		LauncherAppState app = LauncherAppState.getInstance();
		DynamicGrid dynamicGrid = app.getDynamicGrid();
		if (dynamicGrid != null) {
			mDeviceProfile = dynamicGrid.getDeviceProfile();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getString(R.string.application_name))
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void onDestroy() {
		// Swallowing any exception here means super.onDestroy and the field clearing below still
		// run.
		try {
			SharePrefSetting.setBarCustomiseSetting(getActivity(), false);
			getActivity().stopService(new Intent(getActivity(), TouchDetectService.class));
		} catch (Exception e) {}

		super.onDestroy();

		mDeviceProfile = null;
		mPrefDesktopBarWidth = null;
		mPrefDesktopBarHeight = null;
		mPrefDesktopBarPosition = null;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPreferenceRipple(int item) {
		// Any other item id does nothing.
		switch (item) {
		case pref_desktop_bar_width:
			pref_desktop_bar_width();
			break;
		case pref_desktop_bar_height:
			pref_desktop_bar_height();
			break;
		case pref_desktop_bar_position:
			pref_desktop_bar_position();
			break;
		}
	}

	class CustomOnClickPreference implements Preference.OnPreferenceClickListener {

		int itemindex;

		CustomOnClickPreference(int index) {
			itemindex = index;
		}

		@Override
		public final boolean onPreferenceClick(Preference preference) {
			// Maps the adapter position to a visible child index. For example, if the first
			// visible position is 1 and there are no headers, the width item (2) maps to child 1.
			int firstItem = mListView.getFirstVisiblePosition();
			firstItem -= mListView.getHeaderViewsCount();
			int childAtIndex = itemindex - firstItem;
			View v = mListView.getChildAt(childAtIndex);

            ItemBackground itemRipple = null;
			// v is null when the row is scrolled out of view, so no animation plays.
			if (v != null && v instanceof ItemBackground) {
				itemRipple = (ItemBackground) v;
			}

			if (itemRipple != null) {
				itemRipple.playAnim(LauncherSettingDesktopSwipeCustomiseTouchListener.this, itemindex);
			}

			// The click is always reported as handled, so the preference's default action only
			// happens later through the helpers below.
			return true;
		}

	}

	/**
	 * The custom listener is removed before the screen click and restored after it. Otherwise the
	 * replayed click would be intercepted again and start another ripple instead of the default
	 * action. The hard-coded 2 is the root adapter position, equal to pref_desktop_bar_width.
	 */
	void pref_desktop_bar_width() {
		Preference.OnPreferenceClickListener listener = mPrefDesktopBarWidth.getOnPreferenceClickListener();
		mPrefDesktopBarWidth.setOnPreferenceClickListener(null);
		getPreferenceScreen().onItemClick(null, null, 2, 0);
		mPrefDesktopBarWidth.setOnPreferenceClickListener(listener);
	}

	/**
	 * Same pattern as the width helper, using position 3.
	 */
	void pref_desktop_bar_height() {
		Preference.OnPreferenceClickListener listener = mPrefDesktopBarHeight.getOnPreferenceClickListener();
		mPrefDesktopBarHeight.setOnPreferenceClickListener(null);
		getPreferenceScreen().onItemClick(null, null, 3, 0);
		mPrefDesktopBarHeight.setOnPreferenceClickListener(listener);
	}

	/**
	 * Same pattern as the width helper, using position 4.
	 */
	void pref_desktop_bar_position() {
		Preference.OnPreferenceClickListener listener = mPrefDesktopBarPosition.getOnPreferenceClickListener();
		mPrefDesktopBarPosition.setOnPreferenceClickListener(null);
		getPreferenceScreen().onItemClick(null, null, 4, 0);
		mPrefDesktopBarPosition.setOnPreferenceClickListener(listener);
	}

	/**
	 * Set in onCreate only when a DynamicGrid exists, otherwise it stays null. It is cleared in
	 * onDestroy.
	 */
	public DeviceProfile mDeviceProfile;
}
