/*
 * Shows a page indicator in one of three modes. Dot and Lollipop modes show a row of marker views;
 * line mode hides the markers and paints one bar whose width is the view width divided by the
 * marker count. mMarkers holds every marker in page order, but only a window of at most
 * mMaxWindowSize markers around the active index is attached as children. offsetWindowCenterTo
 * rebuilds that window after each add, removal or change of active page. In line mode, two
 * runnables first slide the bar offset back to zero and then fade the paint alpha to zero in 30 ms
 * steps. Tapping a marker snaps mPagedView to its page, so setPagedView must be called before
 * markers are clicked.
 */
package com.dorlera.launcher;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;

public class PageIndicator extends LinearLayout implements View.OnLongClickListener,
		View.OnTouchListener {

	private static final boolean MODULATE_ALPHA_ENABLED = true;
	/**
	 * Frame period for both runnables, and the divisor that turns a fade length into a frame
	 * count.
	 */
	private static final int FADE_FRAME_MS = 30;
	public static final int MODELINE = 1;
	public static final int MODEDOT = 0;
	public static final int MODELOLLIPOP = 2;
	private static final String TAG = "PageIndicator";

	/**
	 * Pair of drawable ids a marker uses when active and when inactive.
	 */
	public static class PageMarkerResources {
		int activeId;
		int inactiveId;

		public PageMarkerResources(int activeId, int inactiveId) {
			this.activeId = activeId;
			this.inactiveId = inactiveId;
		}

		/**
		 * Only the "Lollipop" style gets distinct drawables; any other style uses the same
		 * drawable for both states.
		 */
		public PageMarkerResources(Context context) {
			if (SharePrefSetting.getDesktopIndicatorStyle(context).contentEquals(
					"Lollipop")) {
				activeId = R.drawable.ic_pageindicator_lollipop_current;
				inactiveId = R.drawable.ic_pageindicator_lollipop_default;
			}else{
				activeId = R.drawable.ic_pageindicator_current;
				inactiveId  = R.drawable.ic_pageindicator_current;
			}
		}
	}

	/**
	 * Half-open range [left, right) of marker indexes attached as children by the last
	 * offsetWindowCenterTo call.
	 */
	private int mWindowRange[] = new int[2];
	private int mActiveMarkerIndex;
	private LayoutInflater mLayoutInflater;
	private ArrayList<PageIndicatorMarker> mMarkers = new ArrayList<PageIndicatorMarker>();
	private int mMaxWindowSize;
	/**
	 * Starts as line mode until onFinishInflate or setMode changes it.
	 */
	public int mMode = 1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	PagedView mPagedView;
	SeekBar mSeekbar;
	private boolean mFades;
	private int mFadeDelay;
	private int mFadeLength;
	/**
	 * Alpha subtracted per frame by mFadeRunnable, derived in setFadeLength.
	 */
	private int mFadeBy;
	private float mPosOffsetBy = 0.1f;
	/**
	 * Fraction of a page added to mActiveMarkerIndex when onDraw positions the bar.
	 */
	private float mPositionOffset = 0.0f;
	/**
	 * Moves mPositionOffset toward zero by mPosOffsetBy each frame, clamping so it never crosses
	 * zero, then hands off to mFadeRunnable. Example: offset -0.25 with step 0.1 goes to -0.15,
	 * then -0.05, then 0 (clamped from 0.05), and fading starts one frame later.
	 */
	private final Runnable mDelayRunnable = new Runnable() {

		@Override
		public void run() {
			if (mFades) {
				if (mPositionOffset < 0) {
					mPositionOffset += mPosOffsetBy;
					if (mPositionOffset > 0) {
						mPositionOffset = 0;
					}
				} else if (mPositionOffset > 0) {
					mPositionOffset -= mPosOffsetBy;
					if (mPositionOffset < 0) {
						mPositionOffset = 0;
					}
				}
				mPaint.setAlpha(255);
				invalidate();
				if (mPositionOffset != 0) {
					postDelayed(this, FADE_FRAME_MS);
				} else {
					postDelayed(mFadeRunnable, FADE_FRAME_MS);
				}
			}
		}

	};

	/**
	 * Example: with fade length 1600, mFadeBy is 4, so alpha drops from 255 to 0 in 64 frames,
	 * about 1.9 s.
	 */
	private final Runnable mFadeRunnable = new Runnable() {

		@Override
		public void run() {
			if (mFades) {
				int alpha = Math.max(mPaint.getAlpha() - mFadeBy, 0);
				mPaint.setAlpha(alpha);
				invalidate();
				if (alpha > 0)
					postDelayed(this, FADE_FRAME_MS);
			}
		}
	};

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(
				attrs, R.styleable.PageIndicator, defStyle, 0);
		// Window size comes from styled attribute index 0, defaulting to 15.
		mMaxWindowSize = obtainStyledAttributes.getInteger(0, 15);
		mWindowRange[0] = 0;
		mWindowRange[1] = 0;
		mLayoutInflater = LayoutInflater.from(context);
		obtainStyledAttributes.recycle();
		getLayoutTransition().setDuration(175);
		setOnLongClickListener(this);
		setOnTouchListener(this);
		mSeekbar = new SeekBar(context);
	}

	@SuppressLint("NewApi")
	private void disableLayoutTransitions() {
		LayoutTransition animator = getLayoutTransition();
		animator.disableTransitionType(LayoutTransition.APPEARING);
		animator.disableTransitionType(LayoutTransition.DISAPPEARING);
		animator.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
		animator.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
	}

	@SuppressLint("NewApi")
	private void enableLayoutTransitions() {
		LayoutTransition animator = getLayoutTransition();
		animator.enableTransitionType(LayoutTransition.APPEARING);
		animator.enableTransitionType(LayoutTransition.DISAPPEARING);
		animator.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
		animator.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
	}

	void addMarker(int index, PageMarkerResources res, boolean animate) {
		addMarker(index, res, animate, true);
	}

	void addMarker(int index, PageMarkerResources res, boolean animate,
			boolean rePosition) {
		// The index is clamped to [0, size], so Integer.MAX_VALUE appends. Example: with 3
		// markers, index 10 becomes 3.
		int cleanIndex = Math.max(0, Math.min(index, mMarkers.size()));
		PageIndicatorMarker marker = (PageIndicatorMarker) mLayoutInflater
				.inflate(R.layout.page_indicator_marker, this, false);
		marker.setMarkerDrawables(res.activeId, res.inactiveId);
		mMarkers.add(cleanIndex, marker);
		// With rePosition false the window is not rebuilt, and the new marker stays detached until
		// a later offsetWindowCenterTo.
		if (rePosition) {
			offsetWindowCenterTo(mActiveMarkerIndex, animate);
		}
		// In line mode markers stay hidden and only the painted bar is seen.
		if (mMode == MODELINE) {
			marker.setVisibility(View.GONE);
			invalidate();
		} else {
			marker.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends in order and rebuilds the window after each marker.
	 */
	void addMarkers(ArrayList<PageMarkerResources> resources, boolean animate) {
		for (int i = 0; i < resources.size(); i++) {
			addMarker(Integer.MAX_VALUE, resources.get(i), animate);
		}
	}

	void dumpState(String info) {
		System.out.println(info);
		System.out.println("\tmMarkers: " + mMarkers.size());
		for (int i = 0; i < mMarkers.size(); i++) {
			PageIndicatorMarker marker = mMarkers.get(i);
			System.out.println("\t\t(" + i + ") " + marker);
		}
		System.out.println("\twindow: [" + mWindowRange[0] + ", "
				+ mWindowRange[1] + "]");
		System.out.println("\tchildren: " + getChildCount());
		for (int i = 0; i < getChildCount(); i++) {
			PageIndicatorMarker child = (PageIndicatorMarker) getChildAt(i);
			System.out.println("\t\t(" + i + ") " + child);
		}
		System.out.println("\tactive: " + mActiveMarkerIndex);
	}

	/**
	 * In line mode only: cancels any slide and begins fading from the current alpha at once.
	 */
	void fadeRun() {
		if (mMode == MODELINE) {
			removeCallbacks(mDelayRunnable);
			invalidate();
			mFadeRunnable.run();
		}
	}

	public int getFadeDelay() {
		return mFadeDelay;
	}

	public int getFadeLength() {
		return mFadeLength;
	}

	public boolean getFades() {
		return mFades;
	}

	public int getMarkerSize() {
		return mMarkers.size();
	}

	public int getSelectedColor() {
		return mPaint.getColor();
	}

	void offsetWindowCenterTo(int activeIndex, boolean animate) {

		if (activeIndex < 0) {
			(new Throwable()).printStackTrace();
		}
		// Example: 20 markers, maximum 15, active 10 gives visible 15, start 3, window [3, 18) and
		// alphaIndex 10. With active 19, the window is [5, 20) and alphaIndex is 12.
		int visibleWindowSize = Math.min(mMarkers.size(), mMaxWindowSize);
		int alphaIndexAdj = visibleWindowSize / 2;
		float windowInverse = visibleWindowSize / 2.0f;
		int windowStart = Math.max(0, activeIndex - alphaIndexAdj);
		int newWindowRight = Math.min(mMarkers.size(), windowStart
				+ mMaxWindowSize);
		int newWindowLeft = newWindowRight
				- Math.min(mMarkers.size(), visibleWindowSize);
		int alphaIndex = newWindowLeft + (newWindowRight - newWindowLeft) / 2;
		boolean noEmptyEnds = newWindowRight == mMarkers.size();
		boolean fitsEntirely = newWindowLeft == 0;
		boolean isWindowEqual = mWindowRange[0] == newWindowLeft
				&& mWindowRange[1] == newWindowRight;
		// After negation, the flag is true when the window moved; activate and inactivate receive
		// it.
		isWindowEqual = !isWindowEqual;
		if (!animate) {
			disableLayoutTransitions();
		}
		// Iterating backwards keeps removals from shifting the children not yet visited.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			PageIndicatorMarker marker = (PageIndicatorMarker) getChildAt(i);
			int markerIndex = mMarkers.indexOf(marker);
			if (markerIndex < newWindowLeft || markerIndex >= newWindowRight) {
				removeView(marker);
			}
		}
		for (int i = 0; i < mMarkers.size(); i++) {
			PageIndicatorMarker marker = mMarkers.get(i);
			// Alpha and scale are reset from the mode on every rebuild.
			if (mMode == MODELOLLIPOP) {
				marker.mAlpha = 0.6f;
				marker.mScale = 1.0f;
			} else {
				marker.mAlpha = 1.0f;
				marker.mScale = 0.4f;
			}
			if (newWindowLeft <= i && i < newWindowRight) {
				if (indexOfChild(marker) < 0) {
					if (marker.getParent() != null) {
						try {
							((ViewGroup) marker.getParent())
									.removeView((PageIndicatorMarker) marker);
						} catch (Exception e) {
						}
					}
					if (marker.getParent() != null) {
						((ViewGroup) marker.getParent())
								.removeView((PageIndicatorMarker) marker);
					}
					// Child position is i minus the window start, so child order follows page
					// order; the marker is first detached from any other parent.
					addView(marker, i - newWindowLeft);
				}
				if (i == activeIndex) {
					marker.activate(isWindowEqual);
				} else {
					marker.inactivate(isWindowEqual);
				}
			} else {
				marker.inactivate(true);
			}
			// The tag holds the page index that the click listener reads back.
			marker.setTag(i);
			marker.setOnLongClickListener(this);
			marker.setOnTouchListener(this);
			marker.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int whichPage = (Integer) v.getTag();
					int currentPage = mPagedView.getCurrentPage();
					// When drawer tabs are not isolated in the apps view, the marker index is
					// mapped to a page through getFromStartAt before snapping.
					if (!SharePrefSetting.getDrawerIsolateTabs(getContext())
							&& mPagedView instanceof AppsCustomizePagedView) {
						int fromStartAt = ((AppsCustomizePagedView) mPagedView).getFromStartAt(whichPage);
						mPagedView.snapToPage(fromStartAt);
					} else {
						mPagedView.snapToPage(whichPage);
					}
				}
			});
			LayoutParams lp = (LayoutParams) marker.getLayoutParams();
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			marker.setLayoutParams(lp);
			float alpha = 1.0f;
			if (mMarkers.size() > visibleWindowSize) {
				// Only applies when markers overflow the window. Example: 20 markers, active 10
				// (neither end reached), gives alpha 1 - |i - 10| / 7.5, so marker 3 gets about
				// 0.07. With active 19, markers from 13 on stay at 1 and the rest fade around
				// index 12.
				if ((!fitsEntirely || i <= alphaIndexAdj)
						&& (!noEmptyEnds || i >= mMarkers.size()
								- alphaIndexAdj) && (noEmptyEnds || fitsEntirely)) {
					alpha = 1.0f;
				} else {
					alpha = 1.0f - Math.abs((i - alphaIndex) / windowInverse);
				}
			}
			marker.animate().alpha(alpha).setDuration(500).start();
		}
		if (!animate) {
			enableLayoutTransitions();
		}
		// Saved so the next call can tell whether the window moved.
		mWindowRange[0] = newWindowLeft;
		mWindowRange[1] = newWindowRight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int paddingLeft = getPaddingLeft();
		int width = getWidth() - paddingLeft - getPaddingRight();
		// Example: content width 1000 and 5 markers give a 200 px bar; active 2 with offset 0.5
		// spans from left padding + 500 to + 700.
		float ml = (width / (1.0f * mMarkers.size()));
		float l = paddingLeft + ((mActiveMarkerIndex + mPositionOffset) * ml);
		float t = getPaddingTop();
		float r = l + ml;
		float b = getHeight() - getPaddingBottom();
		canvas.drawRect(l, t, r, b, mPaint);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Any other stored style leaves mMode at its default without calling setMode.
		if (SharePrefSetting.getDesktopIndicatorStyle(getContext()).contentEquals("Dot")) {
			setMode(MODEDOT);
		} else if (SharePrefSetting.getDesktopIndicatorStyle(getContext()).contentEquals("Line")) {
			setMode(MODELINE);
		} else if (SharePrefSetting.getDesktopIndicatorStyle(getContext()).contentEquals("Lollipop")) {
			setMode(MODELOLLIPOP);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onLongClick(View v) {
		if (mPagedView != null && !(mPagedView instanceof Workspace)) {
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

	public void onPageScrolling(float positionOffset) {
		if (mMode == MODEDOT || mMode == MODELOLLIPOP) {
			return;
		}
		// Scrolling cancels the fade and restores full alpha so the bar stays visible while
		// moving.
		mPositionOffset = positionOffset;
		if (mFades) {
			removeCallbacks(mFadeRunnable);
			mPaint.setAlpha(255);
		}
		invalidate();
	}

	public void onPageScrolling(int page, float positionOffset) {
		// Pages are mapped through getRealPage when drawer tabs are not isolated.
		if (!SharePrefSetting.getDrawerIsolateTabs(getContext())
				&& mPagedView instanceof AppsCustomizePagedView) {
			page = ((AppsCustomizePagedView) mPagedView).getRealPage(page);
		}
		if (mMode == MODELINE) {
			mActiveMarkerIndex = page;
			mPositionOffset = positionOffset;
			if (mFades) {
				mPaint.setAlpha(255);
			}
		} else if (mMode == MODELOLLIPOP) {
			// Only the current and previous markers are updated, and their two values always sum
			// to 1. Example: offset -0.3 gives marker page 0.7 and marker page - 1 0.3.
			for (int i = 0; i < mMarkers.size(); i++) {
				PageIndicatorMarker marker = mMarkers.get(i);
				if (i == page) {
					marker.activating(1 + positionOffset);
				} else if (i == page - 1) {
					marker.activating(-positionOffset);
				}
			}
		} else if (mMode == MODEDOT) {
			for (int i = 0; i < mMarkers.size(); i++) {
				PageIndicatorMarker marker = mMarkers.get(i);
				if (i == page) {
					marker.activatingScale(1 + positionOffset);
				} else if (i == page - 1) {
					marker.inactivatingScale(-positionOffset);
				}
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets touches continue to normal click handling.
		return false;
	}

	void removeAllMarkers(boolean animate) {
		// Repeatedly removes the last marker, rebuilding the window each time.
		while (mMarkers.size() > 0) {
			removeMarker(Integer.MAX_VALUE, animate);
		}
		if (mMode == MODELINE) {
			invalidate();
		}
	}

	void removeMarker(int index, boolean animate) {
		removeMarker(index, animate, true);
	}

	void removeMarker(int index, boolean animate, boolean rePosition) {
		// Returns when the list is empty or the index is out of range, except Integer.MAX_VALUE,
		// which is clamped to the last marker. Example: with 4 markers, index 4 returns, and
		// MAX_VALUE removes index 3.
		if (mMarkers.size() <= 0 || (mMarkers.size() <= index && index != Integer.MAX_VALUE)) {
			return;
		}
		int cleanIndex = Math.max(0, Math.min(mMarkers.size() - 1, index));
		mMarkers.remove(cleanIndex);
		if (rePosition) {
			offsetWindowCenterTo(mActiveMarkerIndex, animate);
		}
		if (mMode == MODELINE) {
			invalidate();
		}
	}

	void setActiveMarker(int index) {
		if (!SharePrefSetting.getDrawerIsolateTabs(getContext())
				&& mPagedView instanceof AppsCustomizePagedView) {
			index = ((AppsCustomizePagedView) mPagedView).getRealPage(index);
		}
		mActiveMarkerIndex = index;
		// Rebuilds the window without animation; in line mode the fade then starts at once, with
		// no slide.
		offsetWindowCenterTo(mActiveMarkerIndex, false);
		if (mMode == MODELINE) {
			invalidate();
			mFadeRunnable.run();
		}
	}

	void setActiveMarker(int index, int length, float distance) {
		if (!SharePrefSetting.getDrawerIsolateTabs(getContext())
				&& mPagedView instanceof AppsCustomizePagedView) {
			index = ((AppsCustomizePagedView) mPagedView).getRealPage(index);
		}
		mActiveMarkerIndex = index;
		offsetWindowCenterTo(mActiveMarkerIndex, false);
		if (mMode == MODELINE) {
			// The animation length is split into 30 ms frames. Example: length 300 and distance 1
			// give 10 frames and a step of 0.1 per frame.
			float frame = length / 30f;
			mPosOffsetBy = distance / frame;
			invalidate();
			removeCallbacks(mDelayRunnable);
			mDelayRunnable.run();
		}
	}

	public void setFadeDelay(int delay) {
		mFadeDelay = delay;
	}

	public void setFadeLength(int length) {
		mFadeLength = length;
		// Integer division. Example: 1600 / 30 is 53 frames, and 255 / 53 is 4 alpha per frame.
		mFadeBy = 255 / (mFadeLength / FADE_FRAME_MS);
	}

	public void setFades(boolean fades) {
		// Acts only on a change. Enabling posts the fade; disabling cancels it and restores full
		// alpha.
		if (fades != mFades) {
			mFades = fades;
			if (mFades) {
				post(mFadeRunnable);
			} else {
				removeCallbacks(mFadeRunnable);
				mPaint.setAlpha(255);
				invalidate();
			}
		}
	}

	public void setMode(int mode) {
		mMode = mode;
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Dot and Lollipop modes wrap their width and leave the height alone; line mode becomes a
		// full-width 5 px strip.
		if ((mMode == MODEDOT || mMode == MODELOLLIPOP)) {
			lp.width = LayoutParams.WRAP_CONTENT;
		} else {
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = 5;
		}
		setLayoutParams(lp);
		// Line mode sets up fading: a 1600 ms fade length, the selected bar color and a white
		// background, then posts one more fade start.
		if (!(mMode == MODEDOT || mMode == MODELOLLIPOP) && !isInEditMode()) {
			setFades(true);
			setSelectedColor(0xFF33B5E5);
			setFadeDelay(1200);
			setFadeLength(1600);
			setBackgroundColor(0xffffffff);
			post(new Runnable() {

				@Override
				public void run() {
					if (mFades) {
						post(mFadeRunnable);
					}
				}
			});
		}
	}

	public void setPagedView(PagedView val) {
		mPagedView = val;
	}

	public void setSelectedColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	void updateMarker(int index, PageMarkerResources res) {
		// The index must exist in mMarkers. Visibility follows the same mode rule as addMarker.
		PageIndicatorMarker marker = (PageIndicatorMarker) mMarkers.get(index);
		marker.setMarkerDrawables(res.activeId, res.inactiveId);
		if (mMode == MODELINE) {
			marker.setVisibility(View.GONE);
			invalidate();
		} else {
			marker.setVisibility(View.VISIBLE);
		}
	}
}
