/*
 * Runs the launcher settings screen. A category list chooses which preference fragment fills the
 * content frame, and a header holds a title, a drawer arrow icon and one switch that the dock and
 * sidebar pages share. onCreate decides whether the list sits in a sliding drawer (isPort) or
 * stays fixed, wires the list, header and switch listeners, then opens the page named by saved
 * state, the CATEGORY_NAME extra or the desktop default. Each page method builds its fragment
 * lazily, replaces the content frame and records current_page, which the switch listener, the
 * adapter's selection marker and onSaveInstanceState all read. Row 0 of the list shows whether
 * this package is the default home app and can open the home chooser.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorlera.launcher.switchbutton.SwitchButton;
import com.dorlera.launcherxbeta.settings.HomeReset;
import com.dorlera.launcherxbeta.settings.ISearchItemClickListener;
import com.dorlera.launcherxbeta.settings.LauncherSettingAboutHelp;
import com.dorlera.launcherxbeta.settings.LauncherSettingAdvanced;
import com.dorlera.launcherxbeta.settings.LauncherSettingDesktop;
import com.dorlera.launcherxbeta.settings.LauncherSettingDesktopSwipeCustomiseTouchListener;
import com.dorlera.launcherxbeta.settings.LauncherSettingDock;
import com.dorlera.launcherxbeta.settings.LauncherSettingDrawer;
import com.dorlera.launcherxbeta.settings.LauncherSettingFolder;
import com.dorlera.launcherxbeta.settings.LauncherSettingGestures;
import com.dorlera.launcherxbeta.settings.LauncherSettingSearchActivity;
import com.dorlera.launcherxbeta.settings.LauncherSettingSidebar;
import com.dorlera.launcherxbeta.settings.LauncherSettingThemeUI;
import com.dorlera.launcherxbeta.settings.LauncherSettingUnreadCounts;
import com.dorlera.launcherxbeta.settings.SettingSearchInfo;
import com.dorlera.launcherxbeta.settings.SkittlesLayout;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.utils.Utils;
import com.dorlera.sidebar.SwitchService;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class LauncherSettingActivity extends FragmentActivity {

	/**
	 * Page codes double as row positions in the settings list: onItemClick switches on the clicked
	 * position using these same values, and the adapter marks the row whose position equals
	 * current_page. No page method handles row 0 (DEFAULT_LAUNCHER), which is the default-home
	 * row; its value also serves as a no-page marker while the dock and sidebar pages load.
	 */
	public static final int DEFAULT_LAUNCHER = 0;
	public static final int DESKTOP_PAGE = 1;
	public static final int DRAWER_PAGE = 2;
	public static final int DOCK_PAGE = 3;
	public static final int SIDEBAR_PAGE = 4;
	public static final int FOLDER_PAGE = 5;
	public static final int THEMEUI_PAGE = 6;
	public static final int UNREADCOUNTS_PAGE = 7;
	public static final int GESTURES_PAGE = 8;
	public static final int ADVANCED_PAGE = 9;
	public static final int ABOUTHELP_PAGE = 10;
	public static final int HAPPY_PAGE = 11;
	private static final int SWIPECUSTOMISE_PAGE = 12;
	/**
	 * Intent extra keys. CATEGORY_NAME carries a page code that onCreate reads; this class only
	 * writes KEY_NAME and never reads it.
	 */
	public static final String CATEGORY_NAME = "CATEGORY_NAME";
	public static final String KEY_NAME = "KEY_NAME";
	
	private android.support.v4.widget.DrawerLayout mDrawerLayout; 
	private ListView mDrawerList;
	private DrawerArrowDrawable drawerArrowDrawable;
	/**
	 * Last slide fraction from the drawer listener (0 closed, 1 open) and the arrow direction,
	 * kept so a rebuilt arrow drawable can resume the same state.
	 */
	private float offset;
	private boolean flipped;
	
	/**
	 * One header switch serves both the dock and sidebar pages; what a toggle writes depends on
	 * current_page at the moment of the change.
	 */
	SwitchButton switchDockEnable;
	
	/**
	 * Starts at 0 (DEFAULT_LAUNCHER), so the first page method called never takes its early
	 * return.
	 */
	private int current_page;
	private int last_page = -1;
	
	private Resources mRes;
	
	private LauncherSettingDesktop desktopFragment;
	private LauncherSettingDrawer drawerFragment;
	private LauncherSettingDock dockFragment;
	private LauncherSettingSidebar sidebarFragment;
	private LauncherSettingFolder folderFragment;
	private LauncherSettingThemeUI themeuiFragment;
	private LauncherSettingUnreadCounts unreadcountsFragment;
	private LauncherSettingGestures gesturesFragment;
	private LauncherSettingAdvanced advancedFragment;
	private LauncherSettingAboutHelp abouthelpFragment;
	private LauncherSettingDesktopSwipeCustomiseTouchListener swipeCustomiseFragment;
	
	//Default Launcher Option
	private boolean defaultLauncherFlag = true;
	/**
	 * Toggle image in row 0, replaced each time the adapter rebuilds that row. defaultLauncherFlag
	 * stays true, which blocks toggle clicks, until initDefaultLauncherSetting finds a home
	 * component; isChecked records whether that component belongs to this package.
	 */
	private ImageView toggleView = null;
	private boolean isChecked = false;
	
	/**
	 * True when the settings list lives in a sliding DrawerLayout; onCreate clears it when the
	 * device profile says otherwise or the layout has no drawer_layout view.
	 */
	boolean isPort = true;
	
	DisplayMetrics metrics;
	
	/**
	 * Floating recent/search control. initRecentView routes its clicks, and back presses close it
	 * before anything else.
	 */
	SkittlesLayout recentLayout;
	ArrayList<SettingSearchInfo> recentSearchInfoList;
	
	/**
	 * Shows the desktop settings fragment. Every page method repeats these steps: return early if
	 * the page is already shown, so re-selecting a row commits no new transaction; hide the header
	 * switch; reset the title; build the fragment on first use and reuse it afterwards; replace
	 * whatever is in content_frame, tagged with the page's localized title. commit() only
	 * schedules the transaction, but current_page is updated at once, so later clicks and the
	 * adapter already see the new page.
	 */
	public void desktopPage() {
		if (current_page == DESKTOP_PAGE) {
			return;
		}
		
		switchDockEnable.setVisibility(View.INVISIBLE);
		
		setTitle();
		
		if (desktopFragment == null) {
			desktopFragment = new LauncherSettingDesktop();
		}
		
		getFragmentManager().beginTransaction()
	    .replace(R.id.content_frame, desktopFragment, mRes.getString(R.string.pref_desktop_title))
	    .commit();
		
		current_page = DESKTOP_PAGE;
	}
	
	public void drawerPage() {
		if (current_page == DRAWER_PAGE) {
			return;
		}
		
		switchDockEnable.setVisibility(View.INVISIBLE);
		
		setTitle();
		
		if (drawerFragment == null) {
			drawerFragment = new LauncherSettingDrawer();
		}
		
		getFragmentManager().beginTransaction()
	    .replace(R.id.content_frame, drawerFragment, mRes.getString(R.string.pref_drawer_title))
	    .commit();
		
		current_page = DRAWER_PAGE;
	}
	
	/**
	 * Dock page: makes the header switch visible and loads it from the stored dock flag before the
	 * fragment is shown.
	 */
	public void dockPage() {
		if (current_page == DOCK_PAGE) {
			return;
		}
		
		switchDockEnable.setVisibility(View.VISIBLE);
		// current_page is cleared here. If setChecked notifies the listener,
		// the listener matches neither DOCK_PAGE nor SIDEBAR_PAGE and writes no preference.
		current_page = DEFAULT_LAUNCHER;
		switchDockEnable.setChecked(PreferenceUtils.getDockEnable(this));
		
		setTitle();
		
		if (dockFragment == null) {
			dockFragment = new LauncherSettingDock();
		}
		
		getFragmentManager().beginTransaction()
	    .replace(R.id.content_frame, dockFragment, mRes.getString(R.string.pref_dock_title))
	    .commit();
		
		current_page = DOCK_PAGE;
	}
	
	/**
	 * Sidebar page: same sequence as dockPage, but the switch shows the stored sidebar flag, so
	 * toggling it on this page drives the sidebar branch of the switch listener.
	 */
	public void sidebarPage() {
		if (current_page == SIDEBAR_PAGE) {
			return;
		}
		
		switchDockEnable.setVisibility(View.VISIBLE);
		// Cleared for the same reason as in dockPage, before the checked state is loaded.
		current_page = DEFAULT_LAUNCHER;
		switchDockEnable.setChecked(PreferenceUtils.getSidebarEnable(this));
		
		setTitle();
		
		if (sidebarFragment == null) {
			sidebarFragment = new LauncherSettingSidebar();
		}
		
		getFragmentManager().beginTransaction()
	    .replace(R.id.content_frame, sidebarFragment, mRes.getString(R.string.pref_side_bar_title))
	    .commit();
		
		current_page = SIDEBAR_PAGE;
	}
	
	public void folderPage() {
		if (current_page == FOLDER_PAGE) {
			return;
		}
		
		switchDockEnable.setVisibility(View.INVISIBLE);
		
		setTitle();
		
		if (folderFragment == null) {
			folderFragment = new LauncherSettingFolder();
		}
		
		getFragmentManager().beginTransaction()
	    .replace(R.id.content_frame, folderFragment, mRes.getString(R.string.pref_folder_title))
	    .commit();
		
		current_page = FOLDER_PAGE;
	}
	
	public void themeUIPage() {
		if (current_page == THEMEUI_PAGE) {
			return;
		}
		
		switchDockEnable.setVisibility(View.INVISIBLE);
		
		setTitle();
		
		if (themeuiFragment == null) {
			themeuiFragment = new LauncherSettingThemeUI();
		}
		
		getFragmentManager().beginTransaction()
	    .replace(R.id.content_frame, themeuiFragment, mRes.getString(R.string.pref_theme_title))
	    .commit();
		
		current_page = THEMEUI_PAGE;
	}
	
	public void unreadCountsPage() {
		// The premium check runs before the already-shown check, so without prime the dialog
		// appears and the page, title and switch stay as they were.
		if (!PreferenceUtils.getPrime(this)) {
			Utils.showPremiumDialog(this);
			return;
		}
		
		if (current_page == UNREADCOUNTS_PAGE) {
			return;
		}
		
		switchDockEnable.setVisibility(View.INVISIBLE);
		
		setTitle();
		
		if (unreadcountsFragment == null) {
			unreadcountsFragment = new LauncherSettingUnreadCounts();
		}
		
		getFragmentManager().beginTransaction()
	    .replace(R.id.content_frame, unreadcountsFragment, mRes.getString(R.string.pref_notification_counter))
	    .commit();
		
		current_page = UNREADCOUNTS_PAGE;
	}
	
	public void gesturesPage() {
		if (current_page == GESTURES_PAGE) {
			return;
		}
		
		switchDockEnable.setVisibility(View.INVISIBLE);
		
		setTitle();
		
		if (gesturesFragment == null) {
			gesturesFragment = new LauncherSettingGestures();
		}
		
		getFragmentManager().beginTransaction()
	    .replace(R.id.content_frame, gesturesFragment, mRes.getString(R.string.pref_setting_guesture_and_buttons))
	    .commit();
		
		current_page = GESTURES_PAGE;
	}
	
	public void advancedPage() {
		if (current_page == ADVANCED_PAGE) {
			return;
		}
		
		switchDockEnable.setVisibility(View.INVISIBLE);
		
		setTitle();
		
		if (advancedFragment == null) {
			advancedFragment = new LauncherSettingAdvanced();
		}
		
		getFragmentManager().beginTransaction()
	    .replace(R.id.content_frame, advancedFragment, mRes.getString(R.string.pref_setting_more))
	    .commit();
		
		current_page = ADVANCED_PAGE;
	}
	
	public void abouthelpPage() {
		if (current_page == ABOUTHELP_PAGE) {
			return;
		}
		
		switchDockEnable.setVisibility(View.INVISIBLE);
		
		setTitle();
		
		if (abouthelpFragment == null) {
			abouthelpFragment = new LauncherSettingAboutHelp();
		}
		
		getFragmentManager().beginTransaction()
	    .replace(R.id.content_frame, abouthelpFragment, mRes.getString(R.string.pref_setting_about_title))
	    .commit();
		
		current_page = ABOUTHELP_PAGE;
	}
	
	MaterialDialog mDialog = null;
	/**
	 * Opens a feedback dialog instead of a page: current_page does not change and no fragment is
	 * replaced. mDialog holds the shown dialog so each of the three buttons can dismiss it, and
	 * each button nulls the field so a second tap does not dismiss again.
	 */
	public void happyPage() {
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_happy_launcher10, null, false);
		View txtYes = dialogView.findViewById(R.id.txt_yes);
		txtYes.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Yes dismisses the dialog, then opens a web link through ACTION_VIEW.
				if (mDialog != null){
					mDialog.dismiss();
					mDialog = null;
				}
				String url = "https://play.google.com/store/apps/details?id=com.dorlera.launcherxbeta";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
			
		});
		
		View txtNo = dialogView.findViewById(R.id.txt_no);
		txtNo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mDialog != null){
					mDialog.dismiss();
					mDialog = null;
				}
				
				// No dismisses the dialog and sends a mailto URI with ACTION_SENDTO, so the system
				// offers apps that handle email.
				Uri uri = Uri.parse("mailto:feedback@launcher.example");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(it);
			}
			
		});
		
		View txtDismiss = dialogView.findViewById(R.id.txt_dismiss);
		txtDismiss.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mDialog != null){
					mDialog.dismiss();
					mDialog = null;
				}
			}
			
		});
		
		// The second customView argument asks Material Dialogs to wrap the view in a scroll
		// container; show() builds the dialog and displays it.
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
		.customView(dialogView, true)
		.backgroundColorRes(R.color.white);
		mDialog = builder.show();
	}
	
	/**
	 * Touch-gesture customisation page, titled with kind 1. onClickBack returns from it to
	 * desktopPage instead of leaving the activity.
	 */
	public void swipeCustomisePage() {
		if (current_page == SWIPECUSTOMISE_PAGE) {
			return;
		}
		
		switchDockEnable.setVisibility(View.INVISIBLE);
		
		setTitle(1);
		
		if (swipeCustomiseFragment == null) {
			swipeCustomiseFragment = new LauncherSettingDesktopSwipeCustomiseTouchListener();
		}
		
		getFragmentManager().beginTransaction()
	    .replace(R.id.content_frame, swipeCustomiseFragment, mRes.getString(R.string.preference_desktop_custom_touch_listener))
	    .commit();
		
		current_page = SWIPECUSTOMISE_PAGE;
	}
	
	/**
	 * Resets the header text to the default title (kind 0).
	 */
	public void setTitle() {
		setTitle(0);
	}
	
	/**
	 * Overrides Activity.setTitle(int), so any int passed here, including a string resource id, is
	 * treated as a kind. Kinds 0, 1 and 2 select fixed header texts, and any other value leaves
	 * the text unchanged. It writes the indicator_style view, not the window title.
	 */
	@Override
	public void setTitle(int kind) {
		final TextView styleButton = (TextView)findViewById(R.id.indicator_style);
		if (kind == 0) {
			styleButton.setText("LauncherX");
		} else if (kind == 1) {
			styleButton.setText("Customise Touch");
		} else if (kind == 2) {
			styleButton.setText("Drawer Group");
		}
	}

	@Override
	public void onBackPressed() {
		onClickBack();
	}
	/**
	 * Back order: an open recent layout closes first; otherwise the swipe page returns to the
	 * desktop page; otherwise default back handling finishes the activity.
	 */
	public void onClickBack() {
		if (recentLayout.mIsShow){
			hideRecent();
		}else{
			if(current_page == SWIPECUSTOMISE_PAGE)
				desktopPage();
			else
				super.onBackPressed();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launchersetting);
		
		mRes = getResources();
		
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		//for search settings
		initRecentView();
		
		DeviceProfile currentDeviceProfile;
		// If getting the device profile throws, currentDeviceProfile ends up null and isPort keeps
		// its default of true.
		try{
			currentDeviceProfile = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
		}catch(Exception e){
			Point smallestSize = new Point();
			Point largestSize = new Point();
			Point realSize = new Point();
			Display display = getWindowManager().getDefaultDisplay();
			display.getCurrentSizeRange(smallestSize, largestSize);
			display.getRealSize(realSize);

			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			currentDeviceProfile = null;
		}
		
		if (currentDeviceProfile != null){
			isPort = currentDeviceProfile.isPhoneOrPort(LauncherSettingActivity.this);
		}
		// When the layout has no drawer_layout view, the list is treated as always visible and
		// every drawer call below is skipped.
		if (isPort){
			mDrawerLayout = (android.support.v4.widget.DrawerLayout) findViewById(R.id.drawer_layout);
			if (mDrawerLayout == null) isPort = false;
		}
		mDrawerList = (ListView) findViewById(R.id.settingsList);
		// Titles and icons come from parallel resource arrays indexed by row position, which is
		// also the page code.
		mDrawerList.setAdapter(new SettingsAdapter(getBaseContext(),
				getResources().getStringArray(R.array.menus),
				getResources().obtainTypedArray(R.array.menu_icons)));
		mDrawerList.setDivider(null);
		mDrawerList.setDividerHeight(0);
		if (isPort){
			// While the drawer is open, the scrim covers the content in black at alpha 0x60 (96 of
			// 255, about 38%).
			mDrawerLayout.setScrimColor(0x60000000);
		}
		
		// Looks up the platform action bar title by its system resource id. When the window has no
		// such view, actionBarTitle is null and the font is not applied.
		int titleView = android.content.res.Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView actionBarTitle = (TextView) getWindow().findViewById(titleView);
		Typeface robotoBoldCondensedItalic = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		
		if (actionBarTitle != null)
			actionBarTitle.setTypeface(robotoBoldCondensedItalic);
			
		final ImageView imageView = (ImageView)findViewById(R.id.drawer_indicator);
		final Resources resources = getResources();
		if (isPort){
			drawerArrowDrawable = new DrawerArrowDrawable(resources);
			drawerArrowDrawable.setStrokeColor(0xFFFFFFFF);
			imageView.setImageDrawable(drawerArrowDrawable);
			
			mDrawerLayout.setDrawerListener(new android.support.v4.widget.DrawerLayout.SimpleDrawerListener() {
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
					offset = slideOffset;
					
					// Sometimes slideOffset ends up so close to but not quite 1 or 0.
				    if (slideOffset >= .995) {
				        flipped = true;
				        drawerArrowDrawable.setFlip(flipped);
				    } else if (slideOffset <= .005) {
				        flipped = false;
				        drawerArrowDrawable.setFlip(flipped);
				    }
	
				    // The parameter follows the slide fraction, e.g. 0.5 when the drawer is half
				    // open. The flip changes only at the near-end thresholds, so the arrow keeps
				    // its direction for the whole slide.
				    drawerArrowDrawable.setParameter(offset);
				}
				
				// Rows are rebuilt when the drawer closes, so the selected marker follows
				// current_page after a page change.
				@Override
			    public void onDrawerClosed(View drawerView) {
					((SettingsAdapter) mDrawerList.getAdapter()).notifyDataSetChanged();
				}
			});
			
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDrawerLayout.isDrawerVisible(Gravity.START))
						mDrawerLayout.closeDrawer(Gravity.START);
					else
						mDrawerLayout.openDrawer(Gravity.START);
				}
			}); 
			
			// The drawer starts open, so in portrait the category list is the first thing shown.
			mDrawerLayout.openDrawer(Gravity.START);
		} else {
			imageView.setVisibility(View.GONE);
		}
		
		final TextView styleButton = (TextView)findViewById(R.id.indicator_style);
		styleButton.setText("LauncherX");
		
		styleButton.setTextColor(Color.WHITE);
		styleButton.setTextSize(22);
		if (styleButton != null){
			styleButton.setTypeface(robotoBoldCondensedItalic);
		}
		
		// Each tap restores the default header text. With a drawer, it also alternates between the
		// plain and rounded arrow drawables, giving the new one the saved offset and flip so it
		// matches the drawer's current position.
		styleButton.setOnClickListener(new View.OnClickListener() {
			boolean rounded = false;
			@Override
			public void onClick(View v) {
				styleButton.setText("LauncherX");
				
				if (isPort){
					rounded = !rounded;
					
					drawerArrowDrawable = new DrawerArrowDrawable(resources, rounded);
					drawerArrowDrawable.setParameter(offset);
					drawerArrowDrawable.setFlip(flipped);
					drawerArrowDrawable.setStrokeColor(0xFFFFFFFF);
			        imageView.setImageDrawable(drawerArrowDrawable);
				}
			}
		});
		
		switchDockEnable = (SwitchButton)findViewById(R.id.switch_compat);
		
		// Set before the listener is attached, so this initial value writes nothing.
		switchDockEnable.setChecked(PreferenceUtils.getDockEnable(this));
		
		switchDockEnable.setOnCheckedChangeListener(
			new CompoundButton.OnCheckedChangeListener() {
		        @Override
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        	// Inside this listener, isChecked is the callback's parameter (the new switch
		        	// state), not the field of the same name.
		        	if (current_page == DOCK_PAGE) {
		        		PreferenceUtils.setDockEnable(LauncherSettingActivity.this, isChecked);
		        		dockFragment.setDockEnable(isChecked);
		        	} else if (current_page == SIDEBAR_PAGE){
		        		// Turning the sidebar switch on or off clears the quick-drawer preference
		        		// before the sidebar flag is saved.
		        		PreferenceUtils.setDrawerQuickDrawer(LauncherSettingActivity.this, false);
		        		PreferenceUtils.setSidebarEnable(LauncherSettingActivity.this, isChecked);
		        		sidebarFragment.setSidebarEnable(isChecked);
		        		
		        		Intent intentDraghandleEnable = new Intent(LauncherSettingActivity.this, SwitchService.class);
		        		// With the sidebar and the drag handle both enabled, a running
		        		// SwitchService is stopped and started again, so it restarts. In every
		        		// other case the service is only stopped, and only if it is running.
		        		if (isChecked){
			        		if (PreferenceUtils.getSidebarDraghandleEnable(LauncherSettingActivity.this)){
			        			if (SwitchService.isStartSwitchService()){
			        				stopService(intentDraghandleEnable);
			        			}
			    				startService(intentDraghandleEnable);
			    			} else {
			    				if (SwitchService.isStartSwitchService()){
			    					stopService(intentDraghandleEnable);
			    				}
			    			}
		        		} else {
		        			if (SwitchService.isStartSwitchService()){
		        				stopService(intentDraghandleEnable);
		        			}
		        		}
		        	}
		        }
			}
		);
		// Stays hidden until dockPage or sidebarPage shows it.
		switchDockEnable.setVisibility(View.INVISIBLE);
		
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
				last_page = position;
				if (isPort){
					mDrawerLayout.closeDrawers();
				}
				// onItemClick already runs on the UI thread, so runOnUiThread executes this body
				// immediately, before onItemClick returns.
				runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						    switch (position) {
							case DESKTOP_PAGE:
								desktopPage();
								break;
							case DRAWER_PAGE:
								drawerPage();
								break;
							case DOCK_PAGE:
								dockPage();
								break;
							case SIDEBAR_PAGE:
								sidebarPage();
								break;
							case FOLDER_PAGE:
								folderPage();
								break;
							case THEMEUI_PAGE:
								themeUIPage();
								break;
							case UNREADCOUNTS_PAGE:
								unreadCountsPage();
								break;
							case GESTURES_PAGE:
								gesturesPage();
								break;
							case ADVANCED_PAGE:
								advancedPage();
								break;
							case ABOUTHELP_PAGE:
								abouthelpPage();
								break;
							case HAPPY_PAGE:
								happyPage();
								break;
							case SWIPECUSTOMISE_PAGE:
								swipeCustomisePage();
								break;
							}
							// Without a drawer there is no close callback, so the marker is
							// refreshed here; with a drawer, onDrawerClosed refreshes it.
							if (!isPort)
								((SettingsAdapter) mDrawerList.getAdapter()).notifyDataSetChanged();
					  }
				});
			}
		});

		Intent intent = getIntent();
		// -1 means no category extra was given. A page saved by onSaveInstanceState takes
		// precedence over the extra, and with neither, the desktop page is shown.
		int category = intent.getIntExtra(CATEGORY_NAME, -1);
		if (savedInstanceState == null && category == -1) {
			desktopPage();
		} else {
			if (savedInstanceState != null)
				category = savedInstanceState.getInt("current_page");
			switch (category) {
			case DESKTOP_PAGE:
				desktopPage();
				break;
			case DRAWER_PAGE:
				drawerPage();
				break;
			case DOCK_PAGE:
				dockPage();
				break;
			case SIDEBAR_PAGE:
				sidebarPage();
				break;
			case FOLDER_PAGE:
				folderPage();
				break;
			case THEMEUI_PAGE:
				themeUIPage();
				break;
			case UNREADCOUNTS_PAGE:
				unreadCountsPage();
				break;
			case GESTURES_PAGE:
				gesturesPage();
				break;
			case ADVANCED_PAGE:
				advancedPage();
				break;
			case ABOUTHELP_PAGE:
				abouthelpPage();
				break;
			case HAPPY_PAGE:
				happyPage();
				break;
			case SWIPECUSTOMISE_PAGE:
				swipeCustomisePage();
				break;
			}
			
			if (SWIPECUSTOMISE_PAGE != category)
				((SettingsAdapter) mDrawerList.getAdapter()).notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Routes recent-layout clicks: a null SettingSearchInfo means the search entry was tapped, and
	 * any other value is a recent setting to jump to. Visibility changes and long presses are
	 * ignored.
	 */
	private void initRecentView(){
		
		recentLayout = (SkittlesLayout) findViewById(R.id.layout_setting_recent1);
		recentLayout.setItemClickListener(new ISearchItemClickListener(){
			
			@Override
			public void onClick(SettingSearchInfo searchInfo) {
				if (searchInfo == null){
					onSearchButton();
				}else{
					onRecentButton(searchInfo);
				}
				
			}

			@Override
			public void onVisibility(boolean isShow) {
			}
			@Override
			public void onLongPress() {
			}
		});
	}
	/**
	 * Refills the recent layout through setData; showRecent does only this.
	 */
	private void initRecentButtons(){
		recentLayout.setData();
	}
	private void showRecent(boolean isFullScreen){
		initRecentButtons();
	}
	/**
	 * Closes the recent layout through its hideRunnable. Called on back, and before leaving for
	 * search or for a recent setting.
	 */
	private void hideRecent(){
		recentLayout.hideRunnable();
	}
	/**
	 * Shows or hides the layout's floating action control.
	 */
	public void showRecentButton(){
		recentLayout.showFloatingAction(true);
	}
	public void hideRecentButton(){
		recentLayout.showFloatingAction(false);
	}
	private void onSearchButton(){
		hideRecent();
		
		Intent intent = new Intent(this, LauncherSettingSearchActivity.class);
		startActivity(intent);	
	}
	
	/**
	 * Starts this settings activity at the chosen setting. CLEAR_TOP removes any activities above
	 * an existing instance in the task, and the extras carry the page code that onCreate reads
	 * plus the setting key.
	 */
	private void onRecentButton(SettingSearchInfo searchInfo){
		hideRecent();
		
		Intent goSettings = new Intent(this, LauncherSettingActivity.class);
        goSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        goSettings.putExtra(CATEGORY_NAME, searchInfo.category);
        goSettings.putExtra(KEY_NAME, searchInfo.key);
        startActivity(goSettings);
	}
	
	/**
	 * With a drawer, every menu item is reported as handled and nothing is done; otherwise default
	 * handling applies.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (isPort){
			
		}else{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate, where it takes precedence over the category extra.
		outState.putInt("current_page", current_page);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards only successful results, chosen by request code: 68 goes to the sidebar
		// fragment, 2000 to the folder fragment and 200 to the drawer fragment. Request 2101 from
		// the home chooser and any other code stop here after the superclass call.
		if (resultCode == RESULT_OK) {
			if (requestCode == 68){
				sidebarFragment.onActivityResult(requestCode, resultCode, data);
			}else if (requestCode == 2000){
				folderFragment.onActivityResult(requestCode, resultCode, data);
			}else if (requestCode == 200){
				drawerFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * Adapter for the category list. Each getView inflates a fresh row and never reuses the
	 * recycled view, so every row reflects current_page and the prime state at the time it is
	 * bound.
	 */
	public class SettingsAdapter extends BaseAdapter {
		private String[] settings;
		private int icons[];
		private LayoutInflater inflater;

		public SettingsAdapter(Context context, String[] items,
				TypedArray typedArray) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			settings = items;
			// Copies each icon's resource id, using 0 where an entry is not a resource, then
			// recycles the TypedArray, which must not be used afterwards.
			icons = new int[typedArray.length()];
			for (int i = 0; i < typedArray.length(); i++) {
				icons[i] = typedArray.getResourceId(i, 0);
			}
			typedArray.recycle();
		}

		@Override
		public int getCount() {
			return settings.length;
		}

		@Override
		public Object getItem(int position) {
			return settings[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			
			// Row 0 is the default-home row with its own layout; every other row shows an icon and
			// a title from the arrays.
			if(position == 0){				
				View v = inflater.inflate(R.layout.preference_setdefault_layout, null, false);
				toggleView = (ImageView) v.findViewById(R.id.icon_setting_default);
				toggleView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Taps do nothing until initDefaultLauncherSetting has found a home
						// component. Both branches enable HomeReset, start an
						// ACTION_MAIN/CATEGORY_HOME intent with request code 2101, then disable
						// HomeReset again; the checked branch also switches the icon to
						// not-default and clears isChecked.
						if(defaultLauncherFlag == false){
							if(isChecked == true){
								PackageManager pm = getPackageManager();
		        				ComponentName cn = new ComponentName(LauncherSettingActivity.this,HomeReset.class);
		        				
		        				// enable the placeholder home activity so the system shows the home chooser
		        				pm.setComponentEnabledSetting(cn,  PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
		        						PackageManager.DONT_KILL_APP);
		        				
		        				Intent intent = new Intent(Intent.ACTION_MAIN);
		        		        intent.addCategory(Intent.CATEGORY_HOME);
		        		        startActivityForResult(intent, 2101);
		        				
		        				pm.setComponentEnabledSetting(cn,	PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		        				toggleView.setImageResource(R.drawable.setting_launcher_nodefault);
		        				isChecked = false;
							}else{
					        	PackageManager pm = getPackageManager();
			    				ComponentName cn = new ComponentName(LauncherSettingActivity.this, HomeReset.class);
			    				
			    				pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
			    						PackageManager.DONT_KILL_APP);
			    				
			    				Intent intent = new Intent(Intent.ACTION_MAIN);
			    		        intent.addCategory(Intent.CATEGORY_HOME);				    		        
			    		        startActivityForResult(intent, 2101);
			    				
			    				pm.setComponentEnabledSetting(cn,	PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
							}
						}
					}					
				});
				// Refreshes the toggle icon and flags each time row 0 is built.
				initDefaultLauncherSetting();
				return v;
			}else{
				View v = inflater.inflate(R.layout.preference_menu_layout, null, false);
				TextView textView = (TextView) v.findViewById(android.R.id.title);
				ImageView icoView = (ImageView) v.findViewById(android.R.id.icon);
				icoView.setImageResource(icons[position]);
				textView.setText(settings[position]);
	
				ImageView icoView1 = (ImageView) v.findViewById(R.id.icon_ticket);
				// Marks the row of the open page. happyPage never changes current_page, and the
				// HAPPY_PAGE row is excluded from marking as well.
				if (position == current_page && position != HAPPY_PAGE){
					icoView1.setBackgroundResource(R.drawable.setting_selected);
				} else {
					icoView1.setBackground(null);
				}
				
				// Without prime, the unread counts row shows a prime badge and a grey title
				// (0xFF6D6D6D); every other row gets white text and no badge.
				if (!PreferenceUtils.getPrime(LauncherSettingActivity.this) && position == UNREADCOUNTS_PAGE){
					v.findViewById(R.id.txt_prime).setVisibility(View.VISIBLE);
					textView.setTextColor(0xFF6D6D6D);
				}else{
					v.findViewById(R.id.txt_prime).setVisibility(View.GONE);
					textView.setTextColor(Color.WHITE);
				}
				return v;
			}
		}
	}
	
	/**
	 * Compares the package of the component that HomeReset.getComponentName reports with this
	 * app's package literal. A match shows the default icon and sets isChecked; otherwise the
	 * not-default icon is shown. Either way defaultLauncherFlag becomes false, which enables
	 * toggle clicks. If there is no toggle view yet or the component is null, nothing changes.
	 */
	private void initDefaultLauncherSetting(){
		if (toggleView != null)
		{
			ComponentName name= HomeReset.getComponentName(getPackageManager());			
			if (null != name)
			{
				String pkgName = name.getPackageName();
				if(pkgName.equals("com.dorlera.launcherxbeta")){
					toggleView.setImageResource(R.drawable.setting_launcher_default);
					isChecked = true;
					defaultLauncherFlag = false; 
				}else{
					toggleView.setImageResource(R.drawable.setting_launcher_nodefault);
					isChecked = false;
					defaultLauncherFlag = false;
				}
			}
		}
	}
	
}
