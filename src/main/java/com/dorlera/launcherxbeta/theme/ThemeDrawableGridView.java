package com.dorlera.launcherxbeta.theme;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Column list of theme drawables (a SectionListView set up like a grid by BaseFragment).
 */
public class ThemeDrawableGridView extends SectionListView {

    /**
     * True while the grid is off the window; item binding then starts no bitmap loads.
     */
    public boolean lastTouchX;

    public ThemeDrawableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lastTouchX = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        lastTouchX = true;
        super.onDetachedFromWindow();
    }
}
