/*
 * Shows used and free memory with a progress bar, plus a button that starts a CleanTask to free
 * memory. The constructor finds the views, and CleanTask then reads them through the static
 * accessors. CleanTask also sets the cleaning flag, so clicks during a run are ignored. Each
 * attach refreshes the figures and stores used bytes and the used fraction in
 * "cleanup_widget_pref", which CleanTask reads as its baseline.
 */
package com.dorlera.gunnerwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlera.cleanupwidget.CleanUpUtil;
import com.dorlera.cleanupwidget.CleanUpWidget;
import com.dorlera.launcher.db.FontStyleMan;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.WidgetLayout;

public final class ClearWidget extends WidgetLayout {
    private Context context;
    private ImageView cleanButton;
    /**
     * True from a CleanTask's onPreExecute to its onPostExecute; the click listener starts nothing
     * while it is set.
     */
    private boolean cleaning;
    private TextView freeMemText;
    private ProgressBar progressBar;
    private TextView usedMemText;

    public ClearWidget(Context context2) {
        super(context2);
        this.context = context2;
        LayoutInflater inflater = (LayoutInflater) context2.getSystemService("layout_inflater");
        Typeface typeface;
        try {
            inflater.inflate(R.layout.cleaner_widget_base, this);
            this.cleanButton = (ImageView) findViewById(R.id.btn_fastclean);
            this.usedMemText = (TextView) findViewById(R.id.used_mem);
            this.freeMemText = (TextView) findViewById(R.id.last_mem);
            // If inflating throws, the constructor returns here. progressBar then stays null and
            // the button gets no listener, which is why callers null-check these views.
            typeface = FontStyleMan.loadSavedTypeface(this.context);
        } catch (Exception e) {
            return;
        }
        // A null typeface leaves the layout's font; otherwise the saved style is applied to both
        // texts.
        if (typeface != null) {
            int style = FontStyleMan.getSavedStyle(this.context);
            this.usedMemText.setTypeface(typeface, style);
            this.freeMemText.setTypeface(typeface, style);
        }
        this.progressBar = (ProgressBar) findViewById(R.id.memory_progress);
        this.cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClearWidget.isCleaning(ClearWidget.this)) {
                    ClearWidget.this.startClean();
                }
            }
        });
    }

    /**
     * CleanTask reaches the context through this accessor for its strings, preferences and toasts.
     */
    static Context getWidgetContext(ClearWidget clearWidget) {
        return clearWidget.context;
    }

    static void setCleaning(ClearWidget clearWidget, boolean z) {
        clearWidget.cleaning = z;
    }

    protected final void startClean() {
        // A new task is made per click, since an AsyncTask instance can be executed only once.
        new CleanTask(this).execute(new Integer[0]);
    }

    static TextView getUsedMemText(ClearWidget clearWidget) {
        return clearWidget.usedMemText;
    }

    static TextView getFreeMemText(ClearWidget clearWidget) {
        return clearWidget.freeMemText;
    }

    static ProgressBar getProgressBar(ClearWidget clearWidget) {
        return clearWidget.progressBar;
    }

    static boolean isCleaning(ClearWidget clearWidget) {
        return clearWidget.cleaning;
    }

    @Override
    protected final void onAttachedToWindow() {
        long totalSpace = CleanUpWidget.getTotalMemory();
        long usedSpace = totalSpace - CleanUpWidget.getAvailableMemory(this.context);
        String usedText = CleanUpUtil.formatSize(usedSpace);
        String freeText = CleanUpUtil.formatSize(CleanUpWidget.getAvailableMemory(this.context));
        if (this.usedMemText != null) {
            this.usedMemText.setText(this.context.getString(R.string.cleaner_widget_memory_used, usedText));
        }
        if (this.freeMemText != null) {
            this.freeMemText.setText(this.context.getString(R.string.cleaner_widget_memory_free, freeText));
        }
        // Preferences are written only when the bar exists, so a widget whose inflation failed
        // leaves the stored baseline untouched.
        if (this.progressBar != null) {
            // E.g. 3,000 MB used of 4,000 MB gives 0.75 and a bar at 75.
            float f = ((float) usedSpace) / ((float) totalSpace);
            this.progressBar.setProgress(Math.round(100.0f * f));
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("cleanup_widget_pref", 0);
            // These values become savedRemainSize and savedProgress in the next CleanTask, which
            // measures the release against them.
            sharedPreferences.edit().putLong("RemainMemorySize", usedSpace).commit();
            sharedPreferences.edit().putFloat("progress", f).commit();
        }
        super.onAttachedToWindow();
    }
}
