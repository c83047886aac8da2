package com.dorlera.sidebar.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Builds the drag handle drawables: turned for the other screen edge, or tinted.
 */
public final class DrawableGenerater {

    private DrawableGenerater() {
    }

    /**
     * The drawable turned by 180 degrees, so a handle made for the right edge faces the left one
     * and its top cap becomes a bottom cap.
     */
    public static Drawable getInvertDrawable(Resources res, Drawable drawable) {
        Bitmap bitmap = toBitmap(drawable);
        Matrix matrix = new Matrix();
        matrix.postRotate(180f);
        return new BitmapDrawable(res, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false));
    }

    /**
     * A copy of the drawable tinted with color; the given drawable is left unchanged.
     */
    public static Drawable getColorDrawable(Resources res, int color, Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        Drawable copy = state != null ? state.newDrawable(res).mutate() : drawable.mutate();
        copy.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return copy;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Drawable copy = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable;
        copy.setBounds(0, 0, w, h);
        copy.draw(new Canvas(bitmap));
        return bitmap;
    }
}
