package com.dorlera.launcherxbeta.settings.unread;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view on a round colour swatch; the text turns black or white to stay readable.
 */
public class ColorTextView extends TextView {
    private final ColorTextViewDrawable mColorDrawable;

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColorDrawable = new ColorTextViewDrawable(getResources(), Color.BLACK);
        setBackground(mColorDrawable);
    }

    public void setColor(int color) {
        mColorDrawable.init(color);
        float brightness = (0.299f * Color.red(color) + 0.587f * Color.green(color)
                + 0.114f * Color.blue(color)) / 255;
        setTextColor(brightness > 0.5f ? Color.BLACK : Color.WHITE);
        invalidate();
    }
}
