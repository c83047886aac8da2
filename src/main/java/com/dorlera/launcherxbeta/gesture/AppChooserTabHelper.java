/*
 * Builds a row of text tabs inside a CustomTabView and keeps it in step with a ViewPager whose
 * pages are views already inside the pager, looked up by id. Each setData call inflates one tab
 * and records its index for the shared click listener, which moves the pager to that index. It
 * also appends the page id that backs the adapter's count. The page-change listener recolours the
 * tabs on selection, forwards scroll offsets to the tab view, and sets the tab view's position
 * once scrolling stops. The constructor installs the adapter, so it must run before setData.
 */
package com.dorlera.launcherxbeta.gesture;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.widget.CustomTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppChooserTabHelper {
    private Context mContext;
    private CustomTabView mViewGroup;
    private ViewPager mViewPager;
    /**
     * Maps each inflated tab to its page index; only tabs added by setData are keys.
     */
    private Map<View, Integer> mViewsMap = new HashMap<View, Integer>();
    private PagerAdapter mAdapter;
    private View.OnClickListener mListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        	mViewPager.setCurrentItem(mViewsMap.get(v));
        }
    };
    /**
     * Page view ids in tab order; the size is both the adapter count and the index the next tab
     * gets.
     */
    private List<Integer> mValueList = new ArrayList<Integer>();

    public AppChooserTabHelper(final Context context, ViewGroup viewGroup, ViewPager viewPager) {
    	mAdapter = new AppChooserPageAdapter();
        mContext = context;
        // Throws ClassCastException unless the group is a CustomTabView.
        mViewGroup = (CustomTabView) viewGroup;
        mViewPager = viewPager;
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				// Relies on the tab children being in the same order as the pages, so child i is
				// matched with page i.
				final int childCount = mViewGroup.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View view = mViewGroup.getChildAt(i);
					TextView tab = (TextView) view.findViewById(R.id.tab);
					if (i == page) {
						view.setSelected(true);
						// Selected tabs use opaque white; the others use the same white at about
						// half alpha (0x7f).
						tab.setTextColor(0xffffffff);
					} else {
						view.setSelected(false);
						tab.setTextColor(0x7fffffff);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mViewGroup.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// The current item is pushed only when the pager is idle, not on every drag
					// step.
					mViewGroup.setCurrentPos(mViewPager.getCurrentItem());
				}
			}
		});
    }

    public final void setData(int resId, int tabContentViewId) {
        String title = mContext.getString(resId);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.tab, mViewGroup, false);
        TextView tab = (TextView) view.findViewById(R.id.tab);
        tab.setText(title);
        view.setOnClickListener(mListener);
        final int i = mValueList.size();
        // The first tab gets index 0, which matches a fresh pager's current item, so it starts
        // selected.
        if (mViewPager.getCurrentItem() == i) {
			view.setSelected(true);
			tab.setTextColor(0xffffffff);
		} else {
			view.setSelected(false);
			tab.setTextColor(0x7fffffff);
		}
        mViewsMap.put(view, i);
        mViewGroup.addView(view);
        mValueList.add(tabContentViewId);
        mAdapter.notifyDataSetChanged();
    }
    
    final class AppChooserPageAdapter extends PagerAdapter {

        @Override
        public final int getCount() {
            return mValueList.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The returned view is not added to the container, so a page id must name a view
            // already under the pager, or null comes back.
            return mViewPager.findViewById(mValueList.get(position));
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
        }

    }
    
}
