/*
 * Feeds a list view with rows for things that can be added to the home screen: app widget
 * providers and shortcut activities given as ResolveInfo. Each row shows an icon, a label and a
 * size in grid cells, carries a pending-add info object as its view tag, and sends clicks to the
 * listener given at construction. The constructor fixes the backing list, which getCount, getItem
 * and getView read by position. The nested AsyncImageLoader decodes icons on a thread pool and
 * posts them back through a Handler, while getView loads icons directly on the calling thread.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class LegacyWidgetAdapter extends BaseAdapter
{
    LauncherAppState app;
    AsyncImageLoader asyncImageLoader;
    Context mContext;
    int flag;
    DeviceProfile grid;
    View.OnClickListener mListener;
    ArrayList<Object> mWidgetArray;

    /**
     * Convenience form that keeps the given list as is, with no filtering.
     */
    public LegacyWidgetAdapter(Context c, ArrayList<Object> list, View.OnClickListener onClickListener)
    {
        this(c, list, onClickListener, false);
    }

    public LegacyWidgetAdapter(Context c, ArrayList<Object> list, View.OnClickListener onClickListener, boolean bWidgetFlag)
    {
        mWidgetArray = new ArrayList<Object>();
        app = LauncherAppState.getInstance();
        grid = app.getDynamicGrid().getDeviceProfile();
        flag = 0;
        mListener = null;
        asyncImageLoader = new AsyncImageLoader();
        mContext = c;
        mListener = onClickListener;
        // With the flag set, only AppWidgetProviderInfo entries are copied into the fresh list,
        // dropping anything else such as ResolveInfo; without it the caller's list object itself
        // is kept, so later changes to it show through.
        if (bWidgetFlag)
        {
            for (int i = 0; i < list.size(); i++)
            {
                Object item = list.get(i);

                if (item instanceof AppWidgetProviderInfo)
                {
                    mWidgetArray.add(item);
                }
            }
        }
        else
        {
            mWidgetArray = list;
        }
    }

    public final int getCount()
    {
        return mWidgetArray.size();
    }

    public final Object getItem(int i)
    {
        return mWidgetArray.get(i);
    }

    /**
     * The position doubles as the id, so ids stay stable only while the list order does.
     */
    public final long getItemId(int i)
    {
        return i;
    }

    @SuppressLint("NewApi")
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View appStaticView = view;
        if (appStaticView == null)
        {
            // A recycled row is reused as is; the cast needs mContext to be an Activity, otherwise
            // a ClassCastException is thrown.
            appStaticView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.app_multi_list_item, viewgroup, false);
        }
        ImageView appIcon = (ImageView)appStaticView.findViewById(R.id.iconNotification);
        AppCompatCheckedTextView appCheckBox = (AppCompatCheckedTextView)appStaticView.findViewById(R.id.markNotification);
        TextView appName = (TextView)appStaticView.findViewById(R.id.appNameNotification);
        TextView appCategory = (TextView)appStaticView.findViewById(R.id.appCategoryNotification);
        // Every row hides the check mark and shows the size line in white, resetting state left on
        // a recycled view.
        appCheckBox.setVisibility(View.INVISIBLE);
        appCategory.setVisibility(View.VISIBLE);
        appName.setTextColor(Color.WHITE);
        appCategory.setTextColor(Color.WHITE);
        Object item = mWidgetArray.get(i);

        if (item instanceof AppWidgetProviderInfo)
        {
            AppWidgetProviderInfo widgetInfo = (AppWidgetProviderInfo)item;
            // The tag carries the widget's span and minimum span as the floats Launcher computes
            // for it.
            PendingAddItemInfo padd = new PendingAddWidgetInfo(widgetInfo, null, null);
            float spanXY[] = Launcher.getSpanForWidget(mContext, widgetInfo);
            padd.spanX = spanXY[0];
            padd.spanY = spanXY[1];
            float minSpanXY[] = Launcher.getMinSpanForWidget(mContext, widgetInfo);
            padd.minSpanX = minSpanXY[0];
            padd.minSpanY = minSpanXY[1];
            appName.setText(widgetInfo.label);
            // The shown size is clamped to the grid: a widget spanning 5 x 2 on a 4-column grid is
            // labelled "4 x 2", while the tag keeps the unclamped 5.
            int spanX = Math.min((int)spanXY[0], (int)grid.numColumns);
            int spanY = Math.min((int)spanXY[1], (int)grid.numRows);
            appCategory.setText((new StringBuilder(String.valueOf(spanX))).append(" x ").append(spanY).toString());
            appIcon.setImageDrawable(mContext.getPackageManager().getDrawable(widgetInfo.provider.getPackageName(), widgetInfo.icon, null));
            appStaticView.setTag(padd);
        }
        else if (item instanceof ResolveInfo)
        {
            ResolveInfo resolveInfo = (ResolveInfo)item;
            PendingAddItemInfo addItemInfo = new PendingAddShortcutInfo(resolveInfo);
            // Shortcuts get itemType 1, a component built from the activity's package and class
            // name, and a fixed "1 x 1" label.
            addItemInfo.itemType = 1;
            addItemInfo.componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            appName.setText(resolveInfo.loadLabel(mContext.getPackageManager()));
            appCategory.setText("1 x 1");
            appIcon.setImageDrawable(resolveInfo.loadIcon(mContext.getPackageManager()));
            appStaticView.setTag(addItemInfo);
        }
        // The listener is attached to every row, including one whose item is of neither type.
        appStaticView.setOnClickListener(mListener);
        return appStaticView;
    }

    /**
     * Runs icon loads on a fixed pool of five threads and hands results back through a Handler
     * bound to the thread that creates the loader, so the adapter must be built on a thread with a
     * Looper, normally the main one.
     */
    public class AsyncImageLoader
    {
        ExecutorService executorService;
        Handler handler;

        public AsyncImageLoader()
        {
            handler = new Handler();
            executorService = Executors.newFixedThreadPool(5);
        }

        public void DisplayImage(ImageView imageView, Object info)
        {
            queueImageDecoding(imageView, info);
        }

        private void queueImageDecoding(ImageView imageView, Object info)
        {
            executorService.execute(new ImageLoader(imageView, info));
        }

        /**
         * Posted to the handler so setImageDrawable runs on the handler's thread.
         */
        class ImageDisplayer
            implements Runnable
        {
            private Drawable drawable;
            private ImageView view;

            public void run()
            {
                view.setImageDrawable(drawable);
            }

            public ImageDisplayer(ImageView imageView, Drawable drawable)
            {
                view = imageView;
                this.drawable = drawable;
            }
        }

        class ImageLoader
            implements Runnable
        {
            private Object info;
            private ImageView view;

            /**
             * Resolves the drawable on a pool thread; an item of neither type posts a null
             * drawable, clearing the image, and any exception is only printed.
             */
            public void run()
            {
                try
                {
                    Drawable drawable = null;
                    if (info instanceof AppWidgetProviderInfo)
                    {
                        AppWidgetProviderInfo widgetInfo = (AppWidgetProviderInfo)info;
                        drawable = mContext.getPackageManager().getDrawable(widgetInfo.provider.getPackageName(), widgetInfo.icon, null);
                    }
                    else if (info instanceof ResolveInfo)
                    {
                        drawable = ((ResolveInfo)info).loadIcon(mContext.getPackageManager());
                    }
                    handler.post(new ImageDisplayer(view, drawable));
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }

            public ImageLoader(ImageView imageView, Object info)
            {
                view = imageView;
                this.info = info;
            }
        }
    }
}
