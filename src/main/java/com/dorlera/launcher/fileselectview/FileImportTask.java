/*
 * Runs one layout import off the UI thread behind a progress dialog. onPreExecute shows the
 * dialog. doInBackground calls importLayout on the chosen launcher description and turns its
 * result into 200 or -1. onPostExecute records a preference on 200 and, one second later, closes
 * the dialog and ends the app's process.
 */
package com.dorlera.launcher.fileselectview;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

import com.dorlera.launcherxbeta.R;

final class FileImportTask extends AsyncTask
{

    public FileImportTask(FileListView filelistview, OtherLauncherInfo launcherinfo)
    {
        listView = filelistview;
        launcherInfo = launcherinfo;
        progressDialog = new ProgressDialog(com.dorlera.launcher.fileselectview.FileListView.launcherContextOf(filelistview));
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        int i;
        // The same description is both receiver and argument, so readFavorites can check its type.
        if(launcherInfo.importLayout(FileListView.launcherContextOf(listView), launcherInfo))
            i = 200;
        else
            i = -1;
        return Integer.valueOf(i);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Integer integer = (Integer)obj;
        super.onPostExecute(integer);
        progressDialog.setMessage(FileListView.launcherContextOf(listView).getString(R.string.import_success));
        if(integer.intValue() == 200)
        {
            // Only on success is the NEED_ADD_ALLAPPS_SHORTCUT flag stored; commit writes it
            // synchronously, so the value is on disk before the process is ended a second later.
            FileListView.launcherContextOf(listView).getSharedPreferences("com.dorlera.launcher.prefs", 0).edit().putBoolean("NEED_ADD_ALLAPPS_SHORTCUT", true).commit();
        }
        (new Handler()).postDelayed(new Runnable() {

            @Override
            public final void run()
            {
                progressDialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
, 1000L);
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        progressDialog.setMessage(FileListView.launcherContextOf(listView).getString(R.string.processing));
        progressDialog.show();
    }

    final FileListView listView;
    OtherLauncherInfo launcherInfo;
    ProgressDialog progressDialog;
}
