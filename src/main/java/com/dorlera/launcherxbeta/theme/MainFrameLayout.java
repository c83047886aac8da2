/*
 * A FrameLayout that pads specific children by the system window insets and paints a dark scrim
 * over the inset bands. Insets arrive through fitSystemWindows, which adjusts existing children by
 * the change from the last insets and then stores the new ones. Views added later get the stored
 * insets in full. Drawing stays off until insets arrive, then draw() fills the four border bands
 * with the scrim drawable.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlera.launcherxbeta.R;

public class MainFrameLayout extends FrameLayout {

    /**
     * Last insets applied; padding changes are computed as the difference from these.
     */
    private Rect mInsets = new Rect();
    private Rect mTempBounds = new Rect();
    private Drawable mScrimDrawable;

    public MainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nothing is drawn until fitSystemWindows supplies insets.
        setWillNotDraw(true);
        mScrimDrawable = new ColorDrawable(0x66000000);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // An empty Rect as the old insets means the full current insets are added to the new
        // child.
        applyInsetsToChildren(child, mInsets, new Rect());
    }

    /**
     * Padding changes by new minus old insets, so repeated calls do not pile up: top going from 24
     * to 48 adds 24. The toolbar background gets left, top and right; the stub gets left, right
     * and bottom.
     */
    private static void applyInsetsToChildren(View child, Rect newInsets, Rect oldInsets) {
        View toolbarBackground = child.findViewById(R.id.toolbar_background);
        if (null != toolbarBackground) {
            toolbarBackground.setPadding(toolbarBackground.getPaddingLeft() + newInsets.left - oldInsets.left,
                    toolbarBackground.getPaddingTop() + newInsets.top - oldInsets.top,
                    toolbarBackground.getPaddingRight() + newInsets.right - oldInsets.right,
                    toolbarBackground.getPaddingBottom());
        }
        View view = child.findViewById(R.id.stub);
        if(null != view) {
            view.setPadding(view.getPaddingLeft() + newInsets.left - oldInsets.left, view.getPaddingTop(),
                    view.getPaddingRight() + newInsets.right - oldInsets.right, view.getPaddingBottom() +
                            newInsets.bottom - oldInsets.bottom);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        if (null != mScrimDrawable) {

            final int sc = canvas.save();
            // Undoing the scroll keeps the scrim fixed to the visible frame.
            canvas.translate(getScrollX(), getScrollY());

            mTempBounds.set(0, 0, width, mInsets.top);
            mScrimDrawable.setBounds(mTempBounds);
            mScrimDrawable.draw(canvas);

            mTempBounds.set(0, (height - mInsets.bottom), width, height);
            mScrimDrawable.setBounds(mTempBounds);
            mScrimDrawable.draw(canvas);

            // The side bands run only between the top and bottom bands, so no corner is painted
            // twice and darker.
            mTempBounds.set(0, mInsets.top, mInsets.left, (height - mInsets.bottom));
            mScrimDrawable.setBounds(mTempBounds);
            mScrimDrawable.draw(canvas);

            mTempBounds.set((width - mInsets.right), mInsets.top, width,
                    height - mInsets.bottom);
            mScrimDrawable.setBounds(mTempBounds);
            mScrimDrawable.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Children are adjusted against the old mInsets before it is overwritten; storing first
        // would make every change zero.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            applyInsetsToChildren(child, insets, mInsets);
        }
        mInsets.set(insets);
        // Turns drawing on once insets exist, as long as there is a scrim.
        setWillNotDraw(mScrimDrawable == null);
        // Returning true tells the framework these insets have been consumed.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrimDrawable != null) {
            // The callback lets the drawable ask this view to redraw; it is cleared on detach.
            mScrimDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mScrimDrawable != null) {
            mScrimDrawable.setCallback(null);
        }
    }
}
