/*
 * Holds back an animation until the screen has drawn frames. A shared draw counter is advanced by
 * an AnimDrawer on-draw listener on API 16 and above, or bumped once by enableFrameSync on older
 * levels. Each adapter records the counter and the time at its first update. While no frame has
 * been drawn, it keeps the animator at play time 0 and invalidates the root view. After one frame
 * it jumps once to 16 ms, and after two or more it posts an AnimRemove. frameDelayLimit bounds the
 * wait, and frameSyncEnabled gates all of it.
 */
package com.dorlera.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

public final class AnimAdapter extends AnimatorListenerAdapter
  implements ValueAnimator.AnimatorUpdateListener
{
  /**
   * A single listener shared by all adapters; enableFrameSync replaces it on each call.
   */
  private static ViewTreeObserver.OnDrawListener drawListener;
  private static long drawCount;
  private static boolean frameSyncEnabled;
  /**
   * Longest wait, in ms, before play time is no longer held back: 1000 on API 16 and above, 100
   * below.
   */
  private static final int frameDelayLimit = Build.VERSION.SDK_INT >= 16 ? 1000 : 100;
  private long startCount;
  private boolean updating;
  private boolean frameSkipped;
  /**
   * -1 marks that no update has run yet; the first update stores the current time and draw count.
   */
  private long startTime = -1L;
  private View view;

  public AnimAdapter(ValueAnimator animator, View view)
  {
    this.view = view;
    animator.addUpdateListener(this);
  }

  public AnimAdapter(ViewPropertyAnimator animator, View view)
  {
    this.view = view;
    animator.setListener(this);
  }

  static long getDrawCount()
  {
    return drawCount;
  }

  static void setDrawCount(long count)
  {
    drawCount = count;
  }

  @SuppressLint("NewApi")
  public static void enableFrameSync(View view)
  {
    if (Build.VERSION.SDK_INT >= 16)
    {
      if (drawListener != null)
        view.getViewTreeObserver().removeOnDrawListener(drawListener);
      drawListener = new AnimDrawer();
      view.getViewTreeObserver().addOnDrawListener(drawListener);
    }
    else
    {
      // Without a draw listener the counter is advanced only here, once per call.
      drawCount = 1L + drawCount;
    }
    frameSyncEnabled = true;
  }

  public static void setFrameSyncEnabled(boolean enabled)
  {
    frameSyncEnabled = enabled;
  }

  @Override
  public final void onAnimationStart(Animator animator)
  {
    ValueAnimator valueAnimator = (ValueAnimator)animator;
    valueAnimator.addUpdateListener(this);
    // Runs an update at once, so the start time and draw count are captured when the animation
    // starts.
    onAnimationUpdate(valueAnimator);
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animator)
  {
    long now = System.currentTimeMillis();
    if (this.startTime == -1L)
    {
      this.startCount = drawCount;
      this.startTime = now;
    }
    // The updating flag stops reentry, because setCurrentPlayTime below dispatches updates back
    // into this method. Nothing is done once play time reaches the duration.
    if ((!this.updating) && (frameSyncEnabled) && (animator.getCurrentPlayTime() < animator.getDuration()))
    {
      this.updating = true;
      // Holds the animation back until the first frames have actually been drawn
      long drawnFrames = drawCount - this.startCount;
      // Example: with startTime 1000 and a limit of 1000, an update at 1500 with no frame drawn
      // resets play time to 0; from 2000 on, the hold ends.
      if ((drawnFrames == 0L) && (now < frameDelayLimit + this.startTime))
      {
        this.view.getRootView().invalidate();
        animator.setCurrentPlayTime(0L);
      }
      else if ((drawnFrames == 1L) && (now < frameDelayLimit + this.startTime) && (!this.frameSkipped) && (now > 16L + this.startTime))
      {
        // Reached with exactly one frame drawn, more than 16 ms after the start and still inside
        // the limit; frameSkipped makes this 16 ms jump happen only once.
        animator.setCurrentPlayTime(16L);
        this.frameSkipped = true;
      }
      else if (drawnFrames > 1L)
      {
        // With two or more frames drawn, AnimRemove is posted to the view's queue rather than run
        // inside this update.
        this.view.post(new AnimRemove(this, animator));
      }
      this.updating = false;
    }
  }
}
