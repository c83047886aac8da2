/*
 * Shows the given launchers as one text row each and imports the tapped one's layout. A row tap
 * opens a confirmation dialog. The positive button starts ImportTask, which runs
 * BaseLauncherInfo.importLayout on a background thread. On success it restores the all-apps button
 * in LauncherProvider and forces the model to reload, then reports the result in a toast.
 */
package com.dorlera.launcherxbeta.settings.importlauncher;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.LauncherProvider;
import com.dorlera.launcherxbeta.R;

import java.util.List;

/**
 * List of the installed launchers to import from, shown in the import dialog; one row per launcher
 * with its icon and name. A tap, once confirmed, imports that launcher's desktop layout.
 */
public class LauncherListView extends ListView {
    /**
     * Backs both the adapter and the click handler, so a row's position indexes this list
     * directly.
     */
    private final List<BaseLauncherInfo> mLaunchers;

    public LauncherListView(Context context, List<BaseLauncherInfo> launchers) {
        super(context);
        mLaunchers = launchers;
        setAdapter(new LauncherAdapter());
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmImport(mLaunchers.get(position));
            }
        });
    }

    /** The import replaces the desktop, so it runs only after the user confirms. */
    private void confirmImport(final BaseLauncherInfo info) {
        new MaterialDialog.Builder(getContext())
                .title(R.string.notice)
                .content(R.string.import_desktop_warning_msg)
                .titleGravity(GravityEnum.START).contentColorRes(android.R.color.white)
                .positiveColorRes(android.R.color.white)
                .negativeColorRes(android.R.color.white)
                .backgroundColorRes(R.color.custom_theme_dialogcolor)
                .theme(Theme.DARK)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Passes the application context because the task can outlive this view
                        // and its activity.
                        new ImportTask(getContext().getApplicationContext(), info).execute();
                    }
                })
                .show();
    }

    /** Imports off the UI thread, then reloads the model so the desktop shows the new layout. */
    private static final class ImportTask extends AsyncTask<Void, Void, Boolean> {
        private final Context mContext;
        private final BaseLauncherInfo mInfo;

        ImportTask(Context context, BaseLauncherInfo info) {
            mContext = context;
            mInfo = info;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a worker thread. importLayout rewrites the launcher's stored layout, which
            // is too slow for the UI thread.
            return mInfo.importLayout(mContext);
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (ok) {
                // Restores the all-apps button before the reload, so the reload reads the layout
                // with the button already in place.
                LauncherProvider.restoreAllAppsButton(mContext);
                LauncherAppState.getInstance().getModel().forceReload();
            }
            // A toast is shown on both outcomes, using pref_error when the source's favorites
            // could not be read.
            Toast.makeText(mContext, ok ? R.string.import_success : R.string.pref_error, Toast.LENGTH_SHORT).show();
        }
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
            // Reuses a recycled TextView when one is given. Every visual property is set below, so
            // nothing stale from an earlier row remains.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            float density = getResources().getDisplayMetrics().density;
            // For example, at density 2.0 this gives 24 px of padding.
            int pad = (int) (12 * density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(16);
            row.setTextColor(0xffffffff);
            row.setCompoundDrawablePadding(pad);
            BaseLauncherInfo info = mLaunchers.get(position);
            if (info.icon != null) {
                // 40 dp square, for example 80 px at density 2.0. setCompoundDrawables uses the
                // drawable's own bounds, so they must be set first.
                int size = (int) (40 * density);
                info.icon.setBounds(0, 0, size, size);
            }
            // A null icon leaves the row with text only.
            row.setCompoundDrawables(info.icon, null, null, null);
            row.setText(info.label);
            return row;
        }
    }
}
