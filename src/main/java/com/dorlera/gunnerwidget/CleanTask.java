/*
 * Runs a memory cleanup off the UI thread for a ClearWidget, then shows the new used and free
 * sizes, animates the widget's progress bar and toasts how much memory was released. onPreExecute
 * reads the previous used fraction and used byte count from the "cleanup_widget_pref" preferences
 * and sets the widget's cleaning flag. doInBackground cleans and measures. onPostExecute stores
 * the new figures as the next baseline and clears the flag. The fields carry values between these
 * three phases, which AsyncTask runs in that order.
 */
package com.dorlera.gunnerwidget;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorlera.cleanupwidget.CleanUpUtil;
import com.dorlera.cleanupwidget.CleanUpWidget;
import com.dorlera.launcherxbeta.R;

final class CleanTask extends AsyncTask<Integer, Integer, Integer> {
    /**
     * Step count for the upward half of the bar animation, going from 0 to the new percentage.
     */
    int animatedCount;
    /**
     * Percentage the bar counts down from, starting at the stored previous fraction times 100.
     */
    int animatedProgress;
    String freeText = "";
    /**
     * Used bytes stored by the previous run or attach; the released amount is measured against it.
     */
    long savedRemainSize;
    float savedProgress;
    String usedText = "";
    long totalMemory = 0;
    long usedMemory = 0;
    private final ClearWidget widget;

    @Override
    protected final Integer doInBackground(Integer... none) {
        // Cleaning comes first so that the sizes measured below reflect memory after the cleanup.
        CleanUpWidget.cleanMemory(ClearWidget.getWidgetContext(this.widget));
        this.totalMemory = CleanUpWidget.getTotalMemory();
        // Used memory is total minus available, e.g. 4,000 MB total with 1,500 MB available gives
        // 2,500 MB used.
        this.usedMemory = this.totalMemory - CleanUpWidget.getAvailableMemory(ClearWidget.getWidgetContext(this.widget));
        this.usedText = CleanUpUtil.formatSize(this.usedMemory);
        this.freeText = CleanUpUtil.formatSize(CleanUpWidget.getAvailableMemory(ClearWidget.getWidgetContext(this.widget)));
        return Integer.valueOf(0);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (ClearWidget.getUsedMemText(this.widget) != null) {
            ClearWidget.getUsedMemText(this.widget).setText(ClearWidget.getWidgetContext(this.widget).getString(R.string.cleaner_widget_memory_used, this.usedText));
        }
        if (ClearWidget.getFreeMemText(this.widget) != null) {
            ClearWidget.getFreeMemText(this.widget).setText(ClearWidget.getWidgetContext(this.widget).getString(R.string.cleaner_widget_memory_free, this.freeText));
        }
        final SharedPreferences sharedPreferences = ClearWidget.getWidgetContext(this.widget).getSharedPreferences("cleanup_widget_pref", 0);
        // Used fraction in 0..1, e.g. 2,500 MB of 4,000 MB gives 0.625; it is stored as the next
        // run's starting point.
        final float newProgress = ((float) this.usedMemory) / ((float) this.totalMemory);
        sharedPreferences.edit().putFloat("progress", newProgress).commit();
        // A stored fraction of 0.62 gives 62, so the bar first steps down 62 times, 15 ms apart.
        this.animatedProgress = Math.round(this.savedProgress * 100.0f);
        this.animatedCount = 0;
        if (ClearWidget.getProgressBar(this.widget) != null) {
            // Animate the bar down to zero, then up to the new value, then report the released memory
            ClearWidget.getProgressBar(this.widget).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (CleanTask.this.animatedProgress > 0) {
                        CleanTask.this.animatedProgress--;
                        ClearWidget.getProgressBar(CleanTask.this.widget).setProgress(CleanTask.this.animatedProgress);
                        ClearWidget.getProgressBar(CleanTask.this.widget).postDelayed(this, 15);
                    } else if (CleanTask.this.animatedCount < Math.round(100.0f * newProgress)) {
                        // Once the bar reaches zero, it climbs one step per 15 ms to the rounded
                        // new percentage, e.g. 63 for 0.625.
                        CleanTask.this.animatedCount++;
                        ClearWidget.getProgressBar(CleanTask.this.widget).setProgress(CleanTask.this.animatedCount);
                        ClearWidget.getProgressBar(CleanTask.this.widget).postDelayed(this, 15);
                    } else {
                        // Shifting by 20 divides by 1,048,576, turning bytes into whole mebibytes;
                        // e.g. a saved 2,147,483,648 bytes is 2048 and a current 1,610,612,736 is
                        // 1536, so 512 is reported as released.
                        float usedMem = (float) (CleanTask.this.usedMemory >> 20);
                        int release = ((int) ((CleanTask.this.savedRemainSize >> 20) - usedMem)) + 0;
                        // Zero or less means usage did not fall below the stored baseline.
                        if (release <= 0) {
                            Toast.makeText(ClearWidget.getWidgetContext(CleanTask.this.widget), R.string.cleaner_widget_toast_have_nothing_to_release, 0).show();
                        } else {
                            Toast.makeText(ClearWidget.getWidgetContext(CleanTask.this.widget), ClearWidget.getWidgetContext(CleanTask.this.widget).getString(R.string.cleaner_widget_toast_have_release, Integer.valueOf(release)), 0).show();
                        }
                        ClearWidget.getProgressBar(CleanTask.this.widget).removeCallbacks(this);
                    }
                }
            }, 15);
        }
        // Current used bytes become the baseline read by the next task's onPreExecute.
        sharedPreferences.edit().putLong("RemainMemorySize", this.usedMemory).commit();
        // The flag is cleared while the animation may still be running, so the button accepts a
        // new run at once.
        ClearWidget.setCleaning(this.widget, false);
    }

    @Override
    protected final void onPreExecute() {
        SharedPreferences sharedPreferences = ClearWidget.getWidgetContext(this.widget).getSharedPreferences("cleanup_widget_pref", 0);
        this.savedProgress = sharedPreferences.getFloat("progress", 0.0f);
        this.savedRemainSize = sharedPreferences.getLong("RemainMemorySize", 0);
        ClearWidget.setCleaning(this.widget, true);
        super.onPreExecute();
    }

    CleanTask(ClearWidget clearWidget) {
        this.widget = clearWidget;
    }

    static ClearWidget getWidget(CleanTask cleanTask) {
        return cleanTask.widget;
    }
}
