/*
 * Lays out one page of the app picker as a fixed grid of checkable icon cells taken from the list
 * held by a SimpleAllAppsView. The constructor fixes cell size, gaps and grid shape. populatePage
 * then fills the page with its slice of the shared apps list, checking a cell when its component
 * is in the view's selected set and sending clicks back to that view. onMeasure stores each
 * child's cell offset through LayoutParams.setup and onLayout reads those offsets, so layout
 * depends on a prior measure pass; the grid is centred horizontally.
 */
package com.dorlera.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorlera.launcherxbeta.R;

import java.util.LinkedHashSet;
import java.util.List;

final class SimpleCellLayout extends ViewGroup implements Page {
	private int cellWidth;
	private int cellHeight;
	private int cellGap;
	private int iconGap;

	/**
	 * Grid shape is 4x4 on phones in portrait, 4x3 in landscape, and 7x4 on any tablet whatever
	 * the orientation, so a page holds 16, 12 or 28 apps.
	 */
	private int columns;
	private int rows;

	private SimpleAllAppsView allAppsView;

	public SimpleCellLayout(Context context, SimpleAllAppsView v) {
		super(context);

		allAppsView = v;

		Resources res = context.getResources();

		cellWidth = res.getDimensionPixelSize(R.dimen.apps_select_cell_width);
		cellHeight = res.getDimensionPixelSize(R.dimen.apps_select_cell_height);
		iconGap = res.getDimensionPixelSize(R.dimen.apps_select_icon_gap);
		cellGap = iconGap;

		final int orientation = this.getResources().getConfiguration().orientation;
		final boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		columns = 4;
		rows = isLandscape ? 3 : 4;

		boolean isTablet = this.getResources().getBoolean(R.bool.is_tablet);

		if (isTablet) {
			columns = 7;
			rows = 4;
		}
	}

	/**
	 * 填充指定页的程序图标
	 * 
	 * @param page 页号
	 */
	public final void populatePage(int page) {
		removeAllViewsInLayout();

		// Pages are fixed-size slices of the list: with a 4x4 grid, page 2 starts at index 32 and
		// ends before min(48, size), so 40 apps give eight cells on that page and a page past the
		// end gives none.
		int startIndex = page * columns * rows;
		final List<AppInfo> allApps = allAppsView.apps;
		final LinkedHashSet<ComponentName> selectedApps = allAppsView.selectedComponents;
		final int endIndex = Math.min(startIndex + columns * rows,
				allApps.size());


		for (int i = startIndex; i < endIndex; i++) {
			AppInfo info = allApps.get(i);

			FolderSelectTextView appCell = new FolderSelectTextView(getContext());

			appCell.setCompoundDrawablesWithIntrinsicBounds(null,
					new FastBitmapDrawable(info.iconBitmap), null, null);
			appCell.setText(info.title);

			appCell.setOnClickListener(allAppsView);
			// Checked state is read from the selected set each time, so repopulating a page
			// restores selections made on it earlier.
			appCell.setChecked(selectedApps.contains(info.componentName));

			appCell.setTag(info);

			int index = i - startIndex;
			// Placement is row-major inside the page: local index 5 with four columns lands at
			// cellX 1, cellY 1, and any cell outside the grid is not added.
			SimpleCellLayout.LayoutParams lp = new SimpleCellLayout.LayoutParams(index
					% columns, index / columns);
			if ((lp.cellX >= 0) && (lp.cellX <= (columns - 1)) && (lp.cellY >= 0)
					&& (lp.cellY <= (rows - 1))) {
				addView(appCell, lp);
			}
		}
	}

	public void removeAllViewsOnPage() {
		this.removeAllViewsInLayout();
	}

	public void removeViewOnPageAt(int i) {
	}

	public int getPageChildCount() {
		return super.getChildCount();
	}

	public View getChildOnPageAt(int i) {
		return null;
	}

	public int indexOfChildOnPage(View v) {
		return 0;
	}

	private class LayoutParams extends ViewGroup.MarginLayoutParams {

		public LayoutParams() {
			super(-1, -1);
		}

		public LayoutParams(int cellX, int cellY) {
			super(-1, -1);
			this.cellX = cellX;
			this.cellY = cellY;
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public final void setup(int colWidth, int rowHeight, int widthGap,
				int heightGap, int hPadding, int vPadding) {
			int myCellX = cellX;
			int myCellY = cellY;

			width = (colWidth - leftMargin - rightMargin);
			height = (rowHeight - topMargin - bottomMargin);
			// Each step adds one cell plus its gap: cellX 2 with 100-pixel cells, a 10-pixel gap
			// and 8 pixels of padding gives x = 8 + 2 * 110 = 228, plus the left margin.
			x = hPadding + myCellX * (colWidth + widthGap) + leftMargin;
			y = vPadding + myCellY * (rowHeight + heightGap) + topMargin;
		}

		public String toString() {
			return "(" + this.cellX + ", " + this.cellY + ")";
		}

		int x;
		int y;
		public int cellX;

		public int cellY;
	}

	/**
	 * Children added with any other params type are converted through
	 * generateLayoutParams(ViewGroup.LayoutParams), which keeps the casts in onMeasure and
	 * onLayout valid.
	 */
	protected final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof SimpleCellLayout.LayoutParams;
	}

	public final void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		if (child != null) {
			Rect r = new Rect();
			child.getDrawingRect(r);
			requestRectangleOnScreen(r);
		}
	}

	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// A mode of 0 is MeasureSpec.UNSPECIFIED; the grid needs a bounded size, so that case
		// fails at once.
		if ((widthSpecMode == 0) || (heightSpecMode == 0)) {
			throw new RuntimeException(
					"SimpleCellLayout cannot have UNSPECIFIED dimensions");
		}

		final int width;
		final int height;

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		// Under AT_MOST the page wraps its grid: four 100-pixel columns with 10-pixel gaps and no
		// padding measure 4 * 100 + 3 * 10 = 430 wide. Other modes take the given sizes as they
		// are.
		if (widthSpecMode == MeasureSpec.AT_MOST) {
			width = paddingLeft + paddingRight + columns * cellWidth
					+ (columns - 1) * cellGap;
			height = paddingTop + paddingBottom + rows * cellHeight
					+ (rows - 1) * iconGap;
		} else {
			width = widthSpecSize;
			height = heightSpecSize;
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			SimpleCellLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();

			lp.setup(cellWidth, cellHeight, cellGap, iconGap, paddingLeft,
					paddingTop);
			int childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width,
					MeasureSpec.EXACTLY);
			int childheightSpec = MeasureSpec.makeMeasureSpec(lp.height,
					MeasureSpec.EXACTLY);

			child.measure(childWidthSpec, childheightSpec);
		}

		setMeasuredDimension(width, height);
	}

	protected final void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// This is the full grid width including padding; half the leftover becomes the left
		// offset, so a 500-pixel page with a 430-pixel grid starts children 35 pixels further
		// right.
		int widthGap = getPaddingLeft() + getPaddingRight() + columns
				* (cellWidth + cellGap) - cellGap;
		int startLeft = (getMeasuredWidth() - widthGap) / 2;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				SimpleCellLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();

				int childLeft = startLeft + lp.x;
				int childTop = lp.y;

				child.layout(childLeft, childTop, childLeft + lp.width,
						childTop + lp.height);
			}
		}
	}

	/**
	 * 返回layout类型
	 */
	public final ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new SimpleCellLayout.LayoutParams(getContext(), attrs);
	}

	protected final ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new SimpleCellLayout.LayoutParams(p);
	}
}
