package com.dorlera.slidingmenu;

import com.dorlera.sidebar.SampleListView;
import com.dorlera.slidingmenu.lib.SlidingMenu;

/**
 * Reloads the side bar's containers each time the menu of a BaseActivity opens.
 */
final class SlideRefresh implements SlidingMenu.OnOpenListener {
    private final BaseActivity mActivity;

    SlideRefresh(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onOpen() {
        if (mActivity.mFragment instanceof SlidingMenuFragment) {
            SampleListView list = ((SlidingMenuFragment) mActivity.mFragment).mRefresher;
            if (list != null) {
                list.refresh();
            }
        }
    }
}
