/*
 * Binds each entry of the activity's apps list to a row that shows its title and icon, and tags
 * the row with that AppInfo. The row count and items are read from the activity's field on every
 * call rather than from the list passed to the superclass constructor, so the rows follow that
 * field.
 */
package com.dorlera.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlera.launcherxbeta.AppInfo;
import com.dorlera.launcherxbeta.R;

import java.util.List;

/**
 * List adapter showing the apps of the resort activity.
 */
final class DrawerResortItemAdapter extends ArrayAdapter {
    final AppsCustomizeResortActivity activity;
    private int layoutResId;

    public DrawerResortItemAdapter(final AppsCustomizeResortActivity activity, final Context context, final List list) {
        super(context, R.layout.drawer_resort_list_item, list);
        this.activity = activity;
        this.layoutResId = R.layout.drawer_resort_list_item;
    }

    @Override
    public final int getCount() {
        // A null apps list counts as empty.
        if (this.activity.apps != null) {
            return this.activity.apps.size();
        }
        return 0;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        // A recycled row is reused; a new one is inflated with attachToRoot false so the list view
        // can add it itself.
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(this.layoutResId, viewGroup, false);
        }
        if (this.activity.apps == null) {
            return view;
        }
        final AppInfo appInfo = this.activity.apps.get(position);
        final ImageView icon = (ImageView)view.findViewById(R.id.icon);
        ((TextView)view.findViewById(R.id.appname)).setText(appInfo.title);
        // A missing or recycled bitmap falls back to the activity's default icon, since a recycled
        // bitmap cannot be drawn.
        if (appInfo.iconBitmap != null && !appInfo.iconBitmap.isRecycled()) {
            icon.setImageBitmap(appInfo.iconBitmap);
        }
        else {
            icon.setImageDrawable(this.activity.defaultIcon);
        }
        // The tag lets code that holds only the row view get back to its AppInfo.
        view.setTag(appInfo);
        return view;
    }
}
