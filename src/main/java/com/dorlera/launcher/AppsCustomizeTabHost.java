/*
 * Hosts the app drawer: a tab bar with a menu spinner, search button and alphabet ruler above one
 * shared paged view that shows apps, widgets or a folder group. Every tab's content factory
 * returns that same paged view, so changing tabs only changes its content type, optionally
 * cross-fading the old pages out through an animation buffer. The tab list is built from a stored
 * id sequence in addTabInfo, and addGroup fills in group titles and colors. The launcher drives
 * the host through the prepare, start, step and end transition callbacks, and touch, reset and
 * visibility handling all depend on the in-transition flags those callbacks set.
 */
package com.dorlera.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.dorlera.launcher.customdialog.CustomListDialog;
import com.dorlera.launcher.locker.UnlockPatternActivity;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.util.GestureUtil;
import com.dorlera.launcher.util.TrackUtil;
import com.dorlera.launcherxbeta.AccessibleTabView;
import com.dorlera.launcherxbeta.widget.DropDownListAdapter;
import com.dorlera.launcher.widget.RulerView;
import com.dorlera.launcher.widget.SimpleSpinner;
import com.dorlera.launcher.widget.OnWidgetItemSelectListener;
import com.dorlera.launcher.widget.WidgetItemData;
import com.dorlera.launcherxbeta.R;
import com.dorlera.search.SearchViewActionBar;

import java.util.ArrayList;

/**
 * Container for the tabbed switcher with its tabs on top.
 */
public class AppsCustomizeTabHost extends TabHost
		implements
			LauncherTransitionable,
			TabHost.OnTabChangeListener,
			OnWidgetItemSelectListener,
			Insettable {
	/**
	 * Visual style of the tab strip; onFinishInflate picks QUICKDRAWER whenever the layout has no
	 * menu spinner, and otherwise maps the stored tab style preference to one of the other three.
	 */
	public static enum TabStyle {
		COLORBLOCK, CLASSIC, SMALL, QUICKDRAWER
	}

	private static final int ANIMATIION_DURATION = 300;
	static final String LOG_TAG = "AppsCustomizeTabHost";

	/**
	 * Tab tags are strings: "-1" marks the applications tab, "-2" the widgets tab, and group tabs
	 * use their numeric id as the tag.
	 */
	static final String APPS_TAB_TAG = "-1";
	private static final String WIDGETS_TAB_TAG = "-2";
	private static final String OTHERS_TAB_TAG = "OTHERS";

	public SimpleSpinner spinBtn;
	public ImageButton searchBtn;

	private final LayoutInflater mLayoutInflater;

	private LinearLayout mContent;
	public ViewGroup mTabs;
	public AppsCustomizeTabContainer mTabsContainer;
	private RulerView mRulerView;
	private AppsCustomizePagedView mAppsCustomizePane;
	private FrameLayout mAnimationBuffer;

	/**
	 * One entry per tab, appended in the same order as addTab, so index i here describes TabHost
	 * tab i; getId, getContentType and the tab color array all rely on that match.
	 */
	ArrayList<TabInformation> mTabList = new ArrayList<TabInformation>();

	/**
	 * True from onLauncherTransitionPrepare until onLauncherTransitionEnd; while set, reset() is
	 * deferred and touch handling changes.
	 */
	private boolean mInTransition;
	private boolean mTransitioningToWorkspace;

	/**
	 * Run from onMeasure after the tab bar width is corrected; it re-lays out the tabs and shows
	 * the tab container, which onFinishInflate leaves at alpha 0.
	 */
	private Runnable mRelayoutAndMakeVisible;
	/**
	 * Set by reset() during a transition and consumed by the next onLauncherTransitionPrepare, not
	 * by the end callback.
	 */
	private boolean mResetAfterTransition;

	private Context mContext;
	private boolean mPortrait;
	private final Rect mInsets = new Rect();

	private DrawerGroupLayout mDrawerGroupLayout;

	/**
	 * The context must be an Activity, because it is cast to get the window manager; orientation
	 * is read once here from the device profile and never updated.
	 */
	public AppsCustomizeTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mRelayoutAndMakeVisible = new Runnable() {
			public void run() {
				mTabs.requestLayout();
				// With the Android L style drawer transition selected, alpha is left untouched
				// here; every other setting makes the tab container fully opaque once its width is
				// set.
				if (SharePrefSetting.getDrawerTransitionAnimation(mContext)
						.contentEquals(mContext
								.getText(R.string.pref_drawer_transition_animation_androidl))) {
				} else {
					mTabsContainer.setAlpha(1f);
				}
			}
		};

		// Get the screen size
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		mPortrait = !LauncherAppState.getInstance().getDynamicGrid()
				.getDeviceProfile().isLandscape;
	}

	/**
	 * Only a hardware-accelerated view gets the layer; onLauncherTransitionEnd turns it back off
	 * after an animated transition.
	 */
	private void enableAndBuildHardwareLayer() {
		// Enable the hw layers before the animation starts
		if (isHardwareAccelerated()) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
			buildLayer();
		}
	}

	static void noOp() {
	}

	private void onTabChangedStart() {
	}

	/**
	 * Switching content is delegated entirely to the paged view, which receives the content type
	 * together with the numeric tab id.
	 */
	private void onTabChangedEnd(AppsCustomizePagedView.ContentType type,
			long tabId) {
		mAppsCustomizePane.setContentType(type, tabId);
	}

	/**
	 * Reloads the pages around the current page and moves focus into the paged view.
	 */
	private void reloadCurrentPage() {
		mAppsCustomizePane.loadAssociatedPages(mAppsCustomizePane
				.getCurrentPage());
		mAppsCustomizePane.requestFocus();
	}

	/**
	 * Views that come before this one in the parent are drawn below it, so hiding them saves
	 * drawing while the drawer covers them; the loop stops once it reaches this view and leaves
	 * GONE views and the overview panel as they are.
	 */
	private void setVisibilityOfSiblingsWithLowerZOrder(int visibility) {
		final ViewGroup parent = (ViewGroup) getParent();
		if (parent == null) {
			return;
		}
		final Launcher launcher = (Launcher) getContext();
		View customizeToggle = launcher.getOverviewPanel();
		final int count = parent.getChildCount();
		// Child order only matches drawing order when custom drawing order is off, so the method
		// refuses to guess otherwise.
		if (isChildrenDrawingOrderEnabled()) {
			throw new RuntimeException("Failed; can't get z-order of views");
		}
		for (int i = 0; i < count; ++i) {
			final View child = parent.getChildAt(i);
			if (child == this) {
				return;
			} else if (child.getVisibility() != GONE
					&& child != customizeToggle) {
				child.setVisibility(visibility);
			}
		}
	}

	/**
	 * In card mode the background is left alone; otherwise a host with a menu spinner takes the
	 * stored icon background color and transparency, and one without a spinner is made fully
	 * transparent.
	 */
	final void applyTabBackground() {
		if (!SharePrefSetting.getShowPagesAsCards(mContext)) {
			if (spinBtn != null) {
				setBackgroundColor(SharePrefSetting.getDrawerIconBgColor(mContext));
				int alpha = SharePrefSetting.getIconBgTransparent(mContext);
				getBackground().setAlpha(alpha);
			} else {
				setBackgroundColor(0);
			}
		}
	}

	public final void setProgress(float progress) {
	}

	final void setRulerVisibility(int visibility) {
		setRulerVisibility(visibility, false);
	}

	final void setRulerVisibility(int visibility, boolean mode) {
		if (mRulerView != null) {
			mRulerView.setQuickDrawer(mode);
			mRulerView.setVisibility(visibility);
		}
	}

	final void updateRulerVisibility() {
		// The ruler is shown only for sort order 0 and when enabled in the settings
		if (SharePrefSetting.getAppsSortOrder(mContext) == 0
				&& SharePrefSetting.isShowAlphabetRuler(mContext)) {
			setRulerVisibility(VISIBLE);
		} else {
			setRulerVisibility(GONE);
		}
	}

	/**
	 * Dismisses the workspace cling
	 */
	public final void prepareForWorkspace(final Launcher launcher,
			boolean animated) {
		// Any exception from building the layer is caught, so the cling is still dismissed.
		if (animated && isHardwareAccelerated()) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
			try {
				buildLayer();
			} catch (Exception e) {
			}
		}
		launcher.dismissWorkspaceCling(null);
	}

	/**
	 * The listener is detached while the tab is selected, so onTabChanged does not fire and start
	 * a second, animated switch; it is re-attached afterwards.
	 */
	public void setContentTypeImmediate(
			AppsCustomizePagedView.ContentType type, long tabId) {
		applyTabBackground();
		setOnTabChangedListener(null);
		onTabChangedStart();
		onTabChangedEnd(type, tabId);
		setCurrentTabByTag(getTabTagForContentType(type));
		setOnTabChangedListener(this);
	}

	/**
	 * Returns the content type for the specified tab tag.
	 */
	public AppsCustomizePagedView.ContentType getContentTypeForTabTag(String tag) {
		// Any tag other than "-1" or "-2", including numeric group ids such as "12", maps to
		// Others.
		if (tag.equals(APPS_TAB_TAG)) {
			return AppsCustomizePagedView.ContentType.Applications;
		} else if (tag.equals(WIDGETS_TAB_TAG)) {
			return AppsCustomizePagedView.ContentType.Widgets;
		}
		return AppsCustomizePagedView.ContentType.Others;
	}

	/**
	 * Gets the tab tag for a specific content type.
	 */
	public String getTabTagForContentType(
			AppsCustomizePagedView.ContentType type) {
		// Applications and Widgets map back to "-1" and "-2"; every other type maps to "OTHERS",
		// which does not match the numeric tags that addTabInfo gives group tabs.
		if (type == AppsCustomizePagedView.ContentType.Applications) {
			return APPS_TAB_TAG;
		} else if (type == AppsCustomizePagedView.ContentType.Widgets) {
			return WIDGETS_TAB_TAG;
		} else {
			return OTHERS_TAB_TAG;
		}
	}

	/**
	 * Same silent tab selection as setContentTypeImmediate, but without touching the paged view's
	 * content or the background.
	 */
	public void setCurrentTabFromContent(
			AppsCustomizePagedView.ContentType type) {
		setOnTabChangedListener(null);
		setCurrentTabByTag(getTabTagForContentType(type));
		setOnTabChangedListener(this);
	}

	/**
	 * Parses the plain names "APPS" and "WIDGETS"; anything else, including a tab tag, yields
	 * Others.
	 */
	public static AppsCustomizePagedView.ContentType contentTypeFromName(
			String tag) {
		if (tag.equals("APPS")) {
			return AppsCustomizePagedView.ContentType.Applications;
		} else if (tag.equals("WIDGETS")) {
			return AppsCustomizePagedView.ContentType.Widgets;
		}
		return AppsCustomizePagedView.ContentType.Others;
	}

	/**
	 * While the host is not VISIBLE, focus cannot move into any child view.
	 */
	@Override
	public int getDescendantFocusability() {
		if (getVisibility() != VISIBLE) {
			return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
		}
		return super.getDescendantFocusability();
	}

	/**
	 * Closes the menu popup whenever the host, or an ancestor reported in changedView, stops being
	 * visible.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (visibility != View.VISIBLE) {
			if (spinBtn != null) {
				spinBtn.dismissPopup();
			}
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * @return True if we are currently in the process of animating from
	 *         AppsCustomize to Workspace or vice versa.
	 */
	boolean isTransitioning() {
		return mInTransition;
	}

	/**
	 * Content stays invisible while the hidden-apps screen is showing; the current page is loaded
	 * in both modes of loadAssociatedPages.
	 */
	public void onWindowVisible() {
		if (getVisibility() == VISIBLE) {
			if (HideAppsShowActivity.isShowing) {
				mContent.setVisibility(INVISIBLE);
			} else {
				mContent.setVisibility(VISIBLE);
			}
			// Load the all apps page as necessary
			mAppsCustomizePane.loadAssociatedPages(
					mAppsCustomizePane.getCurrentPage(), true);
			mAppsCustomizePane.loadAssociatedPages(mAppsCustomizePane
					.getCurrentPage());
		}
	}

	/**
	 * Drops the widget pages and hides the content; onWindowVisible or the next prepare toward the
	 * drawer makes the content visible again.
	 */
	public void onTrimMemory() {
		mContent.setVisibility(View.GONE);
		mAppsCustomizePane.clearAllWidgetPages();
	}

	// LauncherTransitionable overrides
	@Override
	public void onLauncherTransitionPrepare(Launcher l, boolean animated,
			boolean toWorkspace) {
		// The paged view is told first, then the flags are set that onInterceptTouchEvent and
		// onTouchEvent check for the rest of the transition.
		mAppsCustomizePane.onLauncherTransitionPrepare(l, animated, toWorkspace);
		mInTransition = true;
		mTransitioningToWorkspace = toWorkspace;
		if (toWorkspace) {
			// Going from All Apps -> Workspace
			setVisibilityOfSiblingsWithLowerZOrder(VISIBLE);
		} else {
			// Going from Workspace -> All Apps
			mContent.setVisibility(VISIBLE);

			// Load the current pages immediately
			mAppsCustomizePane.loadAssociatedPages(
					mAppsCustomizePane.getCurrentPage(), true);
		}

		// Applies a reset that was requested while a previous transition was running.
		if (mResetAfterTransition) {
			mAppsCustomizePane.reset();
			mResetAfterTransition = false;
		}
	}

	@Override
	public void onLauncherTransitionStart(Launcher l, boolean animated,
			boolean toWorkspace) {
		// The hardware layer is built only for animated transitions, matching the check that
		// removes it in onLauncherTransitionEnd.
		mAppsCustomizePane.onLauncherTransitionStart(l, animated, toWorkspace);

		if (animated) {
			enableAndBuildHardwareLayer();
		}

		// Dismiss the workspace cling
		l.getLauncherClings().dismissWorkspaceCling(null);
	}

	@Override
	public void onLauncherTransitionStep(Launcher l, float t) {
		mAppsCustomizePane.onLauncherTransitionStep(l, t);
	}

	@Override
	public void onLauncherTransitionEnd(Launcher l, boolean animated,
			boolean toWorkspace) {
		mAppsCustomizePane.onLauncherTransitionEnd(l, animated, toWorkspace);

		// Clearing the flag here lets reset() run immediately and restores normal touch handling.
		mInTransition = false;
		if (animated) {
			// Disable the hw-layers
			setLayerType(View.LAYER_TYPE_NONE, null);
		}
		if (!toWorkspace) {
			// Show the all apps cling if necessary
			mAppsCustomizePane.showAllAppsCling();

			// Make sure we have a valid set of page contents
			mAppsCustomizePane.loadAssociatedPages(mAppsCustomizePane
					.getCurrentPage());

			// Once the drawer fully covers the workspace, the views underneath are hidden;
			// onLauncherTransitionPrepare makes them visible again before a move back to the
			// workspace.
			setVisibilityOfSiblingsWithLowerZOrder(INVISIBLE);

		}
	}

	public boolean isPortrait() {
		return mPortrait;
	}

	/**
	 * The content's layout params must be FrameLayout params; each inset becomes the matching
	 * margin, so for example insets of (0, 48, 0, 96) leave 48 px above and 96 px below the
	 * content.
	 */
	@Override
	public void setInsets(Rect insets) {
		mInsets.set(insets);
		FrameLayout.LayoutParams prefs = (FrameLayout.LayoutParams) mContent
				.getLayoutParams();
		prefs.topMargin = insets.top;
		prefs.bottomMargin = insets.bottom;
		prefs.leftMargin = insets.left;
		prefs.rightMargin = insets.right;
		mContent.setLayoutParams(prefs);
	}

	/**
	 * Puts the host in its start state (given alpha, unscaled, visible, in front) at once and
	 * returns an unstarted set that animates alpha from start to end over the given duration.
	 */
	public Animator getAlphaChild(float start, float end, int duration) {
		AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
		setAlpha(start);
		setScaleX(1);
		setScaleY(1);
		setVisibility(VISIBLE);
		bringToFront();
		anim.play(LauncherAnimUtils.ofFloat(this, "alpha", start, end)
				.setDuration(duration));
		return anim;
	}

	/**
	 * The show argument is not used; only alpha and scale are set.
	 */
	public void setAlphaChild(float alpha, boolean show) {
		setAlpha(alpha);
		setScaleX(1);
		setScaleY(1);
	}

	/**
	 * A reset requested mid-transition waits until the next prepare call.
	 */
	public void reset() {
		if (mInTransition) {
			// Defer to after transition
			mResetAfterTransition = true;
		} else {
			mAppsCustomizePane.reset();
		}
	}

	/**
	 * Toggles the menu popup open or closed; without a spinner nothing happens.
	 */
	public void refreshMenuButton() {
		if (spinBtn != null) {
			spinBtn.togglePopup(spinBtn);
		}
	}

	/**
	 * Hides the drawer content and asks the launcher to open the hidden apps screen; showContent
	 * makes the content visible again.
	 */
	public final void hideContent() {
		mContent.setVisibility(INVISIBLE);
		((Launcher) mContext).openHiddenApps();
	}

	@Override
	public View getContent() {
		return mAppsCustomizePane;
	}

	public final void showContent() {
		mContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Widget mode hides the tab strip and resizes the paged view for widgets; any other type shows
	 * the strip again and clears the widget flag.
	 */
	public final void updateTabsForContentType(
			AppsCustomizePagedView.ContentType type, boolean startWidgetFlag) {
		if (type == AppsCustomizePagedView.ContentType.Widgets) {
			mTabsContainer.setVisibility(GONE);
			mAppsCustomizePane.initContentSize();
			mAppsCustomizePane.setWidgetFlag(true);
			mAppsCustomizePane.mStartWidgetFlag = startWidgetFlag;
		} else {
			mTabsContainer.setVisibility(VISIBLE);
			mAppsCustomizePane.setWidgetFlag(false);
		}
	}

	/**
	 * Slides a view from its place to one parent width to the left, speeding up as it goes.
	 */
	public Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(ANIMATIION_DURATION);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	/**
	 * Slides a view in from one parent width to the right, ending at its normal position.
	 */
	public Animation inFromRightAnimation() {
		Animation infromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		infromRight.setDuration(300);
		infromRight.setInterpolator(new AccelerateInterpolator());
		return infromRight;
	}

	/**
	 * Handles drawer menu choices by id; for each action, an exception from starting an activity
	 * or from tracking is caught and dropped, so the tracking call still runs.
	 */
	@Override
	public void onItemSelected(WidgetItemData itemData) {
		switch (itemData.id) {
			case 300 : {
				Intent it = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET);
				try {
					mContext.startActivity(it);
				} catch (Exception e) {
				}
				try {
					TrackUtil.trackEvent("DrawerMenu", "market");
				} catch (Exception e) {
				}
				break;
			}
			case 301 : {
				// API 9 and later open the screen listing all installed applications; older
				// versions open the plain manage applications screen.
				String action = Build.VERSION.SDK_INT >= 9 ? Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS
						: Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS;
				try {
					mContext.startActivity(new Intent(action));
				} catch (Exception e) {
				}
				try {
					TrackUtil.trackEvent("DrawerMenu", "manageApps");
				} catch (Exception e) {
				}
				break;
			}
			case 305 : {
				CustomListDialog appsSorterDialog = new CustomListDialog(mContext);
				appsSorterDialog.init();
				ArrayList<String> sortingStyles = new ArrayList<String>();
				sortingStyles.add(mContext.getString(R.string.sort_style_char));
				sortingStyles.add(mContext.getString(R.string.sort_style_install_lastest));
				sortingStyles.add(mContext.getString(R.string.sort_style_install_earliest));
				sortingStyles.add(mContext.getString(R.string.sort_style_custom));
				sortingStyles.add(mContext.getString(R.string.sort_style_mostly_used));
				// The stored sort order is used as the index of the preselected entry, so order 0
				// selects the first style; updateRulerVisibility shows the ruler only for that
				// order.
				appsSorterDialog.setItems(sortingStyles, SharePrefSetting.getAppsSortOrder(mContext));
				appsSorterDialog.setOnItemClickListener(new CustomListDialogPrimium(this));
				appsSorterDialog.show();
				try {
					TrackUtil.trackEvent("DrawerMenu", "sort");
				} catch (Exception e) {
				}
				break;
			}
			case 304 : {
				LauncherSetting.open(mContext);
				try {
					TrackUtil.trackEvent("DrawerMenu", "gunnerSetting");
				} catch (Exception e) {
				}
				break;
			}
			// With hidden-app locking on and a non-empty stored pattern, the unlock screen is
			// started with request code 1101; with no pattern, or with locking off, the hidden
			// apps open directly.
			case 303 : {
				final Context context = mContext;
				if (SharePrefSetting.isLockHiddenApp(context)) {
					String password = SharePrefSetting.getUnlockPattern(context);
					if (password == null || password.isEmpty()) {
						hideContent();
					} else {
						UnlockPatternActivity.start(context, 1101, null, null);
					}
				} else {
					hideContent();
				}
				try {
					TrackUtil.trackEvent("DrawerMenu", "hideApp");
				} catch (Exception e) {
				}
				break;
			}
			case 302 : {
				if (mContext instanceof Launcher) {
					Launcher l = (Launcher) mContext;
					// Only runs when the context is the Launcher; it starts app selection with an
					// empty preselection and request code 34.
					ChoseAppsActivity.start(l, new ArrayList<>(), mContext.getString(R.string.select_drawer_folder_apps_title), 34);
				}
				try {
					TrackUtil.trackEvent("DrawerMenu", "newFolder");
				} catch (Exception e) {
				}
				break;
			}
			default :
				break;
		}
	}

	/**
	 * Per-tab record: content type, tag string, indicator color and the indicator view, which
	 * addGroup updates in place.
	 */
	public static class TabInformation {
		AppsCustomizePagedView.ContentType type;
		String tabId;
		int tabColor;
		View view;
	}

	/**
	 * Builds the tabs from the stored sequence, a list of ids joined by ";": "-1;12;7" gives the
	 * applications tab and then tabs tagged "12" and "7", in that order. Each entry must parse as
	 * a long, or Long.valueOf throws NumberFormatException.
	 */
	public void addTabInfo() {
		final TabWidget tabWidget = getTabWidget();
		final TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return mAppsCustomizePane;
			}
		};
		String strArrays = SharePrefSetting.getDrawerTabSeqence(mContext);
		String[] arr = strArrays.split(";");
		for (int i = 0; i < arr.length; i++) {
			long tabId = Long.valueOf(arr[i]);
			// Id -1 is the applications tab, which takes its name and color from preferences and
			// keeps its color in the view's tag.
			if (tabId == -1) {
				String tabName = SharePrefSetting.getDrawerGroupAppName(getContext());
				final AccessibleTabView tabView = (AccessibleTabView) mLayoutInflater
						.inflate(R.layout.tab_widget_indicator, tabWidget,
								false);
				tabView.setText(tabName);
				tabView.setContentDescription(tabName);
				tabView.setBackgroundColor(0);
				tabView.setTag(SharePrefSetting.getDrawerGroupAppColor(getContext()));
				// Quick drawer tabs use white 12sp text in place of the layout's text style.
				if (mDrawerGroupLayout.tabStyle == TabStyle.QUICKDRAWER) {
					tabView.setTextColor(Color.WHITE);
					tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}
				if (SharePrefSetting.getTabStyle(mContext).contentEquals("Small Tabs")) {
					tabView.setUseSmallTabs(true);
				}else {
					tabView.setUseSmallTabs(false);
				}
				TabInformation tabInfo = new TabInformation();
				tabInfo.tabColor = SharePrefSetting.getDrawerGroupAppColor(getContext());
				tabInfo.tabId = APPS_TAB_TAG;
				tabInfo.type = AppsCustomizePagedView.ContentType.Applications;
				tabInfo.view = tabView;
				mTabList.add(tabInfo);
				addTab(newTabSpec(APPS_TAB_TAG).setIndicator(tabView).setContent(factory));
			} else {
				// Group tabs start with an empty label and color 0; addGroup later fills in the
				// folder title and color by matching ids.
				String tabName = String.valueOf("");
				final AccessibleTabView tabView = (AccessibleTabView) mLayoutInflater
						.inflate(R.layout.tab_widget_indicator, mTabs,
								false);
				tabView.setText(tabName);
				tabView.setBackgroundColor(0);
				tabView.setContentDescription(tabName);
				int color = 0;
				tabView.setTag(color);
				if (mDrawerGroupLayout.tabStyle == TabStyle.QUICKDRAWER) {
					tabView.setTextColor(Color.WHITE);
					tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}
				if (SharePrefSetting.getTabStyle(mContext).contentEquals("Small Tabs")) {
					tabView.setUseSmallTabs(true);
				}else {
					tabView.setUseSmallTabs(false);
				}

				TabInformation tabInfo = new TabInformation();
				tabInfo.tabColor = color;
				tabInfo.tabId = String.valueOf(tabId);
				tabInfo.type = AppsCustomizePagedView.ContentType.Others;
				tabInfo.view = tabView;

				mTabList.add(tabInfo);
				addTab(newTabSpec(String.valueOf(tabId)).setIndicator(tabView).setContent(factory));
			}
		}
	}

	/**
	 * Matches each top-level folder to the tab with the same numeric id and copies its title and
	 * color onto the existing indicator, then rebuilds the indicator color array in tab order.
	 */
	public void addGroup() {
		@SuppressWarnings("unused")
		final TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return mAppsCustomizePane;
			}
		};

		for (FolderInfo folderInfo : LauncherModel.sBgFolders.values()) {
			// Only folders whose container is -1000 are drawer groups; all others are skipped.
			if (folderInfo.container != -1000L) {
				continue;
			}
			for (int i = 0; i < mTabList.size(); i++) {
				TabInformation tabInfo = mTabList.get(i);
				// Tags are parsed back to numbers, so the "-1" applications tab is compared as -1
				// and does not match any folder with a different id.
				if (Long.valueOf(tabInfo.tabId) == folderInfo.id) {
					String tabName = String.valueOf(folderInfo.title);
					final AccessibleTabView tabView = (AccessibleTabView)tabInfo.view;
					tabView.setText(tabName);
					tabView.setBackgroundColor(0);
					tabView.setContentDescription(tabName);
					int color = folderInfo.nColor;
					tabView.setTag(color);
					if (mDrawerGroupLayout.tabStyle == TabStyle.QUICKDRAWER) {
						tabView.setTextColor(Color.WHITE);
						tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					}
					if (SharePrefSetting.getTabStyle(mContext).contentEquals("Small Tabs")) {
						tabView.setUseSmallTabs(true);
					}else {
						tabView.setUseSmallTabs(false);
					}
					tabInfo.tabColor = color;
					tabInfo.tabId = String.valueOf(folderInfo.id);
					tabInfo.type = AppsCustomizePagedView.ContentType.Others;
					tabInfo.view = tabView;
				}
			}
		}
		// The array is rebuilt at the current tab count, so its index i always gives the color of
		// tab i, including the applications tab.
		mDrawerGroupLayout.tabColors = new int[mTabList.size()];
		for (int i = 0; i < mTabList.size(); i++) {
			TabInformation tabInfo = mTabList.get(i);
			mDrawerGroupLayout.tabColors[i] = tabInfo.tabColor;
		}

		// Scrolls the tab strip back to its start, when the layout has a scroll view.
		View sv = this.findViewById(R.id.tab_scrollview);
		if (sv != null) {
			sv.setScrollY(0);
			sv.setScrollX(0);
		}
	}

	/**
	 * setup() must run before any tab is added to this TabHost.
	 */
	@Override
	protected void onFinishInflate() {
		setup();
		Resources res = getResources();
		// The menu lists market, manage apps, hide apps, sort and settings, with the ids that
		// onItemSelected switches on.
		SimpleSpinner spinner = (SimpleSpinner) findViewById(R.id.menu_button);
		if (spinner != null) {
			ArrayList<WidgetItemData> list = new ArrayList<WidgetItemData>();
			list.add(new WidgetItemData(300, res
					.getString(R.string.menu_play_store)));
			list.add(new WidgetItemData(301, res
					.getString(R.string.menu_manage_app)));
			list.add(new WidgetItemData(303, res
					.getString(R.string.menu_hide_app)));
			list.add(new WidgetItemData(305, res
					.getString(R.string.menu_apps_sort)));
			list.add(new WidgetItemData(304,
					res.getString(R.string.menu_gunner_setting)));
			spinner.setAdapter(new DropDownListAdapter(mContext, list));
			spinner.setOnItemSelectListener(this);
			this.spinBtn = spinner;
		}

		AppsCustomizeTabContainer tabsContainer = (AppsCustomizeTabContainer) findViewById(R.id.tabs_container);
		final TabWidget tabs = getTabWidget();
		final AppsCustomizePagedView appsCustomizePane = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);

		mTabs = tabs;
		mTabsContainer = tabsContainer;
		mAppsCustomizePane = appsCustomizePane;
		mAnimationBuffer = (FrameLayout) findViewById(R.id.animation_buffer);
		mContent = (LinearLayout) findViewById(R.id.apps_customize_content);
		mDrawerGroupLayout = mTabsContainer.drawerGroup;

		// The tab style comes from preferences only when a menu spinner exists; layouts without
		// one always use QUICKDRAWER.
		if (spinner != null) {
			if (SharePrefSetting.getTabStyle(mContext).contentEquals(
					"Colorblock")) {
				mDrawerGroupLayout.tabStyle = TabStyle.COLORBLOCK;
			} else if (SharePrefSetting.getTabStyle(mContext).contentEquals(
					"Small Tabs")) {
				mDrawerGroupLayout.tabStyle = TabStyle.SMALL;
			} else {
				mDrawerGroupLayout.tabStyle = TabStyle.CLASSIC;
			}
		} else {
			mDrawerGroupLayout.tabStyle = TabStyle.QUICKDRAWER;
		}

		// Small tabs draw the group indicator with zero alpha.
		if (mDrawerGroupLayout.tabStyle == TabStyle.SMALL) {
			mDrawerGroupLayout.alpha = 0;
			mDrawerGroupLayout.paint.setAlpha(mDrawerGroupLayout.alpha);
			mDrawerGroupLayout.container.invalidate();
		}

		// The group layout follows scrolling in the paged view so it can track the selected tab.
		mDrawerGroupLayout.pagedView = appsCustomizePane;
		mDrawerGroupLayout.selectedTextColor = -1;
		mDrawerGroupLayout.adjustTextColors = true;
		appsCustomizePane.setOnTabScrolledListener(mDrawerGroupLayout);

		// Small tabs shrink the tab container to convertByDensity(24), and a hidden drawer menu
		// shrinks it to 0; the menu setting is applied last, so it wins when both are set.
		if (spinner != null
				&& SharePrefSetting.getTabStyle(mContext).contentEquals(
						"Small Tabs")) {

			ViewGroup.LayoutParams lp = mTabsContainer
					.getLayoutParams();
			lp.height = LauncherApplication.convertByDensity(24);
			mTabsContainer.setLayoutParams(lp);
		}
		if (SharePrefSetting.IsDrawerMenuHide(getContext())) {
			ViewGroup.LayoutParams lp = mTabsContainer
					.getLayoutParams();
			lp.height = LauncherApplication.convertByDensity(0);
			mTabsContainer.setLayoutParams(lp);
		}

		// The back button closes the launcher's slide menu, and the group layout keeps references
		// to it and to this host.
		ImageButton mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		if (mBackBtn != null) {
			mDrawerGroupLayout.mBackView = mBackBtn;
			mDrawerGroupLayout.mTabView = this;
			mBackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Launcher launcher = (Launcher) getContext();
					launcher.closeSlideMenu();
				}
			});
		}
		searchBtn = (ImageButton) findViewById(R.id.down_search_button);
		if (searchBtn != null) {
			searchBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Below API 18 the in-app search activity opens; newer versions go through
					// GestureUtil.
					if(Build.VERSION.SDK_INT < 18){
						Intent intent = new Intent(mContext, SearchViewActionBar.class);
						mContext.startActivity(intent);
					}else{
						GestureUtil.startGoogleSearch((Activity)mContext);
					}

				}
			});
			// The search button and the spinner are each shown or left invisible, keeping their
			// space, according to their drawer menu setting.
			if (SharePrefSetting.getDrawerMenuActionSearch(getContext())) {
				searchBtn.setVisibility(VISIBLE);
			} else {
				searchBtn.setVisibility(INVISIBLE);
			}
			if (SharePrefSetting.getDrawerMenuActionMenu(getContext())) {
				spinner.setVisibility(VISIBLE);
			} else {
				spinner.setVisibility(INVISIBLE);
			}
		}
		// Layouts without the tab widget or the paged view are rejected.
		if (tabs == null || appsCustomizePane == null) {
			throw new Resources.NotFoundException();
		}

		setTabContentBackground();

		final TabHost.TabContentFactory contentFactory = new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return appsCustomizePane;
			}
		};
		// The ruler reports letters to the paged view, which acts as its letter listener.
		mRulerView = (RulerView) findViewById(R.id.ruler_view);
		mRulerView.setLetterListener(appsCustomizePane);
		// Tabs are added before the change listener is attached, so building them does not trigger
		// onTabChanged.
		addTabInfo();

		setOnTabChangedListener(this);

		// We wrap the tab content buttons in a listener so that it can be
		// informed of key events
		AppsCustomizeTabKeyEventListener keyListener = new AppsCustomizeTabKeyEventListener();
		// Key events on the last tab indicator, and on the market button if present, go through
		// the shared key listener; this requires addTabInfo to have added at least one tab.
		tabs.getChildTabViewAt(tabs.getTabCount() - 1).setOnKeyListener(
				keyListener);
		View marketBtn = findViewById(R.id.market_button);
		if (marketBtn != null) {
			marketBtn.setOnKeyListener(keyListener);
		}

		// The tab container stays transparent until onMeasure has set the tab bar width and run
		// mRelayoutAndMakeVisible.
		mTabsContainer.setAlpha(0f);
	}

	/**
	 * A width of 0 or less, which includes MATCH_PARENT and WRAP_CONTENT, means the tab bar width
	 * has not been fixed yet.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Match the tab bar width to the page content width once it is known
		boolean remeasureTabWidth = (mTabs.getLayoutParams().width <= 0);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Example: width MATCH_PARENT and a page content width of 900 sets the tab bar to 900 and
		// measures again; later passes see a positive width and measure once.
		if (remeasureTabWidth) {
			int contentWidth = mAppsCustomizePane.getPageContentWidth();
			// A content width of 0 means the pages are not laid out yet, so the width stays unset
			// and the next measure pass tries again.
			if (contentWidth > 0 && mTabs.getLayoutParams().width != contentWidth) {
				mTabs.getLayoutParams().width = contentWidth;
				mRelayoutAndMakeVisible.run();
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Work is posted so that it runs after the tab selection completes and the paged view has a
	 * layout pass.
	 */
	@Override
	public void onTabChanged(String tabId) {
		final AppsCustomizePagedView.ContentType type = getContentTypeForTabTag(tabId);
		final int duration = getResources().getInteger(
				R.integer.config_tabTransitionDuration);

		post(new Runnable() {
			public void run() {
				// Before the paged view has a size or shows any page, the current page is only
				// reloaded and the content type is not switched.
				if (mAppsCustomizePane.getMeasuredWidth() <= 0
						|| mAppsCustomizePane.getMeasuredHeight() <= 0) {
					reloadCurrentPage();
					return;
				}
				final int[] visiblePages = new int[2];
				mAppsCustomizePane.getVisiblePages(visiblePages);
				if (visiblePages[0] == -1 && visiblePages[1] == -1) {
					reloadCurrentPage();
					return;
				}
				// With tab isolation off, the content switches at once without the fade.
				if (!SharePrefSetting
						.getDrawerIsolateTabs(AppsCustomizeTabHost.this
								.getContext())) {
					onTabChangedStart();
					onTabChangedEnd(type, Long.valueOf(tabId));
					return;
				}

				/*
				 * We want to animate the currently visible page(s) out, switch
				 * the page, and then animate the new page in.
				 */
				ArrayList<View> outAnimViews = new ArrayList<View>();

				// visiblePages holds the first and last visible page indices, inclusive, so pages
				// 2 to 3 move two views.
				for (int i = visiblePages[0]; i <= visiblePages[1]; ++i) {
					outAnimViews.add(mAppsCustomizePane.getPageAt(i));
				}

				// Move the visible pages into the animation buffer
				mAnimationBuffer.scrollTo(mAppsCustomizePane.getScrollX(), 0);
				// Each page is moved, keeping its size and position, from the paged view into the
				// animation buffer, which was scrolled to the same x offset so the pages stay
				// where they were on screen.
				for (int i = outAnimViews.size() - 1; i >= 0; --i) {
					View page = outAnimViews.get(i);
					if (page instanceof AppsCustomizeCellLayout) {
						((AppsCustomizeCellLayout) page).resetChildrenOnKeyListeners();
					} else if (page instanceof PagedViewGridLayout) {
						((PagedViewGridLayout) page).resetChildrenOnKeyListeners();
					}
					// Preview deletion is switched off only while the page is detached, so moving
					// it does not discard its widget previews; the setting is static and shared by
					// all widgets.
					PagedViewWidget.setDeletePreviewsWhenDetachedFromWindow(false);
					mAppsCustomizePane.removeView(page);
					PagedViewWidget.setDeletePreviewsWhenDetachedFromWindow(true);
					mAnimationBuffer.setAlpha(1f);
					mAnimationBuffer.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
							page.getMeasuredWidth(), page.getMeasuredHeight());
					p.setMargins(page.getLeft(), page.getTop(), 0, 0);
					mAnimationBuffer.addView(page, p);
				}

				// The content switch happens while the old pages are shown from the buffer above
				// the new content.
				onTabChangedStart();
				onTabChangedEnd(type, Long.valueOf(tabId));

				// The buffer fades from its current alpha of 1 to 0 while the paged view fades to
				// 1; both run together for the configured tab transition duration.
				final ObjectAnimator outAlphaAnim = LauncherAnimUtils.ofFloat(mAnimationBuffer, "alpha", 0f);
				outAlphaAnim.addListener(new AnimatorListenerAdapter() {
					// Runs on both end and cancel, so the buffer never keeps the old pages;
					// preview recycling is off only while they are removed.
					private void clearAnimationBuffer() {
						mAnimationBuffer.setVisibility(View.GONE);
						PagedViewWidget.setRecyclePreviewsWhenDetachedFromWindow(false);
						mAnimationBuffer.removeAllViews();
						PagedViewWidget.setRecyclePreviewsWhenDetachedFromWindow(true);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						clearAnimationBuffer();
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						clearAnimationBuffer();
					}
				});

				// When the new content is fully shown, its pages are reloaded and it takes focus.
				ObjectAnimator inAlphaAnim = LauncherAnimUtils.ofFloat(
						mAppsCustomizePane, "alpha", 1f);
				inAlphaAnim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						reloadCurrentPage();
					}
				});

				AnimatorSet animSet = LauncherAnimUtils.createAnimatorSet();
				animSet.playTogether(outAlphaAnim, inAlphaAnim);
				animSet.setDuration(duration);
				animSet.start();
			}
		});
	}

	/**
	 * While moving from the drawer to the workspace, every touch is intercepted so no child
	 * receives it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// We intercept and consume all touch events when we're transitioning
		// from All Apps -> Workspace
		return (mInTransition && mTransitioningToWorkspace) ? true : super
				.onInterceptTouchEvent(ev);
	}

	/**
	 * Outside that transition, touches no child handled that land above the paged view's bottom
	 * edge are consumed here and go no further to the parent; touches below it get TabHost's
	 * default handling.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Use the default handling while transitioning to the workspace
		if (mInTransition && mTransitioningToWorkspace) {
			return super.onTouchEvent(event);
		}

		// Consume touches above the bottom of the paged view
		if (event.getY() < mAppsCustomizePane.getBottom()) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Scales the stored background transparency by alpha: a stored value of 200 and alpha 0.5 give
	 * 100.
	 */
	final void setAlphaBackground(float alpha) {
		int d = (int) (SharePrefSetting.getIconBgTransparent(mContext) * alpha);
		getBackground().setAlpha(d);
	}

	/**
	 * These four read the paged view's visible bounds in window coordinates, computed fresh on
	 * each call.
	 */
	public int getBackgroundBottom() {
		Rect r = new Rect();
		mAppsCustomizePane.getGlobalVisibleRect(r);
		return r.bottom;
	}

	public int getBackgroundLeft() {
		Rect r = new Rect();
		mAppsCustomizePane.getGlobalVisibleRect(r);
		return r.left;
	}

	public int getBackgroundRight() {
		Rect r = new Rect();
		mAppsCustomizePane.getGlobalVisibleRect(r);
		return r.right;
	}

	public int getBackgroundTop() {
		Rect r = new Rect();
		mAppsCustomizePane.getGlobalVisibleRect(r);
		return r.top;
	}

	public int getTotalCount() {
		return mTabList.size();
	}

	public int getCurrentTabIndex() {
		return getCurrentTab();
	}

	/**
	 * Position indexes mTabList, which follows tab order; an index out of range throws.
	 */
	public String getId(int position) {
		return mTabList.get(position).tabId;

	}

	public AppsCustomizePagedView.ContentType getContentType(int position) {
		return mTabList.get(position).type;
	}

	/**
	 * Selects the tab by index; when not asked for the default page, the paged view moves to the
	 * page index one less than getPageCountByTab(position), so a result of 3 gives page 2.
	 */
	public void setTab(int position, boolean defaultPage) {
		setCurrentTab(position);
		if (!defaultPage) {
			mAppsCustomizePane.setCurrentPage(mAppsCustomizePane
					.getPageCountByTab(position) - 1);
		}
	}

	/**
	 * Starts the layout without extra padding.
	 */
	public void setTabContentBackground() {
		setTabContentBackground(0);
	}

	/**
	 * The pixelsPadding argument is not used; the layout must contain the tab background view with
	 * FrameLayout params.
	 */
	public void setTabContentBackground(int pixelsPadding) {
		// Card mode keeps the background and insets it by the card margin on three sides and four
		// times that at the bottom.
		if (SharePrefSetting.getShowPagesAsCards(mContext)) {
			View v = findViewById(R.id.tab_background);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
					v.getLayoutParams();
			final int pixelsMargin = (int)getContext().getResources()
					.getDimension(R.dimen.apps_customize_page_androidl_margin);
			lp.setMargins(pixelsMargin, pixelsMargin,
					pixelsMargin, pixelsMargin * 4);
			v.setLayoutParams(lp);
		}
		else {
			// Outside card mode the background is made transparent and fills the host with no
			// margins.
			View v = findViewById(R.id.tab_background);
			v.setBackgroundColor(0);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
					v.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			v.setLayoutParams(lp);
		}
	}


}
