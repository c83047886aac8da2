/*
 * Paints a dock background in one of four shapes: a flat rectangle, a rounded rectangle, an arc
 * clipped to its area, or a platform whose top face is skewed into a trapezoid and tinted above a
 * darker front strip. onBoundsChange insets the bounds by a per-shape padding into mRect, swapping
 * axes when the bounds are taller than wide, and draw rotates the canvas for that vertical case. A
 * bitmap shader set by setBitmap fills the shape either stretched over mRect or tiled from a
 * centred origin. setTintColor builds the tint and shadow colour filters. Changes call
 * scheduleInvalidate, which redraws directly on the handler's thread or otherwise posts a message
 * to it.
 */
package com.dorlera.launcherxbeta.settings.dockstyle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorlera.launcherxbeta.LauncherApplication;

import java.lang.ref.WeakReference;

public class DockStyleDrawable extends Drawable implements Handler.Callback {

    private BitmapShader mBmpShader;
    private Rect mRect;
    private final Paint mPaint;
    private Rect padding;

    private Shape mShape;
    private FillMode mFillMode;

    /**
     * 1024 / 200 is integer division, so 5 is passed to LauncherApplication.convertByDensity; the
     * result is the height of the platform's front strip.
     */
    private final int platformDepth = LauncherApplication.convertByDensity(1024 / 200);
    private final Matrix platformMatrix = new Matrix();

    private LightingColorFilter tintFilter;
    private LightingColorFilter shadowFilter;

    private int color;

    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * The matrix and the two eight-float corner lists are reused on every draw as the shader
     * matrix and the polygon-mapping points.
     */
    private final Matrix array;
    private float[] sourcePoints;
    private float[] shapePoints;

    private RectF roundRect;

    /**
     * draw paints nothing until a caller sets this to true.
     */
    public boolean enabled = false;

    /**
     * The handler is created without an explicit Looper, so it binds to the constructing thread's
     * Looper, and the constructor must run on a thread that has one.
     */
    private Handler handler;

    /**
     * Holds the last Rect passed to onBoundsChange, for setShape to reuse. It starts as an empty
     * Rect, never null.
     */
    private Rect bounds;

    private boolean vertical = false;

    public enum FillMode {
        FILL,
        REPEAT,
        MIRROR
    }

    public enum Shape {
        PLATFORM,
        RECTANGLE,
        ROUND_RECTANGLE,
        ARC
    }

    public DockStyleDrawable(Resources res) {
        mShape = Shape.PLATFORM;
        mFillMode = FillMode.REPEAT;

        array = new Matrix();

        // Matches the PLATFORM padding in setShape, since PLATFORM is the initial shape.
        padding = new Rect(16, 0, 16, 4);

        sourcePoints = new float[8];
        shapePoints = new float[8];
        mRect = new Rect();

        roundRect = new RectF();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        color = Color.RED;

        handler = new Handler(new CustomHandler(this));

        bounds = new Rect();

        // Must come after the handler is created, because setTintColor ends by calling
        // scheduleInvalidate.
        setTintColor(0xFF810000);
    }

    /**
     * Draws nothing unless enabled. Vertical bounds are drawn rotated by -90 degrees.
     */
    @Override
    public final void draw(Canvas canvas) {
        if (!enabled) {
            return;
        }


        // These padded sizes are used only to centre a tiled bitmap below.
        int width = 0;
        int height = 0;

        if (vertical) {
            width = mRect.width() + padding.top + padding.bottom;
            height = mRect.height() + padding.left + padding.right;
        } else {
            width = mRect.width() + padding.left + padding.right;
            height = mRect.height() + padding.top + padding.bottom;
        }

        int rotate = 0;
        if (vertical) {
            rotate = canvas.save();
            // Rotates the drawing space so the horizontal shapes below land along the tall bounds.
            // The save count is kept to undo this at the end.
            canvas.rotate(-90, height / 2, height / 2);

            canvas.translate(-mRect.width() + mRect.height(), 0);
        }

        if (mBmpShader != null) {
            Matrix m = null;
            // With bitmapWidth 0, the local matrix is set to null, which is the shader's identity
            // mapping.
            if (bitmapWidth > 0) {
                m = array;
                array.reset();
                // FILL maps the bitmap's four corners onto mRect's corners, stretching the whole
                // image once. setBitmap pairs it with CLAMP tiling.
                if (mFillMode == FillMode.FILL) {
                    int fillWidth = mRect.width();
                    int fillHeight = mRect.height();
                    sourcePoints[0] = mRect.left;
                    sourcePoints[1] = mRect.top;
                    sourcePoints[2] = mRect.right;
                    sourcePoints[3] = mRect.top;
                    sourcePoints[4] = mRect.right;
                    sourcePoints[5] = mRect.bottom;
                    sourcePoints[6] = mRect.left;
                    sourcePoints[7] = mRect.bottom;

                    shapePoints[0] = 0;
                    shapePoints[1] = 0;
                    shapePoints[2] = bitmapWidth;
                    shapePoints[3] = 0;
                    shapePoints[4] = bitmapWidth;
                    shapePoints[5] = bitmapHeight;
                    shapePoints[6] = 0;
                    shapePoints[7] = bitmapHeight;

                    array.setPolyToPoly(shapePoints, 0, sourcePoints, 0, 4);
                } else {
                    // REPEAT and MIRROR keep the bitmap's own size and shift the tiling origin so
                    // that one tile is centred in the padded area. For example, a width of 432 and
                    // a 100-pixel bitmap shift x by 216 - 50 = 166.
                    int shiftX = bitmapWidth / 2;
                    int shiftY = bitmapHeight / 2;
                    array.postTranslate((width / 2f) - shiftX, (height / 2f) - shiftY);
                }
            }
            mBmpShader.setLocalMatrix(m);
        }

        // The rectangle shapes draw with whatever filter the paint currently holds, which
        // setTintColor and setShape set to the tint. The corner radius is 16 pixels.
        if (mShape == Shape.RECTANGLE) {
            canvas.drawRect(mRect.left, mRect.top, mRect.right, mRect.bottom, mPaint);
        } else if (mShape == Shape.ROUND_RECTANGLE) {
            roundRect.set(mRect);
            canvas.drawRoundRect(roundRect, 16, 16, mPaint);
        } else if (mShape == Shape.PLATFORM) {
            final Matrix matrix = platformMatrix;

            final int s = canvas.save();

            final int depth = platformDepth;

            // top face is drawn as a trapezoid narrowed by half its height on each side
            final int platformHeight = mRect.height() - depth;
            // For example, with an mRect height of 96 and a depth of 10, platformHeight is 86. The
            // top edge moves in by 43 on each side and down by 38.7, while the lower corners stay
            // at bottom - depth.
            final int shiftX = platformHeight / 2;
            final float shiftY = 0.45f * platformHeight;

            final int left = mRect.left;
            final int top = mRect.top;
            final int right = mRect.right;
            final int bottom = mRect.bottom;

            final int topMiddle = right - shiftX;
            final int bottomLine = bottom - depth;

            sourcePoints[0] = left;
            sourcePoints[1] = top;
            sourcePoints[2] = right;
            sourcePoints[3] = top;
            sourcePoints[4] = right;
            sourcePoints[5] = bottomLine;
            sourcePoints[6] = left;
            sourcePoints[7] = bottomLine;

            shapePoints[0] = left + shiftX;
            shapePoints[1] = top + shiftY;
            shapePoints[2] = topMiddle;
            shapePoints[3] = top + shiftY;
            shapePoints[4] = right;
            shapePoints[5] = bottomLine;
            shapePoints[6] = left;
            shapePoints[7] = bottomLine;

            // The corners of the face rectangle are mapped onto the trapezoid. Concatenating the
            // matrix affects only the top-face draw, and restoreToCount(s) undoes it before the
            // strip is drawn.
            matrix.setPolyToPoly(sourcePoints, 0, shapePoints, 0, 4);
            canvas.concat(matrix);

            mPaint.setColorFilter(tintFilter);
            canvas.drawRect(mRect.left, mRect.top, mRect.right, mRect.bottom - depth, mPaint);
            canvas.restoreToCount(s);

            // The front strip is drawn untransformed along the bottom depth pixels with the darker
            // shadow filter. The filter is then cleared, so the paint carries none after a
            // platform draw.
            mPaint.setColorFilter(shadowFilter);
            canvas.drawRect(left, bottom - depth, right, bottom, mPaint);

            mPaint.setColorFilter(null);
        } else if (mShape == Shape.ARC) {
            final float cx = mRect.centerX();
            // The oval is 1.5 times mRect's width, centred on it, and runs from padding.top down
            // to twice mRect's height. Clipping to mRect leaves only its upper curve. For example,
            // a width of 400 centred at 200 gives an oval from x = -100 to x = 500.
            final float width2 = mRect.width() * 1.5f;
            RectF oval = new RectF(cx - width2 / 2.0f, padding.top, cx + width2 / 2.0f,
                    mRect.height() * 2);
            final int s = canvas.save();
            canvas.clipRect(mRect);
            canvas.drawOval(oval, mPaint);
            canvas.restoreToCount(s);
        }

        if (rotate != 0) {
            canvas.restoreToCount(rotate);
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Sets the tint color; the platform's front edge uses a darker shade of it.
     *
     * @param color A color, with alpha.
     */
    public final void setTintColor(int color) {
        // The lighting filter multiplies each channel by the colour's channel and adds black, so
        // white source pixels take exactly the tint colour.
        tintFilter = new LightingColorFilter(color, Color.rgb(0, 0, 0));

        // Each channel is scaled by 96/255 with integer division. The default 0xFF810000 has a red
        // of 129, and 129 * 96 / 255 = 48, so the shade is rgb(48, 0, 0).
        int shadowRed = Color.red(color) * 96 / 255;
        int shadowGreen = Color.green(color) * 96 / 255;
        int shadowBlue = Color.blue(color) * 96 / 255;

        int shadow = Color.rgb(shadowRed, shadowGreen, shadowBlue);
        shadowFilter = new LightingColorFilter(shadow, Color.rgb(0, 0, 0));

        mPaint.setColorFilter(tintFilter);

        scheduleInvalidate();
    }

    /**
     * Sets the tint of the dock; same as setTintColor.
     */
    public final void initColorFilter(int color) {
        setTintColor(color);
    }

    /**
     * Sets the fill bitmap and how it covers the dock; same as setBitmap.
     */
    public final void setBitmapAndMode(Bitmap bitmap, FillMode fillMode) {
        setBitmap(bitmap, fillMode);
    }

    public final void setBitmap(Bitmap bitmap, FillMode fillMode) {
        mPaint.setAntiAlias(true);
        // A null bitmap removes the shader, and draw then fills with the paint's plain colour.
        if (bitmap == null) {
            bitmapHeight = 0;
            bitmapWidth = 0;

            mBmpShader = null;
            mPaint.setShader(null);
            scheduleInvalidate();
        } else {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();

            mFillMode = fillMode;

            // FILL uses CLAMP, because draw stretches the bitmap over mRect. MIRROR and REPEAT use
            // the matching tile mode on both axes.
            Shader.TileMode fillModeShader = Shader.TileMode.CLAMP;
            if (mFillMode == FillMode.MIRROR) {
                fillModeShader = Shader.TileMode.MIRROR;
            } else if (mFillMode == FillMode.REPEAT) {
                fillModeShader = Shader.TileMode.REPEAT;
            }

            mBmpShader = new BitmapShader(bitmap, fillModeShader, fillModeShader);
            // setColor also resets the paint alpha to 255, replacing any value from setAlpha,
            // while the shader supplies the pixels.
            mPaint.setColor(Color.BLACK);
            mPaint.setShader(mBmpShader);
            scheduleInvalidate();
        }
    }

    public final void setShape(Shape shape) {
        mShape = shape;

        // Per-shape insets in pixels. They replace any extra insets that setCustomBoundRect added.
        if (mShape == Shape.RECTANGLE) {
            padding.set(0, 0, 0, 0);
        } else if (mShape == Shape.ROUND_RECTANGLE) {
            padding.set(24, 12, 24, 12);
        } else if (mShape == Shape.PLATFORM) {
            padding.set(16, 0, 16, 4);
        } else if (mShape == Shape.ARC) {
            padding.set(0, 24, 0, 0);
        }

        // Recomputes mRect from the last bounds so the new padding applies without a new setBounds
        // call.
        if (bounds != null) {
            onBoundsChange(bounds);
        }

        // Restores the tint filter, which a platform draw leaves cleared.
        mPaint.setColorFilter(tintFilter);
        scheduleInvalidate();
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Keeps a reference to the given Rect itself rather than a copy.
        this.bounds = bounds;

        // A square or wide area counts as horizontal.
        this.vertical = bounds.width() < bounds.height();

        // Vertical bounds swap axes: the left and right padding apply along the height, and the
        // top and bottom padding along the width. For example, bounds 0,0,100,400 with padding
        // 16,0,16,4 give mRect 16,0,384,96.
        if (vertical) {
            mRect.set(bounds.top + padding.left,
                    bounds.left + padding.top,
                    bounds.bottom - padding.right,
                    bounds.right - padding.bottom);
        } else {
            mRect.set(bounds.left + padding.left,
                    bounds.top + padding.top,
                    bounds.right - padding.right,
                    bounds.bottom - padding.bottom);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    /**
     * Filters passed in are ignored; tinting goes only through setTintColor and the platform's own
     * filters.
     */
    @Override
    public final void setColorFilter(ColorFilter cf) {

    }

    /**
     * Resets the padding to the shape's default, then adds the rect's four sides as extra insets.
     * For example, PLATFORM with a rect of 0,8,0,0 gives padding 16,8,16,4. mRect is not
     * recomputed here, so the change shows only after the next onBoundsChange, and a setShape call
     * replaces it with the plain default first.
     */
    public final void setCustomBoundRect(Rect rect) {
        if (mShape == Shape.RECTANGLE) {
            padding.set(0, 0, 0, 0);
        } else if (mShape == Shape.ROUND_RECTANGLE) {
            padding.set(24, 12, 24, 12);
        } else if (mShape == Shape.PLATFORM) {
            padding.set(16, 0, 16, 4);
        } else if (mShape == Shape.ARC) {
            padding.set(0, 24, 0, 0);
        }

        padding.left += rect.left;
        padding.top += rect.top;
        padding.right += rect.right;
        padding.bottom += rect.bottom;
    }

    private final static int MSG_INVALIDATE = 1;

    public final void scheduleInvalidate() {
        // Dropping any queued invalidate first collapses calls from other threads into one pending
        // message. On the handler's own thread, the drawable invalidates at once.
        handler.removeMessages(MSG_INVALIDATE);
        if (handler.getLooper() == Looper.myLooper()) {
            invalidateSelf();
        } else {
            handler.sendEmptyMessage(MSG_INVALIDATE);
        }
    }

    /**
     * Forwards messages to a weakly held callback, so a queued message does not keep the drawable
     * reachable. Once the drawable is collected, messages are reported as unhandled.
     */
    public final class CustomHandler implements Handler.Callback {

        private WeakReference<Handler.Callback> mWeak;

        public CustomHandler(Handler.Callback callback) {
            mWeak = new WeakReference<Handler.Callback>(callback);
        }

        @Override
        public boolean handleMessage(Message msg) {
            boolean handle = false;
            Handler.Callback callback = mWeak.get();
            if (callback != null) {
                handle = callback.handleMessage(msg);
            }

            return handle;
        }
    }

    /**
     * Returns true for every message, including unknown what codes, so the Handler does no further
     * processing of it.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INVALIDATE:
                invalidateSelf();
                break;
        }
        return true;
    }
}
