/*
 * Callback taking an AppsCustomizeAsyncTask together with its AsyncTaskPageData.
 */
package com.dorlera.launcherxbeta;

interface AsyncTaskCallback {
  void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data);
}
