/*
 * Applies the same listener and layout wiring as the pinned-section list to the quick drawer,
 * using its own helper type. The helper is registered as the real scroll and item-selected
 * listener, caller listeners are stored in it, and layout stores the left padding and the width
 * inside both paddings.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

@SuppressWarnings("WeakerAccess")
public class SectionListViewQuickDrawer extends EdgeGlowListView {

    /**
     * The helper receives this list so it can read its padding and size.
     */
    public final TopSectionHelperQuickDrawer mTopSectionHelper = new TopSectionHelperQuickDrawer(this);

    public SectionListViewQuickDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mTopSectionHelper);
        super.setOnItemSelectedListener(mTopSectionHelper);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must implement the quick drawer helper interface, or the cast throws.
        mTopSectionHelper.mSectionAdapter = (TopSectionHelperQuickDrawer.ISectionViewAdapter) adapter;
    }

    @Override
    @SuppressLint("WrongCall")
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed,l,t,r,b);
        mTopSectionHelper.mPadding = mTopSectionHelper.mListView.getPaddingLeft();
        mTopSectionHelper.measureWidth = r - l - mTopSectionHelper.mPadding
                - mTopSectionHelper.mListView.getPaddingRight();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Vertical overscroll offset is replaced with 0; the horizontal one is kept.
        super.onOverScrolled(scrollX, 0, clampedX, clampedY);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // Top fading is disabled whenever a header object is present.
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


}
