/*
 * Pins a section header above the list. A helper object is installed as the list's real scroll and
 * item-selected listener, and the public setters store the caller's listeners in that helper
 * instead. Layout records the left padding and inner width in the helper. Drawing clips the list
 * rows below the header's bottom edge, draws the rows, then paints the header view at its current
 * top with its own alpha. The adapter must implement the helper's section adapter interface,
 * because setAdapter casts it.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * List view that keeps the current section header pinned at the top.
 */

@SuppressWarnings("WeakerAccess")
public class SectionListView extends EdgeGlowListView {

    /**
     * Shared state for scrolling, layout and drawing; the helper is built with this list, so its
     * mListView field is what padding and size are read from below.
     */
    public final TopSectionHelper mTopSectionHelper = new TopSectionHelper(this);

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls go to super because the overridden setters below only store listeners in the
        // helper; this keeps the helper as the listener the framework actually calls.
        super.setOnScrollListener(mTopSectionHelper);
        super.setOnItemSelectedListener(mTopSectionHelper);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for an adapter that does not implement the helper
        // interface; a null adapter passes the cast.
        mTopSectionHelper.mSectionAdapter = (TopSectionHelper.ISectionViewAdapter) adapter;
    }

    @Override
    @SuppressLint("WrongCall")
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mTopSectionHelper.mPadding = mTopSectionHelper.mListView.getPaddingLeft();
        // Inner width excludes both paddings, for example l=0, r=500 and paddings of 16 each give
        // 468; it becomes the width of the header's alpha layer.
        mTopSectionHelper.measureWidth = r - l - mTopSectionHelper.mPadding
                - mTopSectionHelper.mListView.getPaddingRight();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Passes 0 for the vertical overscroll offset, so only the horizontal value reaches the
        // base class.
        super.onOverScrolled(scrollX, 0, clampedX, clampedY);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // Fading is turned off as long as a header object exists, even a hidden one, so the top
        // edge shade never draws over the header.
        return mTopSectionHelper.mTopSectionView != null ? 0 : super.getTopFadingEdgeStrength();
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mTopSectionHelper.mItemSelectedListener = listener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mTopSectionHelper.mScrollListener = listener;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Clip top starts at the top padding and moves down to the header's bottom if that is
        // lower, for example padding 8, header top -10 and height 40 give 30.
        int clipTop = mTopSectionHelper.mListView.getPaddingTop();
        int bottom = mTopSectionHelper.mListView.getBottom();
        boolean sectionVisible = false;
        if (mTopSectionHelper.mTopSectionView != null) {
            sectionVisible = false;
            if (mTopSectionHelper.mTopSectionView.isVisible) {
                sectionVisible = true;
                int sectionBottom = mTopSectionHelper.mTopSectionView.mTop
                        + mTopSectionHelper.mTopSectionView.measureHeight;
                if (sectionBottom > clipTop) {
                    clipTop = sectionBottom;
                }
            }
        }
        // Clip list items so they don't draw underneath the pinned section header
        if (clipTop > 0) {
            // Saved only when clipping, and paired with the restore after the children draw so the
            // header itself is not clipped.
            canvas.save();
            mTopSectionHelper.mRect.set(0, clipTop, mTopSectionHelper.mListView.getWidth(), bottom);
            canvas.clipRect(mTopSectionHelper.mRect);
        }
        // The visibility worked out before drawing is kept so the header pass below reuses it.
        mTopSectionHelper.mIsVisible = sectionVisible;
        super.dispatchDraw(canvas);
        if (clipTop > 0) {
            canvas.restore();
        }
        if (mTopSectionHelper.mIsVisible) {
            if (mTopSectionHelper.mTopSectionView != null && mTopSectionHelper.mTopSectionView.isVisible
                    && mTopSectionHelper.mTopSectionView.isVisible) {
                // Restoring to this count also pops the alpha layer pushed by saveLayerAlpha.
                int save = canvas.save();
                canvas.translate(mTopSectionHelper.mPadding, mTopSectionHelper.mTopSectionView.mTop);
                mTopSectionHelper.mRectF.set(0.0F, 0.0F, mTopSectionHelper.measureWidth,
                        mTopSectionHelper.mTopSectionView.mView.getHeight());
                canvas.saveLayerAlpha(mTopSectionHelper.mRectF, mTopSectionHelper.mTopSectionView.mAlpha, 31);
                mTopSectionHelper.mTopSectionView.mView.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
    }

}
