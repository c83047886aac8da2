/*
 * Runs a memory cleanup off the main thread and shows the result on a CleanupToolView.
 * onPreExecute loads the view's last progress and used size from "cleanup_widget_pref" when they
 * are still 0, then marks the view as cleaning. doInBackground cleans and measures memory.
 * onPostExecute fills the labels, saves the new fraction and size, posts the CleanupToolRunnable
 * animation and clears the cleaning flag.
 */
package com.dorlera.slidingmenu;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dorlera.cleanupwidget.CleanUpUtil;
import com.dorlera.cleanupwidget.CleanUpWidget;
import com.dorlera.launcherxbeta.R;

final class CleanupToolTask extends AsyncTask
{
  /**
   * Count-up counter for the second animation phase, reset to 0 in onPostExecute.
   */
  int displayPercent;
  String freeMemoryText;
  /**
   * Total minus available bytes after the cleanup.
   */
  long remainMemory;
  /**
   * Count-down counter for the first animation phase.
   */
  int remainingPercent;
  long totalMemory;
  String usedMemoryText;
  final CleanupToolView view;
  
  CleanupToolTask(CleanupToolView view)
  {
    this.view = view;
    this.freeMemoryText = "";
    this.usedMemoryText = "";
    this.totalMemory = 0L;
    this.remainMemory = 0L;
  }
  
  /**
   * Static accessor that CleanupToolRunnable uses to reach the view.
   */
  static CleanupToolView getView(CleanupToolTask task)
  {
    return task.view;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    CleanUpWidget.cleanUp(CleanupToolView.getViewContext(this.view));
    this.totalMemory = CleanUpWidget.getTotalMemory();
    // Available memory is read twice, here and again for the free text, so the two labels can come
    // from slightly different readings.
    this.remainMemory = (this.totalMemory - CleanUpWidget.getAvailableMemory(CleanupToolView.getViewContext(this.view)));
    this.usedMemoryText = CleanUpUtil.formatSize(this.remainMemory);
    this.freeMemoryText = CleanUpUtil.formatSize(CleanUpWidget.getAvailableMemory(CleanupToolView.getViewContext(this.view)));
    return Integer.valueOf(0);
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    super.onPostExecute((Integer)result);
    if (CleanupToolView.getUsedMemoryLabel(this.view) != null) {
      CleanupToolView.getUsedMemoryLabel(this.view).setText(CleanupToolView.getViewContext(this.view).getString(R.string.cleaner_widget_memory_used, new Object[] { this.usedMemoryText }));
    }
    if (CleanupToolView.getFreeMemoryLabel(this.view) != null) {
      CleanupToolView.getFreeMemoryLabel(this.view).setText(CleanupToolView.getViewContext(this.view).getString(R.string.cleaner_widget_memory_free, new Object[] { this.freeMemoryText }));
    }
    SharedPreferences sharedPreferences = CleanupToolView.getViewContext(this.view).getSharedPreferences("cleanup_widget_pref", 0);
    // The used fraction: for example, 1,000 MB used of 4,000 MB gives 0.25.
    float f = (float)this.remainMemory / (float)this.totalMemory;
    sharedPreferences.edit().putFloat("progress", f).commit();
    this.view.mMemoryProgress = f;
    // For example, 0.25 becomes 25.
    this.remainingPercent = Math.round(100.0F * this.view.mMemoryProgress);
    this.displayPercent = 0;
    if (CleanupToolView.getProgressBar(this.view) != null) {
      CleanupToolView.getProgressBar(this.view).postDelayed(new CleanupToolRunnable(this, f), 15L);
    }
    sharedPreferences.edit().putLong("RemainMemorySize", this.remainMemory).commit();
    // Stored after the runnable was built, so the runnable keeps the previous size as its baseline
    // for the freed amount.
    this.view.mRemainMemorySize = this.remainMemory;
    CleanupToolView.setCleaning(this.view, false);
  }
  
  @Override
  protected final void onPreExecute()
  {
    SharedPreferences sharedPreferences = CleanupToolView.getViewContext(this.view).getSharedPreferences("cleanup_widget_pref", 0);
    // A 0 means the value was not yet loaded in this view, so the saved one is used. A stored 0 is
    // read back as 0.
    if (this.view.mMemoryProgress == 0.0F) {
      this.view.mMemoryProgress = sharedPreferences.getFloat("progress", 0.0F);
    }
    if (this.view.mRemainMemorySize == 0L) {
      this.view.mRemainMemorySize = sharedPreferences.getLong("RemainMemorySize", 0L);
    }
    // Set before the work starts so OnCleanupToolClickListener ignores taps until onPostExecute
    // clears the flag.
    CleanupToolView.setCleaning(this.view, true);
    super.onPreExecute();
  }
}
