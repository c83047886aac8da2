package com.dorlera.launcherxbeta;

import android.view.View;

/**
 * A view a drag can start from (workspace, folder, all apps). Told by the DragController how the
 * drop of its item ended.
 */
public interface DragSource {
    /** Whether a fling of the dragged item may delete it. */
    default boolean supportsFlingToDelete() {
        return false;
    }

    default void onFlingToDeleteCompleted() {
    }

    /**
     * Called once the drag ends. target is the view that took the drop (null when none did);
     * success is false when no target accepted the item.
     */
    void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete,
            boolean success);
}
