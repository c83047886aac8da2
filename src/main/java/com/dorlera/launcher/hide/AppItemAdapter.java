/*
 * Feeds the chooser activity's app list into a ListView, reading the activity's apps list and
 * check state each time a row is bound. getView fills a row's icon, title and radio button, and
 * when the row is checked it records that row's title back into the activity through
 * setSelectedTitle, which save later reads. Rows are tagged with their AppInfo so the activity can
 * recover the item from a view.
 */
package com.dorlera.launcher.hide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlera.launcher.AppInfo;
import com.dorlera.launcherxbeta.R;

final class AppItemAdapter extends BaseAdapter
{

    public final int getCount()
    {
        // A null list, before onCreate fills it or after onDestroy clears it, reads as empty
        // instead of failing.
        return activity.apps == null ? 0 : activity.apps.size();
    }

    public final Object getItem(int i)
    {
        return activity.apps == null ? null : activity.apps.get(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if(view == null)
            view = activity.getLayoutInflater().inflate(R.layout.notification_app_list_item, viewgroup, false);
        if(activity.apps != null)
        {
            AppInfo item = (AppInfo)activity.apps.get(i);
            ImageView imageview = (ImageView)view.findViewById(R.id.iconNotification);
            RadioButton radiobutton = (RadioButton)view.findViewById(R.id.markNotification);
            ((TextView)view.findViewById(R.id.appNameNotification)).setText(item.title);
            // A recycled bitmap can't be drawn, so it is treated like a missing one; the
            // set-default row then gets no icon and other apps get the activity's default icon.
            if(item.iconBitmap != null && !item.iconBitmap.isRecycled())
            {
                imageview.setImageBitmap(item.iconBitmap);
            } else
            if(ChoseNotificationAppActivity.isDefaultEntry(activity, item.title))
                imageview.setImageDrawable(null);
            else
                imageview.setImageDrawable(activity.defaultIcon);
            // The checked state is recomputed from the activity on each bind, so a recycled row's
            // earlier state does not carry over.
            radiobutton.setChecked(activity.isChecked(item));
            // Binding a checked row is the only place selectedTitle is set, so save depends on
            // that row having been bound.
            if(radiobutton.isChecked())
                ChoseNotificationAppActivity.setSelectedTitle(activity, (String)item.title);
            // ItemClick casts its view's tag to AppInfo, so the row stores its item here for it.
            view.setTag(item);
        }
        return view;
    }

    final ChoseNotificationAppActivity activity;

    AppItemAdapter(ChoseNotificationAppActivity chosenotificationappactivity)
    {
        activity = chosenotificationappactivity;
    }
}
