/*
 * Turns a long press on a ListView row into a drag that reports targets to rows implementing
 * IDragDrop. ACTION_DOWN records the pressed row and schedules mStartDrag after the long-press
 * timeout. Moving past the touch slop, or lifting, cancels that schedule. Once mDraging is set,
 * MOVE events track the row under the finger and consume the touch. UP or CANCEL close the drag
 * and reset the shared fields.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Drag-to-reorder for a ListView whose rows implement IDragDrop. A long press on a row starts the
 * drag; the row under the finger is told onDragEnter, the one left onDragOver, and on release the
 * row under the finger gets onDrop with the dragged row view as data.
 */
public class DragController implements View.OnTouchListener {

    /**
     * Told when a drag starts and ends.
     */
    public interface OnDragAction {
        void onDragBegin();

        void onDragEnd();
    }

    private final ListView mListView;
    /**
     * Created on the constructing thread's Looper, so mStartDrag runs on the UI thread alongside
     * onTouch.
     */
    private final Handler mHandler = new Handler();
    /**
     * Distance in pixels a finger may drift before a pending long press is abandoned.
     */
    private final int mTouchSlop;
    private OnDragAction mListener;
    private boolean mDraging;
    private View mDragView;
    private IDragDrop mTarget;
    private float mDownX;
    private float mDownY;

    /**
     * Runs only if neither a move past the slop nor an UP or CANCEL removed it first. If
     * ACTION_DOWN was not on a row, mDragView is null and no drag starts.
     */
    private final Runnable mStartDrag = new Runnable() {
        @Override
        public void run() {
            if (mDragView != null) {
                mDraging = true;
                mTarget = null;
                if (mListener != null) {
                    mListener.onDragBegin();
                }
            }
        }
    };

    public DragController(ListView listView) {
        mListView = listView;
        mTouchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        // Installs this controller as the list's touch listener, replacing any listener that was
        // set before.
        listView.setOnTouchListener(this);
    }

    public boolean isDraging() {
        return mDraging;
    }

    public void setOnDragActionListener(OnDragAction listener) {
        mListener = listener;
    }

    /**
     * Probes at the list's horizontal centre, so only y decides the row. The adapter position is
     * turned into a child index. For example, with first visible position 10, position 12 is child
     * 2.
     */
    private View rowAt(float y) {
        int position = mListView.pointToPosition(mListView.getWidth() / 2, (int) y);
        if (position == ListView.INVALID_POSITION) {
            return null;
        }
        return mListView.getChildAt(position - mListView.getFirstVisiblePosition());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragView = rowAt(mDownY);
                // Returning false lets the ListView still handle the press for scrolling and item
                // clicks while the long press is pending.
                mHandler.postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDraging) {
                    // For example, with a slop of 24 px, a 30 px move in either axis cancels the
                    // pending drag.
                    if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
                        mHandler.removeCallbacks(mStartDrag);
                    }
                    return false;
                }
                View row = rowAt(event.getY());
                IDragDrop target = row instanceof IDragDrop ? (IDragDrop) row : null;
                // Callbacks fire only when the finger crosses into a different row, so moving
                // within one row does not repeat them. Leaving all rows calls onDragOver with no
                // matching enter.
                if (target != mTarget) {
                    if (mTarget != null) {
                        mTarget.onDragOver(mDragView);
                    }
                    if (target != null) {
                        target.onDragEnter(mDragView);
                    }
                    mTarget = target;
                }
                // Consuming MOVE events during a drag keeps the list from scrolling under the
                // finger.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the pending start keeps a quick tap from turning into a drag after the
                // finger has lifted.
                mHandler.removeCallbacks(mStartDrag);
                if (!mDraging) {
                    mDragView = null;
                    return false;
                }
                if (mTarget != null) {
                    // Only a real release drops. A cancel tells the current target that the drag
                    // left it, so the target can undo any enter state.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        mTarget.onDrop(mDragView);
                    } else {
                        mTarget.onDragOver(mDragView);
                    }
                }
                // Resets every piece of drag state before onDragEnd, so the listener sees a
                // controller that is no longer dragging.
                mDraging = false;
                mTarget = null;
                mDragView = null;
                if (mListener != null) {
                    mListener.onDragEnd();
                }
                return true;
        }
        return false;
    }
}
