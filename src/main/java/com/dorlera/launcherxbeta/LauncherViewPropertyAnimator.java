/*
 * Wraps a view's ViewPropertyAnimator in an Animator, so a view property animation can be played
 * inside an AnimatorSet. The setters only store values, and nothing touches the view until
 * start(). start() fetches the view's animator, applies only the values that were set, and
 * registers this object as its listener. Each callback is then passed on to this wrapper's own
 * listeners, with the wrapper as the source. mRunning becomes true in start() and false in
 * onAnimationEnd.
 */
package com.dorlera.launcherxbeta;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;

/**
 * An Animator over View.animate(), so view property animations can be played in an AnimatorSet.
 */
public class LauncherViewPropertyAnimator extends Animator implements Animator.AnimatorListener {
    private final View mTarget;
    private ViewPropertyAnimator mAnimator;
    /**
     * NaN means translationY was never set, so start() leaves the view's translation alone.
     */
    private float mTranslationY = Float.NaN;
    /**
     * -1 means no duration was chosen, and start() then keeps the ViewPropertyAnimator's own
     * duration.
     */
    private long mDuration = -1;
    private long mStartDelay = 0;
    private TimeInterpolator mInterpolator;
    private boolean mRunning;

    public LauncherViewPropertyAnimator(View target) {
        mTarget = target;
    }

    public LauncherViewPropertyAnimator translationY(float value) {
        mTranslationY = value;
        return this;
    }

    @Override
    public long getStartDelay() {
        return mStartDelay;
    }

    @Override
    public void setStartDelay(long startDelay) {
        mStartDelay = startDelay;
    }

    @Override
    public LauncherViewPropertyAnimator setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public void setInterpolator(TimeInterpolator value) {
        mInterpolator = value;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void start() {
        // The animator is fetched here rather than in the constructor, so every setter called
        // before start() takes effect.
        mAnimator = mTarget.animate();
        if (!Float.isNaN(mTranslationY)) mAnimator.translationY(mTranslationY);
        if (mDuration >= 0) mAnimator.setDuration(mDuration);
        if (mInterpolator != null) mAnimator.setInterpolator(mInterpolator);
        // Unlike the optional values above, the delay is applied on every start, including a delay
        // of 0.
        mAnimator.setStartDelay(mStartDelay);
        // The listener is set before start, so onAnimationStart already reaches the forwarding
        // methods below.
        mAnimator.setListener(this);
        mRunning = true;
        mAnimator.start();
    }

    @Override
    public void cancel() {
        if (mAnimator != null) mAnimator.cancel();
    }

    @Override
    public void end() {
        // end() acts only after start() and while running: it stops the animation, then jumps to
        // the final value. For example, with translationY(100) ended halfway, the view is set to
        // 100 at once.
        if (mAnimator != null && mRunning) {
            mAnimator.cancel();
            if (!Float.isNaN(mTranslationY)) mTarget.setTranslationY(mTranslationY);
        }
    }

    private ArrayList<AnimatorListener> listeners() {
        ArrayList<AnimatorListener> l = getListeners();
        // Listeners are iterated over a copy, so a listener that adds or removes listeners during
        // a callback doesn't change the loop. When there are no listeners, the copy is an empty
        // list.
        return l == null ? new ArrayList<AnimatorListener>() : new ArrayList<AnimatorListener>(l);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        for (AnimatorListener l : listeners()) l.onAnimationStart(this);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // mRunning is cleared before the listeners run, so a listener that checks isRunning()
        // already sees false.
        mRunning = false;
        for (AnimatorListener l : listeners()) l.onAnimationEnd(this);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        for (AnimatorListener l : listeners()) l.onAnimationCancel(this);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        for (AnimatorListener l : listeners()) l.onAnimationRepeat(this);
    }
}
