/*
 * Places page i at i * (viewport width + spacing) and treats scrollX as the only record of
 * position. onInterceptTouchEvent watches for a horizontal drag past the touch slop; onTouchEvent
 * then moves scrollX with the finger and, on release, picks a page for snapToPage. snapToPage
 * starts the Scroller, and computeScroll follows it frame by frame. When the Scroller finishes,
 * computeScroll commits mNextPage to mCurrentPage, wrapping -1 and getChildCount() in infinite
 * mode, then calls the notifyPageSwitch and onPageEndMoving hooks. dispatchDraw lets the
 * transition effect transform the pages around the screen centre, and in infinite mode draws an
 * end page a second time, one full row away. The page indicator gets a 0..1 scroll fraction on
 * each scroll change and layout.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.android.transeffect.BaseTransEffect;
import com.android.transeffect.StandardTrans;
import com.android.transeffect.TransInterface;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

/**
 * Lays its children out side by side as pages one viewport wide and pages between them by touch
 * (drag, fling) or by code with a Scroller. Pages are transformed by the chosen transition effect
 * while scrolling, and with infinite scroll the first and last page wrap around.
 */
public abstract class PagedView extends ViewGroup {
    /**
     * Stored in mNextPage while no snap is pending.
     */
    public static final int INVALID_PAGE = -1;
    /**
     * In ms, before scaling by mScrollDurationScale.
     */
    protected static final int PAGE_SNAP_ANIMATION_DURATION = 550;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * In dp per second, turned into px in the constructor: at density 2 this gives 500 px/s.
     */
    private static final int MIN_FLING_VELOCITY = 250;

    /** Gap between two pages, in px. */
    public int mPageSpacing = 0;
    protected int mCurrentPage;
    /**
     * The target of the running snap. In infinite mode it may be -1 or getChildCount() until
     * computeScroll wraps it.
     */
    protected int mNextPage = INVALID_PAGE;
    protected Scroller mScroller;
    protected PageIndicator mPageIndicator;
    protected TransInterface mTransEffect;
    /** Snap duration factor from the scroll speed setting: 1 is the normal speed. */
    protected float mScrollDurationScale = 1f;
    protected boolean mFadeInAdjacentScreens = true;
    /**
     * Cleared by infiniteView(false) and set again by each setTransitionEffect.
     */
    private boolean mEffectAllowsInfinite = true;
    private VelocityTracker mVelocityTracker;
    private int mTouchState = TOUCH_STATE_REST;
    /**
     * Where the gesture began; the slop test compares against this point.
     */
    private float mDownMotionX;
    private float mDownMotionY;
    /**
     * The previous X during a drag; each move scrolls by the difference from it.
     */
    private float mLastMotionX;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private float mDensity;

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A factor of 2 makes each snap slow down strongly towards its end.
        mScroller = new Scroller(context, new DecelerateInterpolator(2f));
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledPagingTouchSlop();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mDensity = getResources().getDisplayMetrics().density;
        mMinFlingVelocity = (int) (MIN_FLING_VELOCITY * mDensity);
        setHapticFeedbackEnabled(false);
        setWillNotDraw(false);
    }

    /** Layout params of a page. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // By default a page fills the parent.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** Whether the setting for wrap-around scrolling is on; subclasses read their own. */
    protected boolean isInfiniteScrollEnabled() {
        return false;
    }

    private boolean isInfinite() {
        // Wrapping also needs at least two pages; with a single page there is nothing to wrap to.
        return mEffectAllowsInfinite && isInfiniteScrollEnabled() && getChildCount() > 1;
    }

    /** Lets the current transition effect allow or forbid wrap-around scrolling. */
    public void infiniteView(boolean allow) {
        mEffectAllowsInfinite = allow;
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** The page being scrolled to, or the current page when none. */
    public int getNextPage() {
        return mNextPage != INVALID_PAGE ? mNextPage : mCurrentPage;
    }

    public int getViewportWidth() {
        return getMeasuredWidth();
    }

    public float getDensity() {
        return mDensity;
    }

    public boolean getFadeInAdjacentScreens() {
        return mFadeInAdjacentScreens;
    }

    /** Distance between the left edges of two neighbouring pages. */
    protected int getPageStride() {
        // For example, width 1080 and spacing 20 give a stride of 1100, so page 2 sits at scrollX
        // 2200.
        return getViewportWidth() + mPageSpacing;
    }

    public int getScrollForPage(int index) {
        return index * getPageStride();
    }

    protected int getMaxScrollX() {
        // With no children, (0 - 1) * stride is negative, and the result is 0.
        return Math.max(0, getScrollForPage(getChildCount() - 1));
    }

    /** Hands the indicator the pages and the scroll, again each time it is laid out (a new size or style). */
    public void setPageIndicator(PageIndicator indicator) {
        mPageIndicator = indicator;
        // The first update happens at once, so the indicator shows the current state before any
        // scroll.
        updatePageIndicator();
        indicator.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                updatePageIndicator();
            }
        });
    }

    /** Reads the transition effect of the workspace or of the drawer from the settings. */
    public void setTransitionEffect(boolean isWorkspace) {
        int effect = getIntSetting(getContext(), isWorkspace
                ? "preference_desktop_transition_effect" : "preference_drawer_transition_effect", 0);
        // The stored number (0 when unset) is turned into an effect object. A null effect for the
        // workspace draws no effect, because dispatchDraw skips a null mTransEffect; the drawer
        // falls back to StandardTrans.
        mTransEffect = BaseTransEffect.getInstance(true).getTransAnimation(effect);
        if (mTransEffect == null && !isWorkspace) {
            mTransEffect = new StandardTrans();
        }
        // Each newly chosen effect allows wrapping again until it calls infiniteView(false).
        mEffectAllowsInfinite = true;
        invalidate();
    }

    /** Reads the scroll speed setting (a percentage, 100 = normal). */
    public void setScrollAnimSpeed() {
        int speed = getIntSetting(getContext(), "preference_theme_scroll_speed", 100);
        // For example, 200 gives 0.5 (snaps twice as fast) and 50 gives 2. Zero or negative values
        // keep 1.
        mScrollDurationScale = speed > 0 ? 100f / speed : 1f;
    }

    /** A list setting stored as text, as a number; def when unset or not a number. */
    static int getIntSetting(Context context, String key, int def) {
        try {
            String value = PreferenceUtils.getStringValue(context, key);
            // trim() accepts numbers with spaces around them. Text that is not a number throws
            // NumberFormatException, which the catch turns into def.
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered sizes are used as they are, whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Only WRAP_CONTENT children may be smaller than the padded size. Every other child,
            // MATCH_PARENT and fixed sizes alike, is measured to exactly the padded size.
            int ws = lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int hs = lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            child.measure(ws, hs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The left edge of page i is i * stride, plus the left padding.
            int left = getScrollForPage(i) + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        // The scroll is pinned only when nothing is moving, so a layout during a drag or snap
        // doesn't make the pages jump. The clamp covers removed pages: current page 4 with 3
        // children becomes 2.
        if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST) {
            mCurrentPage = Math.max(0, Math.min(mCurrentPage, getChildCount() - 1));
            scrollTo(getScrollForPage(mCurrentPage), 0);
        }
        updatePageIndicator();
    }

    /** Jumps to a page without animation. */
    public void setCurrentPage(int page) {
        // Aborting the Scroller and clearing mNextPage below keep computeScroll from later
        // committing the old snap target over this jump.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // With no pages, the index resets to 0 and nothing scrolls.
        if (getChildCount() == 0) {
            mCurrentPage = 0;
            return;
        }
        int old = mCurrentPage;
        mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        mNextPage = INVALID_PAGE;
        scrollTo(getScrollForPage(mCurrentPage), 0);
        updatePageIndicator();
        invalidate();
        // Hooks hear only real changes of page.
        if (old != mCurrentPage) {
            notifyPageSwitch();
        }
    }

    public void snapToPage(int page) {
        snapToPage(page, PAGE_SNAP_ANIMATION_DURATION);
    }

    /**
     * Scrolls to a page. With infinite scroll, -1 and getChildCount() are allowed and wrap to the
     * last and first page when the scroll ends.
     */
    public void snapToPage(int page, int duration) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // For example, with 5 pages the allowed range is -1..5 in infinite mode and 0..4
        // otherwise, so snapToPage(7) becomes 5 (later wrapped to 0) or 4.
        int min = isInfinite() ? -1 : 0;
        int max = isInfinite() ? count : count - 1;
        page = Math.max(min, Math.min(page, max));
        mNextPage = page;
        // The distance is measured from the current scrollX, so a snap after a drag continues from
        // where the finger left the pages.
        int delta = getScrollForPage(page) - getScrollX();
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // For example, 550 ms at scale 0.5 runs for 275 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, (int) (duration * mScrollDurationScale));
        // The indicator stays shown during the snap; computeScroll schedules hiding it when the
        // snap is committed.
        showPageIndicator();
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame follows it and invalidates, which brings another
        // computeScroll.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        } else if (mNextPage != INVALID_PAGE) {
            int count = getChildCount();
            int page = mNextPage;
            // With 5 pages, -1 becomes 4 and 5 becomes 0. The jump to the real position shows no
            // step, because dispatchDraw drew the wrapped copy at the same place: at scrollX -1100
            // with stride 1100, page 4 is drawn at 4400 - 5500 = -1100.
            if (page < 0) {
                page = count - 1;
            } else if (page >= count) {
                page = 0;
            }
            mNextPage = INVALID_PAGE;
            int old = mCurrentPage;
            // With no children, count - 1 is -1, which the max turns into 0.
            mCurrentPage = Math.max(0, page);
            scrollTo(getScrollForPage(mCurrentPage), 0);
            hidePageIndicator();
            if (old != mCurrentPage) {
                notifyPageSwitch();
            }
            // Called at the end of every snap, even when the page did not change.
            onPageEndMoving();
        }
    }

    /** Called after a page switch; subclasses add their own handling. */
    protected void notifyPageSwitch() {
    }

    /** Called when a scroll comes to rest. */
    protected void onPageEndMoving() {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updatePageIndicator();
    }

    private void updatePageIndicator() {
        if (mPageIndicator != null && mPageIndicator.indicatorDrawable != null) {
            int max = getMaxScrollX();
            // For example, 5 pages at stride 1100 give max 4400, so scrollX 2200 sends 0.5. A
            // single page sends 0. Infinite overscroll can go outside 0..1: scrollX -1100 gives
            // -0.25.
            float pos = max > 0 ? (float) getScrollX() / max : 0f;
            mPageIndicator.indicatorDrawable.setData(mPageIndicator, getChildCount(), pos, isLayoutRtl());
            mPageIndicator.invalidate();
        }
    }

    private void showPageIndicator() {
        if (mPageIndicator != null) {
            mPageIndicator.showIndicatorAnimation(false);
        }
    }

    private void hidePageIndicator() {
        if (mPageIndicator != null) {
            // Removing the earlier post first means repeated snaps push the runnable back to 650
            // ms after the latest one instead of stacking posts.
            mPageIndicator.removeCallbacks(mPageIndicator.mRunnable.mRunnable);
            mPageIndicator.postDelayed(mPageIndicator.mRunnable.mRunnable, 650);
        }
    }

    /**
     * How far page index is from the centre of the viewport, from -1 (one page to the left of
     * the centre) to 1; a page wrapped by infinite scroll counts from its drawn place.
     */
    public float getScrollProgress(int screenCenter, View v, int page) {
        // This matches getPageStride when the page fills the padded width.
        int stride = v.getMeasuredWidth() + getPaddingLeft() + getPaddingRight() + mPageSpacing;
        if (stride <= 0) {
            return 0f;
        }
        // The page's left scroll position plus half the viewport.
        int pageCenter = getScrollForPage(page) + getViewportWidth() / 2;
        // Past either end, the last page (or page 0) is drawn one full row away, so its progress
        // is measured from where it is drawn.
        if (isInfinite()) {
            int total = getChildCount() * getPageStride();
            if (page == getChildCount() - 1 && getScrollX() < 0) {
                pageCenter -= total;
            } else if (page == 0 && getScrollX() > getMaxScrollX()) {
                pageCenter += total;
            }
        }
        // For example, stride 1100 and scrollX 0 give screenCenter 540; page 1 has centre 1640, so
        // the result is (540 - 1640) / 1100 = -1.
        float progress = (screenCenter - pageCenter) / (float) stride;
        // Pages farther away than one stride stay at -1 or 1.
        return Math.max(-1f, Math.min(1f, progress));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int screenCenter = getScrollX() + getViewportWidth() / 2;
        if (mTransEffect != null) {
            // The effect runs before the children are drawn, so the transforms it sets apply in
            // this same pass.
            mTransEffect.onTransitionAnimation(this, screenCenter);
        }
        long drawingTime = getDrawingTime();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                drawChild(canvas, child, drawingTime);
            }
        }
        if (isInfinite()) {
            int total = count * getPageStride();
            View wrapped = null;
            int shift = 0;
            // Scrolled left of page 0, the last page is drawn one row to the left; scrolled past
            // the last page, page 0 is drawn one row to the right.
            if (getScrollX() < 0) {
                wrapped = getChildAt(count - 1);
                shift = -total;
            } else if (getScrollX() > getMaxScrollX()) {
                wrapped = getChildAt(0);
                shift = total;
            }
            if (wrapped != null) {
                // Saving and restoring keeps the shift from moving anything drawn later.
                int save = canvas.save();
                canvas.translate(shift, 0);
                drawChild(canvas, wrapped, drawingTime);
                canvas.restoreToCount(save);
            }
        }
    }

    /** Whether a touch may start paging; subclasses can refuse (e.g. while a dialog is up). */
    protected boolean isPagingAllowed() {
        return getChildCount() > 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event goes into the tracker, including those before interception, so the release
        // velocity covers the whole gesture.
        acquireVelocityTracker(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownMotionX = mLastMotionX = ev.getX();
                mDownMotionY = ev.getY();
                // A touch that catches a moving page keeps paging.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_REST) {
                    determineScrollingStart(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                releaseVelocityTracker();
                break;
        }
        // Returning true takes the gesture from the children, and later events arrive in
        // onTouchEvent.
        return mTouchState != TOUCH_STATE_REST;
    }

    private void determineScrollingStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownMotionX);
        float dy = Math.abs(ev.getY() - mDownMotionY);
        // The finger must move more than the slop and more horizontally than vertically. With slop
        // 16, dx 20 and dy 30 does not start paging, and the gesture is left to the children.
        if (isPagingAllowed() && dx > mTouchSlop && dx > dy) {
            mTouchState = TOUCH_STATE_SCROLLING;
            // Resetting the last X here keeps the slop distance out of the first drag step.
            mLastMotionX = ev.getX();
            // The child's long press is cancelled, and the parents are asked to stop intercepting.
            cancelLongPress();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            showPageIndicator();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        acquireVelocityTracker(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    // The finger catches the moving pages; the release picks the page.
                    mScroller.abortAnimation();
                    mNextPage = INVALID_PAGE;
                }
                mDownMotionX = mLastMotionX = ev.getX();
                mDownMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    float x = ev.getX();
                    // The delta is positive when the finger moves left, which scrolls towards
                    // higher pages.
                    int delta = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    // Without infinite mode, overscroll is limited to a quarter viewport beyond
                    // either end; with it, to one stride, where the wrapped page is drawn. For
                    // example, width 1080 and 5 pages at stride 1100 allow -270..4670.
                    int min = isInfinite() ? -getPageStride() : -getViewportWidth() / 4;
                    int max = getMaxScrollX() + (isInfinite() ? getPageStride() : getViewportWidth() / 4);
                    scrollTo(Math.max(min, Math.min(max, getScrollX() + delta)), 0);
                    invalidate();
                } else {
                    determineScrollingStart(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // The velocity is in px per second, capped at the system maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    int stride = Math.max(1, getPageStride());
                    // The nearest page by position: scrollX 1700 with stride 1100 gives
                    // round(1.55) = 2.
                    int page = Math.round((float) getScrollX() / stride);
                    int current = getCurrentPage();
                    // A fast fling chooses by direction. Positive velocity (finger moving right)
                    // floors, but not past the current page; negative ceils, but not below it.
                    // With current page 1 and scrollX 1300, a right fling gives 1 and a left fling
                    // gives 2. At scrollX -300 in infinite mode, floor gives -1, which later
                    // wraps.
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        page = velocity > 0 ? Math.min(current, (int) Math.floor((float) getScrollX() / stride))
                                : Math.max(current, (int) Math.ceil((float) getScrollX() / stride));
                    }
                    // snapToPage clamps the result, so -1 and getChildCount() survive only in
                    // infinite mode.
                    snapToPage(page);
                }
                mTouchState = TOUCH_STATE_REST;
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // A cancelled drag settles on the nearest page, ignoring velocity.
                    snapToPage(Math.round((float) getScrollX() / Math.max(1, getPageStride())));
                }
                mTouchState = TOUCH_STATE_REST;
                releaseVelocityTracker();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }

    private void acquireVelocityTracker(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            // A new tracker is obtained at the next gesture.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /** Whether the user is dragging the pages. */
    public boolean isPageMoving() {
        // Also true while the Scroller animation of a snap runs, with no finger down.
        return mTouchState == TOUCH_STATE_SCROLLING || !mScroller.isFinished();
    }
}
