/*
 * ImageView search bar that tints its own image with mColor while it is pressed or focused, and
 * removes the tint otherwise. The touch and focus listeners each update one flag and reapply the
 * filter only when that flag changes. drawableStateChanged reapplies the same rule on every
 * drawable-state change.
 */
package com.dorlera.launcherxbeta.qsb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class JellyBeanSearchBar extends ImageView {
   private boolean isFocus;
   private boolean isTouch;
   /**
    * Highlight colour as a packed ARGB int, passed to setColorFilter.
    */
   private int mColor = -13388315;
   public JellyBeanSearchBar(Context context) {
      this(context, null);
   }

   public JellyBeanSearchBar(Context context, AttributeSet attributeSet) {
      this(context, attributeSet, 0);
   }

   public JellyBeanSearchBar(Context context, AttributeSet attributeSet, int defStyle) {
      super(context, attributeSet, defStyle);
      this.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View view, MotionEvent motionevent) {
            boolean flag = false;
            if(isPressed()) {
               int actionMasked = motionevent.getActionMasked();
               // The value 1 is MotionEvent.ACTION_UP, so an up event counts as not touched even
               // though the view is still pressed at that moment.
               if(actionMasked != 1) {
                  flag = true;
               }
            } 
            if(flag != JellyBeanSearchBar.this.isTouch) {
                isTouch = flag;
                if(JellyBeanSearchBar.this.isTouch || JellyBeanSearchBar.this.isFocus) {
                  setColorFilter(JellyBeanSearchBar.this.mColor);
                  return false;
               }
                setColorFilter(null);
            }
            // Returning false lets ImageView's own touch handling run, including pressed state and
            // clicks.
            return false;
         }
      });
      setOnFocusChangeListener(new View.OnFocusChangeListener() {
         public void onFocusChange(View view, boolean hasFocus) {
            if(isFocused() != JellyBeanSearchBar.this.isFocus) {
                isFocus = isFocused();
               if(JellyBeanSearchBar.this.isTouch || JellyBeanSearchBar.this.isFocus) {
                  setColorFilter(JellyBeanSearchBar.this.mColor);
                  return;
               }
                setColorFilter(null);
            }
         }
      });
   }

   public void drawableStateChanged() {
      super.drawableStateChanged();
      // Recomputes the tint from both flags, so a state refresh does not lose a highlight set by
      // the listeners.
      if(this.isTouch || this.isFocus) {
         this.setColorFilter(this.mColor);
         return;
      }
      this.setColorFilter(null);
   }
}
