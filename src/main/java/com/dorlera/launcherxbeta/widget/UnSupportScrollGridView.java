/*
 * A GridView that measures itself at the full height of all its rows instead of fitting a fixed
 * height, so the grid itself never needs to scroll.
 */
package com.dorlera.launcherxbeta.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;

public class UnSupportScrollGridView extends GridView {
    public UnSupportScrollGridView(Context context) {
        super(context);
    }

    public UnSupportScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnSupportScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void initViews(int itemWidth, int horizontalSpace, int default_column_number) {
        // Spacing is fixed at 15 and 50 pixels; horizontalSpace only sets a lower bound on the
        // column width.
        setHorizontalSpacing(15);
        setVerticalSpacing(50);
        setGravity(Gravity.CENTER);
        setColumnWidth(Math.max(itemWidth, horizontalSpace));
        setNumColumns(default_column_number);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is about the
        // largest size it holds. AT_MOST with that size lets the grid take the height of every
        // row.
        final int mHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mHeightSpec);
    }
}
