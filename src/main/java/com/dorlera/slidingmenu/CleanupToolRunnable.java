/*
 * Animates the progress bar after a cleanup, re-posting itself on the bar every 15 ms. It first
 * counts remainingPercent down to 0, then displayPercent up to the target percent, and at the end
 * shows a toast with the megabytes freed. Both counters live on CleanupToolTask, which sets them
 * before posting this runnable.
 */
package com.dorlera.slidingmenu;

import android.widget.Toast;

import com.dorlera.launcherxbeta.R;

final class CleanupToolRunnable implements Runnable
{
  final CleanupToolTask task;
  private final float targetPercent;
  // the used memory before this clean, read before the task stores the new value
  private final long usedBefore;
  
  CleanupToolRunnable(CleanupToolTask task, float targetPercent)
  {
    this.task = task;
    this.targetPercent = targetPercent;
    this.usedBefore = CleanupToolTask.getView(task).mRemainMemorySize;
  }
  
  @Override
  public final void run()
  {
    // Both phases run toward the new percent, set in onPostExecute. With a target of 0.40, it
    // counts 40 down to 0, then 0 up to 40: 80 ticks, about 1.2 s.
    if (this.task.remainingPercent > 0)
    {
      this.task.remainingPercent = (-1 + this.task.remainingPercent);
      CleanupToolView.getProgressBar(CleanupToolTask.getView(this.task)).setProgress(this.task.remainingPercent);
      CleanupToolView.getProgressBar(CleanupToolTask.getView(this.task)).postDelayed(this, 15L);
    }
    else if (this.task.displayPercent < Math.round(100.0F * this.targetPercent))
    {
      this.task.displayPercent = (1 + this.task.displayPercent);
      CleanupToolView.getProgressBar(CleanupToolTask.getView(this.task)).setProgress(this.task.displayPercent);
      CleanupToolView.getProgressBar(CleanupToolTask.getView(this.task)).postDelayed(this, 15L);
    }
    else
    {
      // sizes in megabytes
      float usedMegabytes = this.task.remainMemory >> 20;
      // The shift by 20 turns bytes into whole megabytes. For example, 1,258,291,200 bytes before
      // gives 1200, 1,048,576,000 bytes now gives 1000, and 200 is reported.
      int released = (int)((this.usedBefore >> 20) - usedMegabytes);
      // Zero, or a negative count when usage grew, shows the nothing-to-release message instead.
      if (released <= 0) {
        Toast.makeText(CleanupToolView.getViewContext(CleanupToolTask.getView(this.task)), R.string.cleaner_widget_toast_have_nothing_to_release, 0).show();
      } else {
        Toast.makeText(CleanupToolView.getViewContext(CleanupToolTask.getView(this.task)), CleanupToolView.getViewContext(CleanupToolTask.getView(this.task)).getString(R.string.cleaner_widget_toast_have_release, new Object[] { Integer.valueOf(released) }), 0).show();
      }
      // This is the last tick; no further repost is scheduled.
      CleanupToolView.getProgressBar(CleanupToolTask.getView(this.task)).removeCallbacks(this);
    }
  }
}
