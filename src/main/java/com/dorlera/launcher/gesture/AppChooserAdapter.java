/*
 * Supplies the rows for one chooser tab as AppInfo entries. The constructor builds them once, in
 * one of four modes: installed widget providers, activities matching a query intent, the launcher
 * model's cached app list, or a fixed list of launcher actions. Only the action mode adds an extra
 * default row at position 0, so getItem, getItemId, getView and getLaunchIntent all subtract that
 * offset before indexing items. AppChooserActivity reads items and hasDefaultItem through the
 * static accessors to map a clicked position to an entry. getLaunchIntent turns a row into a copy
 * of the query intent aimed at that entry's component.
 */
package com.dorlera.launcher.gesture;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlera.launcher.AppInfo;
import com.dorlera.launcher.DeviceProfile;
import com.dorlera.launcher.Launcher;
import com.dorlera.launcher.LauncherAppState;
import com.dorlera.launcher.LauncherModel;
import com.dorlera.launcher.Utilities;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class AppChooserAdapter
        extends BaseAdapter {
    /**
     * AppInfo entries in display order, excluding the default row.
     */
    private ArrayList items;
    private PackageManager packageManager;
    LauncherAppState app = LauncherAppState.getInstance();
    /**
     * Device grid used to clamp widget spans to the workspace size.
     */
    DeviceProfile grid = this.app.getDynamicGrid().getDeviceProfile();
    final AppChooserActivity activity;
    /**
     * Query intent for the query mode; getLaunchIntent copies it for each row.
     */
    private Intent intent;
    private boolean showDefaultItem;

    /**
     * Convenience form with widget mode switched off.
     */
    AppChooserAdapter(AppChooserActivity appChooserActivity, Intent intent, boolean showDefaultItem, boolean inCache) {
        this(appChooserActivity, intent, showDefaultItem, inCache, false);
    }

    /**
     * Mode precedence: the widget flag wins, then no default row without cache means query,
     * without default row with cache means model list, and otherwise the fixed actions.
     */
    public AppChooserAdapter(AppChooserActivity appChooserActivity, Intent intent, boolean showDefaultItem, boolean inCache, boolean showWidgetSetting) {
        this.activity = appChooserActivity;
        this.intent = intent;
        this.packageManager = AppChooserActivity.getContext(appChooserActivity).getPackageManager();
        this.showDefaultItem = showDefaultItem;
        this.items = new ArrayList();
        int i;
        if (showWidgetSetting) {
            AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(appChooserActivity);
            ArrayList<AppWidgetProviderInfo> mInstalledProviders = (ArrayList<AppWidgetProviderInfo>) mAppWidgetManager.getInstalledProviders();
            for (i = 0; i < mInstalledProviders.size(); ++i) {
                AppWidgetProviderInfo info = mInstalledProviders.get(i);
                int[] span = Launcher.getSpanForWidget(appChooserActivity, info);
                // Spans are clamped to the grid, e.g. a 5x2 widget on a 4-column, 5-row grid is
                // labelled "(4 x 2)".
                int spanX = Math.min(span[0], (int) this.grid.numColumns);
                int spanY = Math.min(span[1], (int) this.grid.numRows);
                AppInfo appInfo = new AppInfo();
                appInfo.iconBitmap = Utilities.createIconBitmap(this.packageManager.getDrawable(info.provider.getPackageName(), info.icon, null), AppChooserActivity.getContext(appChooserActivity));
                appInfo.title = String.valueOf(info.label) + "(" + spanX + " x " + spanY + ")";
                appInfo.componentName = new ComponentName(info.provider.getPackageName(), info.provider.getClassName());
                this.items.add(appInfo);
            }
            return;
        }
        if (!this.showDefaultItem) {
            if (!inCache) {
                // Resolves every activity that handles the query intent, such as CREATE_SHORTCUT
                // for the shortcuts tab.
                List<ResolveInfo> inApps = this.packageManager.queryIntentActivities(intent, 0);
                for (ResolveInfo info : inApps) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.iconBitmap = Utilities.createIconBitmap(info.loadIcon(this.packageManager), AppChooserActivity.getContext(appChooserActivity));
                    appInfo.title = info.loadLabel(this.packageManager);
                    appInfo.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                    this.items.add(appInfo);
                }
                // Sorts by String.compareTo on the titles, which is case-sensitive, so "Zebra"
                // sorts before "apple".
                Collections.sort(this.items, new Comparator() {

                    @Override
                    public final int compare(Object object, Object object2) {
                        AppInfo item1 = (AppInfo)object;
                        AppInfo item2 = (AppInfo)object2;
                        return item1.title.toString().compareTo(item2.title.toString());
                    }
                });
                return;
            }
            // Works on a shallow copy so the filter and sort do not reorder the model's own list.
            this.items = (ArrayList)LauncherAppState.getInstance().getModel().mBgAllAppsList.data.clone();
            Launcher.filterAppList(AppChooserActivity.getContext(appChooserActivity), this.items);
            Collections.sort(this.items, LauncherModel.getAppNameComparator());
            return;
        }

        // Fixed launcher actions in display order; the third argument becomes actionId, the value
        // the activity stores.
        this.addAction(R.drawable.all_apps_button_icon, R.string.shortcut_appdrawer, 4);
        this.addAction(R.drawable.gunner_action_system_setting, R.string.shortcut_system_settings, 2);
        this.addAction(R.drawable.gunner_action_edit_mode, R.string.shortcut_edit_mode, 8);
        this.addAction(R.drawable.gunner_action_toggle_notification_bar, R.string.shortcut_toggle_notificationbar, 10);
        this.addAction(R.drawable.gunner_action_expand_notification_bar, R.string.shortcut_expand_notificationbar, 1);
        this.addAction(R.drawable.gunner_action_recent_apps, R.string.shortcut_recent_apps, 9);
        this.addAction(R.drawable.gunner_action_default_screen, R.string.shortcut_default_page, 5);
        this.addAction(R.drawable.gunner_action_search, R.string.shortcut_search, 11);
        this.addAction(R.drawable.gunner_action_voice, R.string.shortcut_voice, 12);
        this.addAction(R.drawable.gunner_action_menu, R.string.shortcut_gunner_menu, 13);
        this.addAction(R.mipmap.gunner_setting, R.string.shortcut_settings, 3);
    }

    static ArrayList getItems(AppChooserAdapter appChooserAdapter) {
        return appChooserAdapter.items;
    }

    private void addAction(int iconResId, int titleResId, int settingsId) {
        AppInfo appInfo = new AppInfo();
        appInfo.iconBitmap = Utilities.createIconBitmap(AppChooserActivity.getContext(this.activity).getResources().getDrawable(iconResId), AppChooserActivity.getContext(this.activity));
        appInfo.title = AppChooserActivity.getContext(this.activity).getResources().getString(titleResId);
        appInfo.actionId = settingsId;
        this.items.add(appInfo);
    }

    static boolean hasDefaultItem(AppChooserAdapter appChooserAdapter) {
        return appChooserAdapter.showDefaultItem;
    }

    /**
     * Returns null for the default row; otherwise a new intent copied from the query intent with
     * the row's component set, so the shared intent stays unchanged.
     */
    public final Intent getLaunchIntent(int position) {
        if (this.showDefaultItem && position == 0) {
            return null;
        }
        return new Intent(this.intent).setComponent(((AppInfo)this.items.get(position - (this.showDefaultItem ? 1 : 0))).componentName);
    }

    @Override
    public final int getCount() {
        // Adds one for the default row, e.g. 11 actions give 12 rows.
        return this.items.size() + (this.showDefaultItem ? 1 : 0);
    }

    @Override
    public final Object getItem(int position) {
        if (this.showDefaultItem && position == 0) {
            return null;
        }
        return this.items.get(position - (this.showDefaultItem ? 1 : 0));
    }

    @Override
    public final long getItemId(int position) {
        // The default row gets id -1, which the gunner click listener checks together with
        // position 0.
        long retVal;
        if (this.showDefaultItem && position == 0) {
            retVal = -1L;
        } else {
            int index = position - (this.showDefaultItem ? 1 : 0);
            // Uses the component's hash as the id; if reading it throws, the position is used
            // instead.
            try {
                retVal = ((AppInfo) this.items.get(index)).componentName.hashCode();
            } catch (Exception e) {
                retVal = position;
            }
        }
        return retVal;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon;
        TextView text;
        // Inflates a row only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(AppChooserActivity.getContext(this.activity)).inflate(R.layout.list_item_intent, parent, false);
        }
        if (this.showDefaultItem && position == 0) {
            text = (TextView)convertView.findViewById(android.R.id.text1);
            text.setText(this.activity.getString(R.string.pref_guesture_action_default));
            icon = (ImageView)convertView.findViewById(android.R.id.icon);
            // Clears the icon because a recycled view may still show another row's icon.
            icon.setImageDrawable(null);
        } else {
            AppInfo appInfo = (AppInfo)this.items.get(position - (this.showDefaultItem ? 1 : 0));
            text = (TextView)convertView.findViewById(android.R.id.text1);
            text.setText(appInfo.title);
            icon = (ImageView)convertView.findViewById(android.R.id.icon);
            icon.setImageDrawable(new BitmapDrawable(appInfo.iconBitmap));
        }
        return convertView;
    }

}
