/*
 * Lays out child pages in one row or column and lets the user bring one page into place by
 * dragging, flinging, tapping the margins or moving focus, animating each move with a Scroller.
 * Touch input first passes through onInterceptTouchEvent, which uses mState to decide whether the
 * gesture belongs to the pager. It then reaches onTouchEvent, which scrolls with the finger on
 * move and on up picks a target page and calls a startScroll overload; computeScroll steps the
 * Scroller and commits mCurPos once it finishes. Page offsets come from getStartPos and
 * getPadding, which cache per-child values in arrays that initPosList resets whenever children,
 * spacing or measurement change. With infinite scrolling on, the first and last pages are
 * translated and kept drawn so the row can wrap, and the translations are cleared once the scroll
 * settles.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * Abstract pager base whose scroll axis is chosen by isVerticalHotseat; every position helper
 * reads either the X or the Y side depending on that flag, so a subclass must set it before
 * measuring and layout run.
 */
public abstract class HotseatPagedView extends ViewGroup 
implements ViewGroup.OnHierarchyChangeListener {
       /**
        * When true, dragging past either end page wraps to the opposite end; loaded from
        * preferences in the constructor and again by setInflateFlag.
        */
       private boolean mInfinite = false;
       /**
        * Obtained lazily by addMovement and released by recycleVelocityTracker when a gesture
        * ends, so it is null between gestures.
        */
       private VelocityTracker mVelocityTracker;
       /**
        * Per-child cache of the centering offset from getPadding; -1 marks an entry not computed
        * yet, and null means there are no children.
        */
       private int[] mPaddingList;
       /**
        * Per-child cache of each page's leading edge from getStartPos, with -1 for not computed;
        * cleared together with mPaddingList.
        */
       private int[] mStartPosList;
       /**
        * Index of the page currently in place; it changes only when a scroll finishes in
        * computeScroll or through forceFinished, not when a scroll starts.
        */
       protected int mCurPos;
       /**
        * Last x passed to scrollTo; scrollBy and the startScroll overloads measure their deltas
        * from it.
        */
       protected int mStartX;
       /**
        * Scroll position of the last page, set in onMeasure; scrollTo treats x values from 0 to
        * this as inside the row.
        */
       protected int mEndPos;
       protected boolean isVerticalHotseat;
       /**
        * Gesture state: 0 idle, 1 a drag that moves the pages, 2 and 3 a touch that began in the
        * leading or trailing margin, and 5 a move mostly across the scroll axis set by setState.
        */
       protected int mState;
       /**
        * X of the gesture start; onTouchEvent measures the total drag from it on up.
        */
       private float mPointX1;
       /**
        * Y of the gesture start, used for the total vertical drag on up.
        */
       private float mDownY;
       /**
        * X of the last position the pages were scrolled to; each move event scrolls by the
        * difference from it.
        */
       protected float mPointX2;
       /**
        * Fractional part of the last horizontal scroll step, left over when scrollBy truncated the
        * delta to whole pixels, and added back on the next move.
        */
       protected float mPointY1;
       /**
        * Y of the last position the pages were scrolled to, the vertical counterpart of mPointX2.
        */
       protected float mPointY2;
       /**
        * Total horizontal finger travel during the gesture; onTouchEvent counts a fling only after
        * this exceeds 16 pixels.
        */
       protected float mHorzStep;
       protected float mVerticalStep;
       /**
        * Fractional part of the last vertical scroll step, the vertical counterpart of mPointY2.
        */
       protected float mTmpStep;
       /**
        * Holds the id of the tracked pointer, not its index; -1 means no pointer is being tracked.
        */
       protected int mCurPointerIndex;
       /**
        * Set when a child is added or removed so dispatchDraw refreshes its remembered scroll
        * value on the next draw.
        */
       protected boolean mIsChangeChildView;
       protected int mScaledTouchSlop;
       private int mScaledPagingTouchSlop;
       /**
        * Scratch pair filled by dispatchDraw with the first and last visible page indices, or -1
        * each when there are none.
        */
       protected int[] mTmpIndex;
       /**
        * True while a scroll started from a touch is pending; initDownState sets it once and
        * computeScroll clears it, calling the subclass hooks at each change.
        */
       protected boolean mClickableState;
       protected int mPageSpacing;
       /**
        * Until setInitFlag sets this, onMeasure defers to the superclass and onLayout places
        * nothing.
        */
       protected boolean mInitSize;
       protected Scroller mScroller;
       protected int mStartY;
       /**
        * Horizontal scroll offset recorded by scrollTo only when it lies inside 0..mEndPos.
        */
       protected int mCurScrollX;
       protected int mCurScrollY;
       protected View.OnLongClickListener mLongClickListener;
       /**
        * Velocity thresholds scaled by density, in pixels per second: mWidth1 is the minimum fling
        * speed, mWidth2 splits the two branches in startScroll1, and mWidth3 is the floor speed
        * used to compute a duration.
        */
       protected int mWidth1;
       protected int mWidth2;
       protected int mWidth3;
       private int mScaledMaximumFlingVelocity;
       /**
        * True until the first layout with children has jumped the scroll to mCurPos.
        */
       protected boolean bInit;
       /**
        * Default animation duration in milliseconds for programmatic page changes.
        */
       protected static int DURATION = 550;
       /**
        * Last scroll value dispatchDraw saw; the vertical branch also stores its Y value here.
        */
       private int mLastScrollX;
       protected float mDensity;
       /**
        * Whether the current page may still report a long press; cancelCurLongPress clears it once
        * so cancelLongPress is sent only once per gesture.
        */
       protected boolean mLongPressState;
       /**
        * Target page of a running scroll, or -1 when none is running; computeScroll copies it into
        * mCurPos once the Scroller finishes.
        */
       protected int mLastPos;

       public HotseatPagedView(Context context)
       {
               this(context, null);
       }

       public HotseatPagedView(Context context, AttributeSet attributeset)
       {
               this(context, attributeset, 0);
       }

       /**
        * Sets the idle state and the quintic ease-out Scroller before reading ViewConfiguration
        * and density, since the thresholds below are derived from them.
        */
       public HotseatPagedView(Context context, AttributeSet attributeset, int theme)
       {
               super(context, attributeset, theme);
               mInfinite = false;
               bInit = true;
               mLastPos = -1;
               mState = 0;
               mIsChangeChildView = false;
               mLongPressState = true;
               mTmpIndex = new int[2];
               mCurPointerIndex = -1;
               mClickableState = false;
               mInitSize = false;
               mLastScrollX = -1;
               // Disables haptic feedback for the pager view itself.
               setHapticFeedbackEnabled(false);
               // Quintic ease-out
               this.mScroller = new Scroller(this.getContext(), new Interpolator() {
                       // Computes 1 + (t - 1)^5, which starts fast and eases into the end; for t =
                       // 0.5, f is -0.5, f^5 is -0.03125, and the result is 0.96875, so almost all
                       // of the distance is covered in the first half of the duration.
                       public float getInterpolation(float input)
                       {
                               float f = input - 1.0F;
                               return 1.0F + f * (f * (f * (f * f)));
                       }
               });
               this.mCurPos = 0;
               this.isVerticalHotseat = false;
               ViewConfiguration viewConfiguration = ViewConfiguration.get(this.getContext());
               this.mScaledTouchSlop = viewConfiguration.getScaledTouchSlop();
               this.mScaledPagingTouchSlop = viewConfiguration.getScaledPagingTouchSlop();
               this.mScaledMaximumFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
               // Pixels per dp, so the thresholds below match on screens of every density.
               this.mDensity = this.getResources().getDisplayMetrics().density;
               // At density 3 these become 600, 750 and 4500 pixels per second.
               this.mWidth1 = (int)(200.0F * this.mDensity);
               this.mWidth2 = (int)(250.0F * this.mDensity);
               this.mWidth3 = (int)(1500.0F * this.mDensity);
               // Registers itself so adding or removing a child invalidates the position caches.
               this.setOnHierarchyChangeListener(this);
               // Wrap-around is read once here; setInflateFlag rereads it after the preference
               // changes.
               this.mInfinite = PreferenceUtils.getDockInfiniteScroll(context);
       }

       /**
        * Returns the child's measured width, or 0 when it is negative; adding 0.5 before the cast
        * leaves an int value unchanged.
        */
       private int getMeasureWidth(View view)
       {
               int width = 0;
               if (view.getMeasuredWidth() >= 0)
                       width = view.getMeasuredWidth();
               return (int)(0.5F + width);
       }

       /**
        * Height counterpart of getMeasureWidth, returning 0 for a negative measured height.
        */
       private int getMeasureHeight(View view)
       {
               int height = 0;
               if (view.getMeasuredHeight() >= 0)
                       height = view.getMeasuredHeight();
               return (int)(0.5F + height);
       }

       /**
        * Spacing enters every cached page position, so both caches are reset here.
        */
       public void setPageSpacing(int spacing)
       {
               this.mPageSpacing = spacing;
               initPosList();
       }

       /**
        * Scrolls to a page chosen after a drag, with a duration from the remaining distance and
        * the release velocity; both velocity branches compute the same way. Distance is mapped
        * through a sine curve centered on half the view, so for width 1080, center 540 and
        * distance 540, the ratio is 0.5, the angle is 0, and dis2 is 540; with mWidth3 at 4500 and
        * velocity 1000, 540 / 4500 = 0.12 gives 120, times 4 is 480 ms.
        */
       private void startScroll1(int curPos, int velocityX)
       {
               int distance;
               float vOrigin;
               float dis2;

               // Clamps the target into 0..childCount-1, so a negative or overlarge index lands on
               // an end page.
               int targetPos = Math.max(0, Math.min(curPos, this.getChildCount() - 1));
               int width;
               if (!this.isVerticalHotseat)
                   width = this.getMeasuredWidth();
               else
                   width = this.getMeasuredHeight();
               // Half of the view's size along the scroll axis, the center of the sine mapping
               // below.
               int mWidthCenterX = width/2;
               // Scroll offset that puts the target page in place: its leading edge minus its
               // centering padding.
               int targetStart = this.getStartPos(targetPos) - this.getPadding(targetPos);
               int mPageStartPosition;
               // Size of the first page; the wrap adjustment below assumes all pages share this
               // size.
               if(!this.isVerticalHotseat)
                   mPageStartPosition = this.getMeasureWidth(this.getChildAt(0));
               else
                   mPageStartPosition = this.getMeasureHeight(this.getChildAt(0));
               // Wrapping between the first and the last page scrolls past the end instead of back across all pages
               if (this.mInfinite && this.mCurPos == 0 && targetPos ==this.getChildCount() - 1)
                       targetStart = targetStart - (mPageStartPosition + this.mPageSpacing) * this.getChildCount();
               else if (this.mInfinite && this.mCurPos ==this.getChildCount() - 1 && targetPos== 0)
                       targetStart = targetStart + (mPageStartPosition + this.mPageSpacing) *this.getChildCount();
               // Scroll position now, as last recorded by scrollTo.
               int nowPosition;
               if (!this.isVerticalHotseat)
                       nowPosition = this.mStartX;
               else
                       nowPosition = this.mStartY;
               // The wrap adjustment above changes only this delta; mLastPos still gets the real
               // index, so the position is corrected after the scroll ends. For example, with
               // three 1000-pixel pages and spacing 20, going from page 0 to page 2 moves the
               // target from 2040 to 2040 - 3060 = -1020.
               int deltaToPosition = targetStart - nowPosition;
               if (Math.abs(velocityX) < this.mWidth2)
               {
                   distance = Math.abs(deltaToPosition);
                       // The distance ratio is capped at 1 before centering by 0.5, so the angle
                       // stays within a fixed range and dis2 lies between 0 and the full view
                       // size.
                       vOrigin = (float) (0.4712389167638204 * (Math.min(1.0F, 1.0F * distance / (mWidthCenterX * 2)) - 0.5F));
                       dis2 = mWidthCenterX + mWidthCenterX * (float)Math.sin(vOrigin);
                   int vxv = Math.abs(velocityX);
                   // Speeds below mWidth3 use mWidth3, so slow releases never produce longer
                   // animations than that floor allows.
                   int v = Math.round(1000.0F * Math.abs(dis2 / Math.max(this.mWidth3, vxv))) * 4;
                   this.startScroll(targetPos, deltaToPosition, v);
                       return;
               }
               distance = Math.abs(deltaToPosition);
               vOrigin = (float) (0.4712389167638204 * (Math.min(1.0F, 1.0F * distance / (mWidthCenterX * 2)) - 0.5F));
               dis2 = mWidthCenterX + mWidthCenterX * (float)Math.sin(vOrigin);
               int vxv = Math.abs(velocityX);
               int v = Math.round(1000.0F * Math.abs(dis2 / Math.max(this.mWidth3, vxv))) * 4;
               this.startScroll(targetPos, deltaToPosition, v);
       }

       /**
        * Scrolls to a page over a given duration, taking the delta from the last scrollTo position
        * to the page's offset.
        */
       private void startScroll(int pos, int delay)
       {
               int targetPos = Math.max(0, Math.min(pos, -1 + this.getChildCount()));
               int current;
               int start;
               if (!this.isVerticalHotseat)
               {
                       start = this.getStartPos(targetPos) - this.getPadding(targetPos);
                       current = this.mStartX;
               }
               else
               {
                       start = this.getStartPos(targetPos) - this.getPadding(targetPos);
                       current = this.mStartY;
               }
               int delta = start - current;
               this.startScroll(targetPos, delta, delay);
       }

       /**
        * Shared end point of every animated page change: it records the target in mLastPos, ends
        * any running animation and starts a new one from the last scrollTo position.
        */
       private void startScroll(int curPos, int deltaToPosition, int v)
       {
               // computeScroll commits this as mCurPos once the animation ends.
               this.mLastPos = curPos;
               View focusedView = this.getFocusedChild();
               // Clears focus only when it sits on the page being left, so focus elsewhere in the
               // view tree is left alone.
               if ((focusedView != null) && (curPos != this.mCurPos) && (focusedView == this.getChildAt(this.mCurPos)))
                       focusedView.clearFocus();
               // Tells the subclass a touch-started scroll is pending, but only on the first call
               // until computeScroll resets it.
               this.initDownState();

               this.awakenScrollBars(v);
               int duration = v;
               // A zero duration falls back to one millisecond per pixel of distance.
               if (v == 0)
                       duration = Math.abs(deltaToPosition);
               // Aborting first makes the new scroll start cleanly instead of mixing with a
               // previous one.
               if (!this.mScroller.isFinished())
                       this.mScroller.abortAnimation();
               // The animation starts at mStartX or mStartY, so those must match the real scroll
               // position for the page to land exactly.
               if (!this.isVerticalHotseat)
                       this.mScroller.startScroll(this.mStartX, 0, deltaToPosition, 0, duration);
               else
                       this.mScroller.startScroll(0, this.mStartY, 0, deltaToPosition, duration);
               this.invalidate();
       }

       /**
        * Returns the leading edge of a page along the scroll axis: the first page's centering
        * padding plus the size and spacing of every earlier page. For padding 40, 1000-pixel pages
        * and spacing 20, page 2 starts at 40 + 1020 + 1020 = 2080. Results are cached until
        * initPosList runs.
        */
       private int getStartPos(int index)
       {
               int startPos = 0;
               // A missing cache or a -1 entry means this index still needs computing.
               if ((this.mStartPosList == null) || (this.mStartPosList[index] == -1))
               {
                       if (this.getChildCount() != 0)
                       {
                               // With no children the result stays 0 and nothing is cached.
                               startPos = this.getPadding(0);
                               for (int i = 0; i < index; i++)
                               {
                                       View child = this.getChildAt(i);
                                       if (!this.isVerticalHotseat)
                                               startPos += this.getMeasureWidth(child) + this.mPageSpacing;
                                       else
                                               startPos += this.getMeasureHeight(child) + this.mPageSpacing;
                               }
                               // The value is stored only when the cache array exists; after
                               // initPosList cleared it for zero children, it is recomputed every
                               // time.
                               if (this.mStartPosList != null)
                                       this.mStartPosList[index] = startPos;
                       }
               }
               else
               {
                       startPos = this.mStartPosList[index];
               }
               return startPos;
       }

       /**
        * Calls the initClickableState hook only on the false-to-true change, so repeated scroll
        * starts notify the subclass once.
        */
       private void initDownState()
       {
               if (!this.mClickableState)
               {
                       this.mClickableState = true;
                       this.initClickableState();
               }
       }

       /**
        * Maps an overscroll distance to a damped offset. The ratio of offset to view size is
        * passed through 1 + (|r| - 1)^3, keeping its sign, capped at magnitude 1 and scaled by
        * 0.14 of the size; for size 1080 and offset 108, r is 0.1, (-0.9)^3 is -0.729, f4 is
        * 0.271, and the result is round(0.14 * 0.271 * 1080) = 41.
        */
       private int getPercent(int offset)
       {
               int size;
               if (!this.isVerticalHotseat)
                       size = this.getMeasuredWidth();
               else
                       size = this.getMeasuredHeight();
               int result = 0;
               // A zero size would divide by zero, so the result stays 0.
               if (size != 0)
               {
                       float ratio = (float) offset / size;
                       if (ratio != 0.0F)
                       {
                               // Keeps only the sign of the ratio, as +1 or -1, so the curve below
                               // is applied to the magnitude.
                               float sign = ratio / Math.abs(ratio);
                               float f3 = -1.0F + Math.abs(ratio);
                               float f4 = sign * (1.0F + f3 * (f3 * f3));
                               if (Math.abs(f4) >= 1.0F)
                                       f4 /= Math.abs(f4);
                               result = Math.round(0.14F * f4 * size);
                       }
               }
               return result;
       }

       /**
        * Turns a move into a drag once the tracked pointer has moved past 40 percent of the touch
        * slop. It updates the scroll baseline and travel on the scroll axis, keeps the pager idle
        * with fewer than two pages, and cancels any pending long press once any threshold is
        * passed on either axis.
        */
       private void clearState(MotionEvent ev)
       {
               // The event may no longer hold the tracked pointer; then there is no position to
               // test and nothing changes.
               int pointerIndex = ev.findPointerIndex(this.mCurPointerIndex);
               if (pointerIndex != -1)
               {
                       float x = ev.getX(pointerIndex);
                       float y = ev.getY(pointerIndex);
                       int stepX = (int)Math.abs(x - this.mPointX2);
                       int stepY = (int)Math.abs(y - this.mPointY1);
                       // A reduced slop so the pager claims a drag sooner than the full touch
                       // slop; with a slop of 24, movement beyond 10 pixels counts.
                       int slop = Math.round(0.4F * this.mScaledTouchSlop);
                       boolean pagingX = stepX > this.mScaledPagingTouchSlop;
                       boolean pagingY = stepY > this.mScaledPagingTouchSlop;
                       boolean movedX = stepX > slop;
                       boolean movedY = stepY > slop;
                       // Any movement past either threshold, even across the scroll axis, reaches
                       // the long-press cancel below; only movement along the scroll axis past the
                       // reduced slop starts a drag.
                       if (movedX || ((!this.isVerticalHotseat) && pagingX) || ((this.isVerticalHotseat) && pagingY) || movedY)
                       {
                               if (!this.isVerticalHotseat)
                               {
                                       // Moving the baseline to x makes the first scrollBy start
                                       // from here, not from the down point, so the pages don't
                                       // jump by the slop distance.
                                       if (movedX)
                                       {
                                               this.mState = 1;
                                               this.mHorzStep = (Math.abs(this.mPointX2 - x) + this.mHorzStep);
                                               this.mPointX2 = x;
                                               this.mPointY2 = 0.0F;
                                       }
                               }
                               else if (movedY)
                               {
                                       this.mState = 1;
                                       this.mVerticalStep = (Math.abs(this.mPointY1 - y) + this.mVerticalStep);
                                       this.mPointY1 = y;
                                       this.mTmpStep = 0.0F;
                               }
                               // With zero or one page there is nothing to page to, so the gesture
                               // stays idle.
                               if (this.getChildCount() < 2)
                                       this.mState = 0;
                               this.cancelCurLongPress();
                       }
               }
       }

       /**
        * Rebuilds both caches sized to the current child count with every entry at -1, or drops
        * them when there are no children.
        */
       private void initPosList()
       {
               int count = this.getChildCount();
               if (count == 0)
               {
                       this.mStartPosList = null;
                       this.mPaddingList = null;
               }
               else
               {
                       this.mStartPosList = new int[count];
                       this.mPaddingList = new int[count];
                       for (int i = 0; i < count; i++)
                       {
                               this.mStartPosList[i] = -1;
                               this.mPaddingList[i] = -1;
                       }
               }
       }

       /**
        * Obtains the tracker on first use and records every event so the velocity is available on
        * up.
        */
       private void addMovement(MotionEvent ev)
       {
               if (this.mVelocityTracker == null)
                       this.mVelocityTracker = VelocityTracker.obtain();
               this.mVelocityTracker.addMovement(ev);
       }

       /**
        * Returns the offset that centers a page inside the view's padding along the scroll axis:
        * leading padding plus half the spare space. For width 1080, no padding and a 1000-pixel
        * page, it is (1080 - 1000) / 2 = 40. Cached per index like getStartPos.
        */
       private int getPadding(int index)
       {
               int padding;
               if ((this.mPaddingList == null) || (this.mPaddingList[index] == -1))
               {
                       int count = this.getChildCount();
                       padding = 0;
                       if (count != 0)
                       {
                               int measuredWidth = this.getMeasuredWidth();
                               int measuredHeight = this.getMeasuredHeight();
                               if (!this.isVerticalHotseat)
                               {
                                       int wPadding = this.getPaddingLeft() + this.getPaddingRight();
                                       int lPadding = this.getPaddingLeft();
                                       View child = this.getChildAt(index);
                                       int childWidth = 0;
                                       if ((child != null) && (child.getMeasuredWidth() >= 0))
                                               childWidth = child.getMeasuredWidth();
                                       // A wider page than the space gives a negative padding, so
                                       // it starts before the leading padding.
                                       padding = lPadding + (measuredWidth - wPadding - childWidth) / 2;
                               }
                               else
                               {
                                       int hPadding = this.getPaddingTop() + this.getPaddingBottom();
                                       int tPadding = this.getPaddingTop();
                                       int childHeight = 0;
                                       // The vertical branch has no null check, so index must name
                                       // an existing child here.
                                       if (this.getChildAt(index).getMeasuredHeight() >= 0)
                                               childHeight = this.getChildAt(index).getMeasuredHeight();
                                       padding = tPadding + (measuredHeight - hPadding - childHeight) / 2;
                               }
                               if (this.mPaddingList != null)
                                       this.mPaddingList[index] = padding;
                       }
               }
               else
               {
                       padding = this.mPaddingList[index];
               }
               return padding;
       }

       /**
        * Called on a pointer-up: if the lifted pointer is the tracked one, tracking moves to
        * another pointer and the baselines restart from its position.
        */
       private void clearVelocityValues(MotionEvent ev)
       {
               // Masks out the pointer index that the action encodes for a pointer-up, and the
               // shift below turns it into a plain index.
               int action = 65280 & ev.getAction();
               int pointerIndex = action >> 8;
               if (ev.getPointerId(pointerIndex) == this.mCurPointerIndex)
               {
                       int newPointer = 0;
                       // Picks index 1 when pointer 0 is lifted, otherwise index 0, so the new
                       // pointer is always one still down.
                       if (pointerIndex == 0)
                               newPointer = 1;
                       // The start and last positions both restart at the new pointer, so the drag
                       // continues from where that finger is without a jump.
                       this.mPointX2 = (this.mPointX1 = ev.getX(newPointer));
                       this.mPointY2 = (this.mPointY1 = ev.getY(newPointer));
                       this.mDownY = this.mPointY1;
                       // Clears the fractional step left from the previous pointer.
                       this.mPointY2 = 0.0F;
                       this.mCurPointerIndex = ev.getPointerId(newPointer);
                       // Velocity from the old pointer would distort the next fling, so the
                       // samples are dropped.
                       if (this.mVelocityTracker != null)
                               this.mVelocityTracker.clear();
               }
       }

       /**
        * Returns the tracker to the system pool and clears the field, so the next gesture obtains
        * a fresh one.
        */
       private void recycleVelocityTracker()
       {
               if (this.mVelocityTracker != null)
               {
                       this.mVelocityTracker.recycle();
                       this.mVelocityTracker = null;
               }
       }

       /**
        * Centering offset of the first page, computed without the cache; dispatchDraw uses it to
        * find where page 0 ends.
        */
       private int getGapSize()
       {
               int gap;
               if (!this.isVerticalHotseat)
               {
                       int wPadding = this.getPaddingLeft() + this.getPaddingRight();
                       gap = this.getPaddingLeft() + (this.getMeasuredWidth() - wPadding - this.getMeasureWidth(this.getChildAt(0))) / 2;
               }
               else
               {
                       int hPadding = this.getPaddingTop() + this.getPaddingBottom();
                       gap = this.getPaddingTop() + (this.getMeasuredHeight() - hPadding - this.getMeasureHeight(this.getChildAt(0))) / 2;
               }
               return gap;
       }

       /**
        * Settles on the page whose center is closest to the view's center at the current scroll,
        * using DURATION. For scrollX 600, width 1080 and 1000-pixel pages starting at 40 and 1060,
        * the center 1140 is 500 from page 0 and 420 from page 1, so page 1 wins.
        */
       private void startScroll()
       {
               int center;
               if (!this.isVerticalHotseat)
                       center = this.getScrollX() + this.getMeasuredWidth() / 2;
               else
                       center = this.getScrollY() + this.getMeasuredHeight() / 2;
               int pos = -1;
               // Starts at the largest int so the first page always becomes the first candidate.
               int nearest = 2147483647;
               for (int i = 0; i < this.getChildCount(); i++)
               {
                       View child = this.getChildAt(i);
                       int halfSize;
                       if (!this.isVerticalHotseat)
                               halfSize = this.getMeasureWidth(child) / 2;
                       else
                               halfSize = this.getMeasureHeight(child) / 2;
                       // Distance between the page's center and the view's center in content
                       // coordinates.
                       int distance = Math.abs(this.getStartPos(i) + halfSize - center);
                       if (distance < nearest)
                       {
                               pos = i;
                               nearest = distance;
                       }
               }
               // With no children pos stays -1 and is clamped to 0 inside startScroll.
               this.startScroll(pos, DURATION);
       }

       /**
        * Enables the custom measure and layout paths; nothing is placed until this is called.
        */
       protected final void setInitFlag()
       {
               this.mInitSize = true;
       }

       /**
        * Checks for a move across the scroll axis using the full touch slop.
        */
       protected void setState(MotionEvent ev)
       {
               this.setState(ev, 1.0F);
       }

       /**
        * Sets state 5 when the tracked pointer moved more than scale times the touch slop
        * vertically but not horizontally; otherwise the state is left as it is.
        */
       protected final void setState(MotionEvent ev, float scale)
       {
               int pointerIndex = ev.findPointerIndex(this.mCurPointerIndex);
               if (pointerIndex != -1)
               {
                       float x = ev.getX(pointerIndex);
                       float y = ev.getY(pointerIndex);
                       int stepX = (int)Math.abs(x - this.mPointX2);
                       int stepY = (int)Math.abs(y - this.mPointY1);
                       // For scale 1 and a slop of 24, a vertical move of 30 with horizontal 10
                       // sets state 5.
                       int slop = Math.round(scale * this.mScaledTouchSlop);
                       int movedX = 0;
                       if (stepX > slop)
                               movedX = 1;
                       int movedY = 0;
                       if (stepY > slop)
                               movedY = 1;
                       // State 5 only arises from a vertical-only move; diagonal moves past both
                       // slops keep the current state.
                       if ((movedY != 0) && (movedX == 0))
                               this.mState = 5;
               }
       }

       public final int getCurPos()
       {
               return this.mCurPos;
       }

       /**
        * Cancels the pending long press on the current page, at most once until mLongPressState is
        * set again.
        */
       protected final void cancelCurLongPress()
       {
               if (this.mLongPressState)
               {
                       this.mLongPressState = false;
                       View child = this.getChildAt(this.mCurPos);
                       if (child != null)
                               child.cancelLongPress();
               }
       }

       /**
        * Jumps to a page at once, without animation, clamping the index into range and leaving the
        * Scroller finished at that page's offset.
        */
       public final void forceFinished(int curPos)
       {
               if (!this.mScroller.isFinished())
                       this.mScroller.abortAnimation();
               if (this.getChildCount() != 0)
               {
                       // Clamps first so the offset lookups below stay inside the cache arrays.
                       this.mCurPos = Math.max(0, Math.min(curPos, this.getChildCount() - 1));
                       int startPos = this.getStartPos(this.mCurPos) - this.getPadding(this.mCurPos);
                       int dx = 0;
                       if (!this.isVerticalHotseat)
                               dx = startPos;
                       int dy = 0;
                       if (this.isVerticalHotseat)
                               dy = startPos;
                       // The jump goes through this class's scrollTo so mStartX and mStartY record
                       // the new position.
                       this.scrollTo(dx, dy);
                       // The finished Scroller's final position matches the page, so later reads
                       // of its final value agree with the scroll.
                       if (!this.isVerticalHotseat)
                               this.mScroller.setFinalX(startPos);
                       else
                               this.mScroller.setFinalY(startPos);
                       // Marks the Scroller finished; mLastPos is not set here, so computeScroll
                       // does not later overwrite mCurPos.
                       this.mScroller.forceFinished(true);
                       this.invalidate();
               }
       }

       /**
        * Animates to a page with the default DURATION of 550 ms.
        */
       protected final void startScroll(int nextpos)
       {
               this.startScroll(nextpos, DURATION);
       }

       public final boolean isVertical()
       {
               return this.isVerticalHotseat;
       }

       public final void setLongPressState(boolean state)
       {
               this.mLongPressState = state;
       }

       /**
        * Hook for subclasses, called when a touch-started scroll begins; empty here.
        */
       protected void initClickableState()
       {
       }

       /**
        * Offers focusables only from the current page, plus the previous page for View.FOCUS_LEFT
        * (17) or the next page for View.FOCUS_RIGHT (66), so focus search cannot reach far-away
        * pages.
        */
       public void addFocusables(ArrayList<View> views, int direction, int focusableMode)
       {
               int curPos = this.mCurPos;
               if ((curPos >= 0) && (curPos < this.getChildCount()))
                       this.getChildAt(this.mCurPos).addFocusables(views, direction, focusableMode);
               // For the left direction the previous page is added only when one exists.
               if (direction == 17)
               {
                       if (this.mCurPos > 0)
                               this.getChildAt(-1 + this.mCurPos).addFocusables(views, direction, focusableMode);
                       return;
               }
               // For the right direction the next page is added only when mCurPos is not the last
               // index.
               if (direction == 66)
               {
                       if (this.mCurPos < -1 + this.getChildCount())
                               this.getChildAt(1 + this.mCurPos).addFocusables(views, direction, focusableMode);
                       return;
               }
       }

       /**
        * Called each frame while drawing: it applies the Scroller's position while the animation
        * runs, and after it ends commits the target page, notifies the subclass and, when
        * wrapping, puts the end pages back in place.
        */
       public void computeScroll()
       {
               if (this.mScroller.computeScrollOffset())
               {
                       // Also scrolls when mCurScrollX lags, which happens after an overscroll
                       // past the row's ends, so the recorded in-range position catches up.
                       if ((this.getScrollX() != this.mScroller.getCurrX()) || (this.getScrollY() != this.mScroller.getCurrY()) || (this.mCurScrollX != this.mScroller.getCurrX()))
                               this.scrollTo(this.mScroller.getCurrX(), this.mScroller.getCurrY());
                       this.invalidate();
               }
               else if (this.mLastPos != -1)
               {
                       // Clamped because children may have been removed while the scroll ran.
                       this.mCurPos = Math.max(0, Math.min(this.mLastPos, -1 + this.getChildCount()));
                       this.mLastPos = -1;
                       // Ends the clickable phase only when no new drag began during the
                       // animation.
                       if ((this.mState == 0) && (this.mClickableState))
                       {
                               this.mClickableState = false;
                               this.setClickableState();
                       }
                       // After a wrap the scroll sits at a shifted position beside a translated
                       // page, so both end pages lose their translation and the scroll jumps to
                       // the real offset of the page now in place. For example, landing at -1020
                       // on page 2 of three 1000-pixel pages jumps to 2040.
                       if (this.mInfinite)
                       {
                           View v;
                           if (this.isVerticalHotseat == true) {
                               // Only the end pages can have been translated, so the reset is
                               // needed only when landing on one of them.
                               if ((this.mCurPos == 0) || (this.mCurPos == this.getChildCount() - 1)) {
                                   v = this.getChildAt(0);
                                   v.setTranslationY(0.0F);
                                   v = this.getChildAt(this.getChildCount() - 1);
                                   v.setTranslationY(0.0F);
                                   this.scrollTo(this.mScroller.getCurrX(), this.getStartPos(this.mCurPos) - this.getPadding(this.mCurPos));
                               }
                           } else {
                               if ((this.mCurPos == 0) || (this.mCurPos == this.getChildCount() - 1)) {
                                   v = this.getChildAt(0);
                                   v.setTranslationX(0.0F);
                                   v = this.getChildAt(this.getChildCount() - 1);
                                   v.setTranslationX(0.0F);
                                   this.scrollTo(this.getStartPos(this.mCurPos) - this.getPadding(this.mCurPos), this.mScroller.getCurrY());
                               }
                           }
                       }

               }
       }

       /**
        * Hook for subclasses, called when a touch-started scroll has settled; empty here.
        */
       protected void setClickableState()
       {
       }

       /**
        * Draws only the pages that overlap the visible area, marking the rest INVISIBLE, and with
        * wrap-around also keeps the opposite end page drawn.
        */
       protected void dispatchDraw(Canvas canvas)
       {
               // Remembers the scroll value and clears the child-change flag; mLastScrollX is not
               // read anywhere else in this class.
               if (!this.isVerticalHotseat)
               {
                       if ((this.mCurScrollX != this.mLastScrollX) || (this.mIsChangeChildView))
                       {
                               this.mLastScrollX = this.mCurScrollX;
                               this.mIsChangeChildView = false;
                       }
               }
               else if ((this.mCurScrollY != this.mLastScrollX) || (this.mIsChangeChildView))
               {
                       this.mLastScrollX = this.mCurScrollY;
                       this.mIsChangeChildView = false;
               }
               // With no children there is nothing to draw, which also skips the -1 branch just
               // below.
               if (this.getChildCount() <= 0)
                       return;
               int count = this.getChildCount();
               if (count <= 0)
               {
                       mTmpIndex[0] = -1;
                       mTmpIndex[1] = -1;
               }
               else if (this.isVerticalHotseat)
               {
                       int childHeight = getMeasureHeight(getChildAt(0));
                       int height = getMeasuredHeight();
                       int scrollY = getScrollY();
                       int curScreen = 0;
                       // beginPos is the trailing edge of page 0: its centering gap plus its size.
                       int beginPos = getGapSize() + childHeight;
                       // Find the first and the last page intersecting the visible area
                       while ((beginPos <= scrollY) && (curScreen < count - 1))
                       {
                               curScreen++;
                               beginPos += getMeasureHeight(getChildAt(curScreen)) + this.mPageSpacing;
                       }
                       // The second loop runs on from the first visible page until a trailing edge
                       // reaches the far side of the view, so endScreen is the last page in view.
                       int endScreen = curScreen;
                       while ((beginPos < scrollY + height) && (endScreen < count - 1))
                       {
                               endScreen++;
                               beginPos += getMeasureHeight(getChildAt(endScreen)) + this.mPageSpacing;
                       }
                       this.mTmpIndex[0] = curScreen;
                       this.mTmpIndex[1] = endScreen;
               }
               else
               {
                       int childWidth = getMeasureWidth(getChildAt(0));
                       int width = getMeasuredWidth();
                       int scrollX = getScrollX();
                       int curScreen = 0;
                       // For gap 40, 1000-pixel pages, spacing 20, scrollX 1020 and width 1080:
                       // beginPos 1040 is past 1020, so page 0 is first; the second loop moves to
                       // page 1 (edge 2060) and, since 2060 < 2100, to page 2, so pages 0 to 2 are
                       // drawn.
                       int beginPos = childWidth + getGapSize();
                       // Find the first and the last page intersecting the visible area
                       while ((curScreen < count - 1) && (beginPos <= scrollX))
                       {
                               curScreen++;
                               beginPos += getMeasureWidth(getChildAt(curScreen)) + this.mPageSpacing;
                       }
                       int endScreen = curScreen;
                       while ((endScreen < count - 1) && (beginPos < scrollX + width))
                       {
                               endScreen++;
                               beginPos += getMeasureWidth(getChildAt(endScreen)) + this.mPageSpacing;
                       }
                       this.mTmpIndex[0] = curScreen;
                       this.mTmpIndex[1] = endScreen;
               }
               // Both indices come from the loops above and are never -1 once children exist.
               int curScreen = mTmpIndex[0];
               int endPos = this.mTmpIndex[1];
               if ((curScreen != -1) && (endPos != -1))
               {
                       long drawingTime = getDrawingTime();
                       canvas.save();
                       // Clips to the view's bounds in scrolled coordinates so pages don't paint
                       // past the pager's edges.
                       canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getRight() - getLeft(), getScrollY() + getBottom() - getTop());
                       // Runs from the last child to the first, so lower-index pages are drawn on
                       // top where they overlap.
                       for (int childIndex = -1 + this.getChildCount(); childIndex >= 0; childIndex--)
                       {
                               View child = this.getChildAt(childIndex);
                               // Any page outside the visible range is hidden, which also keeps it
                               // from receiving focus or clicks.
                               if ((curScreen > childIndex) || (childIndex > endPos))
                               {
                                       child.setVisibility(View.INVISIBLE);
                                       // When the last page is in view, page 0 is drawn too, and
                                       // when page 0 is in view, the last page is drawn; with
                                       // their translations set in onTouchEvent they appear beside
                                       // each other.
                                       if (this.mInfinite)
                                       {
                                               // The opposite end page stays drawn so the dock can wrap around
                                               if ((childIndex == 0) && (endPos == -1 + this.getChildCount()))
                                               {
                                                       child.setVisibility(View.VISIBLE);
                                                       this.drawChild(canvas, child, drawingTime);
                                               }
                                               else if ((curScreen == 0) && (childIndex == -1 + this.getChildCount()))
                                               {
                                                       child.setVisibility(View.VISIBLE);
                                                       this.drawChild(canvas, child, drawingTime);
                                               }
                                       }
                               }
                               else
                               {
                                       child.setVisibility(View.VISIBLE);
                                       this.drawChild(canvas, child, drawingTime);
                               }
                       }
                       canvas.restore();
               }
       }

       /**
        * Arrow-key focus that leaves a page scrolls one page left for View.FOCUS_LEFT (17) or
        * right for View.FOCUS_RIGHT (66); at the first or last page the move goes to the
        * superclass instead.
        */
       public boolean dispatchUnhandledMove(View focused, int direction)
       {
               boolean bool = true;
               if ((direction == 17) && (this.mCurPos > 0))
                       this.startScroll(-1 + this.mCurPos);
               else if ((direction == 66) && (this.mCurPos < -1 + this.getChildCount()))
                       this.startScroll(1 + this.mCurPos);
               else
                       bool = super.dispatchUnhandledMove(focused, direction);
               return bool;
       }

       /**
        * Passes a newly focusable view up only when it lies inside the current page, so views on
        * other pages don't take initial focus.
        */
       public void focusableViewAvailable(View view)
       {
               View current = this.getChildAt(this.mCurPos);
               // Walks up the parents until reaching the current page's view; reaching this pager
               // or a parent that is not a View first means the view is on another page.
               for (View v = view; v != current; v = (View) v.getParent())
               {
                       if ((v == this) || !(v.getParent() instanceof View))
                               return;
               }
               super.focusableViewAvailable(view);
       }

       /**
        * A new child shifts the positions of the pages after it, so the caches are reset and a
        * redraw is requested.
        */
       public void onChildViewAdded(View parent, View child)
       {
               this.mIsChangeChildView = true;
               this.invalidate();
               initPosList();
       }

       /**
        * Same as adding: positions change, so the caches are reset.
        */
       public void onChildViewRemoved(View parent, View child)
       {
               this.mIsChangeChildView = true;
               this.invalidate();
               initPosList();
       }

       /**
        * Decides whether this pager takes over a gesture from its children: it returns true for
        * any state other than idle, so a drag, a margin tap, a cross-axis move, or a touch during
        * a running scroll is handled by onTouchEvent.
        */
       public boolean onInterceptTouchEvent(MotionEvent ev)
       {
               boolean bool;
               if (getChildCount() <= 0)
               {
                       bool = super.onInterceptTouchEvent(ev);
               }
               else
               {
                       this.addMovement(ev);
                       int action = ev.getAction();
                       // Once a drag is in progress, every further move is claimed without
                       // recomputing anything.
                       if ((action == MotionEvent.ACTION_MOVE) && (this.mState == 1))
                       {
                               bool = true;
                       }
                       else
                       {
                               float x = ev.getX();
                               float y = ev.getY();
                               float f2;
                               boolean bool2;
                               int scrollRemaining;
                               int remaining;
                               int size;
                               boolean finished;
                               switch (action & MotionEvent.ACTION_MASK)
                               {
                               // Starts a gesture: baselines and travel are reset to the touch
                               // point, and the first pointer is tracked.
                               case MotionEvent.ACTION_DOWN:
                                       mPointX1 = x;
                                       this.mPointX2 = x;
                                       this.mPointY1 = y;
                                       this.mPointY2 = 0.0F;
                                       this.mHorzStep = 0.0F;
                                       this.mVerticalStep = 0.0F;
                                       this.mDownY = y;
                                       // Stores the first pointer's id; the move and up code looks
                                       // it up again with findPointerIndex.
                                       this.mCurPointerIndex = ev.getPointerId(0);
                                       this.mLongPressState = true;
                                       // Distance the running animation still has to go along the
                                       // scroll axis.
                                       if (!this.isVerticalHotseat)
                                           scrollRemaining = this.mScroller.getFinalX() - this.mScroller.getCurrX();
                                       else
                                           scrollRemaining = this.mScroller.getFinalY() - this.mScroller.getCurrY();
                                       remaining = Math.abs(scrollRemaining);
                                       // A touch during a scroll with at least a slop's distance
                                       // left catches the scroll as a drag (state 1); otherwise
                                       // the animation is stopped and the touch starts idle.
                                       finished = (this.mScroller.isFinished()) || (remaining < this.mScaledTouchSlop);
                                       if (finished)
                                       {
                                           this.mState = 0;
                                           this.mScroller.abortAnimation();
                                       }
                                       else
                                       {
                                           this.mState = 1;
                                       }
                                       // State is 0 or 1 here, so the margin test always runs when
                                       // there are children.
                                       if (this.mState != 2 && this.mState != 3 && getChildCount() > 0)
                                       {
                                           if (!this.isVerticalHotseat)
                                               f2 = x;
                                           else
                                               f2 = y;
                                           // A touch before the current page's leading edge, less
                                           // the spacing, is a leading-margin tap (state 2). With
                                           // padding 40 and spacing 20 that means x < 20.
                                           bool2 = f2 < getPadding(this.mCurPos) - this.mPageSpacing;
                                           if (bool2)
                                           {
                                               this.mState = 2;
                                           }
                                           else
                                           {
                                               if (this.isVerticalHotseat)
                                                   f2 = y;
                                               if (!this.isVerticalHotseat)
                                                   size = this.getMeasuredWidth();
                                               else
                                                   size = this.getMeasuredHeight();
                                               // A touch past the trailing edge plus spacing is a
                                               // trailing-margin tap (state 3); for size 1080,
                                               // padding 40 and spacing 20 that means x > 1060.
                                               bool2 = f2 > size - this.getPadding(this.mCurPos) + this.mPageSpacing;
                                               if (bool2)
                                                   mState = 3;
                                           }
                                       }
                                       break;

                               // A move with a tracked pointer checks whether it has become a
                               // drag; without one, the move is handled like a fresh down, so a
                               // gesture whose down was not seen still starts cleanly.
                               case MotionEvent.ACTION_MOVE:
                                       if (mCurPointerIndex != -1)
                                       {
                                           // May set state 1, which makes this call return true
                                           // and claim the rest of the gesture.
                                           clearState(ev);
                                           // The cross-axis check runs only when this static flag
                                           // on Launcher is set.
                                           if (Launcher.gGesutureUpDownFlag)
                                               setState(ev);
                                       }
                                       else
                                       {
                                           // Same initialization as the down case, using this
                                           // move's position as the gesture start.
                                           mPointX1 = x;
                                           mPointX2 = x;
                                           mPointY1 = y;
                                           mPointY2 = 0.0f;
                                           mHorzStep = 0.0f;
                                           mVerticalStep = 0.0f;
                                           mDownY = y;
                                           mCurPointerIndex = ev.getPointerId(0);
                                           mLongPressState = true;
                                           if (!isVerticalHotseat)
                                               scrollRemaining = mScroller.getFinalX() - mScroller.getCurrX();
                                           else
                                               scrollRemaining = mScroller.getFinalY() - mScroller.getCurrY();
                                           remaining = Math.abs(scrollRemaining);
                                           finished = (mScroller.isFinished()) || (remaining < mScaledTouchSlop);
                                           if (finished)
                                           {
                                               mState = 0;
                                               mScroller.abortAnimation();
                                           }
                                           else
                                           {
                                               mState = 1;
                                           }
                                           if (mState != 2 && mState != 3 && getChildCount() > 0)
                                           {
                                               if (!isVerticalHotseat)
                                                   f2 = x;
                                               else
                                                   f2 = y;
                                               bool2 = f2 < getPadding(mCurPos) - mPageSpacing;
                                               if (bool2)
                                               {
                                                   mState = 2;
                                               }
                                               else
                                               {
                                                   if (isVerticalHotseat)
                                                       f2 = y;
                                                   if (!isVerticalHotseat)
                                                       size = getMeasuredWidth();
                                                   else
                                                       size = getMeasuredHeight();
                                                   bool2 = f2 > ((size - getPadding(mCurPos)) + mPageSpacing);
                                                   if (bool2)
                                                       mState = 3;
                                               }
                                           }
                                       }
                                       break;

                               // Up and cancel end the gesture and release the tracker.
                               case MotionEvent.ACTION_UP:
                               case MotionEvent.ACTION_CANCEL:
                                       mState = 0;
                                       mLongPressState = false;
                                       mCurPointerIndex = -1;
                                       recycleVelocityTracker();
                                       break;

                               default:
                                       break;
                               }
                               // Any non-idle state, including the margin states 2 and 3 and state
                               // 5, claims the event.
                               bool = this.mState != 0;
                       }
               }
               return bool;
       }

       /**
        * Places the pages one after another from the first page's centering offset, each centered
        * across the scroll axis and separated by mPageSpacing. Runs only after setInitFlag, and on
        * the first layout jumps the scroll to mCurPos.
        */
       protected void onLayout(boolean changed, int left, int top, int right, int bottom)
       {
               // Without the init flag the children keep whatever positions they had, or none.
               if (this.mInitSize)
               {
                       int count = this.getChildCount();
                       if (count != 0)
                       {
                               int hPadding = this.getPaddingTop() + this.getPaddingBottom();
                               int wPadding = this.getPaddingLeft() + this.getPaddingRight();
                               int childLeft;
                               int childTop;
                               if (!this.isVerticalHotseat)
                               {
                                       // Page 0 starts at its centering padding, matching
                                       // getStartPos(0).
                                       childLeft = this.getPadding(0);
                                       childTop = 0;
                               }
                               else
                               {
                                       childTop = this.getPadding(0);
                                       childLeft = 0;
                               }
                               // GONE children are skipped and take no space here, while
                               // getStartPos still counts them, so offsets stay consistent only
                               // while no page is GONE.
                               for (int i = 0; i < count; i++)
                               {
                                       View child = this.getChildAt(i);
                                       if (child.getVisibility() != View.GONE)
                                       {
                                               int width;
                                               if (!this.isVerticalHotseat)
                                                       width = this.getMeasureWidth(child);
                                               else
                                                       width = child.getMeasuredWidth();
                                               int height;
                                               if (this.isVerticalHotseat)
                                                       height = this.getMeasureHeight(child);
                                               else
                                                       height = child.getMeasuredHeight();
                                               // Center each page across the scrolling axis
                                               if (!this.isVerticalHotseat)
                                                       childTop = this.getPaddingTop() + (this.getMeasuredHeight() - hPadding - height) / 2;
                                               else
                                                       childLeft = this.getPaddingLeft() + (this.getMeasuredWidth() - wPadding - width) / 2;
                                               int layoutWidth;
                                               if (!this.isVerticalHotseat)
                                                       layoutWidth = child.getMeasuredWidth();
                                               else
                                                       layoutWidth = width;
                                               // Horizontal layout uses the child's raw measured
                                               // width, while the advance below uses the clamped
                                               // size from getMeasureWidth.
                                               int childRight = childLeft + layoutWidth;
                                               int layoutHeight;
                                               if (this.isVerticalHotseat)
                                                       layoutHeight = child.getMeasuredHeight();
                                               else
                                                       layoutHeight = height;
                                               // For the horizontal case with three 1000-pixel
                                               // pages, padding 40 and spacing 20, pages land at
                                               // left 40, 1060 and 2080.
                                               child.layout(childLeft, childTop, childRight, layoutHeight + childTop);
                                               // Advances by size plus spacing, the same step
                                               // getStartPos adds per page.
                                               if (!this.isVerticalHotseat)
                                                       childLeft += this.mPageSpacing + width;
                                               else
                                                       childTop += this.mPageSpacing + height;
                                       }
                               }
                               // Only the first layout with a valid mCurPos positions the scroll;
                               // later layouts keep the current scroll.
                               if ((this.bInit) && (this.mCurPos >= 0) && (this.mCurPos < this.getChildCount()))
                               {
                                       int pos = this.getStartPos(this.mCurPos) - this.getPadding(this.mCurPos);
                                       if (!this.isVerticalHotseat)
                                       {
                                               // Scroll bars are turned off during the jump so they
                                               // don't flash, and the Scroller's final value is
                                               // aligned so a later touch-down sees no remaining
                                               // scroll.
                                               this.setHorizontalScrollBarEnabled(false);
                                               this.scrollTo(pos, 0);
                                               this.mScroller.setFinalX(pos);
                                               this.setHorizontalScrollBarEnabled(true);
                                       }
                                       else
                                       {
                                               this.setVerticalScrollBarEnabled(false);
                                               this.scrollTo(0, pos);
                                               this.mScroller.setFinalY(pos);
                                               this.setVerticalScrollBarEnabled(true);
                                       }
                                       // Cleared so later layouts, such as after rotation or child
                                       // changes, don't reset the scroll.
                                       this.bInit = false;
                               }
                       }
               }
       }

       /**
        * After setInitFlag, measures every child with the pager's size minus padding and sizes
        * itself to the largest child only where its own spec is AT_MOST; before that, or when a
        * size is 0, it defers to the superclass.
        */
       protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
       {
               // The superclass measure leaves children unmeasured, so page sizes read 0 until the
               // flag is set.
               if (!this.mInitSize)
                       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
               else
               {
                       int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                       int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                       int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                       int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                       // A zero or negative size in either spec means the parent has not given
                       // real space yet, so the default measure is used.
                       if ((widthSize <= 0) || (heightSize <= 0))
                               super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                       else
                       {
                               int hPadding = this.getPaddingTop() + this.getPaddingBottom();
                               int wPadding = this.getPaddingLeft() + this.getPaddingRight();
                               int count = this.getChildCount();
                               int maxWidth = 0;
                               int maxHeight = 0;
                               for (int i = 0; i < count; i++)
                               {
                                       View child = this.getChildAt(i);
                                       LayoutParams layoutParams = child.getLayoutParams();
                                       int childWidthMode;
                                       // A WRAP_CONTENT (-2) width becomes MeasureSpec.AT_MOST;
                                       // anything else becomes EXACTLY, so a fixed or MATCH_PARENT
                                       // page fills the available space.
                                       if (layoutParams.width == -2)
                                               childWidthMode = -2147483648;
                                       else
                                               childWidthMode = 1073741824;
                                       int childHeightMode;
                                       if (layoutParams.height == -2)
                                               childHeightMode = -2147483648;
                                       else
                                               childHeightMode = 1073741824;
                                       // Each child gets the pager's full inner size on both axes,
                                       // which makes pages as large as the visible area unless
                                       // they wrap their content.
                                       child.measure(MeasureSpec.makeMeasureSpec(widthSize - wPadding, childWidthMode), MeasureSpec.makeMeasureSpec(heightSize - hPadding, childHeightMode));
                                       maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                                       maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                               }
                               int measuredWidth;
                               // Under MeasureSpec.AT_MOST the pager shrinks to its widest child
                               // plus padding; under EXACTLY or UNSPECIFIED it keeps the spec
                               // size.
                               if (widthMode == -2147483648)
                                       measuredWidth = maxWidth + wPadding;
                               else
                                       measuredWidth = widthSize;
                               int measuredHeight;
                               if (heightMode == -2147483648)
                                       measuredHeight = maxHeight + hPadding;
                               else
                                       measuredHeight = heightSize;
                               this.setMeasuredDimension(measuredWidth, measuredHeight);
                               // The new measurements change every cached offset, so the caches
                               // are rebuilt before mEndPos is computed from them.
                               this.initPosList();
                               // mEndPos is the scroll offset of the last page; for three
                               // 1000-pixel pages, padding 40 and spacing 20 it is 2080 - 40 =
                               // 2040.
                               if (count > 0)
                                       this.mEndPos = (this.getStartPos(count - 1) - this.getPadding(count - 1));
                               else
                                       this.mEndPos = 0;
                       }
               }
       }

       /**
        * Gives focus to the page being scrolled to, or to the current page when no scroll is
        * running.
        */
       protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect)
       {
               int index;
               if (this.mLastPos != -1)
                       index = this.mLastPos;
               else
                       index = this.mCurPos;
               View child = this.getChildAt(index);
               return child != null ? child.requestFocus(direction, previouslyFocusedRect) : false;
       }

       /**
        * Handles the gestures this pager owns. Down resets the baselines, move scrolls the pages
        * by the finger delta while dragging, up chooses a page from the margin state or from drag
        * distance and velocity, cancel settles on the nearest page, and pointer-up hands tracking
        * to another finger. Always returns true once there are children.
        */
       public boolean onTouchEvent(MotionEvent ev)
       {
               boolean bool = true;

               if (getChildCount() <= 0) {
                   bool = super.onTouchEvent(ev);
               } else {
                   addMovement(ev);

                   int action = ev.getAction() & MotionEvent.ACTION_MASK;

                   // Stopping the animation freezes the pages under the finger so a drag can
                   // continue from where they are.
                   if (action == MotionEvent.ACTION_DOWN) {

                       // The scroll position stays where the animation stopped; mLastPos is not
                       // cleared, so computeScroll still commits that target later.
                       if (!this.mScroller.isFinished()) {
                           this.mScroller.abortAnimation();
                       }
                       float downX = ev.getX();
                       this.mPointX2 = downX;
                       this.mPointX1 = downX;
                       this.mPointY2 = 0.0f;
                       this.mHorzStep = 0.0f;
                       this.mVerticalStep = 0.0f;
                       this.mDownY = ev.getY();
                       this.mCurPointerIndex = ev.getPointerId(0);
                       // A down that catches a running scroll marks the scroll as touch-started
                       // for the subclass hook.
                       if (this.mState == 1) {
                           initDownState();
                       }

                   } else if (action == MotionEvent.ACTION_UP) {

                       // A tap in the leading margin moves one page back; on the first page the
                       // target equals mCurPos, so it settles to the nearest page instead.
                       if (this.mState == 2) {
                           int last = Math.max(0, this.mCurPos - 1);
                           if (last != this.mCurPos) {
                               this.startScroll(last);
                           } else {
                               this.startScroll();
                           }
                       } else if (this.mState == 3) {
                           // Trailing-margin tap: one page forward, or settle when already on the
                           // last page.
                           int last = Math.min(this.getChildCount() - 1, this.mCurPos + 1);
                           if (last != this.mCurPos) {
                               this.startScroll(last);
                           } else {
                               this.startScroll();
                           }
                       }

                       // The drag ends: the page is chosen from the total drag distance and the
                       // release velocity along the scroll axis.
                       if (this.mState == 1) {
                           int pointerIndex = ev.findPointerIndex(mCurPointerIndex);
                           float curX = ev.getX(pointerIndex);
                           float curY = ev.getY(pointerIndex);
                           VelocityTracker localVelocityTracker = this.mVelocityTracker;
                           // Velocity is computed in pixels per second and capped at the system's
                           // maximum fling speed.
                           localVelocityTracker.computeCurrentVelocity(1000, mScaledMaximumFlingVelocity);
                           int velocityX = (int) localVelocityTracker.getXVelocity(this.mCurPointerIndex);
                           int velocityY = (int) localVelocityTracker.getYVelocity(this.mCurPointerIndex);
                           // Total finger travel since the gesture began, used below against the
                           // page size.
                           int currX = (int) (curX - mPointX1);
                           int currY = (int) (curY - mDownY);

                           // Size of the current page, the yardstick for how far the drag went.
                           int pageSize;
                           if (!isVerticalHotseat) {
                               pageSize = getMeasureWidth(getChildAt(mCurPos));
                           } else {
                               pageSize = getMeasureHeight(getChildAt(mCurPos));
                           }
                           int delta;
                           int velocity;
                           if (!isVerticalHotseat) {
                               delta = currX;
                               velocity = velocityX;
                           } else {
                               delta = currY;
                               velocity = velocityY;
                           }

                           // Dragged far enough to change the page
                           boolean farEnough = Math.abs(delta) > 0.2F * pageSize;

                           // Adds the last stretch since the final move so the travel total
                           // includes the whole gesture.
                           mHorzStep += Math.abs(mPointX2 + mPointY2 - curX);
                           mVerticalStep += Math.abs(mPointY1 + mTmpStep - curY);

                           // Fast fling after a real movement
                           boolean fling;
                           // A fling needs more than 16 pixels of travel on the scroll axis and a
                           // speed above mWidth1; at density 3, a 700 pixels-per-second release
                           // after a 50-pixel drag counts.
                           if (isVerticalHotseat ? !(mVerticalStep > 16.0F) : !(mHorzStep > 16.0F)) {
                               fling = false;
                           } else {
                               fling = Math.abs(velocity) > mWidth1;
                           }

                           // Flung back against a long drag: stay on the current page
                           boolean stay;
                           // A drag up to a third of a page never counts as flung back; beyond
                           // that, a fling in the opposite direction keeps the current page.
                           if (Math.abs(delta) <= 0.33F * pageSize) {
                               stay = false;
                           } else {
                               stay = Math.signum(velocity) != Math.signum(delta) && fling;
                           }

                           int temp_var;
                           // A positive delta or positive fling velocity, from the finger moving
                           // right or down, goes back one page; for a 1000-pixel page, a slow
                           // 250-pixel drag right passes the 0.2 threshold of 200.
                           if ((farEnough && delta > 0 && !fling) || (fling && velocity > 0)) {
                               // On the first page with wrap-around, going back targets the last
                               // page; startScroll1 then scrolls one page before page 0, where the
                               // translated last page sits.
                               if (this.mInfinite && this.mCurPos == 0) {
                                   if (stay) {
                                       temp_var = this.mCurPos;
                                   } else {
                                       temp_var = this.getChildCount() - 1;
                                   }
                                   this.startScroll1(temp_var, velocity);
                               } else if (this.mCurPos > 0) {
                                   if (stay) {
                                       temp_var = this.mCurPos;
                                   } else {
                                       temp_var = this.mCurPos - 1;
                                   }
                                   this.startScroll1(temp_var, velocity);
                               } else {
                                   this.startScroll();
                               }
                           } else if ((farEnough && delta < 0 && !fling) || (fling && velocity < 0)) {
                               // Mirror of the forward case: on the last page with wrap-around,
                               // going forward targets page 0.
                               if (this.mInfinite && this.mCurPos == this.getChildCount() - 1) {
                                   if (stay) {
                                       temp_var = this.mCurPos;
                                   } else {
                                       temp_var = 0;
                                   }
                                   this.startScroll1(temp_var, velocity);
                               } else if (this.mCurPos < this.getChildCount() - 1) {
                                   if (stay) {
                                       temp_var = this.mCurPos;
                                   } else {
                                       temp_var = this.mCurPos + 1;
                                   }
                                   this.startScroll1(temp_var, velocity);
                               } else {
                                   this.startScroll();
                               }
                           } else {
                               this.startScroll();
                           }
                       }

                       // Every up ends the gesture, whatever state it was in, and releases the
                       // tracker.
                       this.mState = 0;
                       this.mCurPointerIndex = -1;
                       this.recycleVelocityTracker();

                   } else if (action == MotionEvent.ACTION_MOVE) {

                       // Only a drag moves the pages; otherwise the move is checked for turning
                       // into one.
                       if (this.mState == 1) {

                           int pointerIndex = ev.findPointerIndex(mCurPointerIndex);
                           float curX = ev.getX(pointerIndex);
                           // Distance since the last scroll step plus the fraction lost last time,
                           // so slow drags still add up to whole pixels.
                           float deltaX = mPointX2 + mPointY2 - curX;
                           float curY = ev.getY(pointerIndex);
                           float deltaY = mPointY1 + mTmpStep - curY;
                           this.mHorzStep += Math.abs(deltaX);
                           this.mVerticalStep += Math.abs(deltaY);
                           float step;
                           if (!this.isVerticalHotseat) {
                               step = deltaX;
                           } else {
                               step = deltaY;
                           }
                           // Steps under one pixel are not applied and the baseline is kept, so
                           // they accumulate until they reach a pixel; the scroll bars are just
                           // kept awake.
                           if (Math.abs(step) < 1.0f) {
                               awakenScrollBars();
                           } else {
                               if (!this.isVerticalHotseat) {
                                   // scrollBy here adds to mStartX, the last scrollTo position, so
                                   // the pages follow the finger.
                                   this.scrollBy((int) deltaX, 0);
                                   this.mPointX2 = curX;
                                   // Keeps the part truncated by the int cast; for deltaX 3.7, 3
                                   // pixels scroll and 0.7 carries to the next step.
                                   this.mPointY2 = deltaX - (int) deltaX;
                                   // On an end page the opposite end page is translated by count
                                   // times page size plus spacing, so it appears right past the
                                   // end. With three 1000-pixel pages and spacing 20, page 0
                                   // shifts by 3060 from 40 to 3100, just after page 2.
                                   if (this.mInfinite) {
                                       View v;
                                       // Move the opposite end page next to the current one so the dock can wrap
                                       if (this.mCurPos == this.getChildCount() - 1) {
                                           v = this.getChildAt(0);
                                           v.setVisibility(View.VISIBLE);
                                           // This uses the child's laid-out width, unlike
                                           // startScroll1, which uses the first page's measured
                                           // width; both give the same offset when all pages are
                                           // equal.
                                           v.setTranslationX((v.getWidth() + this.mPageSpacing) * this.getChildCount());
                                       } else if (this.mCurPos == 0) {
                                           v = this.getChildAt(this.getChildCount() - 1);
                                           v.setVisibility(View.VISIBLE);
                                           v.setTranslationX(-(v.getWidth() + this.mPageSpacing) * this.getChildCount());
                                       } else {
                                           // On a middle page both end pages are put back in
                                           // place, undoing a translation left from an earlier
                                           // drag.
                                           v = this.getChildAt(0);
                                           v.setTranslationX(0.0F);
                                           v = this.getChildAt(this.getChildCount() - 1);
                                           v.setTranslationX(0.0F);
                                       }
                                   }
                               } else {
                                   // Vertical counterpart of the drag step, scrolling by the
                                   // whole-pixel part of deltaY.
                                   this.scrollBy(0, (int) deltaY);
                                   this.mPointY1 = curY;
                                   // Keeps the fractional part of the vertical step for the next
                                   // move.
                                   this.mTmpStep = (deltaY - (int) deltaY);
                                   if (this.mInfinite) {
                                       View v;
                                       // Same wrap placement as the horizontal case, using heights
                                       // and setTranslationY.
                                       if (this.mCurPos == this.getChildCount() - 1) {
                                           v = this.getChildAt(0);
                                           v.setVisibility(View.VISIBLE);
                                           v.setTranslationY((v.getHeight() + this.mPageSpacing) * this.getChildCount());
                                       } else if (this.mCurPos == 0) {
                                           v = this.getChildAt(this.getChildCount() - 1);
                                           v.setVisibility(View.VISIBLE);
                                           v.setTranslationY(-(v.getHeight() + this.mPageSpacing) * this.getChildCount());
                                       } else {
                                           v = this.getChildAt(0);
                                           v.setTranslationY(0.0F);
                                           v = this.getChildAt(this.getChildCount() - 1);
                                           v.setTranslationY(0.0F);
                                       }
                                   }
                               }
                           }
                       } else {
                           // Not dragging yet, so check whether the move should start a drag.
                           clearState(ev);
                       }

                   } else if (action == MotionEvent.ACTION_CANCEL) {

                       // A cancelled drag can leave the pages between positions, so it settles on
                       // the nearest page.
                       if (mState == 1) {
                           startScroll();
                       }
                       this.mState = 0;
                       this.mCurPointerIndex = -1;
                       this.recycleVelocityTracker();

                   } else if (action == MotionEvent.ACTION_POINTER_UP) {
                       // Only a lift of the tracked pointer matters; other fingers lifting leave
                       // tracking unchanged.
                       clearVelocityValues(ev);
                   }
               }
               return bool;
       }

       /**
        * Outside touch mode, such as with a keyboard or D-pad, focus entering another page scrolls
        * that page into place.
        */
       public void requestChildFocus(View child, View focused)
       {
               super.requestChildFocus(child, focused);
               int index = this.indexOfChild(child);
               if ((index >= 0) && (index != this.mCurPos) && (!this.isInTouchMode()))
                       this.startScroll(index);
       }

       /**
        * Scrolls to the child's page and reports true unless that page is already in place and no
        * scroll is running.
        */
       public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate)
       {
               int index = this.indexOfChild(child);
               boolean bool;
               // If child is not a direct child, index is -1 and the scroll goes to page 0 after
               // clamping.
               if ((index == this.mCurPos) && (this.mScroller.isFinished()))
               {
                       bool = false;
               }
               else
               {
                       this.startScroll(index);
                       bool = true;
               }
               return bool;
       }

       /**
        * A child asking to keep its touch events also stops the current page's long press.
        */
       public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
       {
               if (disallowIntercept)
                       this.getChildAt(this.mCurPos).cancelLongPress();
               super.requestDisallowInterceptTouchEvent(disallowIntercept);
       }

       /**
        * Adds the delta to mStartX or mStartY, the last position passed to scrollTo, rather than
        * to the view's scroll, on the scroll axis.
        */
       public void scrollBy(int dx, int dy)
       {
               if (!this.isVerticalHotseat)
                       this.scrollTo(dx + this.mStartX, dy + this.getScrollY());
               else
                       this.scrollTo(dx + this.getScrollX(), dy + this.mStartY);
       }

       /**
        * Applies the scroll and records the position in mStartX and mStartY, which the startScroll
        * overloads and scrollBy use as the current position.
        */
       public void scrollTo(int x, int y)
       {
               int delta;
               if (this.isVerticalHotseat)
               {
                       delta = y - this.mStartY;
                       // Any vertical position other than 0 also computes the damped getPercent
                       // offset; only 0 is recorded in mCurScrollY.
                       if (y != 0)
                       {
                               super.scrollTo(x, y);
                               getPercent(delta);
                       }
                       else
                       {
                               this.mCurScrollY = y;
                               super.scrollTo(x, y);
                       }
               }
               else
               {
                       delta = x - this.mStartX;
                       // Inside 0..mEndPos the position is recorded in mCurScrollX; outside, for
                       // example past either end during a wrap, it is applied but not recorded.
                       if ((x >= 0) && (x <= this.mEndPos))
                       {
                               this.mCurScrollX = x;
                               super.scrollTo(x, y);
                       }
                       else
                       {
                               super.scrollTo(x, y);
                               getPercent(delta);
                       }
               }
               // Recorded after every call, whatever branch ran, so the next delta is measured
               // from here.
               this.mStartX = x;
               this.mStartY = y;
       }

       /**
        * Keeps the listener and sets it on each child present now; children added later are not
        * given it here.
        */
       public void setOnLongClickListener(View.OnLongClickListener listener)
       {
               this.mLongClickListener = listener;
               for (int i = 0; i < this.getChildCount(); i++)
                       this.getChildAt(i).setOnLongClickListener(listener);
       }

       /**
        * Rereads the wrap-around preference so a changed setting takes effect without recreating
        * the view.
        */
       public void setInflateFlag()
       {
               this.mInfinite = PreferenceUtils.getDockInfiniteScroll(getContext());
       }

       /**
        * Subclasses define how a page at the given index is removed.
        */
       public abstract void removePage(int index);
}
