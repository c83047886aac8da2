/*
 * Lays out a list as a grid: each list row is a SectionView holding several item views side by
 * side, and the list works out how many columns fit and how wide each slot is. onMeasure derives
 * the column count (mMode), the slot width (mWidth) and the gap (mHeight) from the column, spacing
 * and stretch settings, and passes a changed count to the SectionAdapter. Each SectionView reads
 * those fields to measure and place its children, and records which child a touch-down landed on.
 * ItemListeners then turns a row click into a click on that child, using the adapter to map row
 * and column to the wrapped adapter's position.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class SectionListView extends ListViewOverride {

	/**
	 * Current column count; starts at 2 and is recomputed on every measure pass, never below 1.
	 */
	int mMode;
	SectionAdapter mAdapters;

	// Width of one column and the gap between columns, computed in onMeasure
	private int mWidth;
	private int mHeight;
	/**
	 * Mode 0 keeps column width and spacing, 1 spreads the leftover width over the gaps, 3 divides
	 * it by one more than the column count, 2 widens the columns; default is 2.
	 */
	private int mStretchMode;
	private int mColumnWidth;
	/**
	 * -1 fits as many columns of mColumnWidth as the width allows; left at its default 0, the
	 * measure pass falls back to one column.
	 */
	private int mNumColumns;
	private int mHorizontalSpacing;
	private final ItemListeners mItemListeners;
	private AdapterView.OnItemLongClickListener mLongClickListener;
	private AdapterView.OnItemClickListener mClickListener;

	/**
	 * Wraps the caller's recycler listener so that when a whole row is scrapped, each item view
	 * inside it is reported instead of the row container.
	 */
	class CustomRecyclerListener implements AbsListView.RecyclerListener {
		private AbsListView.RecyclerListener mListener;

		CustomRecyclerListener(RecyclerListener listener) {
			mListener = listener;
		}

		public void onMovedToScrapHeap(View view) {
			if (view instanceof SectionListView.SectionView) {
				SectionView sectionview = (SectionView) view;
				for (int i = sectionview.getChildCount() - 1; i >= 0; i--)
					mListener.onMovedToScrapHeap(sectionview.getChildAt(i));
				return;
			} else {
				mListener.onMovedToScrapHeap(view);
				return;
			}
		}
	}

	public SectionListView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		mItemListeners = new ItemListeners();
		mMode = 2;
		mHeight = 0;
		mStretchMode = 2;

		// Rows are separated only by the divider height set through setVerticalSpacing, with no
		// divider drawable.
		setDivider(null);
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Mode 0 is UNSPECIFIED: there is no width to divide, so the last slot width plus padding
		// and room for the scrollbar is used.
		if (mode == 0) {
			if (mWidth > 0)
				widthSize = mWidth + getPaddingLeft() + getPaddingRight();
			else
				widthSize = getPaddingLeft() + getPaddingRight();
			widthSize += getVerticalScrollbarWidth();
		}

		int contentWidth = (widthSize - getPaddingLeft()) - getPaddingRight();

		int oldMode = mMode;
		int horizontalSpace = mHorizontalSpacing;
		int stretchMode = mStretchMode;
		int mcolumnWidth = mColumnWidth;
		// Example: content 400, column 100, spacing 20 gives (400 + 20) / (100 + 20) = 3 columns.
		if (mNumColumns == -1) {
			if (mcolumnWidth > 0)
				mMode = (contentWidth + horizontalSpace) / (mcolumnWidth + horizontalSpace);
			else
				mMode = 2;
		} else {
			mMode = mNumColumns;
		}
		// Guards the divisions below and the default mNumColumns of 0, which would otherwise ask
		// for no columns.
		if (mMode <= 0)
			mMode = 1;
		switch (stretchMode) {
		case 0:
			mWidth = mcolumnWidth;
			mHeight = horizontalSpace;
			break;
		default:
			break;
		}

		// Width left after the columns and the gaps between them; with the example above 400 - 300
		// - 40 = 60.
		int myHSpace = (contentWidth - mMode * mcolumnWidth - (mMode - 1) * horizontalSpace);
		switch (stretchMode) {
		// Mode 1 puts the leftover into the gaps: 60 / 2 + 20 = 50 each; with one column the whole
		// leftover goes into the single gap value.
		case 1:
			mWidth = mcolumnWidth;
			if (mMode <= 1)
				mHeight = myHSpace + horizontalSpace;
			else {
				mHeight = myHSpace / (mMode - 1) + horizontalSpace;
			}
			break;
		// Mode 3 divides by one more than the column count: 60 / 4 + 20 = 35.
		case 3:
			mWidth = mcolumnWidth;
			if (mMode <= 1)
				mHeight = myHSpace + horizontalSpace;
			else
				mHeight = myHSpace / (mMode + 1) + horizontalSpace;
			break;
		// Mode 2 widens each slot instead: 60 / 3 + 100 = 120, with the gap left at 20.
		case 2:
			mWidth = myHSpace / mMode + mcolumnWidth;
			mHeight = horizontalSpace;
			break;
		default:
			break;
		}

		// Compared with the count from before this pass, so the adapter hears of a change once
		// however often measure runs.
		if (oldMode != mMode && mAdapters != null)
			mAdapters.setMode(mMode);
	}

	/**
	 * Each layout setter forces a new measure only when the value changed and rows already exist;
	 * otherwise the next measure picks it up.
	 */
	public void setColumnWidth(int width) {
		if (width != mColumnWidth) {
			mColumnWidth = width;
			if (getChildCount() > 0) {
				requestLayout();
				invalidate();
			}
		}
	}

	public void setHorizontalSpacing(int spaing) {
		if (spaing != mHorizontalSpacing) {
			mHorizontalSpacing = spaing;
			if (getChildCount() > 0) {
				requestLayout();
				invalidate();
			}
		}
	}

	public void setNumColumns(int col) {
		if (col != mNumColumns) {
			mNumColumns = col;
			if (getChildCount() > 0) {
				requestLayout();
				invalidate();
			}
		}
	}

	/**
	 * An adapter that is not already a SectionAdapter is wrapped in one and must implement
	 * IAdapterInterface, or the cast throws ClassCastException; the wrapper then comes back
	 * through this method to be installed.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof SectionAdapter) {
			mAdapters = (SectionAdapter) adapter;
			super.setAdapter(adapter);
		} else {
			final IAdapterInterface intf = (IAdapterInterface) adapter;
			setAdapter(new SectionAdapter(this, adapter, intf));
		}
	}

	/**
	 * The caller's listener is kept aside and ItemListeners is registered instead, so clicks
	 * arrive per item rather than per row; null removes both.
	 */
	public void setOnItemClickListener(
			android.widget.AdapterView.OnItemClickListener onitemclicklistener) {
		if (onitemclicklistener != null) {
			mClickListener = onitemclicklistener;
			super.setOnItemClickListener(mItemListeners);
		} else {
			mClickListener = null;
			super.setOnItemClickListener(null);
		}
	}

	public void setOnItemLongClickListener(
			android.widget.AdapterView.OnItemLongClickListener onitemlongclicklistener) {
		if (onitemlongclicklistener != null) {
			mLongClickListener = onitemlongclicklistener;
			super.setOnItemLongClickListener(mItemListeners);
		} else {
			mLongClickListener = null;
			super.setOnItemLongClickListener(null);
		}
	}

	public void setRecyclerListener(AbsListView.RecyclerListener paramRecyclerListener) {
		super.setRecyclerListener(paramRecyclerListener == null ? null
				: new CustomRecyclerListener(paramRecyclerListener));
	}

	public void setStretchMode(int mode) {
		if (mode != mStretchMode) {
			mStretchMode = mode;
			if (getChildCount() > 0) {
				requestLayout();
				invalidate();
			}
		}
	}

	public void setVerticalSpacing(int spacing) {
		setDividerHeight(spacing);
	}

	/**
	 * One list row: lays its children out as columns using the slot width and gap computed by the
	 * owning SectionListView.
	 */
	public static class SectionView extends ViewGroup implements
			SelectionBoundsAdjuster {
		SectionListView mListView;
		int mCurindex;
		private Rect mRect;

		/**
		 * Narrows the row's selector bounds horizontally to the child last touched, or empties
		 * them when the touch hit no child; the right edge is the already shifted left edge plus
		 * the child's width.
		 */
		public final void adjustListItemSelectionBounds(Rect rect) {
			if (mCurindex != -1) {
				rect.left = rect.left + mRect.left;
				rect.right = rect.left + mRect.width();
			} else {
				rect.set(0, 0, 0, 0);
			}
		}

		protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
			int childCount = getChildCount();
			int offset = 0;
			int height = getMeasuredHeight();
			for (int index = 0; index < childCount; index++) {
				View view = getChildAt(index);
				// Each child is centred in a slot mWidth wide, and slots start mWidth plus the gap
				// apart, so with 120 and 20 they begin at 0, 140 and 280.
				int childLeft = offset
						+ (mListView.mWidth - view.getMeasuredWidth()) / 2;
				int childRight = childLeft + view.getMeasuredWidth();
				int childTop = (height - view.getMeasuredHeight()) / 2;
				int childBottom = childTop + view.getMeasuredHeight();
				view.layout(childLeft, childTop, childRight, childBottom);
				offset += mListView.mWidth + mListView.mHeight;
			}

		}

		protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int childCount = getChildCount();
			int totalWidth = 0;
			int maxHeight = 0;
			for (int index = 0; index < childCount; index++) {
				View view = getChildAt(index);
				android.view.ViewGroup.LayoutParams layoutparams = view
						.getLayoutParams();
				// Height is unconstrained so the tallest child sets the row height; width is
				// resolved against an exact parent of one slot width.
				int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, 0),
						0, layoutparams.height);
				int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(
						mListView.mWidth, MeasureSpec.EXACTLY), 0,
						layoutparams.width);
				view.measure(childWidthSpec, childHeightSpec);
				maxHeight = Math.max(view.getMeasuredHeight(), maxHeight);
				totalWidth += view.getMeasuredWidth();
			}

			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			// UNSPECIFIED or AT_MOST: the row is as wide as its children plus the gaps between
			// them; EXACTLY takes the given size.
			if (widthMode == 0 || widthMode == 0x80000000)
				totalWidth += (-1 + getChildCount()) * mListView.mHeight;
			else
				totalWidth = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(totalWidth, maxHeight);
		}

		public final boolean onTouchEvent(MotionEvent event) {
			// Only touch-down is examined: it resets mCurindex and finds the child under the
			// finger, which the click listeners later read.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mCurindex = -1;
				float fx = event.getX();
				float fy = event.getY();
				boolean flag = isChildrenDrawingOrderEnabled();
				int childCount = getChildCount();
				// Walks from the last child in drawing order so the one drawn on top wins where
				// children overlap.
				for (int j = childCount - 1; j >= 0; j--) {
					int childIndex = j;
					if (flag)
						childIndex = getChildDrawingOrder(childCount, j);
					View view = getChildAt(childIndex);
					if (view.getVisibility() == View.VISIBLE && (float) view.getLeft() <= fx
							&& (float) view.getRight() > fx
							&& (float) view.getTop() <= fy
							&& (float) view.getBottom() > fy) {
						mCurindex = childIndex;
						Rect rect = mRect;
						rect.set(view.getLeft(), view.getTop(), view.getRight(),
								view.getBottom());
						// A child may narrow its own bounds before they are kept in mRect for
						// adjustListItemSelectionBounds.
						if (view instanceof SelectionBoundsAdjuster)
							((SelectionBoundsAdjuster) view)
									.adjustListItemSelectionBounds(rect);
						int left = rect.left;
						int top = rect.top;
						int right = rect.right;
						int bottom = rect.bottom;
						mRect.set(left, top, right, bottom);
						break;
					}
				}

			}
			return super.onTouchEvent(event);
		}

		public SectionView(SectionListView listview, Context context) {
			super(context);
			mListView = listview;
			mCurindex = -1;
			mRect = new Rect();
		}
	}

	/**
	 * Translates a row position and the touched column into the position and id of the wrapped
	 * adapter before calling the caller's listeners.
	 */
	class ItemListeners implements AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener {

		public void onItemClick(AdapterView adapterview, View view,
				int position, long id) {
			SectionListView view2 = (SectionListView) adapterview;
			// Only rows of view type 0 carry items; other rows, and taps that landed between
			// children, give no callback.
			if (view2.mAdapters.getItemViewType(position) == 0) {
				SectionView secView = (SectionView) view;
				if (secView.mCurindex != -1) {
					View child = secView.getChildAt(secView.mCurindex);
					// Maps row position and column index to the wrapped adapter's position, which
					// also supplies the id.
					int index = view2.mAdapters.getPosForSegment(position,
							secView.mCurindex);
					long thisid = view2.mAdapters.mListAdapter.getItemId(index);
					mClickListener.onItemClick(view2, child, index, thisid);
				}
			}
		}

		public boolean onItemLongClick(AdapterView adapterview, View view,
				int position, long id) {
			boolean flag = false;
			SectionListView view2 = (SectionListView) adapterview;
			// Non-item rows and taps between children report the long click as not handled.
			if (view2.mAdapters.getItemViewType(position) != 0)
				return false;
			SectionView secView = (SectionView) view;
			if (secView.mCurindex != -1) {
				View child = secView.getChildAt(secView.mCurindex);
				int index = view2.mAdapters.getPosForSegment(position,
						secView.mCurindex);
				long thisid = view2.mAdapters.mListAdapter.getItemId(index);
				flag = mLongClickListener.onItemLongClick(view2, child, index,
						thisid);
			}
			return flag;
		}
	}

}
