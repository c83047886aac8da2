/*
 * Runs a page-data object's background callback on the worker thread and its post-execute callback
 * on the UI thread, passing itself each time. It also records a page index, a data type and a
 * thread priority that syncThreadPriority applies to whichever thread calls it.
 */
package com.dorlera.launcherxbeta;

import android.os.AsyncTask;

class AppsCustomizeAsyncTask extends AsyncTask<AsyncTaskPageData, Void, AsyncTaskPageData> {
    AppsCustomizeAsyncTask(int page, AsyncTaskPageData.Type type) {
        this.page = page;
        threadPriority = android.os.Process.THREAD_PRIORITY_DEFAULT;
        dataType = type;
    }
    @Override
    protected AsyncTaskPageData doInBackground(AsyncTaskPageData... params) {
        // Exactly one parameter is required; otherwise no callback runs and the result is null.
        if (params.length != 1) {
	        return null;
        }
    	params[0].doInBackgroundCallback.run(this, params[0]);
        return params[0];
    }

    @Override
    protected void onPostExecute(AsyncTaskPageData result) {
        result.postExecuteCallback.run(this, result);
    }

    void setThreadPriority(int p) {
        // Only records the value; it takes effect when syncThreadPriority runs.
        threadPriority = p;
    }
    void syncThreadPriority() {
        android.os.Process.setThreadPriority(threadPriority);
    }

    AsyncTaskPageData.Type dataType;
    // The page that this async task is associated with
    int page;
    int threadPriority;
}
