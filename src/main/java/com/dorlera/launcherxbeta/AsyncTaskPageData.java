package com.dorlera.launcherxbeta;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The work of one AppsCustomizeAsyncTask: the items of a drawer page, the previews made for them,
 * and the callbacks run in the background and then on the UI thread.
 */
final class AsyncTaskPageData {
    enum Type {
        LoadWidgetPreviewData
    }

    final int page;
    final ArrayList<Object> items;
    final ArrayList<Bitmap> generatedImages = new ArrayList<Bitmap>();
    final AsyncTaskCallback doInBackgroundCallback;
    final AsyncTaskCallback postExecuteCallback;

    AsyncTaskPageData(int page, ArrayList<Object> items, AsyncTaskCallback bgCallback,
            AsyncTaskCallback postCallback) {
        this.page = page;
        this.items = items;
        this.doInBackgroundCallback = bgCallback;
        this.postExecuteCallback = postCallback;
    }
}
