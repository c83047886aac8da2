/*
 * Keeps a small window at the screen edge that holds a drag handle image, and turns touches on it
 * into a swipe or a row-and-item selection gesture. The constructor builds the frame, the handle
 * ImageView and three HorizontalScrollView rows, then wires two touch listeners. The image records
 * the down point and lets the gesture fall through to the frame, whose listener handles move, up
 * and cancel. Moves map the finger's y to a row through mMarginList and its x to an item index,
 * and they swap row views and translucent highlight views as these change. Public methods attach
 * or detach the window, and static package accessors expose the same fields and steps.
 */
package com.dorlera.sidebar.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.R;
import com.dorlera.sidebar.SideBarUtil;
import com.dorlera.sidebar.SidebarSetting;

@SuppressLint("InflateParams")
public final class GestureView {
    /**
     * True while mGestureView is attached by addGestureView; it guards against a second add and
     * against removing a view that is not attached.
     */
    private boolean isAddGestureView;
    /**
     * Selection phase flag: cleared on each down on the handle, set only by mGestureRunnable or
     * setSelecting/startSelecting. While false, moves only test for the horizontal swipe; while
     * true, they select rows and items.
     */
    private boolean isGestureRunnable;
    /**
     * Inverse of mSidebarSetting.mIsKeyAction as read at construction; only getThumbnailWidth
     * reads it.
     */
    private boolean mIsKeyAction;
    private Animator mAnimator;
    /**
     * Written only in auto-hide mode, and true when the handle was last hidden; mRunnable skips
     * its hide while it is true, and a down on the hidden handle reveals it instead of starting a
     * gesture.
     */
    private boolean mAutoHideFlag;
    private View mBackgroundMarginView;
    private View mBackgroundView;
    /**
     * Horizontal distance in pixels the finger must travel from the down point, before selection
     * starts, to send the overlay broadcast.
     */
    private int mDefaultMargin;
    /**
     * Selected row: -2 when there is none, otherwise the value getMarginStyle returned; it stays 0
     * until the first change.
     */
    private int mDirection;
    private Drawable mDragHandle;
    private Drawable mDragHandleOverlay;
    private FrameLayout mGestureView;
    private Runnable mGestureRunnable;
    private Handler mHandler;
    /**
     * Row views for rows -1, 0 and 1, indexed through getHorizontalScrollViewIndex.
     */
    private HorizontalScrollView[] mHorizontalScrollView;
    private ImageView mImageView;
    /**
     * Gate for the highlight views: initBackgroundView, initBackgroundMarginView and removeViews
     * do nothing while it is false.
     */
    private boolean mInitFlag;
    private LinearInterpolator mLinearInterpolator;
    /**
     * Y thresholds read by getMarginStyle; entries 0 and 1 also serve as top margins of the
     * highlight views.
     */
    private int[] mMarginList;
    /**
     * Selected item index from getWidthPercent, -1 until an item has been recorded.
     */
    private int mPercent;
    /**
     * Origin for item switching; after the down only x is compared, and it moves when the row or
     * the item changes.
     */
    private float[] mReferencePoint;
    private float[] mDownPoint;
    /**
     * A move must travel at least this far in x from mReferencePoint before the item index is
     * recomputed.
     */
    private int mScaledTouchSlop;
    private Runnable mRunnable;
    private SidebarSetting mSidebarSetting;
    /**
     * Last drawable built by dragHandleShow, tinted and with its alpha applied; autoShowSidingMenu
     * puts it on the image.
     */
    private Drawable mTempDrawable;
    private WindowManager mWindowManager;
    /**
     * Checked in addDragHandleView together with mSidebarSetting.mIsKeyAction to decide whether to
     * run SideBarUtil.keyAction.
     */
    private boolean isActionKey;
    /**
     * Master touch switch: both listeners return false while it is false. The swipe broadcast,
     * removeGestureView and removeCallBacks clear it; addGestureView and showAutoHideDragHandle
     * set it.
     */
    private boolean mAddViewFlag;
    private Context mContext;

    public GestureView(Context context) {
        mReferencePoint = new float[2];
        mDefaultMargin = 50;
        mDownPoint = new float[2];
        mAddViewFlag = true;
        // Hides the handle again after it was revealed; the image listener and addDragHandleView
        // post it with a 3000 ms delay.
        mRunnable = new Runnable() {
            public final void run() {
                if (!mAutoHideFlag) {
                    dragHandleShow(false);
                }
            }
        };
        mLinearInterpolator = new LinearInterpolator();
        // Switches the gesture into row and item selection; up, cancel, the swipe broadcast and
        // removeCallBacks all remove it from the handler.
        mGestureRunnable = new Runnable() {
            public final void run() {
                isGestureRunnable = true;
            }
        };
        mInitFlag = false;
        mMarginList = new int[4];
        mPercent = -1;
        mHorizontalScrollView = new HorizontalScrollView[3];

        mContext = context;
        mWindowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        mSidebarSetting = SidebarSetting.getInstance(mContext);
        mHandler = new Handler();
        mHorizontalScrollView[0] = new HorizontalScrollView(mContext);
        mHorizontalScrollView[0].setHorizontalScrollBarEnabled(false);
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mHorizontalScrollView[0].addView(linearLayout);
        mHorizontalScrollView[1] = new HorizontalScrollView(mContext);
        mHorizontalScrollView[1].setHorizontalScrollBarEnabled(false);
        LinearLayout linearLayout1 = new LinearLayout(mContext);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        mHorizontalScrollView[1].addView(linearLayout1);
        mHorizontalScrollView[2] = new HorizontalScrollView(mContext);
        mHorizontalScrollView[2].setHorizontalScrollBarEnabled(false);
        LinearLayout linearLayout2 = new LinearLayout(mContext);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        mHorizontalScrollView[2].addView(linearLayout2);
        if (mSidebarSetting.mIsKeyAction) {
            mIsKeyAction = false;
        } else {
            mIsKeyAction = true;
        }
        mDragHandle = mContext.getResources().getDrawable(R.drawable.drag_handle);
        mDragHandleOverlay = mContext.getResources().getDrawable(R.drawable.drag_handle_overlay);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureView = ((FrameLayout) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.gesture_view, null, false));
        // getAction() is
        // compared unmasked, so secondary-pointer events carry index bits, match no case and are
        // consumed.
        mGestureView.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent event) {
                // With touches disabled the listener declines the event, so the frame does not
                // claim the gesture.
                if (!mAddViewFlag) {
                    return false;
                }
                int action = event.getAction();
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                switch (action) {
                    // Lifting the finger cancels any pending switch into selection; only a gesture
                    // that reached selection rebuilds the handle window.
                    case MotionEvent.ACTION_UP:
                        mHandler.removeCallbacks(mGestureRunnable);
                        if (isGestureRunnable) {
                            addDragHandleView();
                            break;
                        }
                        break;
                    // A cancelled gesture always restores the handle, even if selection never
                    // started.
                    case MotionEvent.ACTION_CANCEL:
                        mHandler.removeCallbacks(mGestureRunnable);
                        addDragHandleView();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Before selection starts, a move can only trigger the swipe. For example,
                        // a down at x 1050 and a move to x 990 is 60 px, over the 50 px margin, so
                        // the broadcast is sent and touches stay off until they are enabled again.
                        if (!isGestureRunnable) {
                            if (
                                    Math.abs(mDownPoint[0] - rawX) > (float) mDefaultMargin) {
                                Intent intent = new Intent("com.dorlera.launcher.toucher.ACTION_SHOW_OVERLAY");
                                mContext.sendBroadcast(intent);
                                mAddViewFlag = false;
                                mHandler.removeCallbacks(mGestureRunnable);
                                break;
                            }
                        } else if (ptInSidebar((int) rawX, (int) rawY)) {
                            int style = getMarginStyle((int) rawY);
                            // Entering a new row resets the item to the one under the finger and
                            // moves the reference x, so the slop test below measures from this
                            // point.
                            if (style != mDirection) {
                                int direction = mDirection;
                                mDirection = style;
                                mPercent = getWidthPercent((int) rawX);
                                showHorizontalView(direction);
                                mReferencePoint[0] = rawX;
                            }
                            // Items are recomputed only after the finger travels at least the
                            // touch slop in x from the reference, which keeps jitter at item
                            // borders from switching items.
                            if (Math.abs(mReferencePoint[0] - rawX) >= (float) mScaledTouchSlop) {
                                // When no item has been recorded yet, store it without touching
                                // the highlight.
                                if (mPercent == -1) {
                                    mPercent = getWidthPercent((int) rawX);
                                    break;
                                } else {
                                    int newPercent = getWidthPercent((int) rawX);
                                    // The margin highlight follows x on every move that passes the
                                    // slop, whether or not the item changed; the reference moves
                                    // only on a change, so small moves keep testing against the
                                    // old point.
                                    initBackgroundMarginView((int) rawX);
                                    if (mPercent != newPercent) {
                                        mPercent = newPercent;
                                        mReferencePoint[0] = rawX;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } else if (mDirection == -2 || mDirection == 2) {
                            return true;
                        } else {
                            removeViews();
                            hideHorizontalView();
                            mDirection = -2;
                            return true;
                        }
                        break;
                }
                return true;
            }
        });
        mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent event) {
                if (!mAddViewFlag) {
                    return false;
                }
                // Only ACTION_DOWN is handled. Returning false, including after a down has been
                // recorded, lets the event reach the frame's own listener, which then receives the
                // rest of the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A visible handle, or any handle without auto-hide, starts a new gesture:
                        // selection is turned off and both points are reset to the down position.
                        if (!mAutoHideFlag || !mSidebarSetting.mAutoHideHandle) {
                            isGestureRunnable = false;
                            mReferencePoint[0] = event.getRawX();
                            mReferencePoint[1] = event.getRawY();
                            mDownPoint[0] = event.getRawX();
                            mDownPoint[1] = event.getRawY();
                            break;
                        }
                        // A hidden auto-hide handle: the down only reveals it and schedules
                        // mRunnable to hide it 3000 ms later; returning true keeps the frame from
                        // starting a gesture.
                        dragHandleShow(true);
                        mHandler.postDelayed(mRunnable, 3000);
                        return true;
                }
                return false;
            }
        });
        mGestureView.addView(mImageView, getDragHandleLayoutParams());
        // Sets the initial handle look and animation from the auto-hide setting.
        autoHideDragHandle();
    }

    /**
     * Tests raw screen coordinates against the display shrunk by fixed margins: 10 px at the top,
     * 20 px at the bottom, and either 10 px on the left or 20 px on the right depending on the
     * handle side. For example, 1080x1920 with mDragHandleLocationNew 1 gives Rect(0, 10, 1060,
     * 1900); Rect.contains excludes the right and bottom edges, so x 1060 is outside.
     */
    final boolean ptInSidebar(int x, int y) {
        int left;
        if (mSidebarSetting.mDragHandleLocationNew == 1) {
            left = 0;
        } else {
            left = 10;
        }
        int width = mSidebarSetting.getDisplayWidth();
        int padding = 0;
        if (mSidebarSetting.mDragHandleLocationNew == 1) {
            padding = 20;
        }
        return new Rect(left, 10, width - padding, mSidebarSetting.getDisplayHeight() - 20).contains(x, y);
    }

    /**
     * Maps a row to its slot in mHorizontalScrollView: -1 to 0, 0 to 1, 1 to 2, and anything else,
     * including 2 and -2, to -1 for no row view.
     */
    final int getHorizontalScrollViewIndex(int index) {
        int i = -1;
        int nRet = 1;
        switch (index) {
            case -1:
                nRet = 0;
                break;
            case 0:
                break;
            case 1:
                i = 2;
                return i;
            default:
                return i;
        }
        return nRet;
    }

    /**
     * Picks the handle drawable for the shown or hidden state and animates to it; hidden means the
     * overlay drawable in both modes, but only auto-hide mode records the state in mAutoHideFlag.
     * The result is inverted for location 1, tinted with mDragHandleColor and given an alpha of
     * 255 times the opacity; for example, opacity 0.5 gives 127 after the int cast.
     */
    private void dragHandleShow(boolean bShow) {
        mTempDrawable = mDragHandle;
        if (!mSidebarSetting.mAutoHideHandle) {
            if (!bShow) {
                mTempDrawable = mDragHandleOverlay;
            }
        } else {
            if (!bShow) {
                mAutoHideFlag = true;
            } else {
                mAutoHideFlag = false;
            }
            if (mAutoHideFlag) {
                mTempDrawable = mDragHandleOverlay;
            }
        }
        if (mSidebarSetting.mDragHandleLocationNew == 1) {
            mTempDrawable = DrawableGenerater.getInvertDrawable(mContext.getResources(), mTempDrawable);
        }
        mTempDrawable = DrawableGenerater.getColorDrawable(mContext.getResources(), mSidebarSetting.mDragHandleColor, mTempDrawable);
        mTempDrawable.setAlpha((int) (255.0f * mSidebarSetting.mDragHandleOpacity));
        autoShowSidingMenu(bShow);
    }

    /**
     * Maps a raw y to a row: y in [list[1], list[2]) gives 1, y at or above list[2] gives 2,
     * anything else gives -2, and y must also be at least list[0]. With thresholds 100, 200, 300
     * and 400, y 250 gives 1, y 350 and y 450 give 2, and y 150 gives -2. It never returns -1 or
     * 0.
     */
    final int getMarginStyle(int margin) {
        if (mSidebarSetting.mDragHandleLocationNew == 0) {
            mSidebarSetting.getDisplayWidth();
        }
        if (margin >= mMarginList[0] && margin >= mMarginList[1]) {
            if (margin >= mMarginList[1] && margin < mMarginList[2]) {
                return 1;
            }
            if (margin >= mMarginList[2] && margin < mMarginList[3]) {
                return 2;
            }
            if (margin >= mMarginList[3]) {
                return 2;
            }
        }
        return -2;
    }

    /**
     * Cancels any running handle animation, then scales the image in x over 200 ms about its
     * screen-side edge: the pivot is at its width for location 0 and at 0 otherwise. Showing swaps
     * the drawable first and grows from 0; hiding shrinks the current drawable to 0, then swaps in
     * mTempDrawable at full scale when it ends.
     */
    private void autoShowSidingMenu(final boolean bAuto) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSidebarSetting.mDragHandleLocationNew == 0) {
            mImageView.setPivotX((float) mSidebarSetting.mDragHandleWidth);
        } else {
            mImageView.setPivotX(0.0f);
        }
        if (bAuto) {
            mImageView.setScaleX(1.0f);
            mImageView.setImageDrawable(mTempDrawable);
            ObjectAnimator animObj = ObjectAnimator.ofFloat(mImageView, View.SCALE_X, new float[]{0.0f, 1.0f});
            animObj.setInterpolator(mLinearInterpolator);
            mAnimator = animObj.setDuration(200);
            mAnimator.start();
        } else {
            mImageView.setScaleX(1.0f);
            LinearInterpolator linearInterpolator = mLinearInterpolator;
            ObjectAnimator animObj = ObjectAnimator.ofFloat(mImageView, View.SCALE_X, new float[]{1.0f, 0.0f});
            animObj.setInterpolator(linearInterpolator);
            mAnimator = animObj.setDuration(200);
            mAnimator.start();
        }
        // The listener is added after start(); a later cancel() still reports onAnimationEnd, so
        // an interrupted hide also swaps the drawable and resets the scale.
        mAnimator.addListener(new Animator.AnimatorListener() {
            public final void onAnimationCancel(Animator animator) {
            }

            public final void onAnimationEnd(Animator animator) {
                if (!bAuto) {
                    mImageView.setImageDrawable(mTempDrawable);
                    mImageView.setScaleX(1.0f);
                }
            }

            public final void onAnimationRepeat(Animator animator) {
            }

            public final void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Converts a raw x to an item index: the distance from the right screen edge for location 0,
     * or from the left edge otherwise, divided by the smaller of 1 and mDragHandleRealWidth. With
     * divisor 1 and location 0 on a 1080 px display, x 1000 gives 80.
     */
    final int getWidthPercent(int wPadding) {
        int width = 1;
        if (width > mSidebarSetting.mDragHandleRealWidth) {
            width = mSidebarSetting.mDragHandleRealWidth;
        }
        return mSidebarSetting.mDragHandleLocationNew == 0 ? (mSidebarSetting.getDisplayWidth() - wPadding) / width : wPadding / width;
    }

    @SuppressLint({"NewApi"})
    final void showHorizontalView(final int direction) {
        HorizontalScrollView horizontalScrollView = (getHorizontalScrollViewIndex(direction) == -1) ? null : mHorizontalScrollView[getHorizontalScrollViewIndex(direction)];
        if (horizontalScrollView != null) {
            horizontalScrollView.animate().alpha(0.0f).setDuration(200).withEndAction(new Runnable() {
                public final void run() {
                    horizontalScrollView.setVisibility(View.GONE);
                    horizontalScrollView.setAlpha(1.0f);
                }
            });
        }
        final HorizontalScrollView finalHorizontalScrollView = (getHorizontalScrollViewIndex(mDirection) == -1) ? null : mHorizontalScrollView[getHorizontalScrollViewIndex(mDirection)];
        if (finalHorizontalScrollView != null) {
            finalHorizontalScrollView.setVisibility(View.VISIBLE);
            if (horizontalScrollView != null) {
                finalHorizontalScrollView.setScaleY(0.0f);
            } else {
                finalHorizontalScrollView.setAlpha(0.0f);
            }
        }
        // The scroll, the second animation phase and the highlight rebuild run in a posted message
        // after the current touch event returns, so the highlight follows mDirection as it is when
        // the message runs.
        mHandler.post(new Runnable() {
            public final void run() {
                if (finalHorizontalScrollView != null) {
                    finalHorizontalScrollView.scrollTo(getThumbnailWidth(getHorizontalScrollViewIndex(mDirection)) * 0, 0);
                }
                if (horizontalScrollView != null) {
                    horizontalScrollView.animate().scaleY(0.0f).setDuration(100).withEndAction(new Runnable() {
                        public final void run() {
                            horizontalScrollView.setVisibility(View.GONE);
                            horizontalScrollView.setScaleY(1.0f);
                        }
                    });
                    if (finalHorizontalScrollView != null) {
                        finalHorizontalScrollView.animate().scaleY(1.0f).setDuration(200);
                    }
                } else if (finalHorizontalScrollView != null) {
                    finalHorizontalScrollView.animate().alpha(1.0f).setDuration(200);
                }
                initBackgroundView();
            }
        });
    }

    /**
     * Window for the handle: handle-sized, a TYPE_PHONE overlay that never takes key focus and
     * passes touches outside it to the windows below; -3 is PixelFormat.TRANSLUCENT. Location 1
     * pins it top-left and any other value top-right, with y taken from the setting's top
     * position.
     */
    private WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(mSidebarSetting.mDragHandleWidth, mSidebarSetting.mHandleHeight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, -3);
        if (mSidebarSetting.mDragHandleLocationNew == 0) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (mSidebarSetting.mDragHandleLocationNew == 1) {
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        } else {
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        }
        layoutParams.y = mSidebarSetting.getTopPos();
        return layoutParams;
    }

    /**
     * Shows one translucent block while the finger is within mRightMargin px of the handle's
     * screen edge, and removes it otherwise. With location 0, display width 1080 and mRightMargin
     * 200, x 950 is at or past 880, so the block is added once and later calls return early; x 800
     * removes it. The block is mRightMargin wide, three mDragHandleTopPadding tall and starts at
     * mMarginList[0].
     */
    final void initBackgroundMarginView(int width) {
        if (mInitFlag) {
            boolean isShow = true;
            if (mSidebarSetting.mDragHandleLocationNew != 0) {
                if (width > mSidebarSetting.mRightMargin) {
                    isShow = false;
                }
            } else if (width < mSidebarSetting.getDisplayWidth() - mSidebarSetting.mRightMargin) {
                isShow = false;
            }
            if (isShow) {
                if (mBackgroundMarginView != null) {
                    return;
                }
                mBackgroundMarginView = new View(mContext);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mSidebarSetting.mRightMargin, mSidebarSetting.mDragHandleTopPadding * 3);
                if (mSidebarSetting.mDragHandleLocationNew == 0) {
                    layoutParams.leftMargin = mSidebarSetting.getDisplayWidth() - mSidebarSetting.mRightMargin;
                } else {
                    layoutParams.rightMargin = mSidebarSetting.mRightMargin;
                }
                layoutParams.topMargin = mMarginList[0];
                mBackgroundMarginView.setLayoutParams(layoutParams);
                // -16777216 is opaque black; with view alpha 0.5 the block dims what lies under
                // it.
                mBackgroundMarginView.setBackgroundColor(-16777216);
                mBackgroundMarginView.setAlpha(0.5f);
                mGestureView.addView(mBackgroundMarginView);
            } else if (mBackgroundMarginView != null) {
                mGestureView.removeView(mBackgroundMarginView);
                mBackgroundMarginView = null;
            }
        }
    }

    /**
     * Item width: thumbnail width plus margin for slot 1 when mIsKeyAction is set, otherwise a
     * third of the setting's right position.
     */
    final int getThumbnailWidth(int flag) {
        if (flag == 1 && mIsKeyAction) {
            return mSidebarSetting.mThumbnailWidth + mSidebarSetting.mThumbnailMargin;
        }
        return mSidebarSetting.getRightPos() / 3;
    }

    private FrameLayout.LayoutParams getDragHandleLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mSidebarSetting.mDragHandleWidth, mSidebarSetting.mHandleHeight);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Rebuilds the handle window after a gesture, so mGestureView must be attached when it is
     * called. It detaches the view, drops every child including any highlight views, re-adds the
     * image at handle size and re-attaches with fresh layout params. It then replays the show
     * animation and, in auto-hide mode, schedules the hide after 3000 ms.
     */
    final void addDragHandleView() {
        mWindowManager.removeView(mGestureView);
        mGestureView.removeAllViews();
        mImageView.setScaleX(1.0f);
        mGestureView.addView(mImageView, getDragHandleLayoutParams());
        mWindowManager.addView(mGestureView, getLayoutParams());
        autoShowSidingMenu(true);
        if (mSidebarSetting.mAutoHideHandle) {
            mHandler.postDelayed(mRunnable, 3000);
        }
        if (isActionKey && !mSidebarSetting.mIsKeyAction) {
            SideBarUtil.keyAction(mHandler);
        }
    }

    /**
     * dragHandleShow writes mAutoHideFlag only in auto-hide mode, so without auto-hide the flag is
     * cleared here, leaving no true value from an earlier auto-hide period.
     */
    private void autoHideDragHandle() {
        if (mSidebarSetting.mAutoHideHandle) {
            dragHandleShow(false);
            return;
        }
        dragHandleShow(true);
        mAutoHideFlag = false;
    }

    /**
     * Removes both highlight views only while mInitFlag is set; the fields are nulled so the next
     * init call creates them again.
     */
    final void removeViews() {
        if (mInitFlag) {
            if (mBackgroundMarginView != null) {
                mGestureView.removeView(mBackgroundMarginView);
                mBackgroundMarginView = null;
            }
            if (mBackgroundView != null) {
                mGestureView.removeView(mBackgroundView);
                mBackgroundView = null;
            }
        }
    }

    @SuppressLint({"NewApi"})
    final void hideHorizontalView() {
        int direction = getHorizontalScrollViewIndex(mDirection);
        HorizontalScrollView horizontalScrollView = (direction == -1) ? null : mHorizontalScrollView[direction];
        if (horizontalScrollView != null) {
            final HorizontalScrollView finalHorizontalScrollView = horizontalScrollView;
            horizontalScrollView.animate().alpha(0.0f).setDuration(200).withEndAction(new Runnable() {
                public final void run() {
                    finalHorizontalScrollView.setAlpha(1.0f);
                        mHorizontalScrollView[0].setVisibility(View.GONE);
                        mHorizontalScrollView[1].setVisibility(View.GONE);
                        mHorizontalScrollView[2].setVisibility(View.GONE);
                }

            });
            return;
        }
        mHorizontalScrollView[0].setVisibility(View.GONE);
        mHorizontalScrollView[1].setVisibility(View.GONE);
        mHorizontalScrollView[2].setVisibility(View.GONE);
    }

    /**
     * Replaces the row highlight with a full-width translucent strip mDragHandleTopPadding tall,
     * at mMarginList[1] for row 1 or mMarginList[0] for row -1; other rows get none, so the old
     * strip is only removed.
     */
    final void initBackgroundView() {
        if (mInitFlag) {
            View view;
            if (mBackgroundView != null) {
                mGestureView.removeView(mBackgroundView);
                mBackgroundView = null;
            }
            if (mDirection == 1) {
                view = new View(mContext);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mSidebarSetting.getDisplayWidth(), mSidebarSetting.mDragHandleTopPadding);
                layoutParams.topMargin = mMarginList[1];
                view.setLayoutParams(layoutParams);
            } else if (mDirection == -1) {
                view = new View(mContext);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mSidebarSetting.getDisplayWidth(), mSidebarSetting.mDragHandleTopPadding);
                layoutParams.topMargin = mMarginList[0];
                view.setLayoutParams(layoutParams);
            } else {
                view = null;
            }
            mBackgroundView = view;
            if (mBackgroundView != null) {
                mBackgroundView.setBackgroundColor(-16777216);
                mBackgroundView.setAlpha(0.5f);
                mGestureView.addView(mBackgroundView);
            }
        }
    }

    /**
     * Attaches the handle window and re-enables touches; a repeated call does nothing while the
     * window is attached.
     */
    public final void addGestureView() {
        if (!isAddGestureView) {
            mImageView.setLayoutParams(getDragHandleLayoutParams());
            mWindowManager.addView(mGestureView, getLayoutParams());
            isAddGestureView = true;
            mAddViewFlag = true;
        }
    }

    /**
     * Always refreshes the handle's look; only a null name also attaches or detaches the window
     * according to mDragHandleEnable.
     */
    public final void removeView(String name) {
        autoHideDragHandle();
        if (name == null) {
            if (!mSidebarSetting.mDragHandleEnable) {
                removeGestureView();
            } else {
                addGestureView();
            }
        }
    }

    /**
     * Detaches the window and disables touches; does nothing when the window is not attached.
     */
    public final void removeGestureView() {
        if (isAddGestureView) {
            mWindowManager.removeView(mGestureView);
            isAddGestureView = false;
            mAddViewFlag = false;
        }
    }

    /**
     * Stops both pending runnables, hides the handle and disables touches until
     * showAutoHideDragHandle or addGestureView enables them again.
     */
    public final void removeCallBacks() {
        mHandler.removeCallbacks(mGestureRunnable);
        mHandler.removeCallbacks(mRunnable);
        dragHandleShow(false);
        mAddViewFlag = false;
    }

    /**
     * Restores the resting look for the current auto-hide setting and re-enables touches, leaving
     * the window as it is.
     */
    public final void showAutoHideDragHandle() {
        if (mSidebarSetting.mAutoHideHandle) {
            dragHandleShow(false);
        } else {
            dragHandleShow(true);
        }
        mAddViewFlag = true;
    }

    public final boolean isShow() {
        return isAddGestureView;
    }

    /**
     * Re-applies getLayoutParams, for example after a setting change, only while the window is
     * attached.
     */
    public final void updateView() {
        if (isAddGestureView) {
            mWindowManager.updateViewLayout(mGestureView, getLayoutParams());
        }
    }

    // Accessors for the split-out listener, runnable and animator classes of this package.
    static boolean isGestureEnabled(GestureView v) { return v.mAddViewFlag; }
    /**
     * Returns mAutoHideFlag, true when the auto-hide handle was last hidden.
     */
    static boolean canStartHold(GestureView v) { return v.mAutoHideFlag; }
    static SidebarSetting getSettings(GestureView v) { return v.mSidebarSetting; }
    /**
     * Runs dragHandleShow, including its drawable change and animation.
     */
    static void setHoldPending(GestureView v, boolean show) { v.dragHandleShow(show); }
    static Runnable getHoldRunnable(GestureView v) { return v.mRunnable; }
    static Handler getTouchHandler(GestureView v) { return v.mHandler; }
    static Runnable getPendingAction(GestureView v) { return v.mGestureRunnable; }
    static boolean isSelecting(GestureView v) { return v.isGestureRunnable; }
    static void setSelecting(GestureView v, boolean selecting) { v.isGestureRunnable = selecting; }
    /**
     * Same effect as mGestureRunnable running.
     */
    static void startSelecting(GestureView v) { v.isGestureRunnable = true; }
    /**
     * Runs addDragHandleView, so the window must be attached.
     */
    static void endSelection(GestureView v) { v.addDragHandleView(); }
    static float[] getDownPoint(GestureView v) { return v.mDownPoint; }
    static float[] getReferencePoint(GestureView v) { return v.mReferencePoint; }
    /**
     * Returns the 50 px swipe margin mDefaultMargin, not the system slop.
     */
    static int getTouchSlop(GestureView v) { return v.mDefaultMargin; }
    /**
     * Returns the system scaled touch slop that gates item switches.
     */
    static int getItemSwitchDistance(GestureView v) { return v.mScaledTouchSlop; }
    static Context getContextOf(GestureView v) { return v.mContext; }
    static boolean isInsideRows(GestureView v, int x, int y) { return v.ptInSidebar(x, y); }
    static int getRowAt(GestureView v, int y) { return v.getMarginStyle(y); }
    static int getSelectedRow(GestureView v) { return v.mDirection; }
    /**
     * Writes mDirection directly, with no row view or highlight update.
     */
    static void setSelectedRow(GestureView v, int row) { v.mDirection = row; }
    static int getItemAt(GestureView v, int x) { return v.getWidthPercent(x); }
    static int getSelectedItem(GestureView v) { return v.mPercent; }
    static void setSelectedItem(GestureView v, int item) { v.mPercent = item; }
    static void onRowChanged(GestureView v, int previousRow) { v.showHorizontalView(previousRow); }
    static void onRowShown(GestureView v) { v.initBackgroundView(); }
    /**
     * Passes a raw x to initBackgroundMarginView, which toggles the margin block.
     */
    static void scrollRowTo(GestureView v, int x) { v.initBackgroundMarginView(x); }
    // row is always the selected row, mDirection, which hideHorizontalView reads itself.
    static void collapseRow(GestureView v, int row) { v.hideHorizontalView(); }
    static HorizontalScrollView[] getRowViews(GestureView v) { return v.mHorizontalScrollView; }
    static int getItemWidth(GestureView v, int index) { return v.getThumbnailWidth(index); }
    // Same mapping as getHorizontalScrollViewIndex: -1, 0, 1 give 0, 1, 2; anything else -1.
    static int indexOfRow(int row) { return row >= -1 && row <= 1 ? row + 1 : -1; }
    static ImageView getIconView(GestureView v) { return v.mImageView; }
    static Drawable getIconDrawable(GestureView v) { return v.mTempDrawable; }

    /**
     * Removes the row highlight without checking mInitFlag, unlike removeViews.
     */
    static void hideRowHighlight(GestureView v) {
        if (v.mBackgroundView != null) {
            v.mGestureView.removeView(v.mBackgroundView);
            v.mBackgroundView = null;
        }
    }

    /**
     * Removes the margin block without checking mInitFlag, unlike removeViews.
     */
    static void hideItemHighlight(GestureView v) {
        if (v.mBackgroundMarginView != null) {
            v.mGestureView.removeView(v.mBackgroundMarginView);
            v.mBackgroundMarginView = null;
        }
    }
}
