/*
 * Toolbar that switches its title text to the sans-serif typeface each time a non-empty title is
 * set. After the base class updates the title, it scans the children in order and restyles the
 * first TextView it finds, treating it as the title view.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CustomToolbar extends Toolbar {

    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Empty titles skip the scan, leaving any earlier typeface in place.
        if (!TextUtils.isEmpty(title)) {
            TextView tv = null;
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof TextView) {
                    tv = ((TextView) view);
                    break;
                }
            }
            if (tv != null) {
                tv.setTypeface(Typeface.SANS_SERIF);
            }
        }
    }
}
