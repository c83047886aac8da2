/*
 * Shows a list of launcher descriptions and starts an import for the one picked. A click first
 * calls the caller's listener. For most rows it then asks for confirmation and runs
 * FileImportTask; the last row instead opens a file browser dialog, whose callback restores from
 * the chosen file and ends the process one second later. The static accessors let the adapter and
 * the task read this view's context, list and inflater.
 */
package com.dorlera.launcher.fileselectview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcher.util.LauncherDBUtil;
import com.dorlera.launcherxbeta.R;

import java.io.File;
import java.util.List;

public final class FileListView extends ListView
{

    /**
     * Package-level access to private fields, used by FileSelectAdapter and FileImportTask.
     */
    static Context launcherContextOf(FileListView filelistview)
    {
        return filelistview.launcherContext;
    }

    static List launcherInfosOf(FileListView filelistview)
    {
        return filelistview.launcherInfos;
    }

    static LayoutInflater inflaterOf(FileListView filelistview)
    {
        return filelistview.inflater;
    }

    /**
     * list must hold OtherLauncherInfo entries in display order; the given click listener runs
     * before this view's own handling.
     */
    public FileListView(Context context, List list, final android.widget.AdapterView.OnItemClickListener onitemclicklistener)
    {
        super(context);
        mOpenFileDialogCallback = new OpenFileDialogCallback() {

            @Override
            public void dismissDialog(File file) {
                // The picker dialog is null until the last row has been clicked once; without it
                // nothing is restored.
                if (mOpenFileDialog != null)
                {
                    mOpenFileDialog.dismiss();
                    // Restores from the chosen file on the UI thread, then ends the process after
                    // one second.
                    LauncherDBUtil.restoreFromFile(launcherContext, file);
                    (new Handler()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                    }, 1000L);
                }
            }
        };
        launcherContext = context;
        launcherInfos = list;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        setAdapter(new FileSelectAdapter(this));
        setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
                onitemclicklistener.onItemClick(adapterview, view, i, l);
                // The entry is taken from the shared list by position; in picker mode it is passed
                // on but not used by showImportDialog. Whichever entry is last becomes the picker,
                // so callers must keep that entry at the end.
                OtherLauncherInfo otherlauncherinfo = (OtherLauncherInfo)launcherInfosOf(FileListView.this).get(i);
                // the last entry opens the file picker
                if (getAdapter().getCount() - 1 == i)
                {
                    showImportDialog(otherlauncherinfo, true);
                } else
                {
                    showImportDialog(otherlauncherinfo, false);
                }
            }
        });
    }

    /**
     * With pickFromFile false, asks for confirmation and on Yes runs a FileImportTask for info; No
     * and neutral do nothing. With pickFromFile true, ignores info and opens a FileSelectView
     * rooted at "/" in a dialog kept in mOpenFileDialog.
     */
    protected final void showImportDialog(final OtherLauncherInfo info, boolean pickFromFile)
    {
        if (!pickFromFile) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(launcherContext).title(R.string.notice).content(R.string.import_desktop_warning_msg).titleGravity(GravityEnum.START).contentColorRes(android.R.color.white).positiveColorRes(android.R.color.white).negativeColorRes(android.R.color.white).backgroundColorRes(R.color.material_blue_grey_800).theme(Theme.DARK);
            builder.negativeText(R.string.no);
            builder.positiveText(R.string.yes);
            MaterialDialog.ButtonCallback buttoncallback = new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(final MaterialDialog dialog)
                {
                }

                @Override
                public void onNeutral(MaterialDialog dialog)
                {
                }

                @Override
                public void onPositive(MaterialDialog dialog)
                {
                    final FileImportTask task = new FileImportTask(FileListView.this, info);
                    // The empty parameter array is never read; doInBackground uses only the fields
                    // set in the constructor.
                    Integer params[] = new Integer[0];
                    task.execute(params);
                }
            };
            builder.callback(buttoncallback);
            builder.show();
            return;
        }

        // Stored before show so the file callback can dismiss this dialog; each call builds a new
        // dialog and replaces the field.
        mOpenFileDialog = (new MaterialDialog.Builder(launcherContext).title("Select Layout DB").customView(new FileSelectView(launcherContext, "/", this.mOpenFileDialogCallback), false).titleGravity(GravityEnum.START).contentColorRes(android.R.color.white).positiveColorRes(android.R.color.white).negativeColorRes(android.R.color.white).backgroundColorRes(R.color.material_blue_grey_800).theme(Theme.DARK)).build();
        mOpenFileDialog.show();
    }

    /**
     * Returns the same callback instance that is handed to FileSelectView.
     */
    public OpenFileDialogCallback getmOpenFileDialogCallback()
    {
        return this.mOpenFileDialogCallback;
    }

    private Context launcherContext;
    private List launcherInfos;
    private LayoutInflater inflater;
    private AlertDialog mOpenFileDialog;
    private OpenFileDialogCallback mOpenFileDialogCallback;

}
