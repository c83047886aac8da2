/*
 * A view that draws a dashed vertical stroke down its horizontal centre, from top to bottom.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dorlera.launcherxbeta.utils.DensityUtils;

public class PaintView extends View {
    private Paint mPaint;
    private Path mPath;

    public PaintView(Context context) {
        super(context);
        init();
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setColor(0x80eeeeee);
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke width and dash lengths go through DensityUtils.getPixelFromDpi with 2, 8 and 16;
        // the dash pattern alternates a drawn length of 8 with a gap of 16.
        mPaint.setStrokeWidth(DensityUtils.getPixelFromDpi(2));
        float intervals[] = new float[] {DensityUtils.getPixelFromDpi(8), DensityUtils.getPixelFromDpi(16)};
        mPaint.setPathEffect(new DashPathEffect(intervals, 0));
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float x = getWidth() / 2.0f;
        // The path is reset on every draw so earlier lines do not build up in it.
        mPath.reset();
        mPath.moveTo(x, 0);
        mPath.lineTo(x, getHeight());
        canvas.drawPath(mPath, mPaint);
    }
}
