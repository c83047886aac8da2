package com.dorlera.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Holds a content view above a behind (menu) view on the left. The menu opens when the content
 * slides right, by a drag or fling on the content, or by toggle(), showMenu() and showContent().
 * mContent scrolls: a scrollX of minus the behind width is fully open, 0 is closed.
 */
public class SlidingMenu extends RelativeLayout {

    /** Drags that open the menu must start within the left edge margin. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Drags anywhere on the content open the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    /** Called when the menu has become fully open. */
    public interface OnOpenListener {
        void onOpen();
    }

    /** The sliding content container. */
    public final ContentView mContent;
    private final FrameLayout mBehind;
    private final View mQuickDrawerButton;
    private View mContentView;
    private View mMenu;
    private int mTouchMode = TOUCHMODE_MARGIN;
    private int mBehindMargin;
    private int mRangeLeft;
    private int mRangeRight;
    private float mFadeDegree;
    private boolean mOpen;
    private OnOpenListener mOpenListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(INVISIBLE);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent = new ContentView(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A strip on the content's left edge that opens the menu; hidden until shown.
        mQuickDrawerButton = new View(context);
        mQuickDrawerButton.setBackgroundColor(0x66FFFFFF);
        mQuickDrawerButton.setVisibility(GONE);
        mQuickDrawerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        mContent.addView(mQuickDrawerButton, new FrameLayout.LayoutParams((int) (10 * density),
                (int) (80 * density), Gravity.LEFT | Gravity.CENTER_VERTICAL));
    }

    /** Sets the content view, replacing the previous one. */
    public void setContent(View view) {
        if (mContentView != null) {
            mContent.removeView(mContentView);
        }
        mContentView = view;
        mContent.addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /** Sets the behind (menu) view, replacing the previous one. */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mMenu = view;
        mBehind.addView(view);
    }

    public View getMenu() {
        return mMenu;
    }

    public void setTouchMode(int touchMode) {
        mTouchMode = touchMode;
    }

    /** Width of the content left visible when the menu is open. */
    public void setBehindMargin(int margin) {
        mBehindMargin = margin;
        requestLayout();
    }

    /** Lets the menu span screen x from left to right; it then ignores the behind margin. */
    public void setBehindRange(int left, int right) {
        mRangeLeft = left;
        mRangeRight = right;
        requestLayout();
    }

    /** How dark the menu is while closed, 0 to 1; it brightens as it opens. */
    public void setFadeDegree(float degree) {
        mFadeDegree = Math.max(0f, Math.min(1f, degree));
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    /** Closes the menu at once and drops a range set by setBehindRange. */
    public void clearMenuState() {
        mRangeLeft = 0;
        mRangeRight = 0;
        mContent.mScroller.forceFinished(true);
        mContent.scrollTo(0, 0);
        requestLayout();
    }

    public void showQuickDrawerButton() {
        mQuickDrawerButton.setVisibility(VISIBLE);
    }

    public void hideQuickDrawerButton() {
        mQuickDrawerButton.setVisibility(GONE);
    }

    public boolean isMenuShowing() {
        return mContent.getScrollX() != 0;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        if (animate) {
            mContent.openView();
        } else {
            mContent.mScroller.forceFinished(true);
            mContent.scrollTo(-getBehindWidth(), 0);
        }
    }

    public void showContent() {
        mContent.smoothScrollTo(0);
    }

    /** How far the content slides to open the menu. */
    public int getBehindWidth() {
        return behindWidth(getWidth());
    }

    private int behindWidth(int width) {
        int w = mRangeRight > mRangeLeft ? mRangeRight - mRangeLeft : width - mBehindMargin;
        // A menu view with a fixed width opens no further than that width.
        if (mMenu != null && mMenu.getLayoutParams() != null && mMenu.getLayoutParams().width > 0) {
            w = Math.min(w, mMenu.getLayoutParams().width);
        }
        return Math.max(0, Math.min(w, width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mBehind.getLayoutParams().width = behindWidth(MeasureSpec.getSize(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps an open menu fully open when the size changes
        if (changed && isMenuShowing() && mContent.mScroller.isFinished()) {
            mContent.scrollTo(-getBehindWidth(), 0);
        }
    }

    private void onContentScrolled(int x) {
        mBehind.setVisibility(x != 0 ? VISIBLE : INVISIBLE);
        boolean open = x != 0 && -x >= getBehindWidth();
        if (open && !mOpen && mOpenListener != null) {
            mOpenListener.onOpen();
        }
        mOpen = open;
    }

    /**
     * The content container. Touches on the part of the screen the menu shows pass to the menu.
     */
    public class ContentView extends FrameLayout {
        final Scroller mScroller;
        private final Paint mFadePaint = new Paint();
        private final int mTouchSlop;
        private final int mMinFlingVelocity;
        private final int mEdgeWidth;
        private VelocityTracker mVelocityTracker;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private boolean mDragging;

        ContentView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            mScroller = new Scroller(context, new DecelerateInterpolator());
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            mMinFlingVelocity = (int) (400 * density);
            mEdgeWidth = (int) (32 * density);
        }

        /** Slides the content aside to show the whole menu. */
        public void openView() {
            smoothScrollTo(-getBehindWidth());
        }

        void smoothScrollTo(int x) {
            mScroller.forceFinished(true);
            int sx = getScrollX();
            if (sx == x) {
                return;
            }
            int duration = 150 + 250 * Math.abs(x - sx) / Math.max(1, getBehindWidth());
            mScroller.startScroll(sx, 0, x - sx, 0, Math.min(duration, 600));
            postInvalidateOnAnimation();
        }

        @Override
        public void computeScroll() {
            if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postInvalidateOnAnimation();
            }
        }

        @Override
        public void scrollTo(int x, int y) {
            super.scrollTo(x, y);
            onContentScrolled(x);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // The canvas is scrolled, so x from scrollX to 0 is the part where the menu shows.
            int sx = getScrollX();
            int w = getBehindWidth();
            if (sx < 0 && mFadeDegree > 0 && w > 0) {
                float closed = Math.max(0f, 1f + (float) sx / w);
                mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * closed), 0, 0, 0));
                canvas.drawRect(sx, 0, 0, getHeight(), mFadePaint);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() < -getScrollX()) {
                return false;
            }
            return super.dispatchTouchEvent(ev);
        }

        private boolean canStartDrag(MotionEvent ev) {
            float dx = ev.getX() - mDownX;
            if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
                return false;
            }
            if (getScrollX() != 0) {
                return true;
            }
            return dx > 0 && (mTouchMode == TOUCHMODE_FULLSCREEN
                    || mTouchMode == TOUCHMODE_MARGIN && mDownX <= mEdgeWidth);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = ev.getX();
                    mDownY = ev.getY();
                    mDragging = false;
                    // A touch on the visible content of an open menu closes it
                    return getScrollX() != 0;
                case MotionEvent.ACTION_MOVE:
                    if (canStartDrag(ev)) {
                        mDragging = true;
                        mLastX = ev.getX();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = ev.getX();
                    mDownY = ev.getY();
                    mDragging = false;
                    mScroller.forceFinished(true);
                    return getScrollX() != 0 || mTouchMode == TOUCHMODE_FULLSCREEN
                            || mTouchMode == TOUCHMODE_MARGIN && mDownX <= mEdgeWidth;
                case MotionEvent.ACTION_MOVE:
                    if (!mDragging && canStartDrag(ev)) {
                        mDragging = true;
                        mLastX = ev.getX();
                        ViewGroup parent = (ViewGroup) getParent();
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    if (mDragging) {
                        float x = getScrollX() - (ev.getX() - mLastX);
                        mLastX = ev.getX();
                        scrollTo((int) Math.max(-getBehindWidth(), Math.min(0, x)), 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float velocity = mVelocityTracker.getXVelocity();
                        boolean open = Math.abs(velocity) > mMinFlingVelocity ? velocity > 0
                                : -getScrollX() > getBehindWidth() / 2;
                        smoothScrollTo(open ? -getBehindWidth() : 0);
                    } else if (getScrollX() != 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        smoothScrollTo(0);
                    }
                    mDragging = false;
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
