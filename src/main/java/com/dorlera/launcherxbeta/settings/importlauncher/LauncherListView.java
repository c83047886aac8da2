package com.dorlera.launcherxbeta.settings.importlauncher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * List of the other home apps, shown in the import dialog; one row per launcher with its icon and
 * name.
 */
public class LauncherListView extends ListView {
    private final List<BaseLauncherInfo> mLaunchers;

    public LauncherListView(Context context, List<BaseLauncherInfo> launchers) {
        super(context);
        mLaunchers = launchers;
        setAdapter(new LauncherAdapter());
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // GAP: import the chosen launcher's favorites (its settings provider) into this
                // launcher's database; for now only the choice is shown.
                Toast.makeText(getContext(), mLaunchers.get(position).label, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private final class LauncherAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLaunchers.size();
        }

        @Override
        public Object getItem(int position) {
            return mLaunchers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            float density = getResources().getDisplayMetrics().density;
            int pad = (int) (12 * density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(16);
            row.setTextColor(0xffffffff);
            row.setCompoundDrawablePadding(pad);
            BaseLauncherInfo info = mLaunchers.get(position);
            if (info.icon != null) {
                int size = (int) (40 * density);
                info.icon.setBounds(0, 0, size, size);
            }
            row.setCompoundDrawables(info.icon, null, null, null);
            row.setText(info.label);
            return row;
        }
    }
}
