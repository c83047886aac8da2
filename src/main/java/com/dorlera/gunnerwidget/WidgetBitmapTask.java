/*
 * Loads a pick's icon by drawable name off the UI thread and wraps its bitmap in a
 * WidgetBitmapDrawable. It then sets the icon on the target image view and gives the view a click
 * handler that opens the store. The view is held weakly so a pending task does not keep it alive;
 * if it has been collected, the result is dropped.
 */
package com.dorlera.gunnerwidget;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.dorlera.launcher.BrowserUtil;
import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcher.widget.RecyclingImageView;
import com.dorlera.launcherxbeta.widget.WidgetBitmapDrawable;

import java.lang.ref.WeakReference;

final class WidgetBitmapTask extends AsyncTask {
    String iconName;
    final PickWidget pickWidget;
    /**
     * Holds whatever PickWidget.showPick passes as the link, which is the entry's pkgName.
     */
    String url;
    final WeakReference viewRef;

    public WidgetBitmapTask(PickWidget pickWidget2, RecyclingImageView view, String icon, String link) {
        this.pickWidget = pickWidget2;
        this.iconName = icon;
        this.viewRef = new WeakReference(view);
        this.url = link;
    }

    static PickWidget getPickWidget(WidgetBitmapTask task) {
        return task.pickWidget;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // The name is resolved in the drawable resources of the host package, and the drawable
        // must be a BitmapDrawable for the cast to succeed.
        return new WidgetBitmapDrawable(this.pickWidget.getResources(), ((BitmapDrawable) this.pickWidget.getResources().getDrawable(this.pickWidget.getResources().getIdentifier(this.iconName, "drawable", PickWidget.getHostContext(this.pickWidget).getPackageName()))).getBitmap());
    }

    @Override
    protected final void onPostExecute(Object result) {
        WidgetBitmapDrawable drawable = (WidgetBitmapDrawable) result;
        super.onPostExecute(drawable);
        RecyclingImageView view = (RecyclingImageView) this.viewRef.get();
        if (view != null) {
            view.setImageDrawable(drawable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-null resolved link is opened; otherwise the raw value is passed on
                    // unchanged.
                    String link = BrowserUtil.resolveUrl(WidgetBitmapTask.this.url);
                    if (link != null) {
                        ComponentUtil.openPlayStore(PickWidget.getHostContext(WidgetBitmapTask.getPickWidget(WidgetBitmapTask.this)), link);
                    } else {
                        ComponentUtil.openPlayStore(PickWidget.getHostContext(WidgetBitmapTask.getPickWidget(WidgetBitmapTask.this)), WidgetBitmapTask.this.url);
                    }
                }
            });
        }
    }
}
