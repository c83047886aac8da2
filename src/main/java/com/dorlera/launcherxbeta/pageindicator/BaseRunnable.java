/*
 * Gives each subclass a Runnable, mRunnable, that holds its owner only weakly and, when run, calls
 * hideIndicatorAnim unless the owner has been garbage-collected.
 */
package com.dorlera.launcherxbeta.pageindicator;

import java.lang.ref.WeakReference;

public abstract class BaseRunnable
{
  public abstract void hideIndicatorAnim();
  public final CustomRunnable mRunnable=new CustomRunnable(this);

    public static final class CustomRunnable implements Runnable {
        private WeakReference<BaseRunnable> mWeakReference;

        private CustomRunnable(BaseRunnable runner) {
            mWeakReference = new WeakReference<BaseRunnable>(runner);
        }

        public final void run() {
            BaseRunnable indicator = mWeakReference.get();
            // The owner can be collected before a posted run fires; then the run does nothing.
            if (indicator != null) {
                indicator.hideIndicatorAnim();
            }
        }
    }
}
