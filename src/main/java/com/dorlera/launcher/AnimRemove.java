package com.dorlera.launcher;

import android.animation.ValueAnimator;

/**
 * Posted by AnimAdapter once frames are being drawn: stops it from holding the animation back.
 */
final class AnimRemove implements Runnable {
    private final AnimAdapter adapter;
    private final ValueAnimator animator;

    AnimRemove(AnimAdapter adapter, ValueAnimator animator) {
        this.adapter = adapter;
        this.animator = animator;
    }

    @Override
    public final void run() {
        animator.removeUpdateListener(adapter);
    }
}
