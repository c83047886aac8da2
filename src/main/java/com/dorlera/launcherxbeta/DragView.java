package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Floating picture of the dragged item. It lives on the DragLayer and follows the finger: the
 * touch point stays at (registrationX, registrationY) inside the picture.
 */
public class DragView extends View {
    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int mRegistrationX;
    private final int mRegistrationY;
    private Rect mDragRegion;
    private Point mDragVisualizeOffset;
    private DragLayer mDragLayer;

    public DragView(Context context, DragLayer dragLayer, Bitmap bitmap, int registrationX,
            int registrationY, float initialScale) {
        super(context);
        mDragLayer = dragLayer;
        mBitmap = bitmap;
        mRegistrationX = registrationX;
        mRegistrationY = registrationY;
        mDragRegion = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setScaleX(initialScale);
        setScaleY(initialScale);
    }

    /** The part of the picture that stands for the item (for finding its visual centre). */
    public Rect getDragRegion() {
        return mDragRegion;
    }

    public void setDragRegion(Rect r) {
        mDragRegion = r;
    }

    public void setDragVisualizeOffset(Point p) {
        mDragVisualizeOffset = p;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }

    /** Adds the view to the drag layer with the touch point at (touchX, touchY). */
    public void show(int touchX, int touchY) {
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight());
        lp.customPosition = true;
        mDragLayer.addView(this, lp);
        move(touchX, touchY);
    }

    /** Moves the view so that the touch point sits at (touchX, touchY) of the drag layer. */
    public void move(int touchX, int touchY) {
        setTranslationX(touchX - mRegistrationX);
        setTranslationY(touchY - mRegistrationY);
    }

    public void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
