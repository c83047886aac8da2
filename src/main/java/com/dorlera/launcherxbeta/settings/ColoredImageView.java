package com.dorlera.launcherxbeta.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image tinted with one colour, set through setHighlightColor.
 */
public class ColoredImageView extends ImageView {

    public ColoredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Tints the image with the given colour, keeping its alpha.
     */
    public void setHighlightColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
