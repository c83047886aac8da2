/*
 * Supplies a fixed list of prebuilt views to a ViewPager. Each page object is the view itself, so
 * instantiateItem returns the view it adds and isViewFromObject compares by identity. No page
 * state is saved or restored.
 */
package com.dorlera.slidingmenu;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class SlidePagerAdapter extends PagerAdapter {
    List mData;

    /**
     * The caller's list is kept by reference, so later changes to it change the pages this adapter
     * reports.
     */
    public SlidePagerAdapter(ArrayList viewList) {
        mData = new ArrayList();
        mData = viewList;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) mData.get(position));
    }

    @Override
    public final int getCount() {
        return mData.size();
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) mData.get(position));
        return mData.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public final void startUpdate(View container) {

    }

}
