/*
 * Base frame for a hosted widget that detects a long press on the whole frame while its children
 * still receive ordinary touches. A down event posts the long-press check and registers with the
 * drag layer, whose touch-complete callback cancels the check; up and cancel events cancel it as
 * well. Once the long press has fired, the next intercepted event is taken away from the children.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class WidgetLayout extends FrameLayout implements
		DragLayer.TouchCompleteListener {

	private DragLayer dragLayer;

	public WidgetLayout(Context context) {
		super(context);
		// The context must be the Launcher activity, or this cast fails.
		dragLayer = ((Launcher) context).getDragLayer();
	}

	private CheckLongPressHelper longPressHelper = new CheckLongPressHelper(
			this);

	@Override
	public final void onTouchComplete() {
		longPressHelper.cancelLongPress();
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		longPressHelper.cancelLongPress();
	}

	@Override
	public int getDescendantFocusability() {
		// Children never take focus.
		return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Clears the fired state and claims the gesture for this frame.
		if (longPressHelper.hasPerformedLongPress()) {
			longPressHelper.cancelLongPress();
			return true;
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				longPressHelper.postCheckForLongPress();
				dragLayer.setTouchCompleteListener(this);
				break;
			case MotionEvent.ACTION_UP:
				longPressHelper.cancelLongPress();
				break;
			case MotionEvent.ACTION_CANCEL:
				longPressHelper.cancelLongPress();
				break;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			longPressHelper.cancelLongPress();
			break;
		case MotionEvent.ACTION_CANCEL:
			longPressHelper.cancelLongPress();
			break;
		}
		return true; // the press stays with the widget: the page under it starts no long press of its own
	}
}
