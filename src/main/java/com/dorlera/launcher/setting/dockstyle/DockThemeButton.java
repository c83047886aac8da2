/*
 * Draws a colour-swatch button. The fill paint, which callers set through the public fillPaint, is
 * painted into an inset rectangle. When that fill has a shader or is not fully opaque, a shadow
 * drawable is painted underneath it first. A normal or pressed frame drawable is then drawn on
 * top. onSizeChanged computes both rectangles from the view size and the frame's padding, and
 * press or state changes trigger a redraw.
 */
package com.dorlera.launcher.setting.dockstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.dorlera.launcherxbeta.R;

public class DockThemeButton extends Button {

    private final Rect fullBounds = new Rect();
    private final Rect backgroundPadding = new Rect();

    public final Paint fillPaint;

    private final Rect innerBounds = new Rect();

    private final Drawable normalDrawable;
    private final Drawable pressedDrawable;

    private final ThemeDrawable shadowDrawable;

    public DockThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.normalDrawable = context.getResources().getDrawable(R.drawable.colorpicker_btn);
        this.pressedDrawable = context.getResources().getDrawable(R.drawable.colorpicker_btn_pressed);
        this.fillPaint = new Paint();
        // Removes the view background so that only what onDraw paints appears.
        this.setBackgroundDrawable(null);
        // 5 density-independent units are converted to pixels, truncated to an int, and passed to
        // the shadow drawable.
        this.shadowDrawable = new ThemeDrawable((int) (5 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Invalidating on every state change makes onDraw pick the normal or pressed frame again.
        invalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // A shader or an alpha below 0xFF can let what lies beneath show through the fill, so the
        // shadow is painted under the inset rectangle. A plain opaque colour would hide it, so it
        // is skipped.
        if (fillPaint.getShader() != null || Color.alpha(fillPaint.getColor()) != 0xFF) {
            shadowDrawable.setBounds(innerBounds);
            shadowDrawable.draw(canvas);
        }

        canvas.drawRect(innerBounds, fillPaint);

        // The frame is chosen on each draw from isPressed(), which setPressed and
        // drawableStateChanged keep current by invalidating.
        if (isPressed()) {
            pressedDrawable.draw(canvas);
        } else {
            normalDrawable.draw(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        fullBounds.left = getPaddingLeft();
        fullBounds.right = w - getPaddingRight();
        fullBounds.top = getPaddingTop();
        fullBounds.bottom = h - getPaddingBottom();

        // The rectangle given to both frame drawables spans the whole view, from 0 to w and 0 to
        // h.
        fullBounds.left = 0;
        fullBounds.right = w;
        fullBounds.top = 0;
        fullBounds.bottom = h;

        normalDrawable.setBounds(fullBounds);
        pressedDrawable.setBounds(fullBounds);

        // The normal frame's padding defines the fill area. For example, a 100 by 60 view with
        // padding 8 on every side gives innerBounds from 8,8 to 92,52.
        normalDrawable.getPadding(backgroundPadding);

        innerBounds.left = backgroundPadding.left;
        innerBounds.right = w - backgroundPadding.right;
        innerBounds.top = backgroundPadding.top;
        innerBounds.bottom = h - backgroundPadding.bottom;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }
}
