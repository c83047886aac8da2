/*
 * Declares four drag callbacks that all receive an untyped drag-info object; only the first also
 * gets a DragController.
 */
package com.dorlera.launcher.setting.drawergroup;

public interface IDragDrop {
    void startDrag(DragController controller, Object dragInfo);
    void onDragEnter(Object dragInfo);
    void onDragOver(Object dragInfo);
    void onDrop(Object dragInfo);
}
