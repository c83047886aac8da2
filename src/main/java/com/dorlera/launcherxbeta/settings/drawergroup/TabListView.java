/*
 * Lets the user reorder list rows by dragging and, when a trashcan image is set, remove a row by
 * dropping it there. A drag starts from a long press or from a touch left of the grabber width.
 * The row is drawn into a bitmap and shown in an overlay window that follows the finger. While the
 * finger moves, onDrag resizes the visible rows to open a gap at the target, and the list
 * auto-scrolls near its top and bottom. On release the overlay is removed, IRemoveListener or
 * IDropListener gets the result, and initDrag restores the rows; none of this runs unless a drop
 * listener is set.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

public class TabListView extends ListView implements AdapterView.OnItemLongClickListener {

	public interface IDropListener {
		void onDrop(int from, int to);
	}

	public interface IRemoveListener {
		void onRemove(int which);
	}

	public interface IDragStartListener {
		void onDragStart(int which);
		void onDragEnd();
	}

	private final int mTouchSlop;
	/**
	 * mStartPos is the target drop position, and mCurPos is the dragged row's position, fixed for
	 * the whole drag.
	 */
	private int mStartPos;
	private int mCurPos;
	/**
	 * Row height measured by onDrag, -1 until then; mCenterY is half of it and mBottom double.
	 */
	private int mHeight = -1;
	private int mCenterY = -1;
	/**
	 * mHeight1 is the list height; mX1 and mY1 are the y limits beyond which the list
	 * auto-scrolls.
	 */
	private int mHeight1;
	private int mX1;
	private int mY1;
	/**
	 * Down point; mLeft2/mTop2 is the touch offset inside the row, and mWidth2/mHeight2 is the
	 * offset from view to screen coordinates.
	 */
	private int mLeft;
	private int mTop;
	private int mLeft2;
	private int mTop2;
	private int mHeight2;
	private int mWidth2;
	private Rect mRect = new Rect();
	private int mBottom = -1;
	private BitmapView mBitmapView;
	private Bitmap mBitmap;
	private IDragStartListener mDragStartListener;
	private IDropListener mDropListener;
	private IRemoveListener mRemoveListener;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;
	private int mWidth = -1;
	/**
	 * A down event with x below this starts a drag at once; 0 disables that path.
	 */
	private int mGrabberWidth;
	TabDataInfo mTabInfo = null;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TabListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration conf = ViewConfiguration.get(context);
		mTouchSlop = conf.getScaledTouchSlop();
		mGrabberWidth = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void setDropListener(IDropListener l) {
		mDropListener = l;
	}

	public void setGrabberWidth(int w) {
		mGrabberWidth = w;
	}

	public void setRemoveListener(IRemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragStartListener(IDragStartListener l) {
		mDragStartListener = l;
	}

	/**
	 * Snapshots the row and sets the auto-scroll limits one touch slop beyond the touch point, so
	 * a drag begun near an edge does not scroll at once: with list height 900, touch y 100 and
	 * slop 16, mX1 = min(84, 300) = 84 and mY1 = max(116, 600) = 600.
	 */
	private void dragStart(ViewGroup item, int position) {
		Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		item.draw(canvas);

		if (android.os.Build.VERSION.SDK_INT >= 14) {
			canvas.setBitmap(null);
		}

		showDragView(bitmap, mLeft, mTop);
		mStartPos = position;
		mCurPos = mStartPos;
		mHeight1 = getHeight();
		mX1 = Math.min(mTop - mTouchSlop, mHeight1 / 3);
		mY1 = Math.max(mTop + mTouchSlop, mHeight1 * 2 / 3);

		if (mDragStartListener != null)
			mDragStartListener.onDragStart(position);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDropListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				final int x = (int) ev.getX();
				final int y = (int) ev.getY();
				mLeft = x;
				mTop = y;
				final int itemNumber = getFirstPos(x, y);
				if (itemNumber == -1 || itemNumber < getHeaderViewsCount())
					break;
				ViewGroup item = (ViewGroup) getChildAt(itemNumber
						- getFirstVisiblePosition());
				mLeft2 = x - item.getLeft();
				mTop2 = y - item.getTop();
				mWidth2 = (int) ev.getRawX() - x;
				mHeight2 = (int) ev.getRawY() - y;
				if (x < mGrabberWidth) {
					dragStart(item, itemNumber);
					return false;
				}
				// A touch outside the grabber clears any overlay left over from an earlier drag.
				dragEnd();
				break;
			default:
				break;

			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	@TargetApi(8)
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDropListener == null || mBitmapView == null)
			return super.onTouchEvent(ev);
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Rect r = mRect;
			mBitmapView.getDrawingRect(r);
			dragEnd();
			// When released over the trashcan, the row is reported for removal instead of a move.
			if (mWidth == 2 && mTabInfo.mDown) {
				mTabInfo.mDown = false;
				mTabInfo.setTransition(true);
				if (mRemoveListener != null) {
					mRemoveListener.onRemove(mCurPos);
					initDrag(true);
				}
				break;
			}
			if (mDropListener != null && mStartPos >= 0
					&& mStartPos < getCount())
				mDropListener.onDrop(mCurPos, mStartPos);

			initDrag(false);
			break;
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN falls through to the move handling after laying out the gap.
			onDrag();
		case MotionEvent.ACTION_MOVE:
			final int x = (int) ev.getX();
			final int y = (int) ev.getY();
			final int x2 = x + mWidth2;
			final int y2 = y + mHeight2;

			// The overlay keeps the list's left edge and follows the finger vertically at the
			// original grab offset.
			mWindowParams.x = mWidth2;
			mWindowParams.y = (y - mTop2) + mHeight2;
			mWindowManager.updateViewLayout(mBitmapView, mWindowParams);

			if (mTabInfo != null) {
				final TabDataInfo ti = mTabInfo;
				// x2 and y2 are in screen coordinates. Entering the trashcan hands the overlay the
				// red-filter paint and starts the image transition; leaving undoes both, once per
				// crossing.
				boolean hover = ti.mRect.contains(x2, y2);
				if (hover) {
					if (!ti.mDown) {
						ti.mDown = true;
						ti.mTabListView.mBitmapView
								.setPaint(ti.mTabListView.mTabInfo.mPaint);
						ti.setTransition(false);
					}
				} else {
					if (ti.mDown) {
						ti.mDown = false;
						ti.mTabListView.mBitmapView.setPaint(null);
						ti.setTransition(true);
					}
				}
			}

			// Probes half a row above the dragged row's top edge. A hit at or before the dragged
			// row shifts one down past it, and a probe above the list pins the target to 0.
			int itemnum = getFirstPos(0, y - mTop2 - mCenterY);
			if (itemnum >= 0) {
				if (itemnum <= mCurPos) {
					itemnum++;
				}
			} else if (y - mTop2 - mCenterY < 0) {
				itemnum = 0;
			}

			if (itemnum >= 0) {
				if (action == MotionEvent.ACTION_DOWN || itemnum != mStartPos) {
					mStartPos = itemnum;
					onDrag();
				}
				// Once the finger leaves its start zone, the limits widen to the list's outer
				// thirds.
				if (y >= mHeight1 / 3) {
					mX1 = mHeight1 / 3;
				}
				if (y <= mHeight1 * 2 / 3) {
					mY1 = mHeight1 * 2 / 3;
				}
				int speed = 0;
				// Speed is in pixels per 30 ms scroll. With list height 900 and mY1 600, y 700
				// scrolls by 4, and y 800, past the midpoint 750, scrolls by 16; at the last row
				// it creeps by 1. Upward speeds are negative and drop to 0 once the first row is
				// fully shown.
				if (y > mY1) {
					if (getLastVisiblePosition() < getCount() - 1) {
						if (y > (mY1 + mHeight1) / 2)
							speed = 16;
						else
							speed = 4;
					} else {
						speed = 1;
					}
				} else if (y < mX1) {
					if (y < mX1 / 2)
						speed = -16;
					else
						speed = -4;

					if (getFirstVisiblePosition() == 0
							&& getChildAt(0).getTop() >= getPaddingTop())
						speed = 0;
				}
				if (speed != 0 && Build.VERSION.SDK_INT >= 8)
					smoothScrollBy(speed, 30);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView var1, View var2, int position,
			long id) {
		if (position < getHeaderViewsCount())
			return false;

		ViewGroup item = (ViewGroup) getChildAt(position
				- getFirstVisiblePosition());
		mHeight2 += 0;
		dragStart(item, position);
		onDrag();
		return true;
	}

	/**
	 * Removes the overlay window, recycles its bitmap and reports the end of the drag. With no
	 * overlay or bitmap it does nothing, so showDragView and the down handler call it to clear
	 * leftovers.
	 */
	private void dragEnd() {
		if (mBitmapView != null) {
			mBitmapView.setVisibility(View.GONE);
			WindowManager wm = (WindowManager) getContext().getSystemService(
					"window");
			wm.removeView(mBitmapView);
			mBitmapView.mBitmap.recycle();
			mBitmapView.mBitmap = null;
			mBitmapView = null;
			if (mDragStartListener != null)
				mDragStartListener.onDragEnd();
		}

		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * Restores each non-header child's height and visibility. When it runs out of children, it can
	 * re-set the adapter while keeping the scroll position, lays out once more, and stops if there
	 * is still no child at that index.
	 */
	private void initDrag(boolean reset) {
		int itemIndex = 0;

		while (true) {
			View item = getChildAt(itemIndex);
			if (item == null) {
				if (reset) {
					int pos = this.getFirstVisiblePosition();
					int offset = getChildAt(0).getTop();
					this.setAdapter(this.getAdapter());
					this.setSelectionFromTop(pos, offset);
				}
				try {
					layoutChildren();
					item = getChildAt(itemIndex);
				} catch (IllegalStateException ex) {
					// layout is not possible right now; stop if no child follows
				}
				if (item == null)
					return;
			}
			if (getPositionForView(item) >= getHeaderViewsCount()) {
				ViewGroup.LayoutParams params = item.getLayoutParams();
				params.height = mHeight;
				item.setLayoutParams(params);
				item.setVisibility(View.VISIBLE);
			}
			mHeight = -1;
			itemIndex++;
		}
	}

	/**
	 * Opens a gap at mStartPos by resizing visible rows. The dragged row is hidden, and it is also
	 * collapsed to 1 px once it has moved, unless it is the last item. The child at flatitem is
	 * doubled to mBottom; flatitem gets +1 when the target lies after the collapsed row, so with
	 * first visible 0, dragging row 1 to 3 doubles child 4. A target among the headers doubles the
	 * first non-header row instead, and no row is doubled when the target is the last item.
	 */
	private void onDrag() {
		int flatitem = mStartPos - getFirstVisiblePosition();
		if (mStartPos > mCurPos)
			flatitem++;
		View item;
		int headerCount = getHeaderViewsCount();
		View curView = getChildAt(mCurPos - getFirstVisiblePosition());
		int j = 0;
		while ((item = getChildAt(j)) != null) {
			if (getPositionForView(item) >= getHeaderViewsCount()) {
				// measure the row height once per drag
				if (mHeight == -1) {
					mHeight = item.getMeasuredHeight();
					mCenterY = mHeight / 2;
					mBottom = mHeight * 2;
				}
				int h = mHeight;
				int v = View.VISIBLE;
				if (mStartPos < headerCount && j == headerCount) {
					if (item.equals(curView)) {
						v = View.INVISIBLE;
					} else {
						h = mBottom;
					}
				} else if (item.equals(curView)) {
					if (mStartPos != mCurPos && getPositionForView(item) != getCount() - 1) {
						h = 1;
						v = View.INVISIBLE;
					} else {
						v = View.INVISIBLE;
					}
				} else if (j == flatitem) {
					if (mStartPos >= headerCount && mStartPos < getCount() - 1)
						h = mBottom;
				}

				ViewGroup.LayoutParams params = item.getLayoutParams();
				params.height = h;
				item.setLayoutParams(params);
				item.setVisibility(v);
			}
			j++;
		}

	}

	/**
	 * Returns the adapter position of the visible child whose hit rect holds the point, or -1. A
	 * point above the list is retried one row lower and moved back one position: with first
	 * visible 5, row height 100 and y -30, it tests y 70, hits child 0 and returns 4.
	 */
	private int getFirstPos(int x, int y) {
		if (y < 0) {
			int pos = getFirstPos(x, y + mHeight);
			if (pos > 0)
				return pos - 1;
		}

		for (int j = getChildCount() - 1, i = j; i >= 0; --i) {
			View v = getChildAt(i);
			v.getHitRect(mRect);
			if (mRect.contains(x, y))
				return getFirstVisiblePosition() + i;
		}

		return -1;
	}

	/**
	 * Adds the snapshot as an overlay window at the row's screen position; because the window is
	 * not touchable, touches keep reaching this list.
	 */
	private void showDragView(Bitmap bitmap, int left, int top) {
		dragEnd();
		requestDisallowInterceptTouchEvent(true);
		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowParams.x = left - mLeft2 + mWidth2;
		mWindowParams.y = (top - mTop2) + mHeight2;
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mWindowParams.format = PixelFormat.TRANSLUCENT;

		mWindowParams.windowAnimations = 0;

		Context context = getContext();
		BitmapView v = new BitmapView(context, bitmap);
		v.setBackgroundColor(0x80808080);
		v.setPadding(0, 0, 0, 0);
		mBitmap = bitmap;
		mWindowManager = (WindowManager) context.getSystemService("window");
		mWindowManager.addView(v, mWindowParams);
		mBitmapView = v;
	}

	/**
	 * A non-null image enables removal by dropping within rect; null disables it.
	 */
	public void setTrashcan(ImageView info, Rect rect) {
		if (info != null) {
			mTabInfo = new TabDataInfo(this, info, rect);
			mWidth = 2;
		} else {
			mWidth = -1;
			mTabInfo = null;
		}
	}

	/**
	 * Trashcan state: the image, a hit rect compared against screen coordinates, whether the
	 * finger is over it, and the red-filter paint for the overlay.
	 */
	class TabDataInfo {

		private int mTransition;
		private ImageView mImageView;
		Paint mPaint;
		Rect mRect;
		boolean mDown;
		final TabListView mTabListView;

		TabDataInfo(TabListView tablistview, ImageView iv, Rect re) {
			mTabListView = tablistview;
			mDown = false;
			mImageView = iv;
			mRect = re;
			mPaint = new Paint();
			mPaint.setColorFilter(new PorterDuffColorFilter(0xffff0000,
					PorterDuff.Mode.SRC_ATOP));
			mTransition = 0;
		}

		/**
		 * Acts only on a TransitionDrawable. mTransition stays 0, so startTransition switches at
		 * once, and a reset shows the first layer again.
		 */
		void setTransition(boolean reset) {
			Drawable d = mImageView.getDrawable();
			if (d instanceof TransitionDrawable) {
				TransitionDrawable td = (TransitionDrawable) d;
				if (reset)
					td.resetTransition();
				else
					td.startTransition(mTransition);
			}
		}

	}
}
