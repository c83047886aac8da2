package com.dorlera.launcherxbeta;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;

/**
 * Hosts one app widget; a long press anywhere on it reaches the launcher even though the widget's
 * own views take the touches.
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView implements
        DragLayer.TouchCompleteListener {
    private final CheckLongPressHelper mLongPressHelper;

    public LauncherAppWidgetHostView(Context context) {
        super(context);
        mLongPressHelper = new CheckLongPressHelper(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // After a long press the rest of the gesture is kept from the widget.
        if (mLongPressHelper.hasPerformedLongPress()) {
            mLongPressHelper.cancelLongPress();
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLongPressHelper.postCheckForLongPress();
                if (getContext() instanceof Launcher && ((Launcher) getContext()).getDragLayer() != null) {
                    ((Launcher) getContext()).getDragLayer().setTouchCompleteListener(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLongPressHelper.cancelLongPress();
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLongPressHelper.cancelLongPress();
        }
        return true; // the press stays with the widget: the page under it starts no long press of its own
    }

    @Override
    public void onTouchComplete() {
        if (!mLongPressHelper.hasPerformedLongPress()) {
            mLongPressHelper.cancelLongPress();
        }
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mLongPressHelper.cancelLongPress();
    }
}
