package com.dorlera.sidebar.dslv;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row of a DragSortListView: holds one item view and may be taller than it, leaving the gap
 * below the item (gravity TOP) or above it (gravity BOTTOM). A fixed layout height wins over the
 * item's height; a shorter one clips the item.
 */
public class DragSortLayout extends ViewGroup {
	private int mGravity = Gravity.TOP;

	public DragSortLayout(Context context) {
		super(context);
	}

	public void setGravity(int gravity) {
		if (mGravity != gravity) {
			mGravity = gravity;
			requestLayout();
		}
	}

	public int getGravity() {
		return mGravity;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View child = getChildAt(0);
		if (child == null) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
			return;
		}
		measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		LayoutParams params = getLayoutParams();
		int height = params != null && params.height >= 0 ? params.height : child.getMeasuredHeight();
		setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		if (child == null) {
			return;
		}
		int height = child.getMeasuredHeight();
		int top = mGravity == Gravity.BOTTOM ? getMeasuredHeight() - height : 0;
		child.layout(0, top, child.getMeasuredWidth(), top + height);
	}
}
