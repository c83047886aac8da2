/*
 * Sets no page transform; it only passes true to the pager's infiniteView.
 */
package com.android.transeffect;

import android.annotation.SuppressLint;

import com.dorlera.launcherxbeta.PagedView;

@SuppressLint("NewApi") 
public final class NoneTrans implements TransInterface {

    @Override
    public final void onTransitionAnimation(PagedView cl, int child) {
        cl.infiniteView(true);
    }

}
