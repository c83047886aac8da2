/*
 * Lays out one page of the hidden-apps screen as a grid of icon cells drawn from the filteredApps
 * list of its SimpleHideAppsView. The constructor picks cell size by the large-tablet flag, grid
 * shape by physical screen diagonal and orientation, and gaps either from the shorter screen side
 * or from a dimension. populatePage fills the page with its slice of the list and hands clicks and
 * touches to the owning view. onMeasure stores each child's cell offset through LayoutParams.setup
 * and onLayout reads it back, centring the grid horizontally.
 */
package com.dorlera.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.dorlera.launcher.db.FontStyleMan;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;

final class SimpleHideCellLayout extends ViewGroup implements Page {
	
	private int cellWidth;
	private int cellHeight;
	/**
	 * Gap between columns; iconGap is the gap between rows.
	 */
	private int cellGap;
	private int iconGap;

	private int columns;
	private int rows;

	private SimpleHideAppsView hideAppsView;

	@SuppressLint("NewApi")
	public SimpleHideCellLayout(Context context, SimpleHideAppsView v) {
		super(context);

		hideAppsView = v;

		Resources res = context.getResources();
        boolean isBigTablet = res.getBoolean(R.bool.is_large_tablet);

        if (!isBigTablet) {
        	cellWidth = res.getDimensionPixelSize(R.dimen.apps_select_cell_width);
        	cellHeight = res.getDimensionPixelSize(R.dimen.apps_select_cell_height);
        } else {
        	cellWidth = res.getDimensionPixelSize(R.dimen.apps_select_cell_width_large);
        	cellHeight = res.getDimensionPixelSize(R.dimen.apps_select_cell_height_large);
        }

		final int orientation = this.getResources().getConfiguration().orientation;
		final boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		
		Activity activity = (Activity) context;
		Display display = activity.getWindowManager().getDefaultDisplay();  
		DisplayMetrics dm = new DisplayMetrics();   
		display.getMetrics(dm);
		int densityDpi = dm.densityDpi;

		int width = display.getWidth();
		int height = display.getHeight();
		
		double diagonalPixels = Math.sqrt((width * width) + (height * height));
		// Screen diagonal in inches, the same measure SimpleHideAppsView uses to count pages.
		float screenSize = (float) diagonalPixels / densityDpi;

		// Screens under 4.1 in use 4x2 in landscape and 3x3 in portrait. Larger screens use 4x3,
		// the 12 apps per page that SimpleHideAppsView counts pages by.
		if (screenSize < 4.1f) {
			if (isLandscape) {
				columns = 4;
				rows = 2;
			} else {
				columns = 3;
				rows = 3;
			}
		} else {
			columns = 4;
			rows = 3;
		}
		
		if (!isBigTablet) {
			Point size = new Point();
			Activity con = ((Activity)context);
			Display display1 = con.getWindowManager().getDefaultDisplay();
			// If getRealSize throws an Error, such as on a platform level that lacks it, getSize
			// is used instead.
			try{
				display1.getRealSize(size);
			}catch(Error e){
				 display1.getSize(size);
			}
		    
			DisplayMetrics metrics1 = new DisplayMetrics();
			display1.getMetrics(metrics1);

			int size0 = Math.min(size.x, size.y);
			
			int hgap = 0;
			// Only larger screens in landscape reserve twice the title height, which shrinks the
			// row gap.
			if (isLandscape && !(screenSize < 4.1f)) {
				hgap = res.getDimensionPixelSize(R.dimen.hide_app_title_height) * 2;
			} 
			
			// The space left after the columns is split into columns + 3 equal parts: a 1080-pixel
			// short side with four 200-pixel cells gives (1080 - 800) / 7 = 40; with a 100-pixel
			// hgap the row gap is (980 - 800) / 7 = 25.
			cellGap = (size0 - columns * cellWidth) / (columns + 3);
			iconGap = (size0 - hgap - columns * cellWidth) / (columns + 3);
		} else {
			// On large tablets rows use the dimension as given and columns use twice it.
			cellGap = res.getDimensionPixelSize(R.dimen.hide_apps_select_icon_gap);
			iconGap = cellGap;
			cellGap *= 2;
		}
	}

	public final void clearViews() {
		removeAllViewsInLayout();
	}

	public final int getPageIndex() {
		return 0;
	}
	
	//绑定
	public final void populatePage(int page) {

		//清除所有的view
		removeAllViewsInLayout();

		// Page 1 of a 3x3 grid covers indexes 9 to 17, capped at the list size.
		int startIndex = page * columns * rows;
		ArrayList<AppInfo> allApps = hideAppsView.filteredApps;
		
		// With no list yet, the owning activity is asked to reload the apps and the list is read
		// again; this needs the view's context to be a HideAppsShowActivity.
		if (allApps == null) {
			String s = "apps: " + allApps;
			HideAppsShowActivity con = (HideAppsShowActivity)this.hideAppsView.context;
			con.reloadApps();
			allApps = hideAppsView.filteredApps;
		}
		
		final int endIndex = Math.min(startIndex + columns * rows,
				allApps.size());


		for (int i = startIndex; i < endIndex; i++) {
			AppInfo info = allApps.get(i);
			FolderIconTextView1 appCell = new FolderIconTextView1(getContext());

			appCell.setCompoundDrawablesWithIntrinsicBounds(null,
					new FastBitmapDrawable(info.iconBitmap), null, null);
			
			// Large tablets show icons without labels; elsewhere a present label is drawn in
			// white, in the saved typeface and style when one is stored.
			boolean isBigTablet = getResources().getBoolean(R.bool.is_large_tablet);
			
			if (!isBigTablet) {
				CharSequence label = info.title;
				appCell.setText(label);
				
				if (label != null) {	
					appCell.setTextColor(getResources().getColor(android.R.color.white));
					
					Typeface tf = FontStyleMan.loadSavedTypeface(getContext());
					
					if (tf != null) {
						appCell.setTypeface(tf, FontStyleMan.getSavedStyle(getContext()));
					}
				}					
			}
			
			// The owning view launches the tagged app on click and animates the icon on touch.
			appCell.setOnClickListener(hideAppsView);
			appCell.setOnTouchListener(hideAppsView);

			appCell.setTag(info);

			int index = i - startIndex;
			SimpleHideCellLayout.LayoutParams lp = new SimpleHideCellLayout.LayoutParams(index
					% columns, index / columns);
			// Row-major placement: local index 7 with three columns is cellX 1, cellY 2; anything
			// outside the grid is not added.
			if ((lp.cellX >= 0) && (lp.cellX <= (columns - 1)) && (lp.cellY >= 0)
					&& (lp.cellY <= (rows - 1))) {
				addView(appCell, lp);
			}
		}
		
		this.invalidate();
	}

	public void removeAllViewsOnPage() {
		this.removeAllViewsInLayout();
	}

	public void removeViewOnPageAt(int i) {
	}

	public int getPageChildCount() {
		return 0;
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
			x = hPadding + myCellX * (colWidth + widthGap) + leftMargin;
			// Each row step adds one cell plus its gap: cellY 2 with 150-pixel rows, a 25-pixel
			// gap and 12 pixels of padding gives y = 12 + 2 * 175 = 362, plus the top margin.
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
	 * Other params types are replaced through generateLayoutParams(ViewGroup.LayoutParams), so the
	 * casts in onMeasure and onLayout hold.
	 */
	protected final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof SimpleHideCellLayout.LayoutParams;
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

		// A mode of 0 is MeasureSpec.UNSPECIFIED, which this grid refuses.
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
		// AT_MOST wraps the grid: three 200-pixel columns with 40-pixel gaps and no padding
		// measure 680 wide; other modes keep the given size.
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
			SimpleHideCellLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();

			// Each child is measured to exactly one cell and gets its offset stored for onLayout.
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
		// Full grid width with padding; the leftover width is halved into a left offset, so a
		// 720-pixel page holding a 680-pixel grid starts children 20 pixels in.
		int widthGap = getPaddingLeft() + getPaddingRight() + columns
				* (cellWidth + cellGap) - cellGap;
		int startLeft = (getMeasuredWidth() - widthGap) / 2;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				SimpleHideCellLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();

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
		return new SimpleHideCellLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected final ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new SimpleHideCellLayout.LayoutParams(p);
	}
}
