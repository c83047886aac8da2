/*
 * Converts a ValueAnimator's Float value a into the pair (1 − a, a) for subclasses; for example,
 * 0.25 gives 0.75 and 0.25.
 */
package com.dorlera.launcherxbeta;

import android.animation.ValueAnimator;

abstract class LauncherAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float a = (Float) animation.getAnimatedValue();
        onAnimationUpdate(1 - a, a);
    }

    abstract void onAnimationUpdate(float a, float b);
}
