/*
 * Holds the item views of a CellLayout and positions each one from its CellLayout.LayoutParams.
 * setCellDimensions must run before measuring: onMeasure passes the stored cell size, gaps and
 * column count to each child's LayoutParams.setup, and onLayout then places children at the lp.x,
 * lp.y, lp.width and lp.height left on their params. The hotseat flag only chooses which
 * device-profile cell size caps the content size.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * The child of a CellLayout that holds the item views and places each one on its cells.
 */
public class ShortcutAndWidgetContainer extends ViewGroup {
    private int mCellWidth;
    private int mCellHeight;
    private int mWidthGap;
    private int mHeightGap;
    private int mCountX;
    private boolean mIsHotseat;

    public ShortcutAndWidgetContainer(Context context) {
        super(context);
    }

    /**
     * These values are read on every measure pass, so a change takes effect at the next measure.
     */
    public void setCellDimensions(int cellWidth, int cellHeight, int widthGap, int heightGap, int countX) {
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mWidthGap = widthGap;
        mHeightGap = heightGap;
        mCountX = countX;
    }

    void setIsHotseat(boolean isHotseat) {
        mIsHotseat = isHotseat;
    }

    /** The child occupying cell (x, y), or null. */
    public View getChildAt(int x, int y) {
        // Linear scan in child order. The first child whose span covers (x, y) wins. For example,
        // a child at cellX 1 with cellHSpan 2 covers x = 1 and 2 but not 3.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan && lp.cellY <= y && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    /** Width of the content (icon and label) drawn in one cell. */
    public int getCellContentWidth() {
        // Takes the smaller of the container's cell width and the profile's. For example, a 120 px
        // cell with a 96 px profile width gives 96. Without a profile, the container's own width
        // is used.
        DeviceProfile grid = CellLayout.getDeviceProfile();
        return grid == null ? mCellWidth
                : Math.min(mCellWidth, mIsHotseat ? grid.hotseatCellWidthPx : grid.cellWidthPx);
    }

    public int getCellContentHeight() {
        DeviceProfile grid = CellLayout.getDeviceProfile();
        return grid == null ? mCellHeight
                : Math.min(mCellHeight, mIsHotseat ? grid.hotseatCellHeightPx : grid.cellHeightPx);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered by the parent, whatever the spec mode; children do not
        // affect it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i));
        }
    }

    public void measureChild(View child) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        // setup must run before child.measure, because the lp.width and lp.height read next are
        // expected to be filled from these cell dimensions and the RTL flag.
        lp.setup(mCellWidth, mCellHeight, mWidthGap, mHeightGap, isLayoutRtl(), mCountX);
        child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are still measured in onMeasure but are skipped here.
            if (child.getVisibility() != GONE) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                // lp.x and lp.y are offsets inside this container, so l and t are not added.
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false tells the framework not to delay the pressed state of children, so a
        // touched item shows its press at once.
        return false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // When focus moves to a child, this also asks for the child's drawing rectangle to be
        // brought on screen.
        super.requestChildFocus(child, focused);
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }
}
