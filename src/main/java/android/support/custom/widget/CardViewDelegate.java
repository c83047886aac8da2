/*
 * Host callbacks: read background, radius and padding flags; set the background drawable and four
 * shadow padding values.
 */
package android.support.custom.widget;

import android.graphics.drawable.Drawable;

public interface CardViewDelegate {
    Drawable getBackground();

    boolean getPreventCornerOverlap();

    float getRadius();

    boolean getUseCompatPadding();

    void setBackgroundDrawable(Drawable drawable);

    void setShadowPadding(int i, int i2, int i3, int i4);
}
