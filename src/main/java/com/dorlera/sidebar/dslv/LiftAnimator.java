/*
 * Moves the float view's offset from its current value to the target offset while the drag stays
 * in state 4. Each frame recomputes the float's y from its anchor and refreshes the float view.
 */
package com.dorlera.sidebar.dslv;

final class LiftAnimator extends DragSortListViewRunnable {
	final DragSortListView listView;
	private float startPos;
	private float endPos;
	
	public LiftAnimator(final DragSortListView listView, int duration) {
		super(listView, duration);
		this.listView = listView;
	}
	
	@Override
	public final void onStart() {
		// Both ends are captured once at start, so a later change of the target is not followed.
		startPos = DragSortListView.getFloatOffset(listView);
		endPos = DragSortListView.getTargetFloatOffset(listView);
	}
	
	@Override
	public final void onUpdate(float interpolated_value) {
		// The animation stops as soon as the list leaves drag state 4.
		if (DragSortListView.getDragState(listView) != 4) {
			stop();
			return;
		}
		
		// This is a linear blend. Example: start 10 and end 30 at 0.5 give 20.
		DragSortListView.setFloatOffset(listView, (int) (endPos * interpolated_value + startPos * (1.0F - interpolated_value)));
		DragSortListView.getFloatLocation(listView).y = DragSortListView.getFloatAnchorY(listView) - DragSortListView.getFloatOffset(listView);
		DragSortListView.refreshFloatView(listView);
	}
}
