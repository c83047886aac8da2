package com.dorlera.launcherxbeta;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Factories for the animators the launcher uses.
 */
public final class LauncherAnimUtils {
    private LauncherAnimUtils() {
    }

    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }

    public static ValueAnimator ofFloat(float... values) {
        ValueAnimator anim = new ValueAnimator();
        anim.setFloatValues(values);
        return anim;
    }

    /** The view is not animated itself; it only names what the animator belongs to. */
    public static ValueAnimator ofFloat(View target, float... values) {
        return ofFloat(values);
    }

    public static ObjectAnimator ofPropertyValuesHolder(View target, PropertyValuesHolder... values) {
        ObjectAnimator anim = new ObjectAnimator();
        anim.setTarget(target);
        anim.setValues(values);
        return anim;
    }

    /**
     * Starts the animator once the view has been drawn again, so its first frame follows the
     * layout just requested. A view not attached to a window starts it at once.
     */
    public static void startAnimationAfterNextDraw(final Animator animator, final View view) {
        if (!view.isAttachedToWindow()) {
            animator.start();
            return;
        }
        final ViewTreeObserver.OnDrawListener listener = new ViewTreeObserver.OnDrawListener() {
            private boolean mStarted = false;

            @Override
            public void onDraw() {
                if (mStarted) return;
                mStarted = true;
                animator.start();
                final ViewTreeObserver.OnDrawListener self = this;
                // A draw listener may not be removed while the observer dispatches.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.getViewTreeObserver().removeOnDrawListener(self);
                    }
                });
            }
        };
        view.getViewTreeObserver().addOnDrawListener(listener);
        view.invalidate();
    }
}
