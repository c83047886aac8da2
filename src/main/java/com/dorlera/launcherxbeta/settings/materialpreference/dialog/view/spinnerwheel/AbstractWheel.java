package com.dorlera.launcherxbeta.settings.materialpreference.dialog.view.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlera.launcherxbeta.settings.materialpreference.dialog.view.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Number wheel: holds the current item, follows a drag along its axis and snaps to whole items
 * when released; a tap before or after the centre steps one item. Subclasses draw the items.
 */
public abstract class AbstractWheel extends View {
    protected NumericWheelAdapter mViewAdapter;
    protected int mCurrentItem;
    protected boolean mIsCyclic;
    /** Drag distance along the axis, in pixels, not yet turned into whole items. */
    protected float mScrollOffset;
    private float mDownPos;
    private boolean mDragging;
    private final int mTouchSlop;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Size of one item along the axis, in pixels. */
    protected abstract int getItemDimension();

    /** Size of the whole wheel along the axis. */
    protected abstract int getBaseDimension();

    /** Position of the event along the axis. */
    protected abstract float getMotionEventPosition(MotionEvent event);

    public void setViewAdapter(NumericWheelAdapter adapter) {
        mViewAdapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        invalidate();
    }

    /**
     * Selects item index; out-of-range indexes wrap on a cyclic wheel and are clamped otherwise.
     * Listeners hear of a real change.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (mIsCyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    protected int getItemsCount() {
        return mViewAdapter != null ? mViewAdapter.getItemsCount() : 0;
    }

    /**
     * Index of the item shown at distance offset (in items) from the current one, or -1 if none.
     */
    protected int getItemIndex(int offset) {
        int count = getItemsCount();
        int index = mCurrentItem + offset;
        if (count == 0) {
            return -1;
        }
        if (mIsCyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        float pos = getMotionEventPosition(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = pos;
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(pos - mDownPos) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mScrollOffset = pos - mDownPos;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int steps;
                if (mDragging) {
                    // Dragging towards the start shows later items.
                    steps = Math.round(-mScrollOffset / Math.max(1, getItemDimension()));
                } else {
                    float third = getBaseDimension() / 3f;
                    steps = pos < third ? -1 : (pos > 2 * third ? 1 : 0);
                }
                mScrollOffset = 0;
                mDragging = false;
                setCurrentItem(mCurrentItem + steps);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                mDragging = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
