/*
 * A TextView that always starts with the sans-serif typeface, using the platform textViewStyle as
 * the default style when none is given.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
    public CustomTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setTypeface(Typeface.SANS_SERIF);
    }
}
