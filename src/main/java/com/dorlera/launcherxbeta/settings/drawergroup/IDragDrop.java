/*
 * Callbacks for starting a drag and for reacting to hover, entry and drop.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

public interface IDragDrop {
	void startDrag(DragController controller, Object data);
	void onDragOver(Object data);
	void onDragEnter(Object data);
	void onDrop(Object data);
}
