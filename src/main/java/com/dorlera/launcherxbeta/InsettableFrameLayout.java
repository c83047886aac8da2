/*
 * Passes window insets from this frame down to its children. Children implementing Insettable
 * receive the insets directly; others with FrameLayout params have their margins shifted by the
 * change between old and new insets, so margins carry the insets added on top of their base
 * values. mInsets keeps the last applied insets, and each child added later is shifted by the full
 * current insets through the hierarchy listener.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout that passes the system insets on to its children: Insettable children get them,
 * the others have their margins moved by them.
 */
public class InsettableFrameLayout extends FrameLayout implements
        ViewGroup.OnHierarchyChangeListener, Insettable {

    protected Rect mInsets = new Rect();

    public InsettableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHierarchyChangeListener(this);
    }

    public void setFrameLayoutChildInsets(View child, Rect newInsets, Rect oldInsets) {
        if (child instanceof Insettable) {
            ((Insettable) child).setInsets(newInsets);
        } else if (child.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            // Only the difference is added: with old top 0 and new top 48 topMargin grows by 48; a
            // later new top 24 takes 24 back off.
            lp.topMargin += newInsets.top - oldInsets.top;
            lp.leftMargin += newInsets.left - oldInsets.left;
            lp.rightMargin += newInsets.right - oldInsets.right;
            lp.bottomMargin += newInsets.bottom - oldInsets.bottom;
            child.setLayoutParams(lp);
        }
    }

    @Override
    public void setInsets(Rect insets) {
        for (int i = 0; i < getChildCount(); i++) {
            setFrameLayoutChildInsets(getChildAt(i), insets, mInsets);
        }
        // Stored after the loop, because each child needs the previous insets to compute its
        // delta.
        mInsets.set(insets);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // An empty old rect makes the delta the whole current insets, so a new child starts offset
        // like the existing ones.
        setFrameLayoutChildInsets(child, mInsets, new Rect());
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
