/*
 * Contract for drawer cell views: cell sizing, plus adding an app or a widget entry with its
 * pending info and owning paged view.
 */
package com.dorlera.launcherxbeta;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.ResolveInfo;

public interface ICellItemInterface extends IAppWidgetDrawerInterface {
    public void setCellSize(int left, int top);
    public void addItem(ResolveInfo info, PendingAddItemInfo add, AppsCustomizePagedView parent);
    public void addItem(AppWidgetProviderInfo info, int[] size, PendingAddWidgetInfo add, AppsCustomizePagedView parent);
}
