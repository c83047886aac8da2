/*
 * Paints a circle in the swatch colour, centred in the bounds. The constructor builds a two-by-two
 * cell bitmap and tiles it through a BitmapShader. That checkerboard is painted underneath only
 * when the colour's own alpha is below 255. Tints, alpha and colour filters reach only mPaint1, so
 * they never change the checkerboard.
 */
package com.dorlera.launcherxbeta.settings.unread;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A round colour swatch filling the smaller side of its bounds. A translucent colour is drawn
 * over a grey and white checkerboard.
 */
public class ColorTextViewDrawable extends Drawable {
    public int mColor;
    /** Paint of the swatch colour. */
    protected final Paint mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Checkerboard paint shown behind translucent colours. */
    protected final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorTextViewDrawable(Resources res, int color) {
        float density = res != null ? res.getDisplayMetrics().density : 1f;
        // Cells are 4dp but at least 1 pixel; at density 2.75 each cell is 11 pixels and the
        // bitmap is 22 pixels square.
        int cell = Math.max(1, (int) (4 * density));
        Bitmap checker = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(checker);
        c.drawColor(Color.WHITE);
        Paint grey = new Paint();
        grey.setColor(0xFFCCCCCC);
        // Grey top-left and bottom-right cells on white form one tile, which REPEAT turns into the
        // checkerboard.
        c.drawRect(0, 0, cell, cell, grey);
        c.drawRect(cell, cell, cell * 2, cell * 2, grey);
        shaderPaint.setShader(new BitmapShader(checker, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        init(color);
    }

    /** Sets the swatch colour. */
    public void init(int color) {
        mColor = color;
        mPaint1.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        // This checks mColor's alpha, not any alpha set through setAlpha.
        if (Color.alpha(mColor) < 255) {
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, shaderPaint);
        }
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, mPaint1);
    }

    /** A tint replaces the swatch colour. */
    @Override
    public void setTintList(ColorStateList tint) {
        // A null tint is ignored. Only the default colour is used, so colours for other states are
        // not.
        if (tint != null) init(tint.getDefaultColor());
    }

    @Override
    public void setAlpha(int alpha) {
        // A later init call sets the full colour again, which replaces this alpha.
        mPaint1.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint1.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the corners outside the circle stay unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
