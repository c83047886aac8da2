package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame of the drawer content that hands the system insets on to its children.
 */
public class AppsContentLayout extends FrameLayout implements Insettable {
    private final Rect mInsets = new Rect();

    public AppsContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInsets(Rect insets) {
        mInsets.set(insets);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Insettable) {
                ((Insettable) child).setInsets(mInsets);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof Insettable) {
            ((Insettable) child).setInsets(mInsets);
        }
    }
}
