/*
 * Draws a bar 3 dp high along the bottom of a horizontal row of child tabs, under the tab at
 * mCurrentPos. setCurrentPos snaps the bar to one tab. onPageScrolled stores the page index and
 * the fraction so onDraw can slide the bar between two neighbouring tabs.
 */
package com.dorlera.launcherxbeta.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Horizontal tab strip that draws an indicator bar under the current tab. The bar follows the
 * pager while it scrolls.
 */
public class CustomTabView extends LinearLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private int mCurrentPos;
    private float mOffset;

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default, so without this call the indicator would never
        // be painted.
        setWillNotDraw(false);
        mPaint.setColor(0xffffffff);
        // Converts 3 dp to pixels and truncates, e.g. 3 * 2.0 density gives 6 px.
        mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
        mOffset = 0;
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPos = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An index outside the children, including any index when there are no tabs, draws
        // nothing.
        if (mCurrentPos < 0 || mCurrentPos >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mCurrentPos);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Blend towards the next tab while the pager is between two pages.
        if (mOffset > 0 && mCurrentPos + 1 < getChildCount()) {
            View next = getChildAt(mCurrentPos + 1);
            // Interpolates the edges linearly, e.g. left 0, next left 100 and offset 0.25 give 25.
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mPaint);
    }
}
