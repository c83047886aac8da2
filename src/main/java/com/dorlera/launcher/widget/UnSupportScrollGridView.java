/*
 * GridView measured with a very large AT_MOST height, so it grows to fit all its rows instead of
 * scrolling.
 */
package com.dorlera.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

    public final void configureGrid(int gridPaddingH, int screenWidth, int numColumns) {
        setHorizontalSpacing(15);
        setVerticalSpacing(50);
        // Spacings are pixels; gravity 17 is CENTER, and column width is the larger of the two
        // arguments.
        setGravity(17);
        setColumnWidth(Math.max(gridPaddingH, screenWidth));
        setNumColumns(numColumns);
    }

    public void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so the grid may report the full height of its
        // rows.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
    }
}
