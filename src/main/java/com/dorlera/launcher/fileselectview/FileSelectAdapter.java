/*
 * Adapter that shows each launcher description in FileListView's list as a text row with its app
 * icon on the left. It reads the list, context and inflater through FileListView's static
 * accessors.
 */
package com.dorlera.launcher.fileselectview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;

final class FileSelectAdapter extends BaseAdapter
{

    @Override
    public final int getCount()
    {
        return FileListView.launcherInfosOf(listView).size();
    }

    @Override
    public final Object getItem(int i)
    {
        return FileListView.launcherInfosOf(listView).get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // Ids are simply positions.
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1;
        // Recycled rows are reused and only new ones are inflated; the layout's root must be a
        // TextView for the cast below.
        if(view == null)
            view1 = FileListView.inflaterOf(listView).inflate(R.layout.add_list_item, null);
        else
            view1 = view;
        TextView textview = (TextView)view1;
        OtherLauncherInfo otherlauncherinfo = (OtherLauncherInfo)FileListView.launcherInfosOf(listView).get(i);
        // 19 is Gravity.LEFT (3) plus Gravity.CENTER_VERTICAL (16).
        textview.setGravity(19);
        // getIcon returns null when the package is not installed, which leaves the row without a
        // left drawable.
        textview.setCompoundDrawablesWithIntrinsicBounds(otherlauncherinfo.getIcon(FileListView.launcherContextOf(listView)), null, null, null);
        textview.setText(otherlauncherinfo.getLabel());
        return view1;
    }

    final FileListView listView;

    FileSelectAdapter(FileListView filelistview)
    {
        super();
        listView = filelistview;
    }
}
