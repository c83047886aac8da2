/*
 * A black ColorDrawable that reports the width and height passed to its constructor as its
 * intrinsic size, instead of the default -1.
 */
package com.dorlera.sidebar.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public final class CustomColorDrawable extends ColorDrawable {
    private int height;
    private int width;

    public CustomColorDrawable(int w, int h) {
        super(Color.BLACK);
        this.width = w;
        this.height = h;
    }

    public final int getIntrinsicHeight() {
        return this.height;
    }

    public final int getIntrinsicWidth() {
        return this.width;
    }
}
