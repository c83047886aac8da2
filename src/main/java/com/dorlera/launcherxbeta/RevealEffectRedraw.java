/*
 * Copies each animation fraction into the reveal's progress and invalidates its view, so the next
 * draw uses the new radius.
 */
package com.dorlera.launcherxbeta;

final class RevealEffectRedraw extends RevealEffectAnim {

    RevealEffect mRevealEffect = null;

    RevealEffectRedraw(RevealEffect revealeffect) {
        mRevealEffect = revealeffect;
    }

    @Override
    public final void onAnimationProgress(float remaining, float fraction) {

            mRevealEffect.mProgress = fraction;
            mRevealEffect.mView.invalidate();

    }
}
