/*
 * Adapts animator updates into a callback that receives both the remaining and the completed
 * fraction: 0.3 done gives remaining 0.7.
 */
package com.dorlera.launcherxbeta;

import android.animation.ValueAnimator;

public abstract class RevealEffectAnim implements ValueAnimator.AnimatorUpdateListener {

    public abstract void onAnimationProgress(float remaining, float fraction);

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        onAnimationProgress(1.0F - fraction, fraction);
    }
}
