/*
 * Implements an expanding floating button for the launcher's settings: a fixed first entry
 * labelled for searching launcher settings, followed by recently used settings, each bound to a
 * child view whose id is skittle_0 to skittle_5. Entry data is loaded from PreferenceUtils at
 * construction and reloaded before each expansion, but the child views are only bound in
 * onAttachedToWindow, which must run before any show or hide call. showRunnable expands the
 * button: the main icon bounces, a circular background grows under SkittlesInterpolator, and each
 * recent entry appears as the background reaches it. hideRunnable fades everything out. Each posts
 * a delayed runnable that snaps the views into their final state, and taps and long presses are
 * reported through ISearchItemClickListener.
 */
package com.dorlera.launcherxbeta.settings;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlera.launcherxbeta.DeviceProfile;
import com.dorlera.launcherxbeta.LauncherApplication;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SkittlesLayout extends RelativeLayout
{
    /**
     * Slide state for showFloatingAction: 0 shown, 1 sliding in, 2 hidden, 3 sliding out.
     */
    private int						floatingState			= 0;

	/**
	 * Index 0 is the fixed search entry and indexes 1..n are the stored recent settings in stored
	 * order, so an entry's index equals the skittle_N id it is bound to.
	 */
	private ArrayList<RecentLayoutHelper> mRecentLayoutHelperList;
	
	/**
	 * Set at the start of an expand or collapse, not when its animation ends, so touch handling
	 * and onReveal see the target state straight away.
	 */
	public boolean					mIsShow;

	private View					mMSLBackground;

	private Runnable				mShowRunnable;
	private Runnable				mHideRunnable;

	private SkittlesInterpolator	mRevealInterpolator;
	private SkittlesInterpolator	mMSLBackgroundInterpolator;
	private SkittlesInterpolator	mMSLIconInterpolator;

	/**
	 * Scale that makes the background circle cover the screen; see getRevealRadius.
	 */
	private float					mScaleValue;

	/**
	 * Index of the last entry revealed during expansion; onReveal only ever considers the entry
	 * after it.
	 */
	private int						mAnimOrder				= 0;

	private Context					mContext;

	private Handler					mHandler;

	private GestureDetector			mGestureDetector;

	private ISearchItemClickListener mSearchItemClickListener;

	/**
	 * Records a hideRecentLayout call made while detached, so onAttachedToWindow can apply it once
	 * views are bound.
	 */
	private boolean					mInit					= false;

	private boolean					mIsAttached;
	
	/**
	 * Entry 0, assigned in onAttachedToWindow and null until then, which is why onTouchListener
	 * checks it.
	 */
	private RecentLayoutHelper mRecentLayoutHelper;

	/**
	 * Cubic Bezier easing from (0,0) to (1,1) with control points (x1,y1) and (x2,y2).
	 * showAnimInterpolator holds 60 samples of the curve's x and hideAnimInterpolator the matching
	 * y; getInterpolation finds the input time among the x samples and returns the matching y, so
	 * these are x-to-y easing curves whatever the array names suggest.
	 */
	public final class SkittlesInterpolator implements Interpolator
	{

		private float[]		showAnimInterpolator;
		private float[]		hideAnimInterpolator;

		private IRevealAnimListener	mListener;

		public SkittlesInterpolator(float x1, float y1, float x2, float y2)
		{
			init(x1, y1, x2, y2);
		}

		// Precompute 60 bezier curve samples
		private void init(float x1, float y1, float x2, float y2)
		{
			showAnimInterpolator = new float[60];
			hideAnimInterpolator = new float[60];
			for (int i = 0; i < 60; i++)
			{
				// t runs 0, 1/60, ..., 59/60, so the last sample sits just below t = 1; a time at
				// or above it extends the final segment linearly.
				float t = ((float) i) / 60.0f;
				showAnimInterpolator[i] = (float) (3.0f * Math.pow(1.0f - t, 2) * t * x1 + 3.0f * (1.0f - t) * Math.pow(t, 2) * x2 + Math.pow(t, 3));
				hideAnimInterpolator[i] = (float) (3.0f * Math.pow(1.0f - t, 2) * t * y1 + 3.0f * (1.0f - t) * Math.pow(t, 2) * y2 + Math.pow(t, 3));
			}
		}

		public final void setListener(IRevealAnimListener l)
		{
			mListener = l;
		}

		@Override
		public final float getInterpolation(float time)
		{
			float retValue = 0.0f;
			// Inputs outside (0,1) are clamped without consulting the samples, and the listener is
			// not called for them.
			if (time <= 0.0f)
				return retValue;
			if (time >= 1.0f)
				return 1.0f;
			// Find closest segment
			int index = 0;
			int maxVal = showAnimInterpolator.length - 1;
			// Binary search keeps showAnimInterpolator[index] <= time <
			// showAnimInterpolator[maxVal]; it assumes the x samples ascend and ends with two
			// adjacent indexes.
			while (maxVal - index > 1)
			{
				int nextIndex = (index + maxVal) / 2;
				if (time < showAnimInterpolator[nextIndex])
				{
					maxVal = nextIndex;
				}
				else
				{
					index = nextIndex;
				}
			}
			// Interpolate <index, index+1> segment
			float indexDistance = showAnimInterpolator[maxVal] - showAnimInterpolator[index];
			// Equal neighbouring x samples would divide by zero, so the lower y sample is returned
			// as is.
			if (indexDistance == 0.0f)
			{
				retValue = hideAnimInterpolator[index];
			}
			else
			{
				// With control points (0,0,1,1) both arrays hold the same values, so this returns
				// time itself, e.g. 0.5 gives 0.5; other control points bend the curve.
				retValue = hideAnimInterpolator[index] + (hideAnimInterpolator[maxVal] - hideAnimInterpolator[index]) * ((time - showAnimInterpolator[index])
						/ indexDistance);
			}
			// Runs on every evaluation, that is once per animation frame while this interpolator
			// drives an animation, and the reveal pass relies on that.
			if (mListener != null)
			{
				mListener.onReveal();
			}
			return retValue;
		}

	}

	/**
	 * One entry of the menu: its setting info (null for entry 0), label text and icon, plus the
	 * views bound to it in initRecentLayoutHelperFromView and a per-entry shown flag.
	 */
	public final class RecentLayoutHelper
	{
		public SettingSearchInfo mSearchInfo;
		
		/**
		 * Null until onAttachedToWindow binds the matching skittle_N child.
		 */
		View				mParentView;

		private FrameLayout mMslIcon;
		private EvernoteTextView		mMslIconTV;
		private TextView			mMSLLabel;
		private ImageView			mMainFabImageView;
		
		public String				mName;

		/**
		 * Makes showRecentLayout and hideRecentLayoutHelper act once per expand or collapse.
		 */
		private boolean				mIsShow;

		public Drawable mRecentDrawable;
		
		public RecentLayoutHelper(SettingSearchInfo info)
		{
		    mSearchInfo = info;
			mName = info.name;
			mRecentDrawable = info.recentDrawable;
		}
		
		public RecentLayoutHelper(String name, Drawable recentDrawable)
		{
		    mSearchInfo = null;
			mName = name;
			mRecentDrawable = recentDrawable;
		}
	}

	/**
	 * Maps an entry index 0..5 to its child view id; other values give -1.
	 */
	public int getRecentButtonID(int order)
	{
		switch (order)
		{
			case 0:
				return R.id.skittle_0;
			case 1:
				return R.id.skittle_1;
			case 2:
				return R.id.skittle_2;
			case 3:
				return R.id.skittle_3;
			case 4:
				return R.id.skittle_4;
			case 5:
				return R.id.skittle_5;
			default:
				return -1;
		}
	}

	/**
	 * Inverse of getRecentButtonID; views without a skittle id give -1 and are skipped by callers.
	 */
	private int getRecentOrder(View v)
	{
		int viewID = v.getId();
		if (viewID == R.id.skittle_0)
		{
			return 0;
		}
		if (viewID == R.id.skittle_1)
		{
			return 1;
		}
		if (viewID == R.id.skittle_2)
		{
			return 2;
		}
		if (viewID == R.id.skittle_3)
		{
			return 3;
		}
		if (viewID == R.id.skittle_4)
		{
			return 4;
		}
		if (viewID == R.id.skittle_5)
		{
			return 5;
		}
		return -1;
	}

	private void init(Context context)
	{
		mContext = context;

		mHandler = new Handler(Looper.getMainLooper());

		// Classifies touches passed on by onTouchListener into single taps and long presses.
		mGestureDetector = new GestureDetector(LauncherApplication.getInstance(), new GestureDetector.SimpleOnGestureListener()
		{

			@Override
			public void onLongPress(MotionEvent e)
			{
				if (mSearchItemClickListener != null)
				{
					// onLongPress is only reported while collapsed; onClick follows in both cases,
					// carrying entry 0's info, which is null.
					if (!mIsShow)
					{
						mSearchItemClickListener.onLongPress();
					}

					mSearchItemClickListener
							.onClick(mRecentLayoutHelper.mSearchInfo);
				}

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				// A tap while collapsed expands only if at least one recent entry exists besides
				// entry 0; otherwise, or while expanded, it is reported as a click on entry 0.
				if (!mIsShow && mRecentLayoutHelperList.size()>1)
				{
					showRunnable();
				}
				else if (mSearchItemClickListener != null)
				{
					mSearchItemClickListener
							.onClick(mRecentLayoutHelper.mSearchInfo);
				}

				return true;
			}
		});

		this.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean result = false;

				// Only touches that land on the layout itself, outside its entries, reach here; a
				// press there while expanded collapses the menu and consumes the event.
				if (v == SkittlesLayout.this)
				{
					if (event != null && event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (mIsShow)
						{
							hideRunnable();
							result = true;
						}
					}
				}
				return result;
			}
		});

		DisplayMetrics metrics = new DisplayMetrics();

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		wm.getDefaultDisplay().getMetrics(metrics);

		// Computed once here from the orientation at construction.
		mScaleValue = getRevealRadius();

		mRevealInterpolator = new SkittlesInterpolator(0.0f, 0.0f, 1.0f, 1.0f);
		mRevealInterpolator.setListener(new IRevealAnimListener()
		{

			@Override
			public void onReveal()
			{
				if (mMSLBackground != null)
				{
					// Background top minus half its height times its current scale; an entry
					// counts as reached once its top is at or below this value.
					int topValue = (int) (mMSLBackground.getTop() - mMSLBackground.getHeight() / 2 * mMSLBackground.getScaleY());
					if (mIsShow)
					{
						// Only while expanding, and at most one new entry per frame, in list
						// order.
						if (mAnimOrder + 1 < mRecentLayoutHelperList.size())
						{
							RecentLayoutHelper layoutHelper = mRecentLayoutHelperList.get(mAnimOrder + 1);
							int parentViewTop = layoutHelper.mParentView.getTop();
							if (parentViewTop >= topValue)
							{
								mAnimOrder++;
								int animOrder = mAnimOrder;

								// Calls showRecentLayout mAnimOrder times on the same entry; only
								// the first call acts, since it sets the entry's mIsShow.
								while (animOrder > 0)
								{
									showRecentLayout(layoutHelper, mAnimOrder);
									animOrder--;
								}
							}
						}
					}
				}
			}
		});

		mMSLBackgroundInterpolator = new SkittlesInterpolator(0.41f, 0.09f, 0.13f, 0.92f);

		mMSLIconInterpolator = new SkittlesInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

		// Weak references let this view be garbage collected while a post is pending; the runnable
		// then does nothing.
		mShowRunnable = new ShowRunnable(new WeakReference<SkittlesLayout>(this));

		mHideRunnable = new HideRunnable(new WeakReference<SkittlesLayout>(this));

		mAnimOrder = 0;

		// Loads the list before attach so onAttachedToWindow can bind views against it.
		initRecentLayoutHelperList(PreferenceUtils.getRecentSettingList(context));
	}

	class ShowRunnable implements Runnable
	{
		WeakReference<SkittlesLayout> mWeakReference;

		ShowRunnable(WeakReference<SkittlesLayout> weakReference)
		{
			mWeakReference = weakReference;
		}

		@Override
		public void run()
		{
			SkittlesLayout skittlesLayout = mWeakReference.get();

			if (skittlesLayout != null)
			{
				skittlesLayout.showMSLLayout();
			}
		}
	}

	class HideRunnable implements Runnable
	{
		WeakReference<SkittlesLayout> mWeakReference;

		HideRunnable(WeakReference<SkittlesLayout> weakReference)
		{
			mWeakReference = weakReference;
		}

		@Override
		public void run()
		{
			SkittlesLayout skittlesLayout = mWeakReference.get();

			if (skittlesLayout != null)
			{
				skittlesLayout.hideMSLLayout();
			}
		}
	}

	/**
	 * Copies name and drawable into whichever of the entry's views are bound; unbound views are
	 * skipped.
	 */
	private void initRecentLayoutHelper(RecentLayoutHelper layoutHelper)
	{
		if (layoutHelper != null)
		{
			if (layoutHelper.mMSLLabel != null)
			{
				layoutHelper.mMSLLabel.setText(layoutHelper.mName);
			}

			if (layoutHelper.mMslIconTV != null)
			{
				layoutHelper.mMslIconTV.setImageDrawable(layoutHelper.mRecentDrawable);
			}
		}
	}

	/**
	 * Refreshes entries 1..n from storage before expanding, so labels reflect the latest recent
	 * settings; entry 0 is untouched.
	 */
	public void setData()
	{
		List<SettingSearchInfo> list = PreferenceUtils.getRecentSettingList(mContext);

		if (mRecentLayoutHelperList != null && mRecentLayoutHelperList.size() != 0)
		{
			for (int i = 1; i < mRecentLayoutHelperList.size(); i++)
			{
				RecentLayoutHelper helper = mRecentLayoutHelperList.get(i);

				// Entry i takes stored item i - 1; this needs the stored list to be at least as
				// long as when the entries were built, or get throws IndexOutOfBoundsException.
				helper.mSearchInfo = list.get(i - 1);

				helper.mName = helper.mSearchInfo.name;
				helper.mRecentDrawable = helper.mSearchInfo.recentDrawable;

				initRecentLayoutHelper(helper);

			}
		}
	}

	/**
	 * Shows one entry during expansion by growing its icon from the collapsed 0.1 scale to 1 over
	 * 100 ms.
	 */
	private void showRecentLayout(final RecentLayoutHelper layoutHelper, final int order)
	{
		if (!layoutHelper.mIsShow)
		{
			layoutHelper.mIsShow = true;
			layoutHelper.mParentView.setVisibility(View.VISIBLE);
			// Animate icon
			layoutHelper.mMslIcon.animate().cancel();
			layoutHelper.mMslIcon.animate().scaleX(1f).scaleY(1f).setDuration(100).setInterpolator(mMSLIconInterpolator);

			// Once the last entry appears, every label fades in.
			if (order == mRecentLayoutHelperList.size() - 1)
			{
				setRecentLayoutText();
			}
		}
	}

	/**
	 * True shows the main button image and hides entry 0's icon view, false does the reverse, so
	 * exactly one of the two is visible.
	 */
	public void setRecentLayoutVisibility(boolean isCapture)
	{
		if(isCapture)
		{
			mRecentLayoutHelper.mMainFabImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			mRecentLayoutHelper.mMainFabImageView.setVisibility(View.GONE);
		}
		
		if(isCapture)
		{
			mRecentLayoutHelper.mMslIconTV.setVisibility(View.GONE);
		}
		else
		{
			mRecentLayoutHelper.mMslIconTV.setVisibility(View.VISIBLE);
		}
	}

	private RecentLayoutHelper getRecentLayoutHelper(View v)
	{
		int index = getRecentOrder(v);
		if (index >= 0 && index < mRecentLayoutHelperList.size())
		    return mRecentLayoutHelperList.get(index);
		
		return null;
	}

	/**
	 * Animated collapse of one entry; recent entries fade out, while entry 0 stays on screen and
	 * bounces.
	 */
	private void hideRecentLayoutHelper(final RecentLayoutHelper layoutHelper, final int order)
	{
		if (layoutHelper.mIsShow)
		{
			layoutHelper.mIsShow = false;

			if (order > 0)
			{
				layoutHelper.mMslIcon.animate().cancel();
				// On end the entry is hidden and reset to alpha 1 and scale 0.1, the state
				// showRecentLayout grows from.
				layoutHelper.mMslIcon.animate().alpha(0f).setDuration(200).setInterpolator(mMSLIconInterpolator).setListener(new Animator.AnimatorListener()
				{

					@Override
					public void onAnimationStart(Animator animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						layoutHelper.mMslIcon.animate().setListener(null);
						layoutHelper.mParentView.setVisibility(View.INVISIBLE);
						layoutHelper.mMslIcon.setAlpha(1f);
						layoutHelper.mMslIcon.setScaleX(0.1f);
						layoutHelper.mMslIcon.setScaleY(0.1f);
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{
					}
				});
			}
			else if (order == 0)
			{
				// Entry 0: the main image vanishes at once, the icon shrinks to 0.3 in 60 ms, then
				// grows back to 1 in 100 ms, and the main image fades in over 100 ms, 260 ms in
				// all.
				mRecentLayoutHelper.mMainFabImageView.animate().setDuration(0).alpha(0.0f).start();
				mRecentLayoutHelper.mMslIcon.animate().setDuration(60).scaleX(0.3f).scaleY(0.3f).setInterpolator(mMSLIconInterpolator).setListener(new Animator.AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						mRecentLayoutHelper.mMslIcon.animate().setListener(null);
						mRecentLayoutHelper.mMslIconTV.setVisibility(GONE);
						mRecentLayoutHelper.mMainFabImageView.setVisibility(GONE);
						mRecentLayoutHelper.mMslIcon.animate().setDuration(100).scaleX(1.0f).scaleY(1.0f).setInterpolator(mMSLIconInterpolator).setListener(new Animator.AnimatorListener()
						{
							@Override
							public void onAnimationStart(Animator animator)
							{
							}

							@Override
							public void onAnimationRepeat(Animator animator)
							{
							}

							@Override
							public void onAnimationEnd(Animator animator)
							{
								mRecentLayoutHelper.mMslIcon.animate().setListener(null);
								if(mRecentLayoutHelper.mMslIcon != null)
								{
									mRecentLayoutHelper.mMainFabImageView.setVisibility(VISIBLE);
									mRecentLayoutHelper.mMainFabImageView.animate().setDuration(100).alpha(1.0f);
								}
							}

							@Override
							public void onAnimationCancel(Animator animator)
							{
							}
						});
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{
					}
				});
			}
		}

	}

	/**
	 * Binds a skittle_N child to entry N; children without a skittle id, such as the background,
	 * are ignored.
	 */
	private void initRecentLayoutHelperFromView(View viewGroup)
	{
		int index = getRecentOrder(viewGroup);
		if (index >= 0)
		{
			// A child with no entry for its index is removed from layout entirely.
			if (index >= mRecentLayoutHelperList.size())
			{
				viewGroup.setVisibility(View.GONE);
			}
			else
			{
				RecentLayoutHelper layoutHelper = mRecentLayoutHelperList.get(index);

				layoutHelper.mParentView = viewGroup;
				
				layoutHelper.mMslIcon = (FrameLayout) viewGroup.findViewById(R.id.msl_icon);
				layoutHelper.mMslIconTV = (EvernoteTextView) viewGroup.findViewById(R.id.msl_icon_tv);
				
				View msl_label = viewGroup.findViewById(R.id.msl_label);

				if (msl_label != null)
				{
					layoutHelper.mMSLLabel = (TextView) msl_label;
				}

				initRecentLayoutHelper(layoutHelper);

				// Entry 0 is driven through onTouchListener and the gesture detector instead of a
				// click listener, so it can tell taps from long presses.
				if (index == 0)
				{
					viewGroup.setOnTouchListener(onTouchListener);
					
					// Looked up in the whole layout, not just inside this child.
					layoutHelper.mMainFabImageView = (ImageView) findViewById(R.id.main_fab_image_view);
					layoutHelper.mMainFabImageView.setOnTouchListener(onTouchListener);
				}
				else
				{
					// Recent entries report their own info on click; the helper is found again
					// from the clicked view's id.
					viewGroup.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							if (mSearchItemClickListener != null)
							{
								RecentLayoutHelper layoutHelper = getRecentLayoutHelper(v);
								if (layoutHelper != null)
								{
									mSearchItemClickListener.onClick(layoutHelper.mSearchInfo);
								}
							}
						}
					});
				}
			}

		}
	}

	/**
	 * Returns the scale that grows the background circle from its own size to cover the screen:
	 * the distance from the inset corner point to the opposite screen corner, divided by the
	 * circle's radius.
	 */
	private float getRevealRadius()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		float w = getResources().getDimension(R.dimen.material_note_bg_margin_bottom);
		float h = getResources().getDimension(R.dimen.material_note_bg_margin_right);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			w = getResources().getDimension(R.dimen.material_note_bg_margin_bottom_horiz);
			h = getResources().getDimension(R.dimen.material_note_bg_margin_right_horiz);
		}
		// Example: a 1080 x 1920 screen with h = 40 and w = 120 gives sqrt(1040^2 + 1800^2), about
		// 2078.8 px.
		float x = (float) Math.sqrt(Math.pow(metrics.widthPixels - h, 2) + Math.pow(metrics.heightPixels - w, 2));
		if (DeviceProfile.isTabletDevice(mContext))
		{
			// Tablets double the distance.
			x *= 2;
		}
		// Dividing by half the background width gives a scale; with a 112 px background, 2078.8 /
		// 56 is about 37.1.
		x = x / (getResources().getDimension(R.dimen.material_note_bg_width) / 2);
		return x;
	}

	/**
	 * Snaps to the collapsed state without animation: labels hidden, recent entries hidden at
	 * scale 0.1, main image shown and background reset.
	 */
	private void hideMSLLayout()
	{
		removeCallBacks();
		for (int i = 0; i < mRecentLayoutHelperList.size(); i++)
		{
			RecentLayoutHelper layoutHelper = mRecentLayoutHelperList.get(i);

			if (layoutHelper.mMSLLabel != null)
			{
				layoutHelper.mMSLLabel.setVisibility(View.INVISIBLE);
				layoutHelper.mMSLLabel.setAlpha(0);
			}

			layoutHelper.mIsShow = false;
			
			// Entry 0 is the button itself and stays visible.
			if (i != 0)
			{
				layoutHelper.mParentView.setVisibility(View.INVISIBLE);
	
				layoutHelper.mMslIcon.setScaleX(0.1f);
				layoutHelper.mMslIcon.setScaleY(0.1f);
			}
		}
		
		setRecentLayoutVisibility(true);
		
		hideMSLBackground();
	}

	/**
	 * Resets the background to hidden at scale 1 and alpha 1, the starting point for the next
	 * reveal.
	 */
	private void hideMSLBackground()
	{
		mMSLBackground.clearAnimation();
		mMSLBackground.setVisibility(View.GONE);
		mMSLBackground.setScaleX(1.0f);
		mMSLBackground.setScaleY(1.0f);
		mMSLBackground.setAlpha(1.0f);
	}

	/**
	 * Snaps to the expanded state without animation: every entry and label visible at full size
	 * and the background at full reveal scale.
	 */
	private void showMSLLayout()
	{
		removeCallBacks();

		for (int i = 0; i < mRecentLayoutHelperList.size(); i++)
		{
			RecentLayoutHelper layoutHelper = mRecentLayoutHelperList.get(i);

			layoutHelper.mParentView.setVisibility(View.VISIBLE);
			
			if (layoutHelper.mMSLLabel != null)
			{
				layoutHelper.mMSLLabel.setVisibility(View.VISIBLE);
				layoutHelper.mMSLLabel.setAlpha(1);
			}
			layoutHelper.mIsShow = true;

			layoutHelper.mMslIcon.setScaleX(1f);
			layoutHelper.mMslIcon.setScaleY(1f);
		}
		

		setRecentLayoutVisibility(false);
		
		clearMSLBackgroundAnimation();
	}

	private void clearMSLBackgroundAnimation()
	{

		mMSLBackground.clearAnimation();
		mMSLBackground.setVisibility(View.VISIBLE);
		mMSLBackground.setScaleX(mScaleValue);
		mMSLBackground.setScaleY(mScaleValue);
		mMSLBackground.setAlpha(1.0f);
	}

	private void removeCallBacks()
	{
		mHandler.removeCallbacks(mShowRunnable);
		mHandler.removeCallbacks(mHideRunnable);
	}

	/**
	 * Shows and fades in every label over 100 ms; entry 0's label is refreshed first.
	 */
	private void setRecentLayoutText()
	{

		if (mRecentLayoutHelper.mMSLLabel != null)
		{
			mRecentLayoutHelper.mMSLLabel.setText(mRecentLayoutHelper.mName);
		}
		for (int i = 0; i < mRecentLayoutHelperList.size(); i++)
		{
			RecentLayoutHelper layoutHelper = mRecentLayoutHelperList.get(i);

			if (layoutHelper.mMSLLabel != null)
			{
				layoutHelper.mMSLLabel.setVisibility(View.VISIBLE);
				layoutHelper.mMSLLabel.animate().setDuration(100).alpha(1.0f);
			}
		}
	}

	/**
	 * Fades every label out over 100 ms, then hides it.
	 */
	private void hideMSLLabel()
	{
		for (int i = 0; i < mRecentLayoutHelperList.size(); i++)
		{
			final RecentLayoutHelper layoutHelper = mRecentLayoutHelperList.get(i);

			if (layoutHelper.mMSLLabel != null)
			{
				layoutHelper.mMSLLabel.animate().setDuration(100).alpha(0.0f).setListener(new Animator.AnimatorListener()
				{

					@Override
					public void onAnimationStart(Animator animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						layoutHelper.mMSLLabel.animate().setListener(null);
						layoutHelper.mMSLLabel.setVisibility(INVISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{
					}
				});

			}
		}
	}

	/**
	 * Jumps straight to the expanded state without animation. If the views are not bound yet, the
	 * request is stored in mInit and applied on attach.
	 */
	public final void hideRecentLayout()
	{
		if(!mIsAttached)
		{
			mInit = true;
		}
		else
		{
			showMSLLayout();
			
			mIsShow = true;
	
			// Marks every entry as already revealed so onReveal has nothing left to do.
			mAnimOrder = mRecentLayoutHelperList.size() - 1;
	
			if (mSearchItemClickListener != null)
			{
				mSearchItemClickListener.onVisibility(false);
			}
		}
	}
	
	public SkittlesLayout(Context context)
	{
		super(context);
		init(context);
	}

	public SkittlesLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public SkittlesLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * A null list leaves the current entries unchanged.
	 */
	public final void initRecentLayoutHelperList(List<SettingSearchInfo> infoList)
	{
		if (infoList != null)
		{
			mRecentLayoutHelperList = new ArrayList<RecentLayoutHelper>(infoList.size());
			
			// Entry 0 has no setting info, so clicks on it pass null to the listener.
			RecentLayoutHelper settingLayoutHelper = new RecentLayoutHelper("Search launcher settings",
					mContext.getResources().getDrawable(R.drawable.ic_nova_action_search));
			mRecentLayoutHelperList.add(settingLayoutHelper);
			
			for (int i = 0; i <infoList.size(); i++)
			{
				RecentLayoutHelper layoutHelper = new RecentLayoutHelper(infoList.get(i));
				
				mRecentLayoutHelperList.add(layoutHelper);
			}
		}
	}
	
	/**
	 * Animated expand: the icon shrinks to 0.3 in 60 ms, and on its end the icon grows back while
	 * the background reveal runs for 200 ms, whose interpolator shows recent entries as they are
	 * reached.
	 */
	public final void showRunnable()
	{
		setData();

		mIsShow = true;

		mHandler.removeCallbacks(mShowRunnable);
		mHandler.removeCallbacks(mHideRunnable);

		// Posted for 460 ms, after the 60 ms shrink plus the 200 ms reveal have ended, so
		// showMSLLayout then fixes up any entry the reveal pass did not reach.
		mHandler.postDelayed(mShowRunnable, 460);

		// Stops a later hideRecentLayoutHelper from skipping entry 0.
		mRecentLayoutHelper.mIsShow = true;

		mRecentLayoutHelper.mMslIcon.animate().setDuration(60).scaleX(0.3f).scaleY(0.3f).setInterpolator(mMSLIconInterpolator)
				.setListener(new Animator.AnimatorListener()
				{

					@Override
					public void onAnimationStart(Animator animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						mRecentLayoutHelper.mMslIcon.animate().setListener(null);
						setRecentLayoutVisibility(false);
						
						mRecentLayoutHelper.mMslIcon.animate().setDuration(100).scaleX(1.0f).scaleY(1.0f).setInterpolator(mMSLIconInterpolator).setListener(new Animator.AnimatorListener()
						{
							@Override
							public void onAnimationStart(Animator animator)
							{
							}

							@Override
							public void onAnimationRepeat(Animator animator)
							{
							}

							@Override
							public void onAnimationEnd(Animator animator)
							{
								mRecentLayoutHelper.mMslIcon.animate().setListener(null);
								if(mRecentLayoutHelper.mMslIcon != null)
								{
									mRecentLayoutHelper.mMslIconTV.setAlpha(0.0f);
									mRecentLayoutHelper.mMslIconTV.animate().setDuration(100).alpha(1.0f);
								}
							}

							@Override
							public void onAnimationCancel(Animator animator)
							{
							}
						});

						// Restarts the reveal from scale 1 even if a collapse fade was still
						// running.
						hideMSLBackground();
						mMSLBackground.setVisibility(View.VISIBLE);

						mMSLBackground.animate().setDuration(200).scaleX(mScaleValue).scaleY(mScaleValue).setInterpolator(mRevealInterpolator);
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{
					}
				});

		if (mSearchItemClickListener != null)
		{
			mSearchItemClickListener.onVisibility(false);
		}
	}

	/**
	 * Animated collapse; mIsShow is cleared first so onReveal stops revealing entries at once.
	 */
	public final void hideRunnable()
	{
		mIsShow = false;

		mHandler.removeCallbacks(mHideRunnable);
		mHandler.removeCallbacks(mShowRunnable);

		// 260 ms covers the 200 ms fades and entry 0's 260 ms bounce, after which hideMSLLayout
		// snaps everything to the collapsed state.
		mHandler.postDelayed(mHideRunnable, 260);

		mMSLBackground.animate().alpha(0f).setDuration(200).setInterpolator(mMSLBackgroundInterpolator).setListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				mMSLBackground.animate().setListener(null);
				mMSLBackground.setVisibility(View.GONE);
				mMSLBackground.setScaleX(1.0f);
				mMSLBackground.setScaleY(1.0f);
				mMSLBackground.setAlpha(1.0f);
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}
		});

		// The next expansion reveals from entry 1 again.
		mAnimOrder = 0;

		hideMSLLabel();
		for (int i = 0; i < mRecentLayoutHelperList.size(); i++)
		{
			hideRecentLayoutHelper(mRecentLayoutHelperList.get(i), i);
		}

		if (mSearchItemClickListener != null)
		{
			mSearchItemClickListener.onVisibility(true);
		}
	}

	/**
	 * Views are only bound when the list holds at least entry 0; otherwise mIsAttached stays false
	 * and hideRecentLayout keeps deferring.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if (mRecentLayoutHelperList != null)
		{
			if (mRecentLayoutHelperList.size() > 0)
			{
			    mIsAttached = true;
			    mRecentLayoutHelper = mRecentLayoutHelperList.get(0);
			    
				int count = getChildCount();
	
				for (int i = 0; i < count; i++)
				{
					View child = getChildAt(i);
	
					initRecentLayoutHelperFromView(child);
	
				}
	
				// Must be found before hideMSLLayout or hideRecentLayout below, since both touch
				// the background.
				mMSLBackground = findViewById(R.id.msl_background);
	
				if (mInit)
				{
					hideRecentLayout();
				}
				else
				{
					hideMSLLayout();
	
					mAnimOrder = 0;
					mIsShow = false;
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Later hideRecentLayout calls are deferred until the next attach.
		mIsAttached = false;
		super.onDetachedFromWindow();
	}
	
	/**
	 * Pressed changes on this layout are dropped without calling super, so it never shows a
	 * pressed state itself; onTouchListener sets the pressed state of entry 0's views directly.
	 */
	@Override
	public void setPressed(boolean pressed)
	{
		return;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		Log.e("Setting", "Test");
	}
	
	/**
	 * Handles entry 0's container and main image. While collapsed only the main image is handled,
	 * and other touches return false so they pass on to other handlers.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			boolean result = false;
		
			// Handled while expanded, or on the main button while collapsed
			if(v != null && event != null && mRecentLayoutHelper != null
					&& (mIsShow || v == mRecentLayoutHelper.mMainFabImageView))
			{
				result = mGestureDetector.onTouchEvent(event);
				
				int action = event.getAction();
				
				// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
				// listener, which the gesture detector needs to see taps and long presses.
				if(action == MotionEvent.ACTION_DOWN)
				{
					v.setPressed(true);
					result = true;
				}
				else if(action == MotionEvent.ACTION_UP)
				{
					v.setPressed(false);
					result = true;
				}
				else if(action == MotionEvent.ACTION_OUTSIDE)
				{
					v.setPressed(false);
					result = true;
				}
			}

			return result;
		}
    };

	public void setItemClickListener(ISearchItemClickListener listener)
	{
		mSearchItemClickListener = listener;
	}

	/**
	 * Slides entry 0's view down by twice its height while fading it out, or back up while fading
	 * it in, e.g. a 56 px view moves 112 px. The state checks drop a request that is already in
	 * progress or already done.
	 */
	public void showFloatingAction(boolean isShown)
	{
		View view = findViewById(getRecentButtonID(0));

		if (isShown)
		{
			if (floatingState == 0 || floatingState == 1)
				return;

			view.animate()
					.setDuration(200)
					.alphaBy(0.0f)
					.alpha(1.0f)
					.translationYBy(view.getHeight() * 2)
					.translationY(0.0f)
					.setListener(new Animator.AnimatorListener()
					{

						@Override
						public void onAnimationStart(Animator animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animator animation)
						{
						}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							floatingState = 0;
						}

						@Override
						public void onAnimationCancel(Animator animation)
						{
						}
					}).start();
			// Set right after start so a repeated show request returns early while the slide runs;
			// onAnimationEnd then records 0.
			floatingState = 1;
		}
		else
		{
			if (floatingState == 2 || floatingState == 3)
				return;

			view.animate().setDuration(200).alphaBy(1.0f).alpha(0.0f)
					.translationYBy(0.0f).translationY(view.getHeight() * 2)
					.setListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					floatingState = 2;
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			}).start();
			// Marks the slide-out as running; onAnimationEnd then records 2, the hidden state.
			floatingState = 3;
		}

	}
}
