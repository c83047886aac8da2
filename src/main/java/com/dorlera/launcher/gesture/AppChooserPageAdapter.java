/*
 * Serves chooser tabs as pager pages by looking up, by id, list views that already exist in the
 * pager instead of creating new ones; the tab view's registered ids set the page count and order.
 */
package com.dorlera.launcher.gesture;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class AppChooserPageAdapter
        extends PagerAdapter {
    final AppChooserTabView tabView;

    AppChooserPageAdapter(AppChooserTabView appChooserTabView) {
        this.tabView = appChooserTabView;
    }

    /**
     * Left empty because the pages belong to the layout and must stay in the container.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public final int getCount() {
        return AppChooserTabView.getPageIndices(this.tabView).size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return container.findViewById((Integer) AppChooserTabView.getPageIndices(this.tabView).get(position));
    }

    @Override
    public final boolean isViewFromObject(View v1, Object object) {
        return v1 == object;
    }
}
