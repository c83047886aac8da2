/*
 * A FrameLayout that uses the scroll view's default style and can take focus, but only after its
 * descendants. It keeps onDraw enabled.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

@SuppressLint("NewApi")
public class SearchRecentLayout extends FrameLayout {
    public SearchRecentLayout(final Context context) {
        this(context, null);
    }
    
    public SearchRecentLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }
    
    public SearchRecentLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setFocusable(true);
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // ViewGroups skip onDraw by default; clearing this flag makes the framework call it.
        this.setWillNotDraw(false);
    }
}
