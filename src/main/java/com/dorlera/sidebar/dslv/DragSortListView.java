package com.dorlera.sidebar.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose items can be reordered by drag and removed by a swipe. A long press on an item
 * lifts a float view of it (made by a FloatViewManager, by default a DragSortDrawList); the
 * other rows open a gap where it would land, and the list scrolls when it nears the top or the
 * bottom. Releasing it drops it there (DropListener.onMove(to, from)); flinging or dragging
 * it sideways past a third of the width removes it instead (RemoveListener.onRemove), when a
 * remove listener is set. Positions given to the listeners do not count header views.
 */
public class DragSortListView extends ListView {
	private static final int IDLE = 0;
	private static final int DRAGGING = 4;

	private int mDragState = IDLE;
	private DragScrollProfile mScrollProfile;
	private DropListener mDropListener;
	private FloatViewManager mFloatViewManager;
	private RemoveListener mRemoveListener;
	private ListAdapter mAdapter;
	private final DragSortDataSetObserver mObserver;
	private final DragSortArray mHeightCache;
	private final LiftAnimator mLiftAnimator;
	private final RemoveAnimator mRemoveAnimator;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;

	/** The float view, drawn over the rows at mFloatLoc (its top-left corner). */
	private View mFloatView;
	private final Point mFloatLoc = new Point();
	private int mFloatViewHeight;
	/** Touch y minus float top; the lift animation moves it to half the float height. */
	private int mFloatOffset;
	private int mDragDeltaX;
	private int mTouchY;
	/** List positions (headers counted) of the dragged item and of where it would land. */
	private int mSrcPos = -1;
	private int mFloatPos = -1;
	/** The rows holding the gap and the dragged item, which the remove animation collapses. */
	private int mFirstExpPos = -1;
	private int mSecondExpPos = -1;

	private int mDownX;
	private int mDownY;
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			startDrag(pointToPosition(mDownX, mDownY), mDownX, mDownY);
		}
	};
	private boolean mScrolling;
	private long mLastScrollTime;
	private final Runnable mDragScroller = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			int dy = getScrollStep(now - mLastScrollTime);
			mLastScrollTime = now;
			if (mDragState != DRAGGING || dy == 0 || !canScrollList(dy)) {
				mScrolling = false;
				return;
			}
			scrollListBy(dy);
			updateFloatPosition();
			invalidate();
			postOnAnimation(this);
		}
	};

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mObserver = new DragSortDataSetObserver(this);
		mHeightCache = new DragSortArray(this);
		mLiftAnimator = new LiftAnimator(this, 150);
		mRemoveAnimator = new RemoveAnimator(this, 150);
		mFloatViewManager = new DragSortDrawList(this);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = (int) (400 * getResources().getDisplayMetrics().density);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	/**
	 * Sets the drag scroll speed, in pixels per millisecond, as a function of how deep (0 to 1)
	 * the float view is in the top or bottom quarter of the list.
	 */
	public void setDragScrollProfile(DragScrollProfile profile) {
		mScrollProfile = profile;
	}

	/** Wraps the adapter so every row is a DragSortLayout; a data change cancels a drag. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
			super.setAdapter(new DragSortHeaderViewListAdapter(this, adapter));
		} else {
			super.setAdapter(null);
		}
	}

	/** Ends a drag without dropping: the item stays where it was. */
	public void cancelDrag() {
		if (mDragState == DRAGGING) {
			clearDrag();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mDragState == DRAGGING) {
			onDragEvent(ev);
			return true;
		}
		if (mDragState != IDLE) {
			// The remove animation is running; touches wait for it
			return true;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = (int) ev.getX();
				mDownY = (int) ev.getY();
				removeCallbacks(mLongPress);
				if (mDropListener != null || mRemoveListener != null) {
					postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
					removeCallbacks(mLongPress);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mLongPress);
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Lifts the item at list position position; touch x, y is where the finger is. */
	private boolean startDrag(int position, int x, int y) {
		int headers = getHeaderViewsCount();
		View row = getChildAt(position - getFirstVisiblePosition());
		if (mDragState != IDLE || mAdapter == null || mFloatViewManager == null || row == null
				|| position < headers || position >= headers + mAdapter.getCount()) {
			return false;
		}
		View floatView = mFloatViewManager.createFloatView(position - headers);
		if (floatView == null) {
			return false;
		}
		floatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
		floatView.layout(0, 0, row.getWidth(), row.getHeight());
		mFloatViewManager.onSizeChanged(new Point(row.getWidth(), row.getHeight()));
		mFloatView = floatView;
		mFloatViewHeight = row.getHeight();
		mSrcPos = mFloatPos = mFirstExpPos = mSecondExpPos = position;
		mFloatLoc.set(row.getLeft(), row.getTop());
		mFloatOffset = y - row.getTop();
		mDragDeltaX = x - row.getLeft();
		mTouchY = y;
		mHeightCache.clear();
		mDragState = DRAGGING;
		mVelocityTracker = VelocityTracker.obtain();
		// The row or the list had the gesture so far; it ends there
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		adjustAllItems();
		mLiftAnimator.start();
		invalidate();
		return true;
	}

	private void onDragEvent(MotionEvent ev) {
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mTouchY = (int) ev.getY();
				if (mRemoveListener != null) {
					mFloatLoc.x = (int) ev.getX() - mDragDeltaX;
				}
				mFloatLoc.y = mTouchY - mFloatOffset;
				doDragFloatView();
				break;
			case MotionEvent.ACTION_UP:
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				int dx = mFloatLoc.x - getPaddingLeft();
				if (mRemoveListener != null && (Math.abs(dx) > getWidth() / 3
						|| Math.abs(velocity) > mMinFlingVelocity && velocity * dx > 0)) {
					startRemove();
				} else {
					drop();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				cancelDrag();
				break;
			default:
				break;
		}
	}

	/** Keeps the float view inside the list, moves the gap under it and scrolls near the ends. */
	private void doDragFloatView() {
		int top = getPaddingTop();
		int bottom = Math.max(top, getHeight() - getPaddingBottom() - mFloatViewHeight);
		mFloatLoc.y = Math.max(top, Math.min(bottom, mFloatLoc.y));
		updateFloatPosition();
		if (!mScrolling && getScrollStep(16) != 0) {
			mScrolling = true;
			mLastScrollTime = SystemClock.uptimeMillis();
			postOnAnimation(mDragScroller);
		}
		invalidate();
	}

	/**
	 * The item lands before the first visible item whose centre lies below the float view's
	 * centre. Moving the gap past an item moves that item by the float height, so the choice does
	 * not flicker back and forth.
	 */
	private void updateFloatPosition() {
		int headers = getHeaderViewsCount();
		int lastItem = headers + mAdapter.getCount() - 1;
		int centerY = mFloatLoc.y + mFloatViewHeight / 2;
		int first = getFirstVisiblePosition();
		int before = -1;
		int lastSeen = -1;
		for (int i = 0; i < getChildCount(); i++) {
			int position = first + i;
			if (position < headers || position > lastItem || position == mSrcPos) {
				continue;
			}
			View row = getChildAt(i);
			int base = itemBaseHeight(position, row);
			boolean gapAbove = row instanceof DragSortLayout
					&& ((DragSortLayout) row).getGravity() == Gravity.BOTTOM;
			int contentTop = gapAbove ? row.getBottom() - base : row.getTop();
			lastSeen = position;
			if (contentTop + base / 2 > centerY) {
				before = position;
				break;
			}
		}
		if (before == -1) {
			if (lastSeen == -1) {
				return;
			}
			before = lastSeen + 1 == mSrcPos ? mSrcPos + 1 : lastSeen + 1;
		}
		int floatPos = before < mSrcPos ? before : before - 1;
		floatPos = Math.max(headers, Math.min(lastItem, floatPos));
		if (floatPos != mFloatPos) {
			mFloatPos = floatPos;
			adjustAllItems();
		}
	}

	/** Scroll distance for dt ms: negative near the top, positive near the bottom, else 0. */
	private int getScrollStep(long dt) {
		float region = getHeight() / 4f;
		int centerY = mFloatLoc.y + mFloatViewHeight / 2;
		float depth;
		int direction;
		if (centerY < region) {
			depth = (region - centerY) / region;
			direction = -1;
		} else if (centerY > getHeight() - region) {
			depth = (centerY - getHeight() + region) / region;
			direction = 1;
		} else {
			return 0;
		}
		depth = Math.min(1f, depth);
		float speed = mScrollProfile != null ? mScrollProfile.interpolate(depth)
				: depth * getResources().getDisplayMetrics().density;
		return direction * Math.max(1, (int) (speed * dt));
	}

	private void drop() {
		int headers = getHeaderViewsCount();
		int from = mSrcPos - headers;
		int to = mFloatPos - headers;
		clearDrag();
		if (from != to && mDropListener != null) {
			mDropListener.onMove(to, from);
		}
	}

	private void startRemove() {
		mLiftAnimator.stop();
		mFirstExpPos = mFloatPos;
		mSecondExpPos = mSrcPos;
		mRemoveAnimator.start();
	}

	/** End of the remove animation: the rows are back to their heights and the item goes. */
	private void finishRemove() {
		int which = mSrcPos - getHeaderViewsCount();
		clearDrag();
		if (mRemoveListener != null) {
			mRemoveListener.onRemove(which);
		}
	}

	private void clearDrag() {
		mLiftAnimator.stop();
		removeCallbacks(mDragScroller);
		mScrolling = false;
		destroyFloatView();
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mDragState = IDLE;
		mSrcPos = mFloatPos = mFirstExpPos = mSecondExpPos = -1;
		mHeightCache.clear();
		adjustAllItems();
		invalidate();
	}

	private void destroyFloatView() {
		if (mFloatView != null) {
			mFloatViewManager.destroyFloatView(mFloatView);
			mFloatView = null;
			invalidate();
		}
	}

	private void adjustAllItems() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			adjustRow(first + i, getChildAt(i));
		}
	}

	/**
	 * Sizes a row for the drag: the dragged item's row is hidden (1 px, or the float height while
	 * the item would land back there), and the landing row grows by the float height.
	 */
	private void adjustRow(int position, View row) {
		if (!(row instanceof DragSortLayout) || ((DragSortLayout) row).getChildCount() == 0) {
			return;
		}
		DragSortLayout layout = (DragSortLayout) row;
		int height = LayoutParams.WRAP_CONTENT;
		int gravity = Gravity.TOP;
		boolean hidden = mDragState != IDLE && position == mSrcPos;
		if (hidden) {
			height = mDragState == DRAGGING && mFloatPos == mSrcPos ? mFloatViewHeight : 1;
		} else if (mDragState == DRAGGING && position == mFloatPos) {
			height = itemBaseHeight(position, row) + mFloatViewHeight;
			gravity = mFloatPos < mSrcPos ? Gravity.BOTTOM : Gravity.TOP;
		}
		layout.getChildAt(0).setVisibility(hidden ? INVISIBLE : VISIBLE);
		layout.setGravity(gravity);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		if (params == null) {
			layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
		} else if (params.height != height) {
			params.height = height;
			layout.setLayoutParams(params);
		}
	}

	/** Height of the row at position without a gap: its item's height, 0 for the dragged item. */
	private int itemBaseHeight(int position, View row) {
		if (position == mSrcPos) {
			return 0;
		}
		int height = mHeightCache.get(position);
		if (height == -1) {
			View item = row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0
					? ((ViewGroup) row).getChildAt(0) : row;
			if (item.getMeasuredHeight() == 0) {
				// A row just made by the adapter is not measured yet
				item.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
			height = item.getMeasuredHeight();
			mHeightCache.put(position, height);
		}
		return height;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatView != null) {
			// Fades out as it is dragged sideways towards removal
			int dx = Math.abs(mFloatLoc.x - getPaddingLeft());
			float fade = 1f - Math.min(1f, dx / (float) Math.max(1, getWidth()));
			int saved = canvas.saveLayerAlpha(mFloatLoc.x, mFloatLoc.y, mFloatLoc.x + mFloatView.getWidth(),
					mFloatLoc.y + mFloatViewHeight, (int) (255 * fade));
			canvas.translate(mFloatLoc.x, mFloatLoc.y);
			mFloatView.draw(canvas);
			canvas.restoreToCount(saved);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mLongPress);
		cancelDrag();
	}

	// Accessors for the helper classes of this package.
	static int getDragState(DragSortListView v) { return v.mDragState; }
	static void setDragState(DragSortListView v, int state) { v.mDragState = state; }
	static int getFloatOffset(DragSortListView v) { return v.mFloatOffset; }
	static void setFloatOffset(DragSortListView v, int offset) { v.mFloatOffset = offset; }
	static float getTargetFloatOffset(DragSortListView v) { return v.mFloatViewHeight / 2f; }
	static int getFloatAnchorY(DragSortListView v) { return v.mTouchY; }
	static Point getFloatLocation(DragSortListView v) { return v.mFloatLoc; }
	static void refreshFloatView(DragSortListView v) { v.doDragFloatView(); }
	static int getFirstPosition(DragSortListView v) { return v.mFirstExpPos; }
	static int getSecondPosition(DragSortListView v) { return v.mSecondExpPos; }
	static int getItemBaseHeight(DragSortListView v, int position, View row) { return v.itemBaseHeight(position, row); }
	static void beginItemCollapse(DragSortListView v) { v.destroyFloatView(); }
	static void finishItemCollapse(DragSortListView v) { v.finishRemove(); }
	static void adjustItem(DragSortListView v, int position, DragSortLayout row) { v.adjustRow(position, row); }
}
