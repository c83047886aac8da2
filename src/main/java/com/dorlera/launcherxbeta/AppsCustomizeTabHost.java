/*
 * Hosts the app drawer: a paged content view under a strip of tabs, one per drawer group, plus a
 * search button and an overflow menu spinner. onFinishInflate wires the child views and applies
 * tab-style preferences, and it must run before any other method, since every other method reads
 * those fields. initTabList then builds the tabs, and a tab click passes its child index to
 * mPagedView.updatePageView. Three things are kept aligned by index: mTabGroup's children,
 * mPagedView.mTabList and mDrawerGroupLayout.mColorArray; the edit-dialog callbacks change all
 * three together. Launcher transitions show or hide the views beneath this one, setInsets turns
 * window insets into child margins, and setGrayscaleFade desaturates the content through a
 * hardware layer.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcherxbeta.AppsCustomizePagedView.ContentType;
import com.dorlera.launcherxbeta.selectapp.ChoseAppsActivity;
import com.dorlera.launcherxbeta.settings.LauncherSettingDrawerGroup;
import com.dorlera.launcherxbeta.settings.drawergroup.DrawerGroupDialogFragment;
import com.dorlera.launcherxbeta.utils.ColorUtils;
import com.dorlera.launcherxbeta.utils.DensityUtils;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.widget.DropDownListAdapter;
import com.dorlera.launcherxbeta.widget.MenuItemData;
import com.dorlera.launcherxbeta.widget.SimpleSpinner;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Container a the {@link AppsCustomizePagedView} with a tab bar to pick between various content
 * types.
 */
@SuppressLint("NewApi")
public class AppsCustomizeTabHost extends FrameLayout implements LauncherTransitionable,
		Insettable, SwipeSearch.ISearchSwipeListener, SimpleSpinner.IMenuClickListener,
		TabCustomView.ITabMenuClickListener, DrawerGroupDialogFragment.IRefreshTab {
	static final String LOG_TAG = "AppsCustomizeTabHost";

	/**
	 * Tag strings for the two content types; getContentTypeForTabTag and getTabTagForContentType
	 * map between them, and any other tag or type falls back to the applications side.
	 */
	private static final String APPS_TAB_TAG = "APPS";
	private static final String WIDGETS_TAB_TAG = "WIDGETS";
	/**
	 * onFinishInflate maps the tab-style preference to these values: 0 to MATERIAL, 1 to
	 * COLORBLOCK, 2 to CLASSIC and 3 to SMALL.
	 */
	public enum TabStyle {
		COLORBLOCK, CLASSIC, SMALL, QUICKDRAWER, MATERIAL
	}

	private SwipeSearch mSwipeSearch;
	public AppsCustomizePagedView mPagedView;
	public AppsContentLayout mContent;
	public ViewGroup mPageIndicatorBar;
	public ViewGroup mTabGroup;
	/**
	 * Index of the selected tab among mTabGroup's children, which is also its index in
	 * mPagedView.mTabList; onRemove and onEdit adjust it when tabs change.
	 */
	public int mCurTabIndex = 0;
	private ColorMatrix mColorMatrix = null;
	public Launcher mLauncher;

	/**
	 * The clicked tab's position among mTabGroup's children is used as the page index, so
	 * mTabGroup must hold only tab views, in the same order as mTabList.
	 */
	private OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			int i = mTabGroup.indexOfChild(arg0);
			mPagedView.updatePageView(i, true);
		}
	};
	public AppsCustomizeTabContainer mTabContainer;
	public DrawerGroupLayout mDrawerGroupLayout;
	/**
	 * Raw MeasureSpecs from the last onMeasure, replayed by getAppRows1; a value of 0 means the
	 * view has not been measured yet.
	 */
	private int mMeasureWidth = 0;
	private int mMeasureHeight = 0;
	/**
	 * Current grayscale fade in the range 0 to 1, kept by setGrayscaleFade so that a repeated
	 * value returns early.
	 */
	private float mGrayScale = 0f;
	public boolean mInTransition = false;
	private LayerPaint mLayerPaint = new LayerPaint();
	/**
	 * Last insets applied by setInsets, kept so setContentType can re-run the margin calculation
	 * after visibilities change.
	 */
	private final Rect mInsets = new Rect();
	ImageView mBtnSearch;
	SimpleSpinner mSpinner;

	/**
	 * The context is cast to Launcher, so this view can only be inflated inside a Launcher
	 * activity; any other context throws ClassCastException.
	 */
	public AppsCustomizeTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLauncher = (Launcher) context;
	}

	/**
	 * Bar visibility and remeasuring are redone only when the type actually changes; the type and
	 * id always reach the paged view.
	 */
	public final void setContentTypeImmediate(ContentType type, long id) {
		if (type != mPagedView.mContentType) {
			setContentType(type);
			getAppRows1();
		}
		mPagedView.setContentType(type, id);
	}

	public String getContentTag() {
		return getTabTagForContentType(mPagedView.getContentType());
	}

	public ContentType getContentTypeForTabTag(String tag) {
		if (tag.equals(APPS_TAB_TAG)) {
			return ContentType.Applications;
		} else if (tag.equals(WIDGETS_TAB_TAG)) {
			return ContentType.Widgets;
		}
		return ContentType.Applications;
	}

	public String getTabTagForContentType(ContentType type) {
		if (type == ContentType.Applications) {
			return APPS_TAB_TAG;
		} else if (type == ContentType.Widgets) {
			return WIDGETS_TAB_TAG;
		}
		return APPS_TAB_TAG;
	}

	// / 重置加载
	void reset() {
		mPagedView.reset();
	}

	void trimMemory() {
		mPagedView.trimMemory();
	}

	/**
	 * Only when this host is visible: shows the content and loads the pages around the current one
	 * through both loadAssociatedPages overloads.
	 */
	public void onWindowVisible() {
		if (getVisibility() == VISIBLE) {
			mContent.setVisibility(VISIBLE);
			mPagedView.loadAssociatedPages(mPagedView.getCurrentPage(), true);
			mPagedView.loadAssociatedPages(mPagedView.getCurrentPage());
		}
	}

	@Override
	public ViewGroup getContent() {
		return mPagedView;
	}

	public boolean isInTransition() {
		return mInTransition;
	}

	/**
	 * Going to the workspace, the views beneath this one are made visible first so they can show
	 * through during the animation. Going to the drawer, the content is shown and the pages around
	 * the current one are loaded.
	 */
	@Override
	public void onLauncherTransitionPrepare(Launcher l, boolean animated,
			boolean toWorkspace) {
		mPagedView.onLauncherTransitionPrepare(l, animated, toWorkspace);
		mInTransition = true;

		if (toWorkspace) {
			setVisibilityOfSiblingsWithLowerZOrder(VISIBLE);
		} else {
			mContent.setVisibility(VISIBLE);
			mPagedView.loadAssociatedPages(mPagedView.getCurrentPage(), false);
		}
	}

	@Override
	public void onLauncherTransitionStart(Launcher l, boolean animated,
			boolean toWorkspace) {
	}

	@Override
	public void onLauncherTransitionStep(Launcher l, float t) {
	}

	/**
	 * After arriving in the drawer, pages are reloaded and the page description is announced when
	 * accessibility is on. The views beneath are then hidden so they stop drawing under the
	 * drawer.
	 */
	@Override
	public void onLauncherTransitionEnd(Launcher l, boolean animated,
			boolean toWorkspace) {
		mPagedView.onLauncherTransitionEnd(l, animated, toWorkspace);
		mInTransition = false;

		if (!toWorkspace) {
			mPagedView.loadAssociatedPages(mPagedView.getCurrentPage(), false);
			AccessibilityManager am = (AccessibilityManager) getContext()
					.getSystemService(Context.ACCESSIBILITY_SERVICE);
			if (am.isEnabled()) {
				announceForAccessibility(mPagedView.getCurrentPageDescription());
			}
			setVisibilityOfSiblingsWithLowerZOrder(INVISIBLE);
		}
	}

	/**
	 * Walks the parent's children in index order and returns on reaching this view, so only
	 * children before it change; with default drawing order those are the ones drawn beneath it.
	 * GONE children and the launcher's overview panel keep their visibility. If this view reports
	 * a custom child drawing order, it throws instead.
	 */
	private void setVisibilityOfSiblingsWithLowerZOrder(int visibility) {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			int count = parent.getChildCount();
			View launchPanel = ((Launcher) getContext()).getOverviewPanel();
			if (isChildrenDrawingOrderEnabled()) {
				throw new RuntimeException(
						"Failed; can't get z-order of views");
			} else {
				for (int i = 0; i < count; i++) {
					View child = parent.getChildAt(i);
					if (child != this) {
						if (child.getVisibility() != GONE) {
							if (child != launchPanel) {
								child.setVisibility(visibility);
							}
						}
					} else {
						return;
					}
				}
			}
		}
	}

	/**
	 * The page indicator bar is visible only when the drawer style for this type is 0. The tab
	 * container is visible only for applications with the hide-menu preference on. Both
	 * visibilities feed the margin math in setInsets, which is why the saved insets are applied
	 * again afterward.
	 */
	public void setContentType(ContentType type) {

		if (AppsCustomizePagedView.getDrawerStyle(getContext(), type) == 0) {
			mPageIndicatorBar.setVisibility(VISIBLE);
		} else {
			mPageIndicatorBar.setVisibility(INVISIBLE);
		}

		if (PreferenceUtils.getDrawerHideMenu(getContext())
				&& type == ContentType.Applications) {
			mTabContainer.setVisibility(VISIBLE);
		} else {
			mTabContainer.setVisibility(INVISIBLE);
		}
		// 重新布局
		setInsets(mInsets);

	}

	/**
	 * Replays the last MeasureSpecs and lays out from the origin; before the first onMeasure both
	 * specs are 0 and nothing happens.
	 */
	public void getAppRows1() {
		if (mMeasureWidth != 0 && mMeasureHeight != 0) {
			measure(mMeasureWidth, mMeasureHeight);
			layout(0, 0, getWidth(), getBottom());
		}
	}

	/**
	 * Callback from the swipe-to-search gesture. The layout is chosen by content type, and the
	 * swipe view's image and current scrim color are handed to showDrawerSearch. The scrim is then
	 * cleared and refreshing stopped so the swipe view returns to rest.
	 */
	@Override
	public final void searchSwipeApps() {
		int layoutId = R.layout.app_drawer_search;
		OvershapeImageView v = mSwipeSearch.mOvershapeImgView;
		if (mPagedView.mContentType == ContentType.Applications) {
			// 应用列表打开搜索
			layoutId = R.layout.app_drawer_search;
		} else {
			// 工具栏打开搜索
			layoutId = R.layout.widget_drawer_search;
		}
		int scrimColor = mSwipeSearch.mScrimColor;
		mLauncher.showDrawerSearch(v, layoutId, scrimColor, true);
		mSwipeSearch.setScrimColor(0);
		mSwipeSearch.setRefreshing(false);
	}

	/**
	 * While this host is not visible, focus is kept out of its children, so keyboard navigation
	 * cannot land in the hidden drawer.
	 */
	@Override
	public int getDescendantFocusability() {
		if (getVisibility() != View.VISIBLE)
			return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
		return super.getDescendantFocusability();
	}

	public float getGrayscaleFade() {
		return mGrayScale;
	}

	/**
	 * Reloads the tab list from settings and rebuilds every tab, so a tab's child index matches
	 * its mTabList index. A color of 0 becomes white in the parallel color array. The tab with id
	 * -1 gets an extra "show hidden apps" item (400); every tab gets "edit tab" (401), and both
	 * are handled in onTabMenuItemClick.
	 */
	public final void initTabList() {

		mPagedView.mTabList = LauncherSettingDrawerGroup
				.getTabList(getContext());
		mTabGroup.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());

		int[] temp = new int[mPagedView.mTabList.size()];
		int count = mPagedView.mTabList.size();

		for (int i = 0; i < count; i++) {
			FolderInfo folderinfo = mPagedView.mTabList.get(i);
			temp[i] = folderinfo.nColor;
			if (temp[i] == 0) {
				temp[i] = Color.WHITE;
			}

			TabCustomView tabcustom = (TabCustomView) inflater.inflate(
					R.layout.tab_widget_indicator, mTabGroup, false);
			Resources res = getResources();		
			ArrayList<MenuItemData> contentList = new ArrayList<MenuItemData>();
			if (folderinfo.id == -1) {
				contentList.add(new MenuItemData(
						400, res
								.getString(R.string.tab_menu_show_hidden_apps)));
			}
			contentList.add(new MenuItemData(
					401, res
							.getString(R.string.tab_menu_edit_tab)));
			tabcustom.setDropDownListAdapter(new DropDownListAdapter(
					getContext(), contentList));
			
			tabcustom.setMenuClickListener(this);
			
			// Tab text is forced to white unless pages are shown as cards.
			if (!PreferenceUtils.getDrawerShowPagesAsCards(getContext())) {
				tabcustom.setTextColor(Color.WHITE);
			}
			tabcustom.setTag(folderinfo);
			// Preference value 3 is the SMALL style in onFinishInflate's mapping.
			if (PreferenceUtils.getDrawerTabStyle(getContext()) == 3) {
				tabcustom.setUseSmallTabs(true);
			} else {
				tabcustom.setUseSmallTabs(false);
			}

			tabcustom.setText(folderinfo.title);
			tabcustom.setContentDescription(folderinfo.title);
			// 设置每个tab的单击事件
			tabcustom.setOnClickListener(mTabClickListener);
			// 设置字体大小
			tabcustom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			// 最小宽度
			tabcustom.setMinimumWidth(DensityUtils.getPixelFromInt(112));

			mTabGroup.addView(tabcustom);
		}

		mDrawerGroupLayout.mColorArray = temp;
		mPagedView.invalidatePageData();

	}

	@Override
	protected void onFinishInflate() {

		// 获取Tab上显示的切换的页面
		mPagedView = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
		mContent = (AppsContentLayout) findViewById(R.id.content);

		// 获取SwipeSearch控件
		mSwipeSearch = (SwipeSearch) findViewById(R.id.swipe_search);
		// 设置搜索监听回调
		mSwipeSearch.setOnRefreshListener(this);

		// 设置页面指示器
		PageIndicator pageIndicator = (PageIndicator) findViewById(R.id.apps_customize_page_indicator);
		mPagedView.setPageIndicator(pageIndicator);
		// 获取底部栏
		mPageIndicatorBar = (ViewGroup) findViewById(R.id.bottom_bar);
		// 获取Tab列表
		mTabGroup = (ViewGroup) findViewById(android.R.id.tabs);
		// 获得AppsCustomizeTabContainer 控件
		mTabContainer = (AppsCustomizeTabContainer) findViewById(R.id.tabs_container);
		// 获得DrawerGroupLayout
		mDrawerGroupLayout = mTabContainer.mDrawerGroupLayout;
		// 获取Tab的样式
		int style = PreferenceUtils.getDrawerTabStyle(getContext());

		// Values outside 0 to 3 leave mDrawerGroupLayout.mTabStyle as it was.
		if (style == 0) {
			mDrawerGroupLayout.mTabStyle = TabStyle.MATERIAL;
		} else if (style == 1) {
			mDrawerGroupLayout.mTabStyle = TabStyle.COLORBLOCK;
		} else if (style == 2) {
			mDrawerGroupLayout.mTabStyle = TabStyle.CLASSIC;
		} else if (style == 3) {
			mDrawerGroupLayout.mTabStyle = TabStyle.SMALL;
		}

		// The SMALL style sets the group indicator's paint alpha to 0 and redraws the container so
		// the change shows at once.
		if (mDrawerGroupLayout.mTabStyle == TabStyle.SMALL) {
			mDrawerGroupLayout.mAlpha = 0;
			mDrawerGroupLayout.mPaint.setAlpha(mDrawerGroupLayout.mAlpha);
			mDrawerGroupLayout.mTabContainer.invalidate();
		}
		if (mDrawerGroupLayout.mTabStyle == TabStyle.MATERIAL) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mTabContainer
					.getLayoutParams();
			mlp.leftMargin = DensityUtils.getPixelFromInt(8);
			mlp.rightMargin = DensityUtils.getPixelFromInt(8);
			mTabContainer.setLayoutParams(mlp);
		}
		mDrawerGroupLayout.mPagedView = mPagedView;
		mDrawerGroupLayout.mLightTextColor = android.graphics.Color.WHITE;

		// 默认是白色
		int r = Color.red(Color.WHITE);
		int d1 = Color.green(Color.WHITE);
		int b = Color.blue(Color.WHITE);

		// 判断是否是灰度色
		boolean isWhite = ((r == d1) && (r == b));

		// 判断颜色是否是浅色
		if (isWhite && ColorUtils.isLightColor(Color.WHITE)) {
			mDrawerGroupLayout.mIsLightColor = true;
		} else {
			mDrawerGroupLayout.mIsLightColor = false;
		}

		// 滚动监听
		mPagedView.setTabScrollListener(mDrawerGroupLayout);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		boolean drawerMenuActionIcon = PreferenceUtils
				.getDrawerMenuActionIconSearch(getContext());

		// Inflated against mTabContainer to get matching layout params but not attached; it is
		// added below with weight 0 so it keeps its own width after the weighted tabs.
		mBtnSearch = (ImageView) inflater.inflate(R.layout.search_button,
				mTabContainer, false);

		mBtnSearch.setOnKeyListener(null);
		mBtnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int layoutId = R.layout.app_drawer_search;
				if (mPagedView.mContentType == ContentType.Applications) {
					// 应用列表打开搜索
					layoutId = R.layout.app_drawer_search;
				} else {
					// 工具栏打开搜索
					layoutId = R.layout.widget_drawer_search;
				}

				// Unlike the swipe path, a button tap passes no scrim color and always animates.
				int scrimColor = 0;
				boolean animate = true;
				mLauncher.showDrawerSearch(v, layoutId, scrimColor,animate);
			}
		});

		LinearLayout.LayoutParams iconparams = new LinearLayout.LayoutParams(
				mBtnSearch.getLayoutParams());
		iconparams.weight = 0;
		mTabContainer.addView(mBtnSearch, iconparams);

		// 展示搜索按钮图标
		if (drawerMenuActionIcon) {
			mBtnSearch.setVisibility(View.VISIBLE);
		} else {
			// 隐藏掉搜索按钮
			mBtnSearch.setVisibility(View.GONE);
		}

		boolean drawerMenuActionIcon1 = PreferenceUtils
				.getDrawerMenuActionIconMenu(getContext());

		// The overflow menu holds 300 (open the app market) and 305 (launcher settings), both
		// handled by onMenuItemClick.
		mSpinner = (SimpleSpinner) inflater.inflate(R.layout.menu_button,
				mTabContainer, false);

		Resources res = getResources();		
		ArrayList<MenuItemData> contentList = new ArrayList<MenuItemData>();
		contentList.add(new MenuItemData(300,
				res.getString(R.string.menu_play_store)));
		contentList.add(new MenuItemData(
				305, res
						.getString(R.string.menu_gunner_setting)));
		mSpinner.setDropDownListAdapter(new DropDownListAdapter(
				getContext(), contentList));
		
		mSpinner.setMenuClickListener(this);

		LinearLayout.LayoutParams iconparams1 = new LinearLayout.LayoutParams(
				mSpinner.getLayoutParams());
		iconparams1.weight = 0;

		mTabContainer.addView(mSpinner, iconparams1);

		// 展示菜单按钮图标
		if (drawerMenuActionIcon1) {
			mSpinner.setVisibility(View.VISIBLE);
		} else {
			// 隐藏掉菜单按钮
			mSpinner.setVisibility(View.GONE);
		}

		changeBackground();
	}

	/**
	 * mSpinner is created in onFinishInflate, so it can still be null before inflation finishes.
	 */
	public void hidePopupMenu() {
		if (mSpinner != null) {
			mSpinner.hideMenuPopupWindow();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Dismisses the spinner's popup whenever the host stops being visible, so the popup does
		// not stay over other screens.
		if (visibility != VISIBLE) {
			if (mSpinner != null) {
				mSpinner.hideMenuPopupWindow();
			}
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Computed before super.onMeasure, so it is true only on a pass where the tab container
		// had not yet been measured. After measuring, setContentType re-applies the insets, and
		// the content's top margin picks up the container's real height.
		boolean relayout = (PreferenceUtils.getDrawerHideMenu(getContext()) && (mTabContainer
				.getMeasuredHeight() == 0));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (relayout) {
			setContentType(mPagedView.mContentType);
		}
		mMeasureWidth = widthMeasureSpec;
		mMeasureHeight = heightMeasureSpec;
	}

	/**
	 * If no tab exists at the old index (for example, no tabs yet), it returns without changing
	 * anything. Otherwise the old tab is deselected, the new one is selected if it exists, and the
	 * index is stored. Example: with 3 tabs, going from 1 to 2 deselects tab 1 and selects tab 2.
	 */
	public void setCurrentTabIndexSupressed(int index) {
		View view = mTabGroup.getChildAt(mCurTabIndex);

		if (view == null) {
			return;
		} else {
			view.setSelected(false);
			view = mTabGroup.getChildAt(index);
			// 设置为true
			if (view != null) {
				view.setSelected(true);
			}
			mCurTabIndex = index;
		}
	}

	public void setGrayscaleFade(float fade) {
		// An unchanged fade returns early. At 0.01 or below the hardware layer is dropped and the
		// fade snaps to 0; at 0.99 or above the fade snaps to 1.
		if (fade == mGrayScale) {
			return;
		}
		if (fade <= 0.01f) {
			mContent.setLayerType(LAYER_TYPE_NONE, null);
			mGrayScale = 0f;
		} else {
			if (fade >= 0.99f) {
				fade = 1f;
			}
			if (null == mColorMatrix) {
				mColorMatrix = new ColorMatrix();
			}
			ColorMatrix cm = mColorMatrix;
			// Saturation is the inverse of the fade: a fade of 0.25 gives saturation 0.75, and a
			// fade of 1 gives full grayscale.
			cm.setSaturation(1f - fade);
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
			mLayerPaint.setColorFilter(cf);

			// The first call with a visible fade creates the hardware layer with the paint. Later
			// calls only push the new paint, by a version-specific route: setLayerPaint on API 17
			// and up; on API 16, LayerPaint's reflective handles when they are available,
			// otherwise a plain invalidate.
			if (mContent.getLayerType() != LAYER_TYPE_HARDWARE) {
				mContent.setLayerType(LAYER_TYPE_HARDWARE, mLayerPaint);
			} else {
				if (Build.VERSION.SDK_INT >= 17) {
					mContent.setLayerPaint(mLayerPaint);
				} else {
					if (Build.VERSION.SDK_INT == 16) {
						LayerPaint.setDisplyListAccessible();
						if (LayerPaint.mFlag) {
							try {
								LayerPaint.mRecreateDisplayList.setBoolean(
										mContent, true);

								LayerPaint.mGetDisplayList.invoke(mContent,
										(Object[]) null);
							} catch (IllegalArgumentException e) {
							} catch (IllegalAccessException e) {
							} catch (InvocationTargetException e) {
							}
						} else {
							mContent.invalidate();
						}
					}
					// Runs for every version below 17, redrawing the content's area in its parent
					// so the new paint is drawn.
					View parent = (View) mContent.getParent();
					parent.postInvalidate(mContent.getLeft(), mContent
							.getTop(), mContent.getRight(), mContent
							.getBottom());
				}
			}
			mGrayScale = fade;
		}
	}

	@Override
	public void setInsets(Rect insets) {
		// On API 21 and up, with notifications shown and the menu not hidden, a top inset of
		// exactly 25dp is lowered to 24dp. This writes into the caller's Rect.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			if (PreferenceUtils.getDesktopShowNotification(getContext())
					&& !PreferenceUtils.getDrawerHideMenu(getContext())) {
				if (insets.top == DensityUtils.getPixelFromInt(25)) {
					insets.top = DensityUtils.getPixelFromInt(24);
				}
			}
		}

		// 设置底部导航的边距
		LayoutParams lp1 = (LayoutParams) mPageIndicatorBar
				.getLayoutParams();
		lp1.bottomMargin = insets.bottom;
		mPageIndicatorBar.setLayoutParams(lp1);

		// 设置顶部边距
		LayoutParams lp2 = (LayoutParams) mTabContainer
				.getLayoutParams();
		lp2.topMargin = insets.top;
		mTabContainer.setLayoutParams(lp2);

		// A copy with the side insets zeroed, because the sides are applied as content margins
		// rather than content insets.
		Rect tempMarginRect = new Rect(insets);

		// 设置左右边距为0
		tempMarginRect.left = tempMarginRect.right = 0;

		int extraBottomMargin = 0;

		// 设置底部边距
		if (mPageIndicatorBar.getVisibility() != View.INVISIBLE) {
			int scroll = PreferenceUtils.getDesktopScrollIndicator(getContext());

			if (scroll == 0) {
				extraBottomMargin = 0;
			} else {
				if (PreferenceUtils.getDrawerShowPagesAsCards(getContext())) {
					extraBottomMargin = DensityUtils.getPixelFromInt(16);
				} else {
					extraBottomMargin = DensityUtils.getPixelFromInt(24);
				}
			}
		}
		tempMarginRect.bottom += extraBottomMargin;

		LayoutParams lp = (LayoutParams) mContent
				.getLayoutParams();

		// With the tab container shown, the content starts below it. Drawer style 0 puts the
		// bottom space into the margin and gives the content empty insets; other styles pass the
		// bottom space in as an inset. Without the container, only the side margins remain and the
		// content gets the whole adjusted rectangle.
		if (PreferenceUtils.getDrawerHideMenu(getContext())
				&& mTabContainer.getVisibility() == View.VISIBLE) {
			int style = PreferenceUtils.getDrawerStyle(getContext());
			if (style == 0) {
				lp.topMargin = mTabContainer.getMeasuredHeight() + insets.top;
				lp.bottomMargin = tempMarginRect.bottom;
				lp.leftMargin = insets.left;
				lp.rightMargin = insets.right;
				mContent.setLayoutParams(lp);
				mContent.setInsets(new Rect());
			} else {
				lp.topMargin = mTabContainer.getMeasuredHeight() + insets.top;
				lp.bottomMargin = 0;
				lp.leftMargin = insets.left;
				lp.rightMargin = insets.right;
				mContent.setLayoutParams(lp);
				mContent.setInsets(new Rect(tempMarginRect.left, 0,
						tempMarginRect.right, tempMarginRect.bottom));
			}
		} else {
			lp.topMargin = 0;
			lp.bottomMargin = 0;
			lp.leftMargin = insets.left;
			lp.rightMargin = insets.right;
			mContent.setLayoutParams(lp);
			mContent.setInsets(tempMarginRect);
		}
		// Stores the insets after the 25dp adjustment, so a later replay from setContentType sees
		// 24dp.
		mInsets.set(insets);
	}

	@Override
	public void onMenuItemClick(MenuItemData item) {

		final Context context = getContext();

		// Dispatches by menu id. startActivity failures, such as no app handling the market
		// intent, are caught and ignored for 300 and 301.
		switch (item.mId) {
		case 300:

			Intent storeIntent = new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_APP_MARKET);

			try {
				context.startActivity(storeIntent);
			} catch (Exception e) {
				// 意图无效
			}

			break;
		case 301:
			try {
				Intent manageApps = new Intent(
						"android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS");
				context.startActivity(manageApps);
			} catch (Exception e) {
			}
			break;
		case 303:

			// Hidden apps are stored as flattened component names joined by ';'; entries that do
			// not parse are skipped. The picker starts with request code 200.
			String hideapps = PreferenceUtils.getDrawerHideApps(context);
			ArrayList<ComponentName> alreadySelectedApps = new ArrayList<ComponentName>();
			if (!TextUtils.isEmpty(hideapps)) {
				String[] hideAppsInSharedConfig = hideapps.split(";");
				for (int i = 0; i < hideAppsInSharedConfig.length; i++) {
					ComponentName componentname = ComponentName
							.unflattenFromString(hideAppsInSharedConfig[i]);
					if (componentname != null) {
						alreadySelectedApps.add(componentname);
					}
				}
			}
			ChoseAppsActivity.startChoseAppsActivity((Activity) context,
					alreadySelectedApps, "Select Apps", 200);

			break;
		case 304:
			MaterialDialogBuilder builder = new MaterialDialogBuilder(
					context);

			// The stored sort value selects the checked item, so the order of the items array must
			// match the stored values. Choosing one saves it, closes the dialog and reloads all
			// page data.
			int sort = PreferenceUtils.getDrawerAppSorting(mLauncher);
			final CharSequence[] items = {
					context.getString(R.string.sort_style_char),
					context.getString(R.string.sort_style_install_lastest),
					context.getString(R.string.sort_style_install_earliest),
					context.getString(R.string.sort_style_custom),
					context.getString(R.string.sort_style_mostly_used) };

			// 设置弹框显示的内容
			builder.setSingleChoiceItems(items, sort,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PreferenceUtils.setDrawerAppSorting(
									mLauncher, which);
							dialog.dismiss();
							mPagedView
									.invalidatePageData(-1,
											true);
						}
					});
			builder.show();
			break;
		case 305:
			context.startActivity(new Intent(context,
					LauncherSettingActivity.class));
			break;
		}
	}

	@Override
	public void onTabMenuItemClick(MenuItemData item, FolderInfo folderInfo) {

		switch (item.mId) {
		case 400:

			// Flips the show-hidden-apps preference.
			boolean showhidderapps = PreferenceUtils
					.getDrawerShowHiddenApps(mLauncher);
			if (showhidderapps) {
				showhidderapps = false;
			} else {
				showhidderapps = true;
			}
			PreferenceUtils.setDrawerShowHiddenApps(mLauncher,
					showhidderapps);

			break;
		case 401:
			showEditTab(folderInfo);
			break;
		}
	}

	/**
	 * Folder whose edit dialog was opened last; addFolderApps applies the app selection to it, so
	 * showEditTab has to run first.
	 */
	FolderInfo mOpenFolderInfo;

	/**
	 * Any existing fragment tagged "dialog" is removed in the same transaction before the new one
	 * is shown. The transaction goes on the back stack, so Back pops the dialog.
	 */
	public void showEditTab(FolderInfo info) {
		mOpenFolderInfo = info;
		FragmentManager fm = mLauncher.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = mLauncher.getFragmentManager().findFragmentByTag(
				"dialog");

		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		DrawerGroupDialogFragment dialogFragment = DrawerGroupDialogFragment
				.getInstance(info, this);
		dialogFragment.show(ft, "dialog");
	}

	@Override
	public void onRemove(long cid, FolderInfo info) {
		// Finds the tab whose FolderInfo id matches, then removes it and the same index from
		// mTabList. If the removed tab was selected and was the last one, the selection moves back
		// one. If it was before the selection, the index shifts down by one. Example: tabs 0 to 3
		// with 3 selected; removing 3 selects 2, and removing 1 also leaves 2 selected.
		TabCustomView target = null;
		int removeindex = 0;
		for (int i = 0; i < mTabGroup.getChildCount(); i++) {
			TabCustomView tabcustom = (TabCustomView) mTabGroup.getChildAt(i);
			FolderInfo tabinfo = (FolderInfo) tabcustom.getTag();
			if (tabinfo.id == info.id) {
				target = tabcustom;
				removeindex = i;
				break;
			}
		}
		if (target != null) {
			mTabGroup.removeView(target);
			// 移除tabinfo
			mPagedView.mTabList.remove(removeindex);

			if (mCurTabIndex == removeindex) {
				if (removeindex == mTabGroup.getChildCount()) {
					mCurTabIndex--;
				}
				// 刷新tab
				mPagedView.updatePageView(mCurTabIndex, true);
			} else if (removeindex < mCurTabIndex) {
				mCurTabIndex--;
				mPagedView.updatePageView(mCurTabIndex, true);
			}

			// 重新设置颜色数组
			mDrawerGroupLayout.mColorArray = new int[mPagedView.mTabList.size()];
			for (int i = 0; i < mPagedView.mTabList.size(); i++) {
				FolderInfo folderinfo = mPagedView.mTabList.get(i);
				mDrawerGroupLayout.mColorArray[i] = folderinfo.nColor;
				if (mDrawerGroupLayout.mColorArray[i] == 0) {
					mDrawerGroupLayout.mColorArray[i] = Color.WHITE;
				}
			}
			mTabGroup.invalidate();
		}
	}

	@Override
	public void onAdd(long cid, FolderInfo info) {

	}

	/**
	 * Updates the matching tab's title and color in place and refreshes the page when that tab is
	 * the selected one.
	 */
	@Override
	public void onEdit(long cid, FolderInfo info) {
		TabCustomView target = null;
		int removeindex = 0;
		for (int i = 0; i < mTabGroup.getChildCount(); i++) {
			TabCustomView tabcustom = (TabCustomView) mTabGroup.getChildAt(i);
			FolderInfo tabinfo = (FolderInfo) tabcustom.getTag();
			if (tabinfo.id == info.id) {
				target = tabcustom;
				removeindex = i;
				break;
			}
		}
		if (target != null) {
			target.setText(info.title);
			target.setContentDescription(info.title);
			mDrawerGroupLayout.mColorArray[removeindex] = info.nColor == 0 ? Color.WHITE
					: info.nColor;
			mTabGroup.invalidate();
			if (mCurTabIndex == removeindex) {
				if (removeindex == mTabGroup.getChildCount()) {
					mCurTabIndex--;
				}
				mPagedView.updatePageView(mCurTabIndex, true);
			}

		}
	}

	/**
	 * Applies a new selection of component names to mOpenFolderInfo. Components already in the
	 * folder become initialItems. Shortcuts whose component is no longer selected are queued for
	 * removal. The selection is then reduced to new components, and each is added as a shortcut
	 * and written to the database under the folder id.
	 */
	public final void addFolderApps(List hiddenlist) {
		if (hiddenlist == null) {
			return;
		}
		FolderInfo info = mOpenFolderInfo;
		ArrayList initialItems = new ArrayList();
		ArrayList initialItemsTemp = new ArrayList();

		// 获取已经添加的app列表
		final ArrayList<ShortcutInfo> items = info.contents;

		final ArrayList<ShortcutInfo> itemsToRemove = new ArrayList<ShortcutInfo>();
		// 遍历加入initialItems
		for (int i = 0; i < items.size(); i++) {
			ComponentName cn = items.get(i).intent.getComponent();
			if (cn != null) {
				initialItems.add(cn);
			}
		}

		if (items == null || items.isEmpty() || items.size() == 0) {
			// 没有已经添加的
		} else {
			// 遍历已经添加的
			for (int j = 0; j < items.size(); j++) {

				// 遍历初始项
				for (int k = 0; k < initialItems.size(); k++) {
					ComponentName info1 = (ComponentName) initialItems.get(k);
					// 如果新的列表中不包含该项,则移除
					if (!hiddenlist.contains(info1)) {
						initialItemsTemp.add(info1);

						ShortcutInfo shortcutinfo = items.get(j);
						// 移除图标
						if (shortcutinfo.intent != null
								&& shortcutinfo.intent.getComponent() != null) {
							if (shortcutinfo.intent.getComponent()
									.equals(info1)) {
								itemsToRemove.add(shortcutinfo);
								break;
							}
						}
					}

				}
			}
		}

		// 只保留新添加的项
		hiddenlist.removeAll(initialItems);

		for (int i = 0; i < hiddenlist.size(); i++) {
			ComponentName info1 = (ComponentName) hiddenlist.get(i);
			ShortcutInfo shortcutinfo = new ShortcutInfo(info1, null);
			info.add(shortcutinfo);
			LauncherModel.addOrMoveItemInDatabase(mLauncher,
					shortcutinfo, info.id, 0, shortcutinfo.cellX,
					shortcutinfo.cellY);
		}

		if (itemsToRemove.isEmpty() || itemsToRemove.size() == 0) {

		} else {
			// For a container other than -200, removals are skipped entirely when they would take
			// out as many items as the folder holds or more.
			boolean iscontainer = ((int) info.container == -200);

			// 判断是否将要清空文件夹
			boolean willsetfolderempty = true;
			if (!iscontainer && (info.contents.size() <= itemsToRemove.size())) {
				willsetfolderempty = true;
			} else {
				willsetfolderempty = false;
			}

			if (!willsetfolderempty) {
				for (int i = 0; i < itemsToRemove.size(); i++) {
					ShortcutInfo shortcutinfo = itemsToRemove.get(i);
					info.remove(shortcutinfo);
					// 如果不是已隐藏抽屉文件夹，则从数据库移除
					if (info.id != -1L) {
						LauncherModel.deleteItemFromDatabase(mLauncher,
								(ItemInfo) itemsToRemove.get(i));
					}

				}
			}

		}

		// Writes each component followed by ';', the same format that case 303 of onMenuItemClick
		// splits.
		if (info.id == -1L) {

			String localExcludeString = "";

			ArrayList<ShortcutInfo> items1 = info.contents;

			for (int i = 0; i < items1.size(); i++) {
				ComponentName localComponent = items1.get(i).intent
						.getComponent();
				if (localComponent != null) {
					localExcludeString = localExcludeString
							+ localComponent.flattenToString() + ";";
				}
			}
			PreferenceUtils.setDrawerHideApps(mLauncher,
					localExcludeString);
		} else {
			// 更新数据库
			LauncherModel.updateItemInDatabase(mLauncher, info);
		}

		// 刷新文件夹
		refreshTab(info);
	}

	/**
	 * Same lookup as onEdit: updates the matching tab's title and color and refreshes the page if
	 * that tab is selected.
	 */
	public void refreshTab(FolderInfo info) {
		TabCustomView target = null;
		int removeindex = 0;
		for (int i = 0; i < mTabGroup.getChildCount(); i++) {
			TabCustomView tabcustom = (TabCustomView) mTabGroup.getChildAt(i);
			FolderInfo tabinfo = (FolderInfo) tabcustom.getTag();
			if (tabinfo.id == info.id) {
				target = tabcustom;
				removeindex = i;
				break;
			}
		}
		if (target != null) {
			target.setText(info.title);
			target.setContentDescription(info.title);
			mDrawerGroupLayout.mColorArray[removeindex] = info.nColor == 0 ? Color.WHITE
					: info.nColor;
			mTabGroup.invalidate();
			if (mCurTabIndex == removeindex) {
				if (removeindex == mTabGroup.getChildCount()) {
					mCurTabIndex--;
				}
				mPagedView.updatePageView(mCurTabIndex, true);
			}

		}
	}

	/**
	 * Without cards, the alpha byte of the saved color is replaced by 255 minus the transparency.
	 * Example: 0xFF202020 with transparency 55 gives alpha 200, so 0xC8202020. With cards, the
	 * background is fully transparent.
	 */
	public void changeBackground() {
		if (!PreferenceUtils.getDrawerShowPagesAsCards(getContext())) {
			int color = PreferenceUtils.getDrawerBackgroundColor(mLauncher);
			int alpha = 255 - PreferenceUtils
					.getDrawerBackgroundTransparency(mLauncher);
			int tempColor = color & 0x00ffffff;
			color = (alpha << 24) + tempColor;
			this.setBackgroundColor(color);
		} else {
			this.setBackgroundColor(0);
		}
	}

}
