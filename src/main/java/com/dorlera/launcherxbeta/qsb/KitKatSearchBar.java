/*
 * LinearLayout that takes every touch gesture from its children. It draws a translucent circle
 * over the child under the finger and clicks that child when the finger lifts.
 * onInterceptTouchEvent and onTouchEvent both pass events to touchEvent. touchEvent uses
 * getTouchView to pick the child, stores it with the circle centre in mTouchView, mX and mY, and
 * invalidates so onDraw paints the circle. The highlighted child keeps the touch while the finger
 * stays within minRadius of its bounds. A change of window focus or visibility removes the circle.
 */
package com.dorlera.launcherxbeta.qsb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class KitKatSearchBar extends LinearLayout {
   private int maxRadius;
   private int minRadius;
   private Paint mPaint;
   private int mRadius;
   private View mTouchView = null;
   /**
    * -1 marks that no circle position has been recorded yet.
    */
   private float mX = -1.0F;
   private float mY = -1.0F;

   public KitKatSearchBar(Context context) {
      this(context, null);
   }

   public KitKatSearchBar(Context context, AttributeSet attributeSet) {
      this(context, attributeSet, 0);
   }

   public KitKatSearchBar(Context context, AttributeSet attributeSet, int defStyle) {
      super(context, attributeSet, defStyle);
      // Radii are given in dp and rounded to pixels. At density 2.0, 32dp becomes (int)(64 + 0.5)
      // = 64 px.
      this.mRadius = (int) (32.0F * getResources().getDisplayMetrics().density + 0.5F);
      this.minRadius = (int) (7.0F * getResources().getDisplayMetrics().density + 0.5F);
      this.maxRadius = (int) (56.0F * getResources().getDisplayMetrics().density + 0.5F);
      this.mPaint = new Paint();
      this.mPaint.setAntiAlias(true);
      this.mPaint.setColor(-1880758811);
      this.setWillNotDraw(false);
   }

   private View getTouchView(float x, float y) {
      // The current child stays chosen while the finger is within minRadius of its edges. At
      // density 2.0 (minRadius 14), a child spanning x 100 to 200 still matches at x = 210,
      // because 210 - 14 = 196 < 200.
      if (this.mTouchView != null && this.mTouchView.getLeft() <= x + (float) this.minRadius && x - (float) this.minRadius < (float) this.mTouchView.getRight() && this.mTouchView.getTop() <= y + (float) this.minRadius && y - (float) this.minRadius < (float) this.mTouchView.getBottom()) {
         return this.mTouchView;
      }
      // Points on or outside the layout's own edges match no child and return null.
      if (0.0f < x && x < (float) getWidth()) {
         if (0.0f < y && y < (float) getHeight()) {
            int childCount = getChildCount();
            int index = 0;
            while (index < childCount) {
               View childAt = getChildAt(index);
               // Child boxes are half-open, so a point on a shared edge goes to the right or lower
               // child; the first match in child order wins.
               if (childAt.getLeft() <= x && x < (float) childAt.getRight()
                     && childAt.getTop() <= y
                     && y < (float) childAt.getBottom()) {
                  return childAt;
               }
               index++;
            }
         }

      }
      return null;
   }

   private void touchEvent(MotionEvent motionEvent) {
      View findView = null;
      boolean isUp = false;
      int action = motionEvent.getAction();
      float x = motionEvent.getX();
      float y = motionEvent.getY();
      // On ACTION_UP, findView is still null here, so lifting the finger clears the highlight.
      if (action == MotionEvent.ACTION_UP) {
         View touchView = getTouchView(x, y);
         if (touchView != null) {
            // Because this layout intercepts every gesture, children never see the up event, so
            // their click is performed here.
            touchView.performClick();
         }
         if (findView != this.mTouchView || (isUp && (this.mX != x || this.mY != y))) {
            this.mTouchView = findView;
            this.mX = x;
            this.mY = y;
            invalidate();
         }
      } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
         findView = getTouchView(x, y);
         if (findView != null) {
            int size;
            // Size along the layout axis decides whether the circle centres on the child.
            if (getOrientation() == LinearLayout.HORIZONTAL) {
               size = findView.getWidth();
            } else {
               size = findView.getHeight();
            }
            // Small children get the highlight centred on them instead of under the finger
            if (size <= this.maxRadius) {
               x = (float) findView.getLeft() + ((float) findView.getWidth()) / 2.0F;
               y = (float) findView.getTop() + ((float) findView.getHeight()) / 2.0F;
            }
         }
         // Redraws only when the highlighted child changes or the centre moves, so a still finger
         // on the same child causes no invalidate.
         if (findView != this.mTouchView || (findView != null && (this.mX != x || this.mY != y))) {
            this.mTouchView = findView;
            this.mX = x;
            this.mY = y;
            invalidate();
         }
      } else if (findView != this.mTouchView || (isUp && (this.mX != x || this.mY != y))) {
         this.mTouchView = findView;
         this.mX = x;
         this.mY = y;
         invalidate();
      }

   }

   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (this.mTouchView != null) {
         // onDraw runs before the children are drawn, so the circle lies under the child views.
         canvas.drawCircle(this.mX, this.mY, (float) this.mRadius, this.mPaint);
      }

   }

   public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
      touchEvent(motionEvent);
      // Returning true from ACTION_DOWN onwards takes the whole gesture away from the children.
      return true;
   }

   public boolean onTouchEvent(MotionEvent motionEvent) {
      touchEvent(motionEvent);
      return true;
   }

   public void onWindowFocusChanged(boolean hasWindowFocus) {
      super.onWindowFocusChanged(hasWindowFocus);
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
