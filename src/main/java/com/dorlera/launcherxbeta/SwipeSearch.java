/*
 * Wraps one content view and lays a round search indicator over it, so that pulling down from the
 * top of the app or widget drawer drags the indicator down and, past a threshold, hands off to a
 * listener that opens search. onInterceptTouchEvent watches for a mostly vertical downward move
 * while the drawer page is scrolled to its top. onTouchEvent then moves the indicator with damped
 * drag and tints it toward the refresh color once past the trigger distance. On release the
 * indicator either animates to its end position and calls the listener's searchSwipeApps, or
 * animates back to its rest offset and is hidden. All movement passes through moveIndicator, which
 * keeps mCurrentOffset equal to the indicator's top and sets the scrim; onLayout re-places the
 * indicator at mCurrentOffset so layout passes keep its position.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.dorlera.launcherxbeta.settings.unread.ColorTextViewDrawable;
import com.dorlera.launcherxbeta.utils.DensityUtils;
import com.dorlera.launcherxbeta.utils.SwipeUtils;
import com.dorlera.launcherxbeta.utils.TypeCustomEvaluator;

/**
 * Insets passed to setInsets are kept in mRect and forwarded to every Insettable child, including
 * children added later through addView.
 */
@SuppressLint("NewApi")
public class SwipeSearch extends ViewGroup implements Insettable {
    private static final String TAG = SwipeSearch.class.getSimpleName();
    /**
     * Length of the empty show animation started by setRefreshing(true); its end is what runs
     * mRefreshListener.
     */
    private int mShowDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    private View mTarget;
    private boolean mTouchDown = false;
    private Animation mTouchAnimation;
    private Animation mColorAnimation;
    private ISearchSwipeListener mListener;
    /**
     * Current top of the indicator in this view's coordinates; moveIndicator and mRefreshListener
     * keep it in step with getTop(), and onLayout places the indicator here.
     */
    private int mCurrentOffset;
    /**
     * Top of the indicator at rest. onMeasure sets it to minus the indicator height, just above
     * the top edge, unless a custom target was set; setProgressViewOffset sets it directly.
     */
    protected int mOriginalOffset;
    /**
     * Start top for the offset, reset and retract animations; each one interpolates from here.
     */
    protected int mAnimFrom;
    private final Rect mRect = new Rect();
    private int mDefaultColor = 0xffb7b7b7;
    public int mScrimColor = 0;
    /**
     * Distance the finger must move down before a drag begins, and also the sideways limit it must
     * stay inside.
     */
    private int mDistance = DensityUtils.getPixelFromInt(40);
    /**
     * -1 means no active pointer; the move, up and cancel handlers rely on this to ignore stray
     * events.
     */
    private int mPointerId = -1;
    /**
     * Set once the intercepted gesture passes the slop; onTouchEvent only moves the indicator
     * while it is true.
     */
    private boolean mIsDragging;
    private float mDownY;
    private float mDownX;
    /**
     * Child index of the indicator, found in onMeasure, or -1 before that; getChildDrawingOrder
     * uses it.
     */
    private int mChildCount = -1;
    /**
     * Upper end of the scrim interpolation in moveIndicator, reached when the indicator covers its
     * full distance.
     */
    private int mMaxScrimAlpha = 0x18080808;
    private int mCurrentColor = mDefaultColor;
    private boolean mUseCustomTarget;
    /**
     * Guards onMeasure so the default rest offset is computed only once.
     */
    private boolean mOffsetInitialized = false;
    /**
     * Half-drag distance in pixels past which a release triggers search; set to mStartPos in the
     * constructor and replaceable through setDistanceToTriggerSync.
     */
    private float mTriggerDistance = -1;
    public OvershapeImageView mIndicatorView;
    /** The same view as mIndicatorView; the drawer hands it to the search view it opens. */
    public OvershapeImageView mOvershapeImgView;
    private Drawable mSwipeDrawable;
    /**
     * Whether the end of the refresh animation calls the listener; true only for a swipe-triggered
     * refresh, false for setRefreshing(true).
     */
    private boolean mNotifyListener;
    private final DecelerateInterpolator mInterpolator;
    /**
     * Chooses the release path: the 150 ms retract animation when true, or the 200 ms reset
     * animation followed by hiding when false.
     */
    private boolean mScale;
    private float mSwipeFactor;
    private Animation mShowAnimation;
    private Animation mNoopAnimation;
    /**
     * Carries the indicator from mAnimFrom to its end position. moveIndicator moves by a delta, so
     * each frame subtracts the current top from the wanted top.
     */
    private final Animation mOffsetAnimation = new Animation() {
        @Override
        public final void applyTransformation(float interpolatedTime, Transformation t) {
            final int targetTop;
            // Example: mStartPos 144 and mOriginalOffset -80 give a target top of 64, the same
            // distance moveIndicator uses for a full scrim.
            if (!mUseCustomTarget)
                targetTop = (int) (mStartPos - Math.abs(mOriginalOffset));
            else
                targetTop = (int) (mStartPos);
            final int startTop = mAnimFrom;
            final int distance = targetTop - startTop;
            int offset = startTop + (int) (distance * interpolatedTime) - mIndicatorView.getTop();
            moveIndicator(offset, false);
        }
    };
    @SuppressWarnings("unused")
    private Animation mRetractAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            final float targetTop = mSwipeFactor + (-mSwipeFactor * interpolatedTime);
            int top = mAnimFrom + (int) ((mOriginalOffset - mAnimFrom) * interpolatedTime);
            int offset = top - mIndicatorView.getTop();
            moveIndicator(offset, false);
        }
    };
    /**
     * Linear move from mAnimFrom back to mOriginalOffset, used when a release falls short of the
     * trigger and mScale is false.
     */
    private final Animation mResetAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int top = mAnimFrom + (int) ((mOriginalOffset - mAnimFrom) * interpolatedTime);
            int offset = top - mIndicatorView.getTop();
            moveIndicator(offset, false);
        }
    };
    /**
     * Shared end handler for the offset, show and no-op animations; the value of mRefreshing when
     * the animation ends decides whether search is triggered or the indicator is torn down.
     */
    private Animation.AnimationListener mRefreshListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mRefreshing) {
                setCurrentColor(mRefreshColor);
                // Only a swipe-triggered refresh calls the listener; setRefreshing(true) clears
                // mNotifyListener, so it only recolors.
                if (mNotifyListener && mListener != null)
                    mListener.searchSwipeApps();
            } else {
                // Hide and restore defaults so the next pull starts from a fully opaque indicator
                // with no scrim.
                mIndicatorView.setVisibility(View.GONE);
                setScrimColor(0);
                setCurrentColor(mDefaultColor);
                mIndicatorView.getBackground().setAlpha(0xff);
                mSwipeDrawable.setAlpha(0xff);
                // With scaling off, snap the hidden indicator back to its rest offset.
                if (!mScale) {
                    moveIndicator(mOriginalOffset - mCurrentOffset, true);
                }
            }
            // Keeps mCurrentOffset matching the real top whichever branch ran.
            mCurrentOffset = mIndicatorView.getTop();
        }
    };
    /**
     * Tint used once past the trigger and while refreshing.
     */
    private int mRefreshColor = 0xff1e88e5;
    /**
     * While true, onInterceptTouchEvent takes no new pulls; setRefreshing(false) or a short
     * release in onTouchEvent clears it.
     */
    private boolean mRefreshing = false;
    /**
     * Distance from rest to end position; 72 dp by default, and also the default trigger distance.
     */
    private float mStartPos;
    /**
     * Only the enabled attribute is read from XML.
     */
    private static final int[] ATTRS = new int[] {
        android.R.attr.enabled
    };
    /**
     * Indicator size in pixels, 40 dp by default; setSize switches between 56 dp and 40 dp, and
     * onMeasure applies it exactly.
     */
    private int mSizeWidth;
    private int mSizeHeight;

    public SwipeSearch(Context context) {
        this(context, null);
    }

    /**
     * Builds the indicator, hidden, and adds it as a child; the content view is whichever other
     * child gets added.
     */
    public SwipeSearch(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);

        mInterpolator = new DecelerateInterpolator(2f);
        
        // Index 0 matches the single entry in ATTRS; recycle releases the array.
        final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        setEnabled(a.getBoolean(0, true));
        a.recycle();

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        mSizeWidth = (int) (40.0f * metrics.density);
        mSizeHeight = (int) (40.0f * metrics.density);

        mIndicatorView = new OvershapeImageView(getContext(), 0xfffafafa, 20.0f);
        mOvershapeImgView = mIndicatorView;
        mIndicatorView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // mutate gives this view its own drawable state, so the tint set later does not change
        // other uses of the same resource.
        Drawable drawable = getResources().getDrawable(R.drawable.gunner_action_search).mutate();
        mIndicatorView.setImageDrawable(drawable);
        mSwipeDrawable = mIndicatorView.getDrawable();
        // SRC_IN makes the tint replace the icon's colors while keeping its shape.
        if (mSwipeDrawable instanceof ColorTextViewDrawable) {
            ((ColorTextViewDrawable) mSwipeDrawable).setTintMode(PorterDuff.Mode.SRC_IN);
        }
        mIndicatorView.setVisibility(View.GONE);
        // Goes through the addView override below, which passes any stored insets to Insettable
        // children.
        addView(mIndicatorView);
        mStartPos = 72.0f * metrics.density;
        // The trigger distance starts equal to the end position: 72 dp, e.g. 144 px at density 2.
        mTriggerDistance = 1.0f * mStartPos;
    }

    /**
     * Returns false when the current drawer page is at its top, so a pull
     * down may start.
     */
    private boolean isSwipeDown() {
        // Paged styles (0) always count as at the top. For list styles 1 and 2 the current page is
        // cast to its layout class and counts as at the top only at scroll offset 0; every other
        // case, including no drawer content, falls through to true.
        if (Launcher.gLauncher.mAppsCustomizeContent != null) {
            if (Launcher.gLauncher.mAppsCustomizeContent.getContentType() == AppsCustomizePagedView.ContentType.Applications) {
                if (Launcher.gLauncher.mAppsCustomizeContent.appDrawerStyle == 0) {
                    return false;
                } else if (Launcher.gLauncher.mAppsCustomizeContent.appDrawerStyle == 1) {
                    // Apps pages are looked up through getPageAt, widget pages below through
                    // getChildAt.
                    AppsCustomizeVerticalLayout apps = (AppsCustomizeVerticalLayout) Launcher.gLauncher.mAppsCustomizeContent
                            .getPageAt(Launcher.gLauncher.mAppsCustomizeContent.getCurrentPage());
                    if (apps != null && apps.computeVerticalScrollOffset() == 0) {
                        return false;
                    }
                } else if (Launcher.gLauncher.mAppsCustomizeContent.appDrawerStyle == 2) {
                    AppsCustomizeListLayout apps = (AppsCustomizeListLayout) Launcher.gLauncher.mAppsCustomizeContent
                            .getPageAt(Launcher.gLauncher.mAppsCustomizeContent.getCurrentPage());
                    if (apps != null && apps.computeVerticalScrollOffset() == 0) {
                        return false;
                    }
                }
            }
            if (Launcher.gLauncher.mAppsCustomizeContent.getContentType() == AppsCustomizePagedView.ContentType.Widgets) {
                if (Launcher.gLauncher.mAppsCustomizeContent.widgetDrawerStyle == 0) {
                    return false;
                } else if (Launcher.gLauncher.mAppsCustomizeContent.widgetDrawerStyle == 1) {
                    PagedViewVerticalLayout widgetVerticalLayout = (PagedViewVerticalLayout) Launcher.gLauncher.mAppsCustomizeContent
                            .getChildAt(Launcher.gLauncher.mAppsCustomizeContent.getCurrentPage());
                    if (widgetVerticalLayout != null
                            && widgetVerticalLayout.computeVerticalScrollOffset() == 0) {
                        return false;
                    }
                } else if (Launcher.gLauncher.mAppsCustomizeContent.widgetDrawerStyle == 2) {
                    PagedViewGroupedLayout widgetVerticalLayout = (PagedViewGroupedLayout) Launcher.gLauncher.mAppsCustomizeContent
                            .getChildAt(Launcher.gLauncher.mAppsCustomizeContent.getCurrentPage());
                    if (widgetVerticalLayout != null
                            && widgetVerticalLayout.computeVerticalScrollOffset() == 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private Animation getColorAnimation(final int start, final int end) {
        // Builds a 300 ms animation that tints the icon from start to end and starts it at once on
        // the indicator. The indicator's listener is cleared first, so a color change runs without
        // an end handler. The caller keeps the returned animation to check whether it is still
        // running.
        Animation animation = new Animation() {
            @Override
            public final void applyTransformation(float interpolatedTime, Transformation t) {
                int interpolatedColor = (Integer) TypeCustomEvaluator.getInstance().evaluate(
                        interpolatedTime, start, end);
                setCurrentColor(interpolatedColor);
            }
        };
        animation.setDuration(300);
        mIndicatorView.setAnimationListener(null);
        mIndicatorView.clearAnimation();
        mIndicatorView.startAnimation(animation);
        return animation;
    }

    /**
     * Picks the first child that is not the indicator view as the target.
     */
    private void findTarget() {
        // Runs only while mTarget is unset; once found, the target is never re-picked.
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!child.equals(mIndicatorView)) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    /**
     * @param color
     *            the new tint of the indicator icon.
     */
    @SuppressWarnings("deprecation")
    private void setCurrentColor(int color) {
        // The color is always recorded, but the icon is only tinted when the drawable is a
        // ColorTextViewDrawable.
        mCurrentColor = color;
        if (mSwipeDrawable instanceof ColorTextViewDrawable) {
            ((ColorTextViewDrawable) mSwipeDrawable).setTint(mCurrentColor);
        }
    }

    private void startOffsetAnimation(final int from, Animation.AnimationListener listener) {
        // Animates from the given top to the end position over 200 ms with the decelerating
        // interpolator. The listener is only replaced when one is given, and the icon turns to the
        // refresh color at the start rather than the end.
        mAnimFrom = from;
        // reset lets the same Animation instance be started again.
        mOffsetAnimation.reset();
        mOffsetAnimation.setDuration(200);
        mOffsetAnimation.setInterpolator(mInterpolator);

        if (listener != null) {
            mIndicatorView.setAnimationListener(listener);
        }
        mIndicatorView.clearAnimation();
        mIndicatorView.startAnimation(mOffsetAnimation);
        setCurrentColor(mRefreshColor);
    }

    /**
     * Moves the indicator and updates the scrim color from its new position.
     *
     * @param offset
     *            the vertical offset to move by.
     * @param requireUpdate
     *            unused.
     */
    private void moveIndicator(int offset, boolean requireUpdate) {
        // The scrim fraction is the indicator's top over the full distance, clamped to 0..1.
        // Example: mStartPos 144 and mOriginalOffset -80 without a custom target give 64, so a top
        // of 32 gives 0.5, a top of 64 or more the full mMaxScrimAlpha, and a top below 0 none.
        int currentDistance = 0;
        if (!mUseCustomTarget) {
            currentDistance = (int) (mStartPos + mOriginalOffset);
        } else {
            currentDistance = (int) mStartPos;
        }
        // Keeps the indicator last among the children so it draws above the content.
        mIndicatorView.bringToFront();
        // offsetTopAndBottom moves by a delta, which is why callers pass target minus current top.
        mIndicatorView.offsetTopAndBottom(offset);
        mCurrentOffset = mIndicatorView.getTop();

        int alpha = (Integer) TypeCustomEvaluator.getInstance().evaluate(
                Math.max(0.0f, Math.min((float) mCurrentOffset / currentDistance, 1.0f)), 0,
                mMaxScrimAlpha);
        setScrimColor(alpha);
    }

    /**
     * Picks a new active pointer when the active one goes up.
     * 
     * @param ev
     *            MotionEvent to be inspected.
     */
    private void updatePointerOnUp(MotionEvent ev) {
        // Only indices 0 and 1 are considered, so with three or more pointers the new one is
        // whichever of those two is not lifting.
        final int pointerIndex = SwipeUtils.getActionIndex(ev);
        final int pointerId = SwipeUtils.getPointerId(ev, pointerIndex);
        if (pointerId == mPointerId) {
            // This was our active pointer going up. Pick a new active pointer.
            final int newIndex = pointerIndex == 0 ? 1 : 0;
            mPointerId = SwipeUtils.getPointerId(ev, newIndex);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Moves the indicator to the last drawing slot and shifts the children after it forward by
        // one. Example with 3 children and the indicator at index 0: draw positions 0, 1, 2 map to
        // children 1, 2, 0. With mChildCount at -1 the order is unchanged.
        if (mChildCount < 0) {
            return i;
        } else if (i == childCount - 1) {
            return mChildCount;
        } else if (i >= mChildCount) {
            return i + 1;
        }
        return i;
    }

    private void startNoopAnimation(Animation.AnimationListener listener) {
        // An empty 30 ms animation whose only role is to deliver onAnimationEnd to the listener
        // shortly after any other indicator animation is cleared.
        mNoopAnimation = new Animation() {
            @Override
            public final void applyTransformation(float interpolatedTime, Transformation t) {
            }
        };
        mNoopAnimation.setDuration(30);
        mIndicatorView.setAnimationListener(listener);
        mIndicatorView.clearAnimation();
        mIndicatorView.startAnimation(mNoopAnimation);
    }

    private void setRefreshValues(boolean refreshing, boolean notify) {
        // Acts only on a change of state, so repeated calls with the same value do nothing.
        // Turning on animates the indicator from where it is to the end position; turning off runs
        // the no-op animation so mRefreshListener hides it.
        if (mRefreshing != refreshing) {
            mNotifyListener = notify;
            findTarget();
            mRefreshing = refreshing;
            if (mRefreshing) {
                startOffsetAnimation(mCurrentOffset, mRefreshListener);
            } else {
                startNoopAnimation(mRefreshListener);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // mRect holds the last insets from setInsets, so a child added later still receives them.
        if (child instanceof Insettable) {
            ((Insettable) child).setInsets(mRect);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The scrim is painted across the whole canvas just before the indicator is drawn, so it
        // covers the content but sits under the indicator; nothing is painted while the indicator
        // is hidden.
        if (child == mIndicatorView) {
            if (child.getVisibility() == View.VISIBLE) {
                canvas.drawColor(mScrimColor);
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        findTarget();
        // Touches within 24 dp of the right edge are never intercepted and stay with the content.
        if (ev.getX() > getMeasuredWidth() - DensityUtils.getPixelFromInt(24))
            return false;
        final int action = SwipeUtils.getActionMasked(ev);

        // No pull starts while disabled, while the drawer page is scrolled away from its top, or
        // while a search swipe is in progress; the pointer is forgotten so later moves are
        // ignored.
        if (!isEnabled() || isSwipeDown() || mRefreshing) {
            mIsDragging = false;
            mPointerId = -1;
            return mIsDragging;
        }
        int pointerIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture first snaps the indicator back to its rest offset.
                moveIndicator(mOriginalOffset - mIndicatorView.getTop(), true);
                mPointerId = SwipeUtils.getPointerId(ev, 0);
                mIsDragging = false;
                pointerIndex = SwipeUtils.findPointerIndex(ev, mPointerId);
                if (pointerIndex == -1) {
                    return false;
                }
                // The down position is the origin for every drag distance, here and in
                // onTouchEvent.
                mDownY = ev.getY(pointerIndex);
                mDownX = ev.getX(pointerIndex);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mPointerId == -1) {
                    return false;
                }
                pointerIndex = SwipeUtils.findPointerIndex(ev, mPointerId);
                if (pointerIndex == -1) {
                    return false;
                }
                final float y = ev.getY(pointerIndex);
                final float x = ev.getX(pointerIndex);

                final float yDiff = y - mDownY;
                final float xDiff = x - mDownX;
                // Example with mDistance 80 px: moving 100 px down and 30 px sideways starts the
                // drag; 100 down and 90 sideways does not. Once mIsDragging is true this method
                // returns true and the rest of the gesture goes to onTouchEvent.
                if (yDiff > mDistance && Math.abs(xDiff) < mDistance && !mIsDragging) {
                    mIsDragging = true;
                    setCurrentColor(mDefaultColor);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                updatePointerOnUp(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
            // Gesture over without a drag; clear state for the next one.
            case MotionEvent.ACTION_UP:
                mIsDragging = false;
                mPointerId = -1;
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = SwipeUtils.getActionMasked(ev);

        // Unlike interception, an ongoing refresh does not block this path.
        if (!isEnabled() || isSwipeDown()) {
            mIsDragging = false;
            mPointerId = -1;
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Drag distances below are still measured from the mDownY stored by
                // onInterceptTouchEvent.
                mPointerId = SwipeUtils.getPointerId(ev, 0);
                mIsDragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = SwipeUtils.findPointerIndex(ev, mPointerId);
                if (pointerIndex < 0) {
                    Log.e(TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }
                // Only half of the finger's travel counts, so reaching the trigger distance needs
                // twice that movement on screen.
                final float dragY = 0.5f * (SwipeUtils.getY(ev, pointerIndex) - mDownY);
                if (mIsDragging) {
                    float dragRatio = dragY / mTriggerDistance;
                    // An upward drag above the down point ends handling of this move.
                    if (dragRatio < 0.0f) {
                        return false;
                    }
                    float dragPercent = Math.min(1.0f, Math.abs(dragRatio));
                    float extraDrag = Math.abs(dragY) - mTriggerDistance;
                    float travel;
                    // With a custom target the travel runs from the rest offset to the end
                    // position; otherwise it is the end position itself.
                    if (mUseCustomTarget) {
                        travel = mStartPos - mOriginalOffset;
                    } else {
                        travel = mStartPos;
                    }
                    // Damped extra movement once the drag passes the trigger distance.
                    float extraPercent = Math.max(0.0f, Math.min(extraDrag, 2.0f * travel) / travel);
                    // The curve 2 * 2 * (p/4 - (p/4)^2) * travel rises from 0 at p = 0 to one full
                    // travel at the cap p = 2, so the overshoot is at most one travel. Example:
                    // travel 144, trigger 144, finger 400 px down gives dragY 200, dragPercent 1,
                    // extraDrag 56, p ≈ 0.389, extraMove ≈ 50.6, so targetY = mOriginalOffset +
                    // 194.
                    float extraMove = 2.0f * (2.0f
                            * (float) (extraPercent / 4.0f - Math.pow(extraPercent / 4.0f, 2.0)) * travel);
                    int targetY = mOriginalOffset + (int) (travel * dragPercent + extraMove);
                    if (mIndicatorView.getVisibility() != View.VISIBLE) {
                        mIndicatorView.setVisibility(View.VISIBLE);
                    }
                    if (!mScale) {
                        mIndicatorView.setAlpha(1.0f);
                    }
                    // Below the trigger, fade the tint back to default if it had turned; at or
                    // past it, turn it to the refresh color. Each switch waits until the other
                    // color animation is no longer running, and mTouchDown records which side the
                    // last switch was for.
                    if (dragY < mTriggerDistance) {
                        if (mTouchDown) {
                            Animation touchAnimation = mTouchAnimation;
                            boolean running = touchAnimation != null && touchAnimation.hasStarted()
                                    && !touchAnimation.hasEnded();
                            if (!running) {
                                mTouchDown = false;
                                mTouchAnimation = getColorAnimation(mCurrentColor, mDefaultColor);
                            }
                        }
                    } else if (!mTouchDown) {
                        Animation colorAnimation = mColorAnimation;
                        boolean running = colorAnimation != null && colorAnimation.hasStarted()
                                && !colorAnimation.hasEnded();
                        if (!running) {
                            mTouchDown = true;
                            mColorAnimation = getColorAnimation(mCurrentColor, mRefreshColor);
                        }
                    }
                    // Move by the difference from the current top to land on targetY.
                    moveIndicator(targetY - mCurrentOffset, true);
                }
                break;
            }

            // A new finger becomes the active pointer; its distance is still measured against the
            // first finger's mDownY.
            case MotionEvent.ACTION_POINTER_DOWN:
                mPointerId = SwipeUtils.getPointerId(ev, SwipeUtils.getActionIndex(ev));
                break;

            case MotionEvent.ACTION_POINTER_UP:
                updatePointerOnUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Without an active pointer the gesture is ignored; a cancel is expected here,
                // while an up is logged.
                if (mPointerId == -1) {
                    if (action == MotionEvent.ACTION_UP) {
                        Log.e(TAG, "Got ACTION_UP event but don't have an active pointer id.");
                    }
                    return false;
                }
                final float dragY = 0.5f * (SwipeUtils.getY(ev,
                        SwipeUtils.findPointerIndex(ev, mPointerId)) - mDownY);
                mIsDragging = false;
                // Past the trigger, run the refresh path with listener notification; a drag
                // exactly equal to the trigger distance counts as short.
                if (dragY > mTriggerDistance) {
                    setRefreshValues(true, true);
                } else {
                    // A short release clears mRefreshing directly and sends the indicator back to
                    // its rest offset.
                    mRefreshing = false;
                    Animation.AnimationListener listener = null;
                    // Without scaling, the reset is followed by the no-op animation, so
                    // mRefreshListener, now seeing mRefreshing false, hides the indicator and
                    // restores colors.
                    if (!mScale) {
                        listener = new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (!mScale) {
                                    startNoopAnimation(mRefreshListener);
                                }
                            }
                        };
                    }
                    final int from = mCurrentOffset;
                    // With scaling, a new 150 ms linear retract animation is built each time, and
                    // this branch attaches no end handler of its own.
                    if (mScale) {
                        mAnimFrom = from;
                        mRetractAnimation = new Animation() {
                            @Override
                            public void applyTransformation(float interpolatedTime, Transformation t) {
                                final float targetTop = mSwipeFactor + (-mSwipeFactor * interpolatedTime);
                                int top = mAnimFrom + (int) ((mOriginalOffset - mAnimFrom) * interpolatedTime);
                                int offset = top - mIndicatorView.getTop();
                                moveIndicator(offset, false);
                            }
                        };
                        mRetractAnimation.setDuration(150);
                        if (listener != null) {
                            mIndicatorView.setAnimationListener(listener);
                        }
                        mIndicatorView.clearAnimation();
                        mIndicatorView.startAnimation(mRetractAnimation);
                    } else {
                        mAnimFrom = from;
                        mResetAnimation.reset();
                        mResetAnimation.setDuration(200);
                        mResetAnimation.setInterpolator(mInterpolator);
                        if (listener != null) {
                            mIndicatorView.setAnimationListener(listener);
                        }
                        mIndicatorView.clearAnimation();
                        mIndicatorView.startAnimation(mResetAnimation);
                    }
                }
                mPointerId = -1;
                // Clearing the pointer ends the gesture; up and cancel return false, every other
                // action that gets this far returns true.
                return false;
            }
        }
        return true;
    }

    /**
     * Ignoring the request, and not calling super, means children can neither stop this view from
     * intercepting a pull nor pass the request on to the parents.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Nothing to place until a content child exists.
        if (getChildCount() == 0) {
            return;
        }
        if (mTarget == null) {
            findTarget();
        }
        if (mTarget == null) {
            return;
        }
        // The target fills the area inside the padding. The indicator is placed at mCurrentOffset,
        // not at a fixed top, so a layout pass during a drag or animation keeps the position set
        // by offsetTopAndBottom.
        final View child = mTarget;
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        int circleWidth = mIndicatorView.getMeasuredWidth();
        int circleHeight = mIndicatorView.getMeasuredHeight();
        // Center the indicator horizontally.
        mIndicatorView.layout((width / 2 - circleWidth / 2), mCurrentOffset,
                (width / 2 + circleWidth / 2), mCurrentOffset + circleHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mTarget == null) {
            findTarget();
        }
        if (mTarget == null) {
            return;
        }
        // The target is measured to exactly fill the padded area and the indicator to exactly
        // mSizeWidth by mSizeHeight.
        mTarget.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
                        - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                        MeasureSpec.EXACTLY));
        mIndicatorView.measure(MeasureSpec.makeMeasureSpec(mSizeWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mSizeHeight, MeasureSpec.EXACTLY));
        // The default rest offset is minus the indicator height, so it rests fully above the top
        // edge; e.g. 40 dp at density 2 gives -80.
        if (!mUseCustomTarget && !mOffsetInitialized) {
            mOffsetInitialized = true;
            mOriginalOffset = -mIndicatorView.getMeasuredHeight();
            mCurrentOffset = mOriginalOffset;
        }
        // Recomputed on each measure because bringToFront in moveIndicator changes the indicator's
        // index.
        mChildCount = -1;
        // Get the index of the indicator view.
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) == mIndicatorView) {
                mChildCount = index;
                break;
            }
        }
    }

    /**
     * Resolves the given color resources and passes them on to
     * {@link #setColorSchemeColors(int[])}.
     * 
     * @param colorResIds
     */
    @Deprecated
    public void setColorScheme(int[] colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    /**
     * Only looks up the target view; the colors are not used.
     * 
     * @param colors
     */
    public void setColorSchemeColors(int[] colors) {
        findTarget();
    }

    /**
     * Resolves the given color resources and passes them on to
     * {@link #setColorSchemeColors(int[])}.
     * 
     * @param colorResIds
     */
    public void setColorSchemeResources(int[] colorResIds) {
        final Resources res = getResources();
        // An empty array yields an empty color array; each id goes through Resources.getColor,
        // which throws for an unknown id.
        int[] colorRes = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colorRes[i] = res.getColor(colorResIds[i]);
        }
        setColorSchemeColors(colorRes);
    }

    public void setDistanceToTriggerSync(int distance) {
        // Compared against half the finger travel in onTouchEvent, so a value of 100 needs 200 px
        // of finger movement.
        mTriggerDistance = distance;
    }

    @Override
    public void setInsets(Rect insets) {
        // Resetting through setProgressViewOffset keeps the current rest offset, fixes the end
        // position at 72 dp and switches to custom-target mode, which also hides the indicator.
        setProgressViewOffset(false, mOriginalOffset, DensityUtils.getPixelFromInt(72));
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof Insettable) {
                ((Insettable) child).setInsets(insets);
            }
        }
        // Stored so addView can pass the same insets to children added later.
        mRect.set(insets);
    }

    /**
     * Set the listener notified when a swipe triggers the search.
     * 
     * @param listener
     *            the listener to notify.
     */
    public void setOnRefreshListener(ISearchSwipeListener listener) {
        // Only one listener is held; a new call replaces the old one, and null turns notification
        // off.
        mListener = listener;
    }

    /**
     * Set the background color of the indicator view.
     * 
     * @param color
     *            the background color.
     */
    public void setProgressBackgroundColor(int color) {
        mIndicatorView.setBackgroundColor(color);
    }

    /**
     * Set the end position of the indicator and whether it scales.
     */
    public void setProgressViewEndTarget(boolean scale, int end) {
        // Unlike setProgressViewOffset, this leaves the rest offset and custom-target mode
        // unchanged; the new end applies to later drags and animations.
        mStartPos = end;
        mScale = scale;
        mIndicatorView.invalidate();
    }

    /**
     * Set the start and end positions of the indicator.
     * 
     * @param start
     *            The starting position
     * @param end
     *            The ending position.
     */
    public void setProgressViewOffset(boolean scale, int start, int end) {
        // Switches to custom-target mode, so onMeasure no longer overrides the rest offset, and
        // sets the current top to start; the hidden indicator moves there on the next layout or
        // moveIndicator.
        mScale = scale;
        mIndicatorView.setVisibility(View.GONE);
        mCurrentOffset = start;
        mOriginalOffset = start;
        mStartPos = end;
        mUseCustomTarget = true;
        mIndicatorView.invalidate();
    }

    /**
     * Notify the widget that refresh state has changed. Do not call this when
     * refresh is triggered by a swipe gesture.
     * 
     * @param refreshing
     *            Whether or not the view should show refresh progress.
     */
    public void setRefreshing(boolean refreshing) {
        // Turning on from off jumps the indicator straight to the end position without a drag,
        // with notification off, then runs an empty show animation whose end in mRefreshListener
        // sets the refresh color. Every other call goes through setRefreshValues, which ignores
        // calls that do not change the state.
        if (refreshing && mRefreshing != refreshing) {
            // scale and show
            mRefreshing = refreshing;
            int endTarget = 0;
            if (!mUseCustomTarget) {
                // End position: rest offset plus mStartPos without a custom target, mStartPos
                // itself with one.
                endTarget = (int) (mStartPos + mOriginalOffset);
            } else {
                endTarget = (int) mStartPos;
            }
            moveIndicator(endTarget - mCurrentOffset, true);
            mNotifyListener = false;
            mIndicatorView.setVisibility(View.VISIBLE);
            mShowAnimation = new Animation() {
                @Override
                public final void applyTransformation(float interpolatedTime, Transformation t) {
                }
            };
            mShowAnimation.setDuration(mShowDuration);
            if (mRefreshListener != null) {
                mIndicatorView.setAnimationListener(mRefreshListener);
            }
            mIndicatorView.clearAnimation();
            mIndicatorView.startAnimation(mShowAnimation);
        } else {
            setRefreshValues(refreshing, false);

        }

    }

    /**
     * @param alpha
     *            the color drawn behind the visible indicator.
     */
    public void setScrimColor(int alpha) {
        // The value is a full color for canvas.drawColor in drawChild, not just an alpha.
        // Redrawing is skipped while the indicator is hidden, since the scrim is not painted then.
        mScrimColor = alpha;
        if (mIndicatorView.getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }

    public void setSize(int size) {
        // Only 0 (56 dp) and 1 (40 dp) are accepted; other values are ignored. The new size takes
        // effect on the next measure.
        if (size != 0 && size != 1) {
            return;
        }
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (size == 0) {
            mSizeWidth = mSizeHeight = (int) (56.0f * metrics.density);
        } else {
            mSizeWidth = mSizeHeight = (int) (40.0f * metrics.density);
        }
        // Clearing first makes ImageView take the drawable again and recompute its bounds, since
        // setting the drawable it already holds is skipped.
        mIndicatorView.setImageDrawable(null);
        mIndicatorView.setImageDrawable(mSwipeDrawable);
    }

    /**
     * Implemented by the owner to open search when a swipe passes the trigger and the offset
     * animation ends.
     */
    public interface ISearchSwipeListener {
        public void searchSwipeApps();
    }
}
