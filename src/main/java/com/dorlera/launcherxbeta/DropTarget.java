package com.dorlera.launcherxbeta;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

/**
 * A view that can take the item of a drag. Registered with DragController.addDropTarget; the
 * controller asks every visible, enabled target under the finger.
 */
public interface DropTarget {

    /** State of the current drag, passed to every target and to the source. */
    class DragObject {
        /** Touch position in drag layer coordinates, then relative to the target for drops. */
        public int x = -1;
        public int y = -1;
        /** Offset from the touch point to the top left of the drag view. */
        public int xOffset = -1;
        public int yOffset = -1;
        /** True once the drop is done; onDragExit then knows the item landed. */
        public boolean dragComplete = false;
        public DragView dragView = null;
        /** The dragged item, usually an ItemInfo. */
        public Object dragInfo = null;
        public DragSource dragSource = null;
        /** Run after the drop animation, if any. */
        public Runnable postAnimationRunnable = null;
        /** True when the drag was cancelled rather than dropped. */
        public boolean cancelled = false;
        /**
         * Set by a target that animates the drag view away itself and then calls
         * DragController.onDeferredEndDrag; otherwise the controller removes it at the drop.
         */
        public boolean deferDragViewCleanupPostAnimation = false;
    }

    /** Whether the target takes drops at all right now. */
    boolean isDropEnabled();

    void onDrop(DragObject dragObject);

    void onDragEnter(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    /** Whether the item may be dropped here; onDrop follows only when true. */
    boolean acceptDrop(DragObject dragObject);

    default void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec) {
    }

    /** Another target that should take the drop instead, or null. */
    default DropTarget getDropTargetDelegate(DragObject dragObject) {
        return null;
    }

    /** Bounds in the parent's coordinates (View.getHitRect). */
    void getHitRect(Rect outRect);

    /** Position of the target's top left in drag layer coordinates. */
    default void getLocationInDragLayer(int[] loc) {
        loc[0] = 0;
        loc[1] = 0;
        if (!(this instanceof View)) return;
        ViewParent p = ((View) this).getParent();
        while (p != null && !(p instanceof DragLayer)) p = p.getParent();
        if (p != null) ((DragLayer) p).getLocationInDragLayer((View) this, loc);
    }
}
