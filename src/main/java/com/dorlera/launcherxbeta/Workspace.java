package com.dorlera.launcherxbeta;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dorlera.launcherxbeta.gesture.IRotateGestureListener;
import com.dorlera.launcherxbeta.gesture.ISwipeGestureListener;
import com.dorlera.launcherxbeta.gesture.ITwoFingersGestureListener;
import com.dorlera.launcherxbeta.gesture.RotateGestureDetector;
import com.dorlera.launcherxbeta.gesture.SwipeGestureDetector;
import com.dorlera.launcherxbeta.gesture.TwoFingersGestureDetector;
import com.dorlera.launcherxbeta.utils.GestureUtil;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The home screens: one CellLayout page per screen id, in screen order, optionally led by the
 * custom content page (swipe to open an app). Places item views on the pages and in the dock,
 * and keeps the transition effect, scroll speed and infinite scroll of the desktop settings.
 */
public class Workspace extends PagedView implements DropTarget, DragSource, ISwipeGestureListener,
        ITwoFingersGestureListener, IRotateGestureListener {
    public static final long EXTRA_EMPTY_SCREEN_ID = -201;
    public static final long CUSTOM_CONTENT_SCREEN_ID = -301;
    private static final float OVERVIEW_SCALE = 0.7f;
    private static final int OVERVIEW_DURATION = 250;
    private static final int EDGE_SNAP_DELAY = 500;

    // Desktop gestures that are assigned an action, set by the gesture settings.
    public static boolean mGestureSwipe;
    public static boolean mPinchFlag;
    public static boolean mRotateFlag;
    public static boolean mTwoFingerFlag;
    public static boolean mGestureDoubleTap;

    public Launcher mLauncher;
    public DragController mDragController;
    public boolean mDesktopInfiniteScroll;

    private final HashMap<Long, CellLayout> mWorkspaceScreens = new HashMap<Long, CellLayout>();
    private final ArrayList<Long> mScreenOrder = new ArrayList<Long>();
    private View.OnLongClickListener mLongClickListener;
    private CustomContentCallbacks mCustomContentCallbacks;
    private String mCustomContentDescription;
    private boolean mCustomContentShowing;
    private boolean mInOverviewMode;
    private boolean mSwitchingState;
    private int mSavedScrollX;
    private float mSavedTranslationX;
    private float mSavedRotationY;

    // The drag: the item view dragged from a page or the dock (hidden meanwhile) and its page,
    // the page and cells it would land on, and the icon or folder it would join.
    View mDragView;
    private CellLayout mDragSourceLayout;
    CellLayout mDragTargetLayout;
    final int[] mTargetCell = {-1, -1};
    View mDropOnView;
    private boolean mDropHandled;
    private final GradientDrawable mDragOutline = new GradientDrawable();
    private final Alarm mEdgeAlarm = new Alarm();
    private int mEdgeDirection;
    /** The dock takes drops through this target; its drag coordinates are drag layer ones. */
    private final DropTarget mDockTarget = new DropTarget() {
        @Override
        public boolean isDropEnabled() {
            return mLauncher != null && mLauncher.mHotseat != null && mLauncher.mHotseat.isShown();
        }

        @Override
        public void getHitRect(Rect outRect) {
            mLauncher.getDragLayer().getDescendantRectRelativeToSelf(mLauncher.mHotseat, outRect);
        }

        @Override
        public void onDragEnter(DragObject d) {
        }

        @Override
        public void onDragOver(DragObject d) {
            findDropPlace(d, d.x, d.y, true);
        }

        @Override
        public void onDragExit(DragObject d) {
            Workspace.this.onDragExit(d);
        }

        @Override
        public boolean acceptDrop(DragObject d) {
            return findDropPlace(d, d.x, d.y, true);
        }

        @Override
        public void onDrop(DragObject d) {
            Workspace.this.onDrop(d);
        }
    };

    // The gestures of the gesture settings (GestureUtil slots) and the swipes on icons: a touch is
    // taken from the pages once it moves up or down on an icon or an empty cell, or gets a second
    // finger; the first gesture of a touch that is recognised runs.
    private final SwipeGestureDetector mSwipeDetector = new SwipeGestureDetector();
    private final TwoFingersGestureDetector mTwoFingersDetector;
    private final RotateGestureDetector mRotateDetector;
    private final ScaleGestureDetector mPinchDetector;
    private final GestureDetector mDoubleTapDetector;
    private final int mGestureSlop;
    private float mGestureDownX;
    private float mGestureDownY;
    private float mPinchSpan;
    /** 0 paging or tapping, 1 a one-finger swipe up or down, 2 a gesture of two fingers. */
    private int mGestureTouch;
    private boolean mGestureRan;
    /** Whether the last touch went down on an empty cell. */
    private boolean mDownOnEmptyCell;

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        }
        mFadeInAdjacentScreens = false;
        mDesktopInfiniteScroll = PreferenceUtils.getDesktopInfiniteScroll(context);
        setTransitionEffect(true);
        setScrollAnimSpeed();
        setMotionEventSplittingEnabled(false);
        mGestureSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSwipeDetector.setListener(this);
        mTwoFingersDetector = new TwoFingersGestureDetector(context, this);
        mRotateDetector = new RotateGestureDetector(context, this);
        mPinchDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mPinchSpan = detector.getCurrentSpan();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                float scale = detector.getCurrentSpan() / mPinchSpan;
                if (scale < 0.8f || scale > 1.25f) {
                    runGesture(scale < 1f ? 5 : 6);
                }
            }
        });
        mPinchDetector.setQuickScaleEnabled(false);
        mDoubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mDownOnEmptyCell = getCellUnderTouch() == null;
                return true;
            }

            /** Comes before onDown of the second tap, so both taps are checked. */
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDownOnEmptyCell && getCellUnderTouch() == null) {
                    runGesture(7);
                }
                return true;
            }
        });
    }

    /** The item view the current touch went down on, or null on an empty cell. */
    private View getCellUnderTouch() {
        CellLayout layout = getCurrentCellLayout();
        Object info = layout != null ? layout.getTag() : null;
        return info instanceof CellLayout.CellInfo ? ((CellLayout.CellInfo) info).cell : null;
    }

    /** Runs the action the gesture settings store for a GestureUtil slot, once a touch. */
    private void runGesture(int slot) {
        if (!mGestureRan) {
            mGestureRan = true;
            GestureUtil.onGesture(slot, getContext(), mLauncher, this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mGestureDownX = ev.getX();
            mGestureDownY = ev.getY();
            mGestureTouch = 0;
            mGestureRan = false;
        } else if (ev.getPointerCount() > 1 && !isPageMoving()) {
            mGestureTouch = 2;
        } else if (mGestureTouch == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isPageMoving()
                && Math.abs(ev.getY() - mGestureDownY) > Math.max(mGestureSlop, Math.abs(ev.getX() - mGestureDownX))
                && !(getCellUnderTouch() != null && getCellUnderTouch().getTag() instanceof LauncherAppWidgetInfo)) {
            mGestureTouch = 1;
        }
        mPinchDetector.onTouchEvent(ev);
        mRotateDetector.onScaleBegin(ev);
        mTwoFingersDetector.onScaleBegin(ev);
        if (mGestureTouch == 1) {
            mSwipeDetector.onScaleBegin(ev);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        mDoubleTapDetector.onTouchEvent(ev); // after the pages, which note the cell this touch went down on
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev) || mGestureTouch != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mGestureTouch != 0 || super.onTouchEvent(ev);
    }

    /**
     * A swipe up (3) or down (4): an icon or folder under the finger runs its own swipe action
     * (a cover folder opens) as in the dock; otherwise the desktop's swipe action runs.
     */
    @Override
    public void onGestureState(int state) {
        View cell = getCellUnderTouch();
        if (cell != null && cell.getTag() instanceof ItemInfo) {
            if (cell instanceof FolderIcon && ((FolderInfo) cell.getTag()).mCover == 1) {
                mLauncher.handleFolderClick((FolderIcon) cell, false);
                return;
            }
            if (Hotseat.onGesture(state, cell, (CellLayout.CellInfo) getCurrentCellLayout().getTag(), mLauncher,
                    getContext(), ((ItemInfo) cell.getTag()).id) == -1) {
                return;
            }
        }
        if (state != 0) {
            runGesture(state);
        }
    }

    @Override
    public boolean onScaleBegin(TwoFingersGestureDetector detector) {
        return true;
    }

    /** Two fingers moved up (10) or down (11) by more than 48dp. */
    @Override
    public void onScaleEnd(TwoFingersGestureDetector detector) {
        float dy = detector.getCurrentSpan() - detector.getPreSpan();
        if (Math.abs(dy) > 48 * getDensity()) {
            runGesture(dy < 0 ? 10 : 11);
        }
    }

    @Override
    public boolean onScaleBegin(RotateGestureDetector detector) {
        return true;
    }

    /** Two fingers turned counter-clockwise (12) or clockwise (13) by more than 30 degrees. */
    @Override
    public void onScaleEnd(RotateGestureDetector detector) {
        float angle = (detector.getCurrentSpan() - detector.getPreSpan() + 540) % 360 - 180;
        if (Math.abs(angle) > 30) {
            runGesture(angle < 0 ? 12 : 13);
        }
    }

    /** The detectors measure from where the fingers went down. */
    @Override
    public boolean onScale() {
        return false;
    }

    /** Registers the pages and the dock as drop targets of the drag controller. */
    public void setup(DragController dragController) {
        mDragController = dragController;
        dragController.addDropTarget(this);
        dragController.addDropTarget(mDockTarget);
        mDragOutline.setStroke(Math.max(1, (int) (2 * getDensity())), 0xCCFFFFFF);
        mDragOutline.setColor(0x33FFFFFF);
        mDragOutline.setCornerRadius(6 * getDensity());
        mEdgeAlarm.setOnAlarmListener(new OnAlarmListener() {
            @Override
            public void onAlarm(Alarm alarm) {
                int page = getNextPage() + mEdgeDirection;
                if (page >= (hasCustomContent() ? 1 : 0) && page < getChildCount()) {
                    snapToPage(page);
                }
            }
        });
    }

    /** Drags the item view v away from its page or dock page; v hides until the drag ends. */
    public void startDrag(View v) {
        CellLayout layout = getParentCellLayout(v);
        if (layout == null || mDragController == null || mDragController.isDragging()) {
            return;
        }
        mDragView = v;
        mDragSourceLayout = layout;
        layout.markCellsAsUnoccupiedForView(v);
        mDragController.startDrag(v, this, v.getTag(), DragController.DRAG_ACTION_MOVE);
        v.setVisibility(INVISIBLE);
    }

    @Override
    public boolean isDropEnabled() {
        return mLauncher != null && isShown();
    }

    @Override
    public void onDragEnter(DragObject d) {
    }

    /** Shows the target cell; near the left or right edge the pages turn after a moment. */
    @Override
    public void onDragOver(DragObject d) {
        int[] loc = new int[2];
        getLocationInDragLayer(loc);
        findDropPlace(d, d.x + loc[0], d.y + loc[1], false);
        int edge = getWidth() / 10;
        int dir = d.x < edge ? -1 : d.x > getWidth() - edge ? 1 : 0;
        if (dir == 0) {
            mEdgeAlarm.cancelAlarm();
        } else if (!mEdgeAlarm.alarmPending() || dir != mEdgeDirection) {
            mEdgeDirection = dir;
            mEdgeAlarm.setAlarm(EDGE_SNAP_DELAY);
        }
    }

    @Override
    public void onDragExit(DragObject d) {
        mEdgeAlarm.cancelAlarm();
        if (mDragTargetLayout != null) {
            mDragTargetLayout.getOverlay().remove(mDragOutline);
        }
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        int[] loc = new int[2];
        getLocationInDragLayer(loc);
        return findDropPlace(d, d.x + loc[0], d.y + loc[1], false);
    }

    /**
     * Finds where the dragged item lands for the touch at (x, y) of the drag layer: the icon or
     * folder under the finger when a shortcut joins it, else the cells under the finger (for a
     * larger item: under the drag view) or the nearest free ones. Marks the place on the page; returns whether there is one.
     */
    private boolean findDropPlace(DragObject d, int x, int y, boolean dock) {
        CellLayout layout = dock ? mLauncher.mHotseat.getCellLayout() : getCurrentCellLayout();
        if (mDragTargetLayout != null) {
            mDragTargetLayout.getOverlay().remove(mDragOutline);
        }
        mDragTargetLayout = layout;
        mDropOnView = null;
        mTargetCell[0] = -1;
        ItemInfo item = d.dragInfo instanceof ItemInfo ? (ItemInfo) d.dragInfo : null;
        if (layout == null || item == null || layout.mScreenId == CUSTOM_CONTENT_SCREEN_ID
                || (dock && (item instanceof LauncherAppWidgetInfo || item instanceof PendingAddWidgetInfo))) {
            return false;
        }
        int spanX = Math.min(layout.getCountX(), Math.max(1, (int) Math.ceil(item.spanX)));
        int spanY = Math.min(layout.getCountY(), Math.max(1, (int) Math.ceil(item.spanY)));
        int[] loc = new int[2];
        mLauncher.getDragLayer().getLocationInDragLayer(layout, loc);
        int[] cell = new int[2];
        layout.pointToCellExact(x - loc[0], y - loc[1], cell);
        boolean shortcut = item instanceof ShortcutInfo || item instanceof AppInfo;
        ShortcutAndWidgetContainer items = layout.getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount() && shortcut; i++) {
            View v = items.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
            if (v != mDragView && lp.cellX == cell[0] && lp.cellY == cell[1]
                    && (v instanceof FolderIcon || v.getTag() instanceof ShortcutInfo)) {
                mDropOnView = v;
                mTargetCell[0] = cell[0];
                mTargetCell[1] = cell[1];
            }
        }
        if (mDropOnView == null) {
            if (spanX > 1 || spanY > 1) {
                layout.pointToCellExact(x - d.xOffset - loc[0] + layout.getCellWidth() / 2,
                        y - d.yOffset - loc[1] + layout.getCellHeight() / 2, cell);
            }
            findNearestFreeArea(layout, Math.min(cell[0], layout.getCountX() - spanX),
                    Math.min(cell[1], layout.getCountY() - spanY), spanX, spanY, mTargetCell);
        }
        if (mTargetCell[0] < 0) {
            return false;
        }
        Rect r = new Rect();
        layout.cellToRect(mTargetCell[0], mTargetCell[1], mDropOnView != null ? 1 : spanX,
                mDropOnView != null ? 1 : spanY, r);
        mDragOutline.setBounds(r);
        layout.getOverlay().add(mDragOutline);
        return true;
    }

    /** The free spanX by spanY area whose top left is nearest to (cellX, cellY); -1 when none. */
    private static void findNearestFreeArea(CellLayout layout, int cellX, int cellY, int spanX, int spanY,
            int[] result) {
        int best = Integer.MAX_VALUE;
        result[0] = -1;
        for (int y = 0; y + spanY <= layout.getCountY(); y++) {
            for (int x = 0; x + spanX <= layout.getCountX(); x++) {
                int dist = (x - cellX) * (x - cellX) + (y - cellY) * (y - cellY);
                if (dist < best && isAreaFree(layout, x, y, spanX, spanY)) {
                    best = dist;
                    result[0] = x;
                    result[1] = y;
                }
            }
        }
    }

    private static boolean isAreaFree(CellLayout layout, int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (layout.isOccupied(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Puts the item on the place findDropPlace chose and saves it: a drawer app becomes a new
     * shortcut, a shortcut dropped on an icon makes a folder of both, one dropped on a folder
     * joins it.
     */
    @Override
    public void onDrop(DragObject d) {
        CellLayout layout = mDragTargetLayout;
        onDragExit(d);
        ItemInfo item = d.dragInfo instanceof AppInfo ? ((AppInfo) d.dragInfo).makeShortcut()
                : (ItemInfo) d.dragInfo;
        boolean dock = layout.isHotseat();
        long container = dock ? ItemInfo.CONTAINER_HOTSEAT : ItemInfo.CONTAINER_DESKTOP;
        mDropHandled = true;
        if (mDropOnView != null) {
            dropOnIcon(mDropOnView, (ShortcutInfo) item, layout, container);
            return;
        }
        if (item instanceof PendingAddItemInfo) { // a widget or shortcut of the widget drawer: the launcher makes it
            mLauncher.addPendingItem((PendingAddItemInfo) item, container, layout.mScreenId,
                    dock ? mLauncher.mHotseat.getOrderInHotseat(mTargetCell[0], mTargetCell[1]) : mTargetCell[0],
                    dock ? 0 : mTargetCell[1]);
            return;
        }
        View view = d.dragSource == this ? mDragView : item instanceof ShortcutInfo
                ? mLauncher.createShortcut((ShortcutInfo) item) : null;
        if (view == null) {
            return;
        }
        int x = mTargetCell[0];
        int y = mTargetCell[1];
        int dbX = dock ? mLauncher.mHotseat.getOrderInHotseat(x, y) : x;
        LauncherModel.addOrMoveItemInDatabase(mLauncher, item, container, layout.mScreenId, dbX, dock ? 0 : y);
        addInScreen(view, container, layout.mScreenId, x, y, Math.max(1, (int) Math.ceil(item.spanX)),
                Math.max(1, (int) Math.ceil(item.spanY)));
        if (view instanceof BubbleTextView) {
            ((BubbleTextView) view).applyLabelSetting(container);
        } else if (view instanceof FolderIcon) {
            ((FolderIcon) view).refreshLabelSetting();
        }
    }

    private void dropOnIcon(View target, ShortcutInfo item, CellLayout layout, long container) {
        FolderInfo folder;
        if (target instanceof FolderIcon) {
            folder = ((FolderIcon) target).getFolderInfo();
        } else {
            ShortcutInfo other = (ShortcutInfo) target.getTag();
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) target.getLayoutParams();
            folder = new FolderInfo();
            folder.title = getContext().getString(R.string.folder_name);
            LauncherModel.addItemToDatabase(mLauncher, folder, container, layout.mScreenId, other.cellX,
                    other.cellY, false);
            layout.removeView(target);
            FolderIcon icon = FolderIcon.fromXml(R.layout.folder_icon, mLauncher, layout, folder,
                    mLauncher.mIconCache);
            icon.setOnClickListener(mLauncher);
            addInScreen(icon, container, layout.mScreenId, lp.cellX, lp.cellY, 1, 1);
            LauncherModel.moveItemInDatabase(mLauncher, other, folder.id, 0, 0, 0);
            folder.add(other);
        }
        LauncherModel.addOrMoveItemInDatabase(mLauncher, item, folder.id, 0, folder.contents.size(), 0);
        folder.add(item);
        mDropHandled = false;
    }

    /**
     * The dragged view moved when it was dropped on a place; when another target (delete, a
     * folder) took the item, or it joined a folder here, its view leaves the page; a failed drop
     * puts it back.
     */
    @Override
    public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {
        View v = mDragView;
        CellLayout from = mDragSourceLayout;
        mDragView = null;
        mDragSourceLayout = null;
        mEdgeAlarm.cancelAlarm();
        if (v != null) {
            if (success && !mDropHandled) {
                from.removeView(v);
            } else if (!success) {
                from.markCellsAsOccupiedForView(v);
            }
            v.setVisibility(VISIBLE);
        }
        mDropHandled = false;
    }

    @Override
    protected boolean isInfiniteScrollEnabled() {
        return mDesktopInfiniteScroll;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        mLongClickListener = l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnLongClickListener(l);
        }
    }

    public CellLayout insertNewWorkspaceScreen(long screenId) {
        return insertNewWorkspaceScreen(screenId, getChildCount());
    }

    /** Adds an empty page for screenId at insertIndex; an existing page is returned as it is. */
    public CellLayout insertNewWorkspaceScreen(long screenId, int insertIndex) {
        CellLayout screen = mWorkspaceScreens.get(screenId);
        if (screen != null) {
            return screen;
        }
        screen = new CellLayout(getContext());
        screen.mScreenId = screenId;
        screen.setOnLongClickListener(mLongClickListener);
        insertIndex = Math.max(0, Math.min(insertIndex, getChildCount()));
        mWorkspaceScreens.put(screenId, screen);
        mScreenOrder.add(insertIndex, screenId);
        addView(screen, insertIndex, new PagedView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return screen;
    }

    public void removeAllWorkspaceScreens() {
        removeAllViews();
        mWorkspaceScreens.clear();
        mScreenOrder.clear();
        mCustomContentCallbacks = null;
        mCustomContentShowing = false;
        setCurrentPage(0);
    }

    public CellLayout getScreenWithId(long screenId) {
        return mWorkspaceScreens.get(screenId);
    }

    public long getScreenIdForPageIndex(int index) {
        return index >= 0 && index < mScreenOrder.size() ? mScreenOrder.get(index) : -1;
    }

    public int getPageIndexForScreenId(long screenId) {
        return mScreenOrder.indexOf(screenId);
    }

    public ArrayList<Long> getScreenOrder() {
        return mScreenOrder;
    }

    public boolean hasCustomContent() {
        return !mScreenOrder.isEmpty() && mScreenOrder.get(0) == CUSTOM_CONTENT_SCREEN_ID;
    }

    /** Adds the custom content page in front of the screens, keeping the same screen in view. */
    public void createCustomContentContainer() {
        if (hasCustomContent()) {
            return;
        }
        boolean hadPages = getChildCount() > 0;
        insertNewWorkspaceScreen(CUSTOM_CONTENT_SCREEN_ID, 0);
        if (hadPages) {
            setCurrentPage(mCurrentPage + 1);
        }
    }

    public void removeCustomContentPage() {
        CellLayout screen = getScreenWithId(CUSTOM_CONTENT_SCREEN_ID);
        if (screen == null) {
            return;
        }
        mWorkspaceScreens.remove(CUSTOM_CONTENT_SCREEN_ID);
        mScreenOrder.remove(CUSTOM_CONTENT_SCREEN_ID);
        removeView(screen);
        if (mCustomContentCallbacks != null && mCustomContentShowing) {
            mCustomContentCallbacks.onHide();
        }
        mCustomContentCallbacks = null;
        mCustomContentShowing = false;
        setCurrentPage(Math.max(0, mCurrentPage - 1));
    }

    /** Fills the custom content page with customContent; callbacks hear when it shows or hides. */
    public void addToCustomContentPage(View customContent, CustomContentCallbacks callbacks, String description) {
        createCustomContentContainer();
        CellLayout screen = getScreenWithId(CUSTOM_CONTENT_SCREEN_ID);
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(0, 0, screen.getCountX(), screen.getCountY());
        screen.removeAllViews();
        screen.addViewToCellLayout(customContent, 0, 0, lp, true);
        mCustomContentDescription = description;
        mCustomContentCallbacks = callbacks;
    }

    /**
     * Removes empty screens from the end while more than the minimum number of desktops (at
     * least one) remains. The current page and the custom content page stay.
     */
    public void stripEmptyScreens(boolean animate) {
        int min = Math.max(1, PreferenceUtils.getDesktopMinimumDesktopNumber(getContext()));
        int first = hasCustomContent() ? 1 : 0;
        for (int i = getChildCount() - 1; i >= first && getChildCount() - first > min; i--) {
            CellLayout cl = (CellLayout) getChildAt(i);
            if (i != mCurrentPage && cl.getShortcutsAndWidgets().getChildCount() == 0) {
                mWorkspaceScreens.remove(cl.mScreenId);
                mScreenOrder.remove(cl.mScreenId);
                LauncherModel.sBgWorkspaceScreens.remove(cl.mScreenId);
                LauncherAppState.getLauncherProvider().delete(LauncherProvider.getContentUri(
                        LauncherProvider.TABLE_WORKSPACE_SCREENS, cl.mScreenId), null, null);
                removeView(cl);
                if (i < mCurrentPage) {
                    mCurrentPage--;
                }
            }
        }
        setCurrentPage(mCurrentPage);
    }

    public void addInScreen(View child, long container, long screenId, int x, int y, int spanX, int spanY) {
        addInScreen(child, container, screenId, x, y, spanX, spanY, false);
    }

    /**
     * Puts an item view on cells (x, y) of a workspace screen, or of a dock page when container
     * is the hotseat. insert puts it below the other items of the page.
     */
    public void addInScreen(View child, long container, long screenId, int x, int y, int spanX, int spanY,
            boolean insert) {
        CellLayout layout;
        if (container == ItemInfo.CONTAINER_HOTSEAT) {
            if (mLauncher == null || mLauncher.mHotseat == null) {
                return;
            }
            layout = mLauncher.mHotseat.getCellLayout(screenId);
        } else {
            layout = getScreenWithId(screenId);
        }
        if (layout == null) {
            return;
        }
        CellLayout.LayoutParams lp;
        if (child.getLayoutParams() instanceof CellLayout.LayoutParams) {
            lp = (CellLayout.LayoutParams) child.getLayoutParams();
            lp.cellX = x;
            lp.cellY = y;
            lp.cellHSpan = spanX;
            lp.cellVSpan = spanY;
        } else {
            lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
        }
        if (layout.addViewToCellLayout(child, insert ? 0 : -1, -1, lp, true)) {
            child.setHapticFeedbackEnabled(false);
            child.setOnLongClickListener(mLongClickListener);
        }
    }

    /** The pages of the workspace followed by those of the dock. */
    public ArrayList<CellLayout> getWorkspaceAndHotseatCellLayouts() {
        ArrayList<CellLayout> layouts = new ArrayList<CellLayout>();
        for (int i = 0; i < getChildCount(); i++) {
            layouts.add((CellLayout) getChildAt(i));
        }
        if (mLauncher != null && mLauncher.mHotseat != null) {
            for (int i = 0; i < mLauncher.mHotseat.getChildCount(); i++) {
                layouts.add((CellLayout) mLauncher.mHotseat.getChildAt(i));
            }
        }
        return layouts;
    }

    public CellLayout getCurrentCellLayout() {
        return (CellLayout) getChildAt(getNextPage());
    }

    /** The page (workspace or dock) holding the item view, or null. */
    public CellLayout getParentCellLayout(View child) {
        for (CellLayout layout : getWorkspaceAndHotseatCellLayouts()) {
            if (layout.getShortcutsAndWidgets().indexOfChild(child) > -1) {
                return layout;
            }
        }
        return null;
    }

    /** Item views on the workspace and the dock that launch the same component as intent. */
    public List<View> getItemViewList(Intent intent) {
        ArrayList<View> views = new ArrayList<View>();
        ComponentName cn = intent != null ? intent.getComponent() : null;
        if (cn == null) {
            return views;
        }
        for (CellLayout layout : getWorkspaceAndHotseatCellLayouts()) {
            ShortcutAndWidgetContainer container = layout.getShortcutsAndWidgets();
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                if (v.getTag() instanceof ItemInfo) {
                    Intent itemIntent = ((ItemInfo) v.getTag()).getIntent();
                    if (itemIntent != null && cn.equals(itemIntent.getComponent())) {
                        views.add(v);
                    }
                }
            }
        }
        return views;
    }

    /** A picture of v with expectedPadding px of room around it. */
    public Bitmap createDragBitmap(View v, AtomicInteger expectedPadding) {
        int padding = expectedPadding.get();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth() + padding),
                Math.max(1, v.getHeight() + padding), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.translate(-v.getScrollX() + padding / 2f, -v.getScrollY() + padding / 2f);
        v.draw(canvas);
        canvas.setBitmap(null);
        return b;
    }

    public boolean isFinishedSwitchingState() {
        return !mSwitchingState;
    }

    public boolean isInOverviewMode() {
        return mInOverviewMode;
    }

    /** Shrinks the pages and shows the overview panel. */
    public void enterOverviewMode(boolean animated) {
        setOverviewMode(true, animated);
    }

    public void exitOverviewMode(boolean animated) {
        setOverviewMode(false, animated);
    }

    private void setOverviewMode(boolean enter, boolean animated) {
        if (mInOverviewMode == enter) {
            return;
        }
        mInOverviewMode = enter;
        float scale = enter ? OVERVIEW_SCALE : 1f;
        if (mLauncher != null) {
            mLauncher.showOverviewPanel(enter);
        }
        if (animated) {
            mSwitchingState = true;
            animate().scaleX(scale).scaleY(scale).setDuration(OVERVIEW_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mSwitchingState = false;
                }
            }).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    /** Goes to the home page: the first screen after the custom content page. */
    public void moveToDefaultScreen(boolean animate) {
        int page = hasCustomContent() ? 1 : 0;
        if (animate) {
            snapToPage(page);
        } else {
            setCurrentPage(page);
        }
    }

    public void scrollHomePage() {
        moveToDefaultScreen(true);
    }

    /** Scrolls to pageIndex at once, undoing the effect on it, so its bounds can be read. */
    public void setFinalScrollForPageChange(int pageIndex) {
        View cl = getChildAt(pageIndex);
        if (cl != null) {
            mSavedScrollX = getScrollX();
            mSavedTranslationX = cl.getTranslationX();
            mSavedRotationY = cl.getRotationY();
            setScrollX(getScrollForPage(pageIndex));
            cl.setTranslationX(0f);
            cl.setRotationY(0f);
        }
    }

    public void resetFinalScrollForPageChange(int pageIndex) {
        View cl = getChildAt(pageIndex);
        if (cl != null) {
            setScrollX(mSavedScrollX);
            cl.setTranslationX(mSavedTranslationX);
            cl.setRotationY(mSavedRotationY);
        }
    }

    /** Gives the item the highest ranking on its page, so it is drawn over the others. */
    public void updateItemFrontRankingInDatabase(View v) {
        if (!(v.getTag() instanceof ItemInfo) || !(v.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        int max = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            Object tag = parent.getChildAt(i).getTag();
            if (tag instanceof ItemInfo && parent.getChildAt(i) != v) {
                max = Math.max(max, ((ItemInfo) tag).mItemRanking);
            }
        }
        ItemInfo info = (ItemInfo) v.getTag();
        info.mItemRanking = max + 1;
        if (mLauncher != null) {
            LauncherModel.updateItemInDatabase(mLauncher, info);
        }
    }

    /** Gives the item ranking 0 and moves the other items of its page one up. */
    public void updateItemBackRankingInDatabase(View v) {
        if (!(v.getTag() instanceof ItemInfo) || !(v.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            Object tag = parent.getChildAt(i).getTag();
            if (tag instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) tag;
                info.mItemRanking = parent.getChildAt(i) == v ? 0 : info.mItemRanking + 1;
                if (mLauncher != null) {
                    LauncherModel.updateItemInDatabase(mLauncher, info);
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCustomContentCallbacks != null && hasCustomContent()) {
            float progress = 1f - Math.max(0f, Math.min(1f, (float) l / Math.max(1, getPageStride())));
            mCustomContentCallbacks.onScrollProgressChanged(progress);
        }
        if (mLauncher != null) {
            mLauncher.onWorkspaceScrollChanged(l);
        }
    }

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        updateCustomContentVisibility();
    }

    @Override
    protected void notifyPageSwitch() {
        super.notifyPageSwitch();
        updateCustomContentVisibility();
    }

    private void updateCustomContentVisibility() {
        boolean showing = hasCustomContent() && mCurrentPage == 0 && mNextPage == INVALID_PAGE;
        if (mCustomContentCallbacks != null && showing != mCustomContentShowing) {
            mCustomContentShowing = showing;
            if (showing) {
                mCustomContentCallbacks.onShow(false);
            } else {
                mCustomContentCallbacks.onHide();
            }
        }
    }

    @Override
    protected boolean isPagingAllowed() {
        return super.isPagingAllowed() && !mSwitchingState && (mCustomContentCallbacks == null
                || mCurrentPage != 0 || !hasCustomContent() || mCustomContentCallbacks.isScrollingAllowed());
    }

    @Override
    public CharSequence getContentDescription() {
        if (hasCustomContent() && mCurrentPage == 0 && mCustomContentDescription != null) {
            return mCustomContentDescription;
        }
        return super.getContentDescription();
    }
}
