/*
 * Delegates indicator drawing and alpha to a DrawerGroupLayout it owns. The indicator is drawn
 * beneath the children, alpha set on this view goes to the indicator, and getAlpha reports the
 * group's 0 to 255 alpha scaled to 0 to 1.
 */
package com.dorlera.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AppsCustomizeTabContainer extends RelativeLayout
	implements DrawerGroupLayout.DrawerGroupHost {
	
	public final DrawerGroupLayout drawerGroup;

	public AppsCustomizeTabContainer(Context context, AttributeSet attr) {
		super(context, attr);
		drawerGroup = new DrawerGroupLayout(this);
	}

    @Override
    public void dispatchDraw(final Canvas canvas) {
        // Draw the indicator.
        drawerGroup.drawIndicator(canvas);

        // Draw the rest of the tab
        super.dispatchDraw(canvas);
    }

    @Override
    public float getAlpha() {
        // Scales the 0 to 255 value; for example, 128 gives about 0.502.
        return drawerGroup.alpha / 255.0F;
    }

    @Override
    public final DrawerGroupLayout getGroupLayout() {
        return drawerGroup;
    }

    @Override
    public void onFinishInflate() {
        // Tab views are looked up after inflation, once the children exist.
        drawerGroup.findTabViews();
    }

    @Override
	public boolean onSetAlpha(int alpha) {
        // Returning true tells View the alpha is handled here, so the framework does not fade the
        // view itself.
        return true;
    }

    @Override
    public void setAlpha(final float alpha) {
        drawerGroup.setIndicatorAlpha(alpha);
    }
}
