/*
 * Keeps a pinned section header over a ListView. onScroll probes the item at the top edge, maps it
 * to its group for an ExpandableListView, and asks the adapter to bind header data through
 * setSectionViewData. showSectionView measures the header and sets its top and alpha, so the next
 * section's row pushes it up and fades it. Scroll and selection events are passed on to optional
 * listeners, and measureWidth must be set before the header is laid out.
 */
package com.dorlera.launcherxbeta;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

public final class TopSectionHelper implements AbsListView.OnScrollListener,
		AdapterView.OnItemSelectedListener {
	
	/**
	 * Null while the adapter reports no top section.
	 */
	TopSectionView mTopSectionView;
	ISectionViewAdapter mSectionAdapter;
	int measureWidth;
	Rect mRect = new Rect();
	RectF mRectF = new RectF();
	AdapterView.OnItemSelectedListener mItemSelectedListener;
	AbsListView.OnScrollListener mScrollListener;
	ListView mListView;
	int mPadding;
	boolean mIsVisible;

	public interface ISectionViewAdapter {
		View getSectionView(View view, ListView listView);

		boolean isTopSectionView();

		void setSectionViewData(TopSectionHelper pHelper, int i);
	}
	
		/**
		 * Header state: alpha from 0 to 255, top in list pixels, measured height, and the view
		 * itself.
		 */
		static class TopSectionView {
			int mAlpha;
			int mTop;
			int measureHeight;
			boolean isVisible;
			View mView;
		}

	TopSectionHelper(SectionListView listView) {
		mListView = listView;
	}
	
	/**
	 * Skips work unless the header asked for layout. Width is exactly measureWidth, and height is
	 * exact when params give a positive height, otherwise unspecified. The header is then laid out
	 * at the origin.
	 */
	private void layoutSectionView() {
		if (!(mTopSectionView.mView.isLayoutRequested())) {
			return;
		}

		ViewGroup.LayoutParams params = mTopSectionView.mView.getLayoutParams();
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureWidth,
				View.MeasureSpec.EXACTLY);
		int heightMeasureSpec;
		if (params != null && params.height > 0) {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(params.height,
					View.MeasureSpec.EXACTLY);
		} else {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}

		mTopSectionView.mView.measure(widthMeasureSpec, heightMeasureSpec);
		mTopSectionView.measureHeight = mTopSectionView.mView
				.getMeasuredHeight();
		mTopSectionView.mView.layout(0, 0, measureWidth,
				mTopSectionView.measureHeight);
	}

	public final void showSectionView(int section) {
		if (mTopSectionView == null) {
			return;
		}

		layoutSectionView();
		mTopSectionView.isVisible = true;
		mTopSectionView.mAlpha = 255;
		mTopSectionView.mTop = mListView.getPaddingTop();
		// A section of -1 keeps the header at the top padding, fully opaque.
		if (section != -1) {
			int firstPosition = mListView.getFirstVisiblePosition();
			View view = null;
			int topPos;
			int index;

			if (mListView instanceof ExpandableListView) {
				ExpandableListView pListView = (ExpandableListView) mListView;
				// A group's flat position is never below its group index, so the scan starts at
				// section - firstPosition and steps forward to the first visible row in that
				// group.
				topPos = section - firstPosition;
				int i = pListView.getChildCount();
				while (topPos < i) {
					long expandableListPosition = pListView
							.getExpandableListPosition(firstPosition + topPos);
					if (ExpandableListView
							.getPackedPositionGroup(expandableListPosition) == section) {
						view = pListView.getChildAt(topPos);
						break;
					}
					topPos += 1;
				}
			} else {
				// In a plain list the section is itself a flat position.
				topPos = section - firstPosition;
				if (topPos < mListView.getChildCount()) {
					view = mListView.getChildAt(topPos);
				}
			}
			if (view != null) {
				if (mTopSectionView.mTop + mTopSectionView.measureHeight > view
						.getTop()) {
					// Once the header's bottom passes the row's top, it fades and slides up. With
					// top padding 0, height 40 and the row at 20, integer math gives 20*255/40 =
					// 127, and the top becomes 20 - 40 = -20.
					float alpha = (view.getTop() - mListView.getPaddingTop())
							* 255 / mTopSectionView.measureHeight;
					topPos = (int) (alpha < 0 ? (alpha - 0.5) : (alpha + 0.5));
					index = view.getTop() - mTopSectionView.measureHeight;
					mTopSectionView.mAlpha = topPos;
					mTopSectionView.mTop = index;
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Scrolls so the selected row is fully visible. With a 500px list and a 60px row whose
		// bottom is 520, it selects from top 440.
		int listHeight = this.mListView.getHeight();
		View selectedView = this.mListView.getSelectedView();
		if (selectedView != null) {
			if (selectedView.getTop() < 0) {
				mListView.setSelectionFromTop(position, 0);
			} else if (selectedView.getBottom() > listHeight) {
				mListView.setSelectionFromTop(position, listHeight
						- selectedView.getHeight());
			}
		}
		if (this.mItemSelectedListener != null) {
			this.mItemSelectedListener.onItemSelected(arg0, arg1, position, id);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
		if (mItemSelectedListener != null) {
			mItemSelectedListener.onNothingSelected(arg0);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int visibleItemIndex,
			int itemCount, int value) {
		if (this.mSectionAdapter != null) {
			if (this.mSectionAdapter.isTopSectionView()) {
				// The header view is created once, with a null convert view, and is cleared if the
				// adapter stops asking for a top section.
				if (mTopSectionView == null) {
					mTopSectionView = new TopSectionView();
					mTopSectionView.mView = this.mSectionAdapter.getSectionView(
							mTopSectionView.mView, mListView);
				}
			} else {
				mTopSectionView = null;
			}
			// Probe a few pixels below the top padding for the first item at the top edge
			for (int i = 0; i < 4; i++) {
				// Overwrites the parameter, so the forwarded onScroll gets the probed index, or -1
				// if none of the 4 probes hit an item.
				visibleItemIndex = mListView.pointToPosition(
						mListView.getPaddingLeft() + 1,
						mListView.getPaddingTop() + 1 + i);
				if (visibleItemIndex != -1) {
					break;
				}
			}
			int section = visibleItemIndex;
			if (this.mListView instanceof ExpandableListView) {
				section = ExpandableListView
						.getPackedPositionGroup(((ExpandableListView) this.mListView)
								.getExpandableListPosition(visibleItemIndex));
			}
			this.mSectionAdapter.setSectionViewData(this, section);
		}
		if (this.mScrollListener != null) {
			// Forwards with mListView rather than the view argument.
			mScrollListener.onScroll(mListView, visibleItemIndex, itemCount, value);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int param1) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(mListView, param1);
		}
	}
}
