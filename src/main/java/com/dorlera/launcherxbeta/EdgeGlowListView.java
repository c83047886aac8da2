/*
 * Makes the list over-scroll only when its content can scroll, and on API level 29 and up tints
 * the edge effect with a colour read from the preferences once, at construction.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dorlera.launcherxbeta.utils.PreferenceUtils;

/**
 * ListView of the drawer whose over-scroll glow takes the drawer label colour.
 */
public class EdgeGlowListView extends ListView {
    public EdgeGlowListView(Context context, AttributeSet attrs) {
        // Passes the platform list style attribute so it looks like a plain ListView.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public EdgeGlowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
        // setEdgeEffectColor exists from API 29; older versions keep the default glow.
        if (Build.VERSION.SDK_INT >= 29) {
            setEdgeEffectColor(PreferenceUtils.getDrawerIconLabelColor(context));
        }
    }
}
