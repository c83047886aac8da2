/*
 * Draws the items of a NumericWheelAdapter side by side, shifted by the drag offset that
 * AbstractWheel keeps, while AbstractWheel handles touch and selection. This class supplies the
 * width-based item size and the x position of touches. onDraw splits mScrollOffset into whole item
 * steps plus a pixel remainder, fetches each slot's item from the adapter by reusing cached views,
 * and paints each one through its own alpha layer.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog.view.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal number wheel showing three items; the centre one is the current item and is marked
 * by two lines, its neighbours are faded.
 */
public class WheelHorizontalView extends AbstractWheel {
    private static final int VISIBLE_ITEMS = 3;
    /**
     * One cached view per drawing slot (-2 to 2), handed back to the adapter as convertView so
     * item views are reused from frame to frame.
     */
    private final View[] mItemViews = new View[VISIBLE_ITEMS + 2];
    private final Paint mLinePaint = new Paint();

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLinePaint.setColor(0xffffffff);
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected int getItemDimension() {
        // Integer division: a width of 301 gives 100, leaving 1 pixel unused at the right.
        return getWidth() / VISIBLE_ITEMS;
    }

    @Override
    protected int getBaseDimension() {
        return getWidth();
    }

    @Override
    protected float getMotionEventPosition(MotionEvent event) {
        return event.getX();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Tall enough for one line of item text.
            int wanted = (int) (48 * getResources().getDisplayMetrics().density);
            // With AT_MOST the height is the smaller of the limit and 48dp; with UNSPECIFIED it is
            // 48dp.
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(height, wanted) : wanted;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemWidth = getItemDimension();
        if (mViewAdapter == null || itemWidth <= 0) {
            return;
        }
        int height = getHeight();
        // Example: itemWidth 100 and offset 130 give shift 1 and rest 30, so every slot shows the
        // previous item, moved 30 pixels right.
        int shift = Math.round(mScrollOffset / itemWidth);
        float rest = mScrollOffset - shift * itemWidth;
        // half is 2, so one extra slot on each side draws items that are partly dragged into view.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = getItemIndex(i - shift);
            // Past either end of a non-cyclic wheel getItemIndex returns -1, and that slot stays
            // empty.
            if (index < 0) {
                continue;
            }
            View item = mViewAdapter.getItem(index, mItemViews[i + half], null);
            mItemViews[i + half] = item;
            item.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            item.layout(0, 0, itemWidth, height);
            // Slot 0 starts one item width in, in the centre column; with itemWidth 100 and rest
            // 0, slot -1 starts at 0.
            float left = (i + VISIBLE_ITEMS / 2) * itemWidth + rest;
            int save = canvas.saveLayerAlpha(left, 0, left + itemWidth, height, i == 0 ? 255 : 110);
            canvas.translate(left, 0);
            item.draw(canvas);
            canvas.restoreToCount(save);
        }
        // The marker lines sit on the edges of the centre column and do not move while dragging.
        float centerLeft = (VISIBLE_ITEMS / 2) * itemWidth;
        canvas.drawLine(centerLeft, 0, centerLeft, height, mLinePaint);
        canvas.drawLine(centerLeft + itemWidth, 0, centerLeft + itemWidth, height, mLinePaint);
    }
}
