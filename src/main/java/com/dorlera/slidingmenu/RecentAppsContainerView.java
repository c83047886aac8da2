/*
 * Builds a two-page swipeable row of recently used apps. init inflates the pager layout and reads
 * the recent app list using the stored package preference. It hands that one list to both page
 * views with favourite mode off and installs them in the pager through SlidePagerAdapter.
 * refreshView reloads the list and pushes it into both pages before calling the base class.
 */
package com.dorlera.slidingmenu;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.utils.Utils;

import java.util.ArrayList;

public class RecentAppsContainerView extends BaseContainer {

    private Context mContext;
    private ViewPager mViewPager;
    private SlidePagerAdapter mAdapter;
    private ArrayList<LinearLayout> mData;
    RecentAppLayout mRecentAppLayout;
    RecentAppSecondLayout mRecentAppSecondLayout;
    private ArrayList mAppList;
    private Handler mHandler;
    
    /**
     * mHandler is set before init because init passes it on to both pages; the attribute
     * constructor leaves it null, so those pages send no messages.
     */
    public RecentAppsContainerView(Context context, Handler handler) {
        super(context);
        mHandler = handler;
        init(context);
    }

    public RecentAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.sidingmenu_recentapps_viewpager, this);
        
        mViewPager = (ViewPager) findViewById(R.id.recentapps_viewpager);
        // mData has no initializer, so the first init call creates it.
        if (mData == null){
            mData = new ArrayList<LinearLayout>();
        }
        mData.clear();
        mAppList = Utils.getRecentAppList(mContext, 
                PreferenceUtils.getSidebarRecentAppPkg(mContext));
        
        // Both pages get the same list object: the first shows entries 1 to 5 and the second
        // entries 6 to 10.
        mRecentAppLayout = new RecentAppLayout(mContext, mAppList, mHandler, false);
        mRecentAppSecondLayout = new RecentAppSecondLayout(mContext, mAppList, mHandler, false);
        
        mData.add(mRecentAppLayout);
        mData.add(mRecentAppSecondLayout);
        mAdapter = new SlidePagerAdapter(mData);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public final void refreshView() {
        mAppList = Utils.getRecentAppList(mContext, 
                PreferenceUtils.getSidebarRecentAppPkg(mContext));
        // setData rebuilds each page, so icons and clickable slots match the new list.
        mRecentAppLayout.setData(mAppList);
        mRecentAppSecondLayout.setData(mAppList);
        super.refreshView();
    }
}
