/*
 * Factory helpers that create animators and attach one shared listener. The listener records each
 * animator in a weak-keyed map while it runs and removes it on end or cancel. cancelAnimator uses
 * that map to stop every tracked animator at once. Animators created elsewhere, including the
 * circular-reveal one, join this tracking only after setAnimatorListener.
 */
package com.dorlera.launcherxbeta.pageindicator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

@SuppressLint("NewApi")
public final class PageIndicatorAnimUtils {
    /**
     * Used as a weak set: values are always null, and because keys are held weakly, an animator no
     * longer referenced elsewhere can be garbage-collected out of it.
     */
    static WeakHashMap gAnimMaps = new WeakHashMap<Animator, Void>();
    
    private static Animator.AnimatorListener mListener = new Animator.AnimatorListener() {
        public final void onAnimationCancel(Animator animator) {
            PageIndicatorAnimUtils.gAnimMaps.remove(animator);
        }

        public final void onAnimationEnd(Animator animator) {
            PageIndicatorAnimUtils.gAnimMaps.remove(animator);
        }

        public final void onAnimationRepeat(Animator animator) {
            ;
        }

        public final void onAnimationStart(Animator animator) {
            // Tracking starts at start, not at creation, so animators that were built but never
            // started are not touched by cancelAnimator.
            PageIndicatorAnimUtils.gAnimMaps.put(animator, null);
        }
    };
    
    public static AnimatorSet getAnimaterSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Only the set itself is tracked; its child animators keep whatever listeners they already
        // have.
        animatorSet.addListener(mListener);
        return animatorSet;
    }
    
    /**
     * Returns the platform circular-reveal animator without the tracking listener; pass it to
     * setAnimatorListener to include it in cancelAnimator.
     */
    public static Animator getCircularRevealAnimator
    (ViewGroup viewGroup, int centerX, int centerY, float startRadius, float endRadius) {
        Animator animator = ViewAnimationUtils.createCircularReveal
                (viewGroup, centerX, centerY, startRadius, endRadius);
        return animator;
    }
    
    public static ObjectAnimator getFloatObjectAnimator(View view, String propertyName, boolean flag, float[] values) {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setTarget(view);
        objectAnimator.setPropertyName(propertyName);
        objectAnimator.setFloatValues(values);
        objectAnimator.addListener(mListener);
        return objectAnimator;
    }
    
    public static ObjectAnimator getIntObjectAnimator(View view, String propertyName, boolean flag, int[] values) {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setTarget(view);
        objectAnimator.setPropertyName(propertyName);
        objectAnimator.setIntValues(values);
        objectAnimator.addListener(mListener);
        return objectAnimator;
    }
    
    public static ObjectAnimator getFloatObjectAnimator(View view, String propertyName, float[] values) {
        return getFloatObjectAnimator(view, propertyName, true, values);
    }
    
    public static ObjectAnimator getObjectAnimator(View view, boolean flag, PropertyValuesHolder[] valuesHolders) {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setTarget(view);
        objectAnimator.setValues(valuesHolders);
        objectAnimator.addListener(mListener);
        return objectAnimator;
    }
    
    public static ObjectAnimator getObjectAnimator(View view, PropertyValuesHolder[] valuesHolders) {
        return getObjectAnimator(view, true, valuesHolders);
    }
    
    public static ObjectAnimator getIntObjectAnimator(ViewGroup viewGroup,
            String propertyName, int[] values) {
        return getIntObjectAnimator(viewGroup, propertyName, true, values);
    }

    public static ValueAnimator getValueAnimator(float[] values) {
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(values);
        animator.addListener(mListener);

        return animator;
    }

    public static void cancelAnimator() {
        // The loop iterates over a copy because cancel() calls onAnimationCancel and
        // onAnimationEnd synchronously, and those remove entries from gAnimMaps during the loop.
        Set animators = new HashSet(gAnimMaps.keySet());
        Iterator iterator = animators.iterator();
      while (true)  {
          if(!iterator.hasNext())
              return;
        Animator animator = (Animator)iterator.next();
        if (animator.isRunning())
          animator.cancel(); 
        // Entries that are not running are simply dropped from the map without being cancelled.
        gAnimMaps.remove(animator);
      }
    }

    public static void setAnimatorListener(Animator animator) {
      animator.addListener(mListener);
    }
}
