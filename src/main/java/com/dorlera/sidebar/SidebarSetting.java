/*
 * A process-wide singleton holding sidebar geometry and drag-handle settings. The constructor
 * turns display density into pixel sizes and reads resources, then calls initInfo, which loads the
 * user-adjustable handle settings through PreferenceUtils; initInfo can be run again to reload
 * them. The position getters re-read the display size on every call, so their results follow
 * rotation. Most fields are public and are read directly by other classes.
 */
package com.dorlera.sidebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.sidebar.ui.CustomColorDrawable;

public final class SidebarSetting {
	public float mDisplayDensity;
	public float mDisAmount = 1.0f;
	public int mDefaultColor;
	private int mDefaultHandleHeight;
	private int mDefaultToucherWidth;
	private int mToucherWidthOffset;
	private WindowManager mWindowManager;
	public int mThumbnailWidth;
	public int mThumbnailHeight;
	public int mThumbnailMargin = 8;
	public int mRightMargin, mDragHandleTopPadding;
	public int mDragHandleRealWidth;
	public int mDefaultViewWidth = 0;
	public boolean mIsKeyAction, mIsUpdate;
	public Drawable mCustomColorDrawable;

	/**
	 * getInstance creates the instance on first use from the first caller's context; any later
	 * context is ignored.
	 */
	public static SidebarSetting gInstance;

	private SidebarSetting(Context context) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		mDisplayDensity = dm.density;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// 取得screen的width height
		Point screen = new Point();
		mWindowManager.getDefaultDisplay().getSize(screen);

		mDefaultColor = context.getResources().getColor(R.color.holo_blue_light);
		// These sizes scale with density; at density 2.0 the handle height is 200 px and the
		// toucher width 10 px.
		mDefaultHandleHeight = Math.round(100 * mDisplayDensity);
		mDefaultToucherWidth = Math.round(5 * mDisplayDensity);
		mToucherWidthOffset = context.getResources().getDimensionPixelSize(R.dimen.toucher_margin_width_offset);

		mIsKeyAction = true;
		
		mDragHandleTopPadding = Math.round(80*mDisplayDensity);
		mDragHandleRealWidth = Math.round(40*mDisplayDensity);
		mRightMargin = Math.round(60*mDisplayDensity);

		// If either dimension fails to resolve, the thumbnail sizes keep their default of 0, and
		// the drawable below is built with those values.
		try {
			mThumbnailWidth = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
			mThumbnailHeight = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
		} catch (Exception e) {

		}

		mCustomColorDrawable = new CustomColorDrawable(mThumbnailWidth, mThumbnailHeight);

		initInfo(context);
	}

	public static SidebarSetting getInstance(Context context) {
		if (gInstance == null) {
			gInstance = new SidebarSetting(context);
		}
		return gInstance;
	}

	public final int getDisplayWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public final int getDisplayHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public final int getToucherHeight(int percent) {
		// The height is divided by 100 before multiplying, so the result is truncated: height 1920
		// at percent 30 gives 19 * 30 = 570, not 576.
		return getDisplayHeight() / 100 * percent;
	}

	public final int getToucherBottom(int percent, int top) {
		return getToucherHeight(percent) + top;
	}

	public final void initInfo(Context context) {
		mDragHandleLocationNew = PreferenceUtils.getSidebarDraghandleLocationNew(context);
		mDragHandleAnimate = true;
		mShowRambar = false;
		mHandlePosStartRelative = PreferenceUtils.getSidebarDraghandleStartPos(context);
		mHandleHeight = PreferenceUtils.getSidebarDraghandleHeight(context);
		mDragHandleColor = PreferenceUtils.getSidebarDraghandleBackgroundForecolor(context);
		// Transparency is turned into an opacity from 0 to 1; a transparency of 64 gives (255 -
		// 64) / 255 = 191 / 255, about 0.75.
		mDragHandleOpacity = (255 - PreferenceUtils.getSidebarDraghandleBackgroundTransparency(context)) / 255f;
		mAutoHideHandle = PreferenceUtils.getSidebarDraghandleAutohide(context);
		mDragHandleEnable = true;
		mIsUpdate = false;

		// The handle width is a fixed 20 dp and does not come from preferences.
		mDragHandleWidth = Math.round(20 * mDisplayDensity);
		
		// getDimension returns pixels as a float; the cast drops any fraction.
		mDefaultViewWidth = (int) context.getResources().getDimension(R.dimen.sidebar_width);
	}

	public final int getRightPos() {
		// In landscape (width greater than height) the sidebar width is returned. In portrait the
		// result is the screen width minus the toucher width and offset; for example 1080 - 15 -
		// offset at density 3.
		if (getDisplayWidth() > getDisplayHeight()) {
			return mDefaultViewWidth;
		}
		return getDisplayWidth() - mDefaultToucherWidth - mToucherWidthOffset;
	}

	public final int getTopPos() {
		// The stored start position is a percentage of the screen height, truncated the same way
		// as getToucherHeight.
		return (getDisplayHeight() / 100) * mHandlePosStartRelative;
	}

	public final int getDefaultTop() {
		// Centres the default handle vertically: height 1920 at density 2 gives 960 - 100 = 860,
		// with a matching default bottom of 1060.
		return getDisplayHeight() / 2 - mDefaultHandleHeight / 2;
	}

	public final int getBottomPos() {
		return getTopPos() + mHandleHeight;
	}

	public final int getDefaultBottom() {
		return getDefaultTop() + mDefaultHandleHeight;
	}

	public boolean mShowRambar;
	public int mHandlePosStartRelative;
	public int mHandleHeight;
	public int mDragHandleColor;

	/**
	 * 提示view的不透明度
	 */
	public float mDragHandleOpacity;

	/**
	 * Declared initial values are applied before the constructor body runs; initInfo then
	 * overwrites them.
	 */
	public int mDragHandleLocationNew = 1;
	public int mDragHandleWidth;
	/**
	 * 是否启用上下柔化
	 */
	public boolean mDragHandleAnimate = true;
	/**
	 * 是否启用智能隐藏
	 */
	public boolean mAutoHideHandle;
	/**
	 * 启用拖柄功能
	 */
	public boolean mDragHandleEnable = true;
}
