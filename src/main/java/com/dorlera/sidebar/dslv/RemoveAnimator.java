/*
 * Shrinks the rows at two saved positions from their current heights toward their base heights as
 * the eased value runs from 0 to 1, then calls finishItemCollapse. onStart sets drag state 1 and
 * begins the collapse. Each row's base height and extra height are measured on the first frame in
 * which that row is on screen.
 */
package com.dorlera.sidebar.dslv;

import android.view.View;
import android.view.ViewGroup;

final class RemoveAnimator extends DragSortListViewRunnable {
	final DragSortListView listView;
	private int secondBaseHeight;
	private float firstDelta;
	private float secondDelta;
	private int firstPos;
	private int secondPos;
	private int firstBaseHeight;
	
	public RemoveAnimator(final DragSortListView listView, int duration) {
		super(listView, duration);
		this.listView = listView;
		firstBaseHeight = -1;
		secondBaseHeight = -1;
	}

	@Override
	public final void onStart() {
		// The heights are reset so that a restarted animation measures the rows again.
		firstBaseHeight = -1;
		secondBaseHeight = -1;
		firstPos = DragSortListView.getFirstPosition(listView);
		secondPos = DragSortListView.getSecondPosition(listView);
		DragSortListView.setDragState(listView, 1);
		DragSortListView.beginItemCollapse(listView);
	}

	@Override
	public final void onUpdate(float interpolated_value) {
		float inverse_interpolated_value = 1.0F - interpolated_value;
		int firstVisibleItem = listView.getFirstVisiblePosition();
		// The saved positions are turned into child indexes. A row that is off screen gives null
		// and is skipped for that frame.
		View firstView = listView.getChildAt(firstPos - firstVisibleItem);
		
		if (firstView != null) {
			// The value -1 marks a height not yet measured, so each row is measured only once per
			// run.
			if (firstBaseHeight == -1) {
				firstBaseHeight = DragSortListView.getItemBaseHeight(listView, firstPos, firstView);
				firstDelta = firstView.getHeight() - firstBaseHeight;
			}

			// The extra height shrinks with 1 - value, and max keeps it at least 1 pixel. Example:
			// height 120 and base 40 give delta 80. At value 0.75 the row is 60 high; at value 1
			// it is 41.
			int i2 = Math.max((int)(inverse_interpolated_value * firstDelta), 1);
			ViewGroup.LayoutParams firstViewParams = firstView.getLayoutParams();
			firstViewParams.height = i2 + firstBaseHeight;
			firstView.setLayoutParams(firstViewParams);
		}
		
		// When both positions are the same row, it is shrunk only once.
		if (secondPos != firstPos) {
			View secondView = listView.getChildAt(secondPos - firstVisibleItem);
			
			if (secondView != null) {
				if (secondBaseHeight == -1) {
					secondBaseHeight = DragSortListView.getItemBaseHeight(listView, secondPos, secondView);
					secondDelta = secondView.getHeight() - secondBaseHeight;
				}

				int i3 = Math.max((int)(inverse_interpolated_value * secondDelta), 1);
				ViewGroup.LayoutParams secondViewParams = secondView.getLayoutParams();
				secondViewParams.height = i3 + secondBaseHeight;
				secondView.setLayoutParams(secondViewParams);
			}
		}
	}

	@Override
	public final void onStop() {
		DragSortListView.finishItemCollapse(listView);
	}
}
