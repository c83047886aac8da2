/*
 * Lays out a grid of equal cells and tracks, in a boolean table indexed [column][row], which cells
 * hold items. Item views are not direct children: each goes into the single
 * ShortcutAndWidgetContainer child, which is handed the cell size, gaps and column count on every
 * measure. Adding and removing items through this class keeps the occupancy table in step with
 * that container, and findCellForSpan reads the table to pick free places. On each touch down the
 * cell under the finger, with its item if any, is stored as this view's tag for later handlers to
 * read.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the workspace or of the dock: a grid of countX by countY cells whose items live in
 * a ShortcutAndWidgetContainer child. Keeps which cells are taken so free places can be found.
 */
public class CellLayout extends ViewGroup {
    /** Id of the screen this page shows (the dock uses its page number). */
    public long mScreenId = -1;
    /**
     * Column and row counts; only setGridSize sets them, and it also rebuilds mOccupied to match.
     */
    private int mCountX;
    private int mCountY;
    /**
     * Cell size in pixels, recomputed in each onMeasure from the content area; 0 until the first
     * measure.
     */
    private int mCellWidth;
    private int mCellHeight;
    /**
     * Gaps used by all cell-to-pixel math; this class never assigns them, so they stay 0 and cells
     * tile the content area.
     */
    private int mWidthGap;
    private int mHeightGap;
    private boolean mIsHotseat;
    /**
     * Occupancy by [x][y]; only items whose params have isLockedToGrid set are recorded.
     */
    private boolean[][] mOccupied;
    private final ShortcutAndWidgetContainer mShortcutsAndWidgets;
    /**
     * One CellInfo is reused for every touch, and the tag set on touch down is this same object,
     * so its fields change on the next press.
     */
    private final CellInfo mCellInfo = new CellInfo();
    /**
     * Scratch rectangle for hit tests, so no Rect is allocated on each touch.
     */
    private final Rect mRect = new Rect();

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setWillNotDraw(false) lets onDraw run for this ViewGroup; with padding clipping off,
        // children may draw into the padding.
        setWillNotDraw(false);
        setClipToPadding(false);
        // All items live in this one child, which fills the content area in onLayout.
        mShortcutsAndWidgets = new ShortcutAndWidgetContainer(context);
        addView(mShortcutsAndWidgets, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // With no profile yet the grid falls back to 4 by 4; profile counts are floats, truncated
        // and kept at least 1.
        DeviceProfile grid = getDeviceProfile();
        setGridSize(grid != null ? Math.max(1, (int) grid.numColumns) : 4,
                grid != null ? Math.max(1, (int) grid.numRows) : 4);
    }

    /** The current device profile, or null before the grid is set up. */
    static DeviceProfile getDeviceProfile() {
        LauncherAppState app = LauncherAppState.getInstance();
        // Null whenever the app state or its grid does not exist yet, so callers must handle null.
        return app != null && app.getDynamicGrid() != null ? app.getDynamicGrid().getDeviceProfile() : null;
    }

    /** The cell under a touch: the touched view (or null) and its place. */
    public static final class CellInfo {
        public View cell;
        /**
         * -1 until the first touch down fills it.
         */
        public int cellX = -1;
        public int cellY = -1;
        public int spanX;
        public int spanY;
        public long screenId;
        public long container;

        public CellInfo() {
        }
    }

    /** Place and size of an item view in cells; x, y, width and height are filled by setup. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan = 1;
        public int cellVSpan = 1;
        /** Whether the item's cells count as taken. */
        public boolean isLockedToGrid = true;
        public int x;
        public int y;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        /**
         * Converts the cell place to pixels inside the container. In right-to-left layouts the
         * column is mirrored: with colCount 5, cellX 1 and span 2, col = 5 - 1 - 2 = 2. Width is
         * the span's cells plus the gaps between them, less margins; with cellWidth 100, gap 10
         * and span 3 that is 300 + 20 = 320 before margins.
         */
        public void setup(int cellWidth, int cellHeight, int widthGap, int heightGap, boolean rtl, int colCount) {
            int col = rtl ? colCount - cellX - cellHSpan : cellX;
            width = cellHSpan * cellWidth + (cellHSpan - 1) * widthGap - leftMargin - rightMargin;
            height = cellVSpan * cellHeight + (cellVSpan - 1) * heightGap - topMargin - bottomMargin;
            x = col * (cellWidth + widthGap) + leftMargin;
            y = cellY * (cellHeight + heightGap) + topMargin;
        }
    }

    public void setIsHotseat(boolean isHotseat) {
        mIsHotseat = isHotseat;
        // The container is told too, so both agree on dock mode.
        mShortcutsAndWidgets.setIsHotseat(isHotseat);
    }

    public boolean isHotseat() {
        return mIsHotseat;
    }

    /**
     * Replaces the occupancy table with one of the new size and marks every current item again;
     * cells of items that now fall outside the grid are skipped by markCellsForView's bounds.
     */
    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        mOccupied = new boolean[x][y];
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            markCellsForView(mShortcutsAndWidgets.getChildAt(i), true);
        }
        requestLayout();
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public int getCellWidth() {
        return mCellWidth;
    }

    public int getCellHeight() {
        return mCellHeight;
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return mShortcutsAndWidgets;
    }

    /** The view on cell (x, y), or null. */
    public View getChildAt(int x, int y) {
        return mShortcutsAndWidgets.getChildAt(x, y);
    }

    /**
     * Adds an item view on the cells its params name. Returns false when they lie outside the
     * grid. markCells records the cells as taken.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params, boolean markCells) {
        // Rejects any item whose span would cross the grid edge; in a 4-column grid, cellX 3 with
        // span 2 gives 5 > 4 and the view is not added.
        if (params.cellX < 0 || params.cellY < 0 || params.cellX + params.cellHSpan > mCountX
                || params.cellY + params.cellVSpan > mCountY) {
            return false;
        }
        // A view still attached elsewhere is detached first, since addView throws for a child that
        // already has a parent.
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        // Any earlier scale on the view is cleared so it shows at full size in its cell.
        child.setScaleX(1f);
        child.setScaleY(1f);
        // -1 keeps the view's existing id.
        if (childId != -1) {
            child.setId(childId);
        }
        // Unmarked items are also skipped when removed later, since markCellsForView ignores
        // params not locked to the grid.
        params.isLockedToGrid = markCells;
        mShortcutsAndWidgets.addView(child, index, params);
        if (markCells) {
            markCellsForView(child, true);
        }
        return true;
    }

    @Override
    public void removeAllViews() {
        // The table is cleared together with the views so no cell stays marked for a removed item.
        clearOccupiedCells();
        mShortcutsAndWidgets.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        // Nothing is touched when the container is empty.
        if (mShortcutsAndWidgets.getChildCount() > 0) {
            clearOccupiedCells();
            mShortcutsAndWidgets.removeAllViewsInLayout();
        }
    }

    @Override
    public void removeView(View view) {
        // Only item views inside the container free their cells; any other view goes to the plain
        // ViewGroup removal.
        if (view.getParent() == mShortcutsAndWidgets) {
            markCellsForView(view, false);
            mShortcutsAndWidgets.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        if (view.getParent() == mShortcutsAndWidgets) {
            markCellsForView(view, false);
            mShortcutsAndWidgets.removeViewInLayout(view);
        } else {
            super.removeViewInLayout(view);
        }
    }

    private void clearOccupiedCells() {
        for (boolean[] col : mOccupied) {
            java.util.Arrays.fill(col, false);
        }
    }

    public void markCellsAsOccupiedForView(View view) {
        markCellsForView(view, true);
    }

    public void markCellsAsUnoccupiedForView(View view) {
        markCellsForView(view, false);
    }

    private void markCellsForView(View view, boolean value) {
        // Views without this class's LayoutParams are ignored.
        if (view == null || !(view.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (!lp.isLockedToGrid) {
            return;
        }
        // The loops stop at the grid edge and skip negative cells, so a span partly outside the
        // grid marks only its inside cells and never indexes past mOccupied.
        for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < mCountX; x++) {
            for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < mCountY; y++) {
                if (x >= 0 && y >= 0) {
                    mOccupied[x][y] = value;
                }
            }
        }
    }

    public boolean isOccupied(int x, int y) {
        // Cells outside the grid report false, not occupied.
        return x >= 0 && y >= 0 && x < mCountX && y < mCountY && mOccupied[x][y];
    }

    /**
     * Finds the first free spanX by spanY area, reading rows top to bottom; puts its top-left
     * cell in cellXY and returns whether one was found.
     */
    public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
        // Top-left corners are scanned row by row, so rows fill before later rows are tried; in a
        // 4 by 4 grid a 2 by 2 span tries y and x from 0 to 2. A span wider or taller than the
        // grid finds nothing.
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (isAreaFree(x, y, spanX, spanY)) {
                    // cellXY may be null when the caller only asks whether space exists.
                    if (cellXY != null) {
                        cellXY[0] = x;
                        cellXY[1] = y;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * No bounds checks here; callers must pass an area inside the grid, as findCellForSpan does.
     */
    private boolean isAreaFree(int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (mOccupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Top-left corner of cell (cellX, cellY) in this layout's coordinates. */
    public void cellToPoint(int cellX, int cellY, int[] result) {
        // Each cell step is one cell plus one gap, offset by padding; with padding 16, cellWidth
        // 200 and gap 0, cell 2 starts at x = 416.
        result[0] = getPaddingLeft() + cellX * (mCellWidth + mWidthGap);
        result[1] = getPaddingTop() + cellY * (mCellHeight + mHeightGap);
    }

    public void cellToCenterPoint(int cellX, int cellY, int[] result) {
        cellToPoint(cellX, cellY, result);
        result[0] += mCellWidth / 2;
        result[1] += mCellHeight / 2;
    }

    /** The rectangle covered by the given cells. */
    public void cellToRect(int cellX, int cellY, int cellHSpan, int cellVSpan, Rect resultRect) {
        int[] p = new int[2];
        cellToPoint(cellX, cellY, p);
        // n cells have n - 1 gaps between them.
        int width = cellHSpan * mCellWidth + (cellHSpan - 1) * mWidthGap;
        int height = cellVSpan * mCellHeight + (cellVSpan - 1) * mHeightGap;
        resultRect.set(p[0], p[1], p[0] + width, p[1] + height);
    }

    /** The cell under point (x, y), clamped to the grid. */
    public void pointToCellExact(int x, int y, int[] result) {
        // Integer division picks the cell: with padding 16 and cellWidth 200, x = 450 gives 434 /
        // 200 = 2. The max(1, ...) guard avoids dividing by zero before the first measure.
        int cx = (x - getPaddingLeft()) / Math.max(1, mCellWidth + mWidthGap);
        int cy = (y - getPaddingTop()) / Math.max(1, mCellHeight + mHeightGap);
        // Points beyond the grid are clamped to the nearest edge cell, so x past the right edge
        // gives mCountX - 1.
        result[0] = Math.max(0, Math.min(cx, mCountX - 1));
        result[1] = Math.max(0, Math.min(cy, mCountY - 1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are never taken from children; only the press position is recorded.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setTagToCellInfoForPoint((int) ev.getX(), (int) ev.getY());
        }
        return false;
    }

    /** Puts the cell under (x, y), with its view if one is there, in this layout's tag. */
    private void setTagToCellInfoForPoint(int touchX, int touchY) {
        CellInfo info = mCellInfo;
        // Touch coordinates are moved into the container's space, adding scroll, to match the
        // children's hit rectangles.
        int x = touchX + getScrollX() - mShortcutsAndWidgets.getLeft();
        int y = touchY + getScrollY() - mShortcutsAndWidgets.getTop();
        // Cleared first so a view from an earlier touch is never reported for an empty spot.
        info.cell = null;
        // Children are walked from last to first so the one drawn on top wins where items overlap;
        // hidden items cannot be hit.
        for (int i = mShortcutsAndWidgets.getChildCount() - 1; i >= 0; i--) {
            View child = mShortcutsAndWidgets.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            child.getHitRect(mRect);
            if (mRect.contains(x, y)) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                info.cell = child;
                info.cellX = lp.cellX;
                info.cellY = lp.cellY;
                info.spanX = lp.cellHSpan;
                info.spanY = lp.cellVSpan;
                break;
            }
        }
        // On an empty spot the cell comes from the touch point itself and gets a 1 by 1 span.
        if (info.cell == null) {
            int[] cell = new int[2];
            pointToCellExact(touchX, touchY, cell);
            info.cellX = cell[0];
            info.cellY = cell[1];
            info.spanX = 1;
            info.spanY = 1;
        }
        info.screenId = mScreenId;
        // The container kind follows dock mode, so handlers can tell dock cells from desktop
        // cells.
        info.container = mIsHotseat ? ItemInfo.CONTAINER_HOTSEAT : ItemInfo.CONTAINER_DESKTOP;
        setTag(info);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int contentHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        // Cells split the padded area evenly and the remainder is dropped: 1000 px over 3 columns
        // gives 333 px cells and 1 px unused.
        mCellWidth = mCountX > 0 ? contentWidth / mCountX : 0;
        mCellHeight = mCountY > 0 ? contentHeight / mCountY : 0;
        // The container gets the new sizes before it is measured below, so its children are
        // measured against current cells.
        mShortcutsAndWidgets.setCellDimensions(mCellWidth, mCellHeight, mWidthGap, mHeightGap, mCountX);
        int cws = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int chs = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        // Every child, in practice the container, is measured to exactly the content area.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cws, chs);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed at the padding's top-left corner at their measured size.
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
