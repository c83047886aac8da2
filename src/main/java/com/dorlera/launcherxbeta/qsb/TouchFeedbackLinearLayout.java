/*
 * Wraps its children in a touch layer that draws a translucent circle over the child being touched
 * and performs that child's click when the finger lifts. Both onInterceptTouchEvent and
 * onTouchEvent return true, so every gesture reaches touchEvent instead of the children.
 * touchEvent picks a child through getTouchView and records it with the circle centre in
 * mTouchView, mX and mY. It invalidates only when one of them changes, and onDraw paints the
 * circle while mTouchView is set. A window focus or visibility change drops the highlight.
 */
package com.dorlera.launcherxbeta.qsb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class TouchFeedbackLinearLayout extends LinearLayout {
    private int maxRadius;
    private int minRadius;
    private Paint mPaint;
    private int mRadius;
    private View mTouchView;
    /**
     * Circle centre in this layout's coordinates; -1 until a touch is recorded.
     */
    private float mX;
    private float mY;

    public TouchFeedbackLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TouchFeedbackLinearLayout(Context context) {
        this(context, null);
    }

    public TouchFeedbackLinearLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.mTouchView = null;
        this.mX = -1.0f;
        this.mY = -1.0f;
        // 32dp drawing radius, 7dp stickiness margin and 56dp centring threshold, each rounded to
        // whole pixels; at density 1.5, 7dp gives (int)(10.5 + 0.5) = 11 px.
        this.mRadius = (int) ((getResources().getDisplayMetrics().density * 32.0f) + 0.5f);
        this.minRadius = (int) ((getResources().getDisplayMetrics().density * 7.0f) + 0.5f);
        this.maxRadius = (int) ((getResources().getDisplayMetrics().density * 56.0f) + 0.5f);
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        // Translucent fill colour for the feedback circle.
        this.mPaint.setColor(0x8FE5E5E5);
        setWillNotDraw(false);
    }

    private View getTouchView(float x, float y) {
        View view = this.mTouchView;
        // The whole condition is true when the current child must be dropped: there is none, or
        // the point lies more than minRadius outside its bounds. Otherwise the method returns
        // mTouchView unchanged. At density 1.5 a child ending at bottom 120 still holds the touch
        // at y = 130, since 130 - 11 = 119 < 120.
        if (this.mTouchView == null || this.mTouchView.getLeft() > x + ((float) this.minRadius) || x - ((float) this.minRadius) >= ((float) this.mTouchView.getRight()) || this.mTouchView.getTop() > y + ((float) this.minRadius) || y - ((float) this.minRadius) >= ((float) this.mTouchView.getBottom())) {
            view = null;
            // Only points strictly inside the layout are tested against children; anything else
            // returns null.
            if (!(0.0f >= x || x >= ((float) getWidth()) || 0.0f >= y || y >= ((float) getHeight()))) {
                int childCount = getChildCount();
                int i = 0;
                View child;

                while (i < childCount) {
                    child = getChildAt(i);
                    // Skips children whose half-open box misses the point, so the first child in
                    // order that contains it is returned.
                    if (child.getLeft() > x || x >= ((float) child.getRight()) || child.getTop() > y || y >= ((float) child.getBottom())) {
                        i++;
                    } else {
                        return child;
                    }
                }
            }
        }
        return view;
    }

    private void touchEvent(MotionEvent motionEvent) {
        View view = null;
        // true means the up and other-action branches compare only the chosen view, not the circle
        // position.
        boolean skipPosition = true;
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // On ACTION_UP, view is still null, so lifting the finger removes the highlight.
        if (action == MotionEvent.ACTION_UP) {
            View touchView = getTouchView(x, y);
            if (touchView != null) {
                // Children never receive the up event themselves, so the click is forwarded here.
                touchView.performClick();
            }
            if (view != this.mTouchView || (!skipPosition && (this.mX != x || this.mY != y))) {
                this.mTouchView = view;
                this.mX = x;
                this.mY = y;
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            view = getTouchView(x, y);
            if (view != null) {
                if (getOrientation() == LinearLayout.HORIZONTAL) {
                    // action is reused to hold the child's size along the layout axis.
                    action = view.getWidth();
                } else {
                    action = view.getHeight();
                }
                // Small children get the highlight centred on them instead of under the finger
                if (action <= this.maxRadius) {
                    // At density 1.5 maxRadius is 84 px; a child at left 40, width 60 gets its
                    // circle at x = 40 + 30 = 70.
                    x = ((float) view.getLeft()) + (((float) view.getWidth()) / 2.0f);
                    y = ((float) view.getTop()) + (((float) view.getHeight()) / 2.0f);
                }
            }
            // Skips invalidate when the same child is hit at the same centre, which often happens
            // for centred small children during ACTION_MOVE.
            if (view != this.mTouchView || (view != null && (this.mX != x || this.mY != y))) {
                this.mTouchView = view;
                this.mX = x;
                this.mY = y;
                invalidate();
            }
        } else {
            // Any other action, such as ACTION_CANCEL, clears the highlight if one is showing.
            view = null;
            if (view != this.mTouchView || (!skipPosition && (this.mX != x || this.mY != y))) {
                this.mTouchView = view;
                this.mX = x;
                this.mY = y;
                invalidate();
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.mTouchView != null) {
            // Drawn after the background and before the children, so the circle appears beneath
            // them.
            canvas.drawCircle(this.mX, this.mY, (float) this.mRadius, this.mPaint);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        touchEvent(motionEvent);
        // Intercepting from ACTION_DOWN means the children get no touch events for the gesture.
        return true;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        touchEvent(motionEvent);
        return true;
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Clears the highlight so the circle does not stay drawn after the window loses or regains
        // focus mid-gesture.
        if (this.mTouchView != null) {
            this.mTouchView = null;
            invalidate();
        }
    }

    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (this.mTouchView != null) {
            this.mTouchView = null;
            invalidate();
        }
    }
}
