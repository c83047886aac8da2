package com.dorlera.launcherxbeta;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs a drag: shows a DragView under the finger on the DragLayer, finds the DropTarget under it
 * and tells it onDragEnter/Over/Exit, and on release asks it to accept and take the drop. The
 * DragLayer hands it the touch events.
 */
public class DragController {
    public static final int DRAG_ACTION_MOVE = 0;
    public static final int DRAG_ACTION_COPY = 1;

    /** Told when a drag starts and ends (drop target bars show and hide themselves). */
    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    private final Launcher mLauncher;
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    private final ArrayList<DragListener> mListeners = new ArrayList<DragListener>();
    private final int[] mCoordinatesTemp = new int[2];
    private final Rect mRectTemp = new Rect();
    private DropTarget.DragObject mDragObject;
    private DropTarget mLastDropTarget;
    private boolean mDragging;
    private int mMotionDownX;
    private int mMotionDownY;

    public DragController(Launcher launcher) {
        mLauncher = launcher;
    }

    public boolean isDragging() {
        return mDragging;
    }

    public void addDragListener(DragListener l) {
        mListeners.add(l);
    }

    public void addDropTarget(DropTarget target) {
        if (!mDropTargets.contains(target)) mDropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    /** Drags a picture of v, taken where v is now; the touch that started it is the last down. */
    public DragView startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int[] loc = new int[2];
        float scale = mLauncher.getDragLayer().getLocationInDragLayer(v, loc);
        return startDrag(b, loc[0], loc[1], source, dragInfo, dragAction, null, null, scale);
    }

    /**
     * Starts a drag of bitmap b whose top left is at (dragLayerX, dragLayerY). dragOffset and
     * dragRegion (may be null) mark the part of the bitmap that shows the item.
     */
    public DragView startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source,
            Object dragInfo, int dragAction, Point dragOffset, Rect dragRegion,
            float initialDragViewScale) {
        for (DragListener l : new ArrayList<DragListener>(mListeners)) {
            l.onDragStart(source, dragInfo, dragAction);
        }
        int registrationX = mMotionDownX - dragLayerX;
        int registrationY = mMotionDownY - dragLayerY;
        mDragging = true;
        mLastDropTarget = null;
        mDragObject = new DropTarget.DragObject();
        mDragObject.xOffset = registrationX;
        mDragObject.yOffset = registrationY;
        mDragObject.dragSource = source;
        mDragObject.dragInfo = dragInfo;
        DragView dragView = new DragView(mLauncher, mLauncher.getDragLayer(), b, registrationX,
                registrationY, initialDragViewScale);
        if (dragOffset != null) dragView.setDragVisualizeOffset(new Point(dragOffset));
        if (dragRegion != null) dragView.setDragRegion(new Rect(dragRegion));
        mDragObject.dragView = dragView;
        dragView.show(mMotionDownX, mMotionDownY);
        handleMoveEvent(mMotionDownX, mMotionDownY);
        return dragView;
    }

    /** Stops the drag as if nothing took it. */
    public void cancelDrag() {
        if (mDragging) {
            if (mLastDropTarget != null) mLastDropTarget.onDragExit(mDragObject);
            mDragObject.deferDragViewCleanupPostAnimation = false;
            mDragObject.cancelled = true;
            mDragObject.dragComplete = true;
            mDragObject.dragSource.onDropCompleted(null, mDragObject, false, false);
        }
        endDrag();
    }

    private void endDrag() {
        if (!mDragging) return;
        mDragging = false;
        DragView dragView = mDragObject.dragView;
        if (dragView != null && !mDragObject.deferDragViewCleanupPostAnimation) {
            onDeferredEndDrag(dragView);
        }
    }

    /**
     * Removes the drag view and ends the drag for the listeners. A target that set
     * deferDragViewCleanupPostAnimation calls this when its own drop animation is done.
     */
    public void onDeferredEndDrag(DragView dragView) {
        dragView.remove();
        for (DragListener l : new ArrayList<DragListener>(mListeners)) {
            l.onDragEnd();
        }
    }

    /** The drag layer passes key events here first; they are swallowed while dragging. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mDragging;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = x;
                mMotionDownY = y;
                mLastDropTarget = null;
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) drop(x, y);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) return false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = x;
                mMotionDownY = y;
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_UP:
                handleMoveEvent(x, y);
                drop(x, y);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }

    private void handleMoveEvent(int x, int y) {
        mDragObject.dragView.move(x, y);
        DropTarget target = findDropTarget(x, y, mCoordinatesTemp);
        if (target != mLastDropTarget) {
            if (mLastDropTarget != null) mLastDropTarget.onDragExit(mDragObject);
            if (target != null) target.onDragEnter(mDragObject);
        }
        if (target != null) target.onDragOver(mDragObject);
        mLastDropTarget = target;
    }

    private void drop(int x, int y) {
        DropTarget target = findDropTarget(x, y, mCoordinatesTemp);
        if (mLastDropTarget != null && mLastDropTarget != target) {
            mLastDropTarget.onDragExit(mDragObject);
        }
        mLastDropTarget = null;
        boolean accepted = false;
        if (target != null) {
            mDragObject.dragComplete = true;
            target.onDragExit(mDragObject);
            if (target.acceptDrop(mDragObject)) {
                target.onDrop(mDragObject);
                accepted = true;
            }
        }
        View targetView = target instanceof View ? (View) target : null;
        mDragObject.dragSource.onDropCompleted(targetView, mDragObject, false, accepted);
    }

    /**
     * The enabled, shown target under (x, y) (the one added last wins), or null. Sets the drag
     * object's x, y relative to that target, or to the drag layer when there is none.
     */
    private DropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
        Rect r = mRectTemp;
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            if (!target.isDropEnabled()) continue;
            if (target instanceof View && !((View) target).isShown()) continue;
            target.getHitRect(r);
            target.getLocationInDragLayer(dropCoordinates);
            if (target instanceof View) {
                View v = (View) target;
                r.offset(dropCoordinates[0] - v.getLeft(), dropCoordinates[1] - v.getTop());
            }
            if (r.contains(x, y)) {
                mDragObject.x = x - dropCoordinates[0];
                mDragObject.y = y - dropCoordinates[1];
                DropTarget delegate = target.getDropTargetDelegate(mDragObject);
                return delegate != null ? delegate : target;
            }
        }
        mDragObject.x = x;
        mDragObject.y = y;
        return null;
    }
}
