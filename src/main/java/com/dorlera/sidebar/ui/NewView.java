/*
 * Shows and hides a sidebar panel as its own window added through WindowManager, sized to the
 * configured width and pinned to the right or left edge. show() inflates the panel once, attaches
 * it and either slides it in or finishes at once. hideNewView() clears any dim, then either slides
 * the panel out or detaches it at once. Both paths end in showDone() or hideDone(), which set the
 * shown state, move focus and tell the overlay's gesture view. setSidebarOverlay() must be called
 * before a panel is shown, since the touch and back-key handlers and both completion steps use the
 * overlay.
 */
package com.dorlera.sidebar.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.sidebar.SideBarUtil;
import com.dorlera.sidebar.SidebarListView;
import com.dorlera.sidebar.SidebarOverlay;
import com.dorlera.sidebar.SidebarSetting;

public final class NewView {

	private View mNewView;
	private SidebarListView mSampleListFragment;
	private FrameLayout mFrameLayout;
	private Handler mHandler = new Handler();

	private SidebarSetting mSidebarSetting;

	private WindowManager mWindowManager;
	private Context mContext;
	/**
	 * True only from the end of showDone() until the start of hideNewView(), so it stays false
	 * during a slide-in and both public entry points use it to ignore repeated calls.
	 */
	private boolean mIsShow;
	private SidebarOverlay mSidebarOverlay;
	private boolean isHide;

	private LayoutInflater mInflater;

	/**
	 * Also serves as a token: show() sets it to null, so a slide-out whose posted hideDone() has
	 * not run yet sees a different object and skips detaching.
	 */
	private TranslateAnimation mTranslateAnimation;
	private AnimationSet mAnimationSet;

	public NewView(Context context) {
		mContext = context;
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mSidebarSetting = SidebarSetting.getInstance(mContext);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Width comes from getRightPos() and height fills the screen; when mIsUpdate is set the window
	 * also dims what lies behind it by disAmount, which is why hideNewView() passes 0 before
	 * sliding out.
	 */
	private WindowManager.LayoutParams getLayoutParams(float disAmount) {

		LayoutParams localLayoutParams;
		localLayoutParams = mSidebarSetting.mIsUpdate ? new LayoutParams(
				mSidebarSetting.getRightPos(), LayoutParams.MATCH_PARENT,
				LayoutParams.TYPE_PHONE,
				LayoutParams.FLAG_FULLSCREEN
						| LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| LayoutParams.FLAG_DIM_BEHIND,
				PixelFormat.TRANSLUCENT) : new LayoutParams(
				mSidebarSetting.getRightPos(), LayoutParams.MATCH_PARENT,
				LayoutParams.TYPE_PHONE,
				LayoutParams.FLAG_FULLSCREEN
						| LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);

		if (mSidebarSetting.mIsUpdate) {
			localLayoutParams.dimAmount = disAmount;
		}
		// location 0 places the sidebar on the right edge
		if (mSidebarSetting.mDragHandleLocationNew == 0) {
			localLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		} else {
			localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		}

		return localLayoutParams;
	}

	/**
	 * autoHide true slides the panel in from one panel width beyond its edge to its resting place,
	 * and false slides it out by the same distance; with getRightPos() 300 on the right edge,
	 * slide-in runs from x 300 to 0 over 200 ms.
	 */
	private void showDragHandle(final boolean autoHide) {
		final int rightPos = mSidebarSetting.getRightPos();
		mAnimationSet = new AnimationSet(true);
		if (autoHide) {
			if (mSidebarSetting.mDragHandleLocationNew == 0) {
				mTranslateAnimation = new TranslateAnimation(rightPos, 0, 0, 0);
			} else {
				mTranslateAnimation = new TranslateAnimation(-rightPos, 0, 0, 0);

			}
			mTranslateAnimation.setDuration(200);
		} else {
			if (mSidebarSetting.mDragHandleLocationNew == 0) {
				mTranslateAnimation = new TranslateAnimation(0, rightPos, 0, 0);
			} else {
				mTranslateAnimation = new TranslateAnimation(0, -rightPos, 0, 0);
			}
			mTranslateAnimation.setDuration(200);
		}
		// Holds the panel at its end offset afterwards, so a slid-out panel stays off screen until
		// the window is removed.
		mAnimationSet.setFillAfter(true);
		mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public final void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!autoHide) {
					final Animation ended = animation;
					// Detaching is posted rather than done inside the callback, and runs only if
					// no later show() has replaced this animation.
					mFrameLayout.post(new Runnable() {
						@Override
						public void run() {
							if (ended == mTranslateAnimation) {
								hideDone();
							}
						}
					});
				} else {
					showDone();
				}
			}

			@Override
			public final void onAnimationStart(Animation animation) {
			}
		});
		mAnimationSet.addAnimation(mTranslateAnimation);
		mNewView.startAnimation(mAnimationSet);
	}

	@SuppressLint("InflateParams")
	private void initDragHandle() {
		mNewView = mInflater.inflate(R.layout.new_view, null, false);
		// Keeps the RGB of the configured color and sets alpha to 255 minus the transparency; for
		// example 0xFF336699 with transparency 55 gives alpha 200, so 0xC8336699.
		int color = PreferenceUtils.getSidebarBackgroundColor(mContext);
		// alpha channel is derived from the configured transparency
		color = (0xffffff & color)
				+ ((255 - PreferenceUtils
						.getSidebarBackgroundTransparency(mContext)) << 24);
		mNewView.setBackgroundColor(color);
		mSampleListFragment = (SidebarListView) mNewView
				.findViewById(R.id.new_samplelistfragment);

		// Consumes every touch on the panel itself, so only touches outside it reach the frame's
		// listener below.
		mNewView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mFrameLayout = new FrameLayout(mContext);
		mFrameLayout.addView(mNewView);
		mFrameLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isHideOverlay = false;
				// A press reaching the frame while shown asks the overlay to hide and consumes the
				// event; otherwise the event passes on.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mIsShow) {
						mSidebarOverlay.sendHideOverlay();
						isHideOverlay = true;
					}
				}
				return isHideOverlay;
			}
		});
		mFrameLayout.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isHideOverlay = false;

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Only the first down event counts, so holding back does not send repeated
					// hide requests.
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getRepeatCount() == 0) {
						if (mIsShow) {
							mSidebarOverlay.sendHideOverlay();
							isHideOverlay = true;
						}
					}
				}
				return isHideOverlay;
			}
		});
	}

	private void showSampleListFragment() {
		mSampleListFragment.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSampleListFragment.setScaleX(1f);
		mSampleListFragment.setVisibility(View.VISIBLE);
		mNewView.setScaleX(1f);
		isHide = false;
	}

	private void showDone() {
		// Focus on the frame lets its key listener receive the back key.
		mFrameLayout.setFocusableInTouchMode(true);
		mFrameLayout.requestFocus();
		mFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skipped if the list view was not found in the layout.
				if (mSampleListFragment != null) {
					mSampleListFragment.refreshView();
				}
			}
		}, 500);
		mIsShow = true;
		mSidebarOverlay.getGestureView().removeCallBacks();
	}

	private void hideDone() {
		// removeView throws if the frame is not attached; that is ignored so the drag handle is
		// still restored.
		try {
			mWindowManager.removeView(mFrameLayout);
		} catch (Exception e) {
		}

		mSidebarOverlay.getGestureView().showAutoHideDragHandle();
		if ((isHide) && (!(mSidebarSetting.mIsKeyAction))) {
			SideBarUtil.keyAction(mHandler);
		}
	}

	public final void show() {
		if (mIsShow) {
			return;
		}
		if (mFrameLayout == null) {
			initDragHandle();
		} else if (mFrameLayout.getParent() != null) {
			// A slide-out is still in progress: drop it and detach before showing again.
			mTranslateAnimation = null;
			mNewView.clearAnimation();
			// Detaches at once so the addView below does not fail on a frame that is still
			// attached.
			mWindowManager.removeViewImmediate(mFrameLayout);
		}

		// Resets the list's size, scale and visibility before every attach.
		showSampleListFragment();

		mWindowManager.addView(mFrameLayout,
				getLayoutParams(mSidebarSetting.mDisAmount));
		if (mSidebarSetting.mDragHandleAnimate) {
			showDragHandle(true);
		} else {
			showDone();
		}
	}

	public final void setSidebarOverlay(SidebarOverlay overlay) {
		mSidebarOverlay = overlay;
	}

	public final void hideNewView() {
		if (!mIsShow) {
			return;
		}

		// Cleared first so a second call, or one during the slide-out, returns early.
		mIsShow = false;

		// A failure here, such as the frame not being attached, is ignored and hiding continues.
		try {
			if (mSidebarSetting.mIsUpdate) {
				mWindowManager.updateViewLayout(mFrameLayout,
						getLayoutParams(0f));
			}
		} catch (Exception e) {
		}

		if (!mSidebarSetting.mDragHandleAnimate) {
			hideDone();
		} else {
			showDragHandle(false);
		}
	}

	public final boolean isShow() {
		return mIsShow;
	}

	public final void updateView() {
		try {
			// Re-applies the window parameters only while the panel is fully shown; failures are
			// ignored.
			if (mIsShow) {
				mWindowManager.updateViewLayout(mFrameLayout,
						getLayoutParams(mSidebarSetting.mDisAmount));
			}
		} catch (Exception e) {
		}
	}

	// Accessors for NewViewAnim.
	static FrameLayout getContainerView(NewView v) { return v.mFrameLayout; }
	/**
	 * These run the same completion steps as the built-in slide listener, so a caller running its
	 * own animation should call exactly one of them when that animation ends.
	 */
	static void onShowAnimationDone(NewView v) { v.showDone(); }
	static void onHideAnimationDone(NewView v) { v.hideDone(); }
}
