/*
 * Draws a drawer tab row whose circle background and alpha are managed by a DrawerGroupLayout
 * built around this view. Drawing, inflation and alpha calls are forwarded to that helper, which
 * is also returned to drawer-group callers.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppsCustomizeTabContainer extends LinearLayout implements DrawerGroupLayout.IDrawerGroupListener {
    public DrawerGroupLayout mDrawerGroupLayout;

    public AppsCustomizeTabContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mDrawerGroupLayout = new DrawerGroupLayout(this);
    }

    /**
     * Draws the tab circle before the children, so they paint on top of it.
     */
    public void dispatchDraw(Canvas canvas) {
        this.mDrawerGroupLayout.drawTabCircle(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * Scales the helper's stored 0–255 alpha to 0–1, so 255 gives 1.0 and 51 gives 0.2.
     */
    public float getAlpha() {
        return ((float) this.mDrawerGroupLayout.mAlpha) / 255.0f;
    }

    public final DrawerGroupLayout onDrawerGroup() {
        return this.mDrawerGroupLayout;
    }

    public void onFinishInflate() {
        this.mDrawerGroupLayout.setOrientation();
    }

    /**
     * Returning true tells the framework this view applies alpha itself, so the view is not faded
     * for it; setAlpha below passes the value to the helper instead.
     */
    public boolean onSetAlpha(int alpha) {
        return true;
    }

    public void setAlpha(float alpha) {
        this.mDrawerGroupLayout.setTabAlpha(alpha);
    }
}
