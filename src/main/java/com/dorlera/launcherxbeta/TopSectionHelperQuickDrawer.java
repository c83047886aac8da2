/*
 * Holds the same fields and section adapter interface as TopSectionHelper, for the quick drawer
 * list. Every callback and setPadding has an empty body. So it only stores the list, binds no
 * header, and forwards no scroll or selection events to mScrollListener or mItemSelectedListener.
 */
package com.dorlera.launcherxbeta;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public final class TopSectionHelperQuickDrawer implements
        AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {
    TopSectionView mTopSectionView;
    ISectionViewAdapter mSectionAdapter;
    int measureWidth;
    AdapterView.OnItemSelectedListener mItemSelectedListener;
    AbsListView.OnScrollListener mScrollListener;
    ListView mListView;
    int mPadding;
    boolean mIsVisible;

    public interface ISectionViewAdapter{
        View getSectionView(View view, ListView listView);

        boolean isTopSectionView();

        void setSectionViewData(TopSectionHelperQuickDrawer pHelper, int i);
    }

    static final class TopSectionView {

        int mAlpha;
        boolean isVisible;
        int mTop;
        View mView;
        int measureHeight;
    }

    TopSectionHelperQuickDrawer(SectionListViewQuickDrawer listView) {
        super();
        mListView = listView;
    }

    /**
     * The padding argument is ignored.
     */
    public void setPadding(int paddingLeft) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view,
            int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * No header data is bound here, and mScrollListener is never called.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
