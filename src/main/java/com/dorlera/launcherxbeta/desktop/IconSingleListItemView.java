/*
 * Displays one list row of up to five icons taken from another package's drawables, with the
 * bitmaps loaded off the UI thread. setIconList binds a row. It cancels the previous IconTask
 * unless the same row id is being bound again, sets a placeholder and the click listener on each
 * used slot, clears the unused slots and starts a new IconTask. doInBackground resolves each name
 * to a bitmap under the mObject lock and reuses weakly cached bitmaps. onPostExecute then puts the
 * bitmaps into the slots that are still alive.
 */
package com.dorlera.launcherxbeta.desktop;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.BitmapUtil;
import com.dorlera.launcherxbeta.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class IconSingleListItemView extends LinearLayout {

    private Context mContext;
    private LinearLayout iconLayout;
    private IconTask iconTask;
    private int layoutId = R.layout.icon_single_list_item_view;
    private Resources mResources;
    private int rowCount = 5;

    /**
     * Per-view cache from drawable name to bitmap, held weakly so that the garbage collector can
     * reclaim the bitmaps. An entry whose bitmap is gone or recycled is decoded again.
     */
    private HashMap<String,WeakReference<Bitmap>> iconList = new HashMap<String,WeakReference<Bitmap>>();
    private int density ;
    protected boolean initFlag = false;
    private final Object mObject = new Object();

    public IconSingleListItemView(Context context ) {
        this(context,null);
    }
    public IconSingleListItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public IconSingleListItemView(Context context, AttributeSet attrs, int defStyle ) {
        super(context,attrs,defStyle);
        mContext = context;
        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(layoutId,this);
        // The first child of the inflated layout holds the icon slots. Any slot that is a
        // FrameLayout must have its ImageView as its first child.
        iconLayout = (LinearLayout)getChildAt(0);
        density = Utils.getDensityDPI(mContext);
    }
    public final void setIconList( int id, ArrayList<String> nameList, String pkgName, View.OnClickListener onclicklistener) {

        // Binding the same id again while a task exists keeps the current images and task, even if
        // nameList differs. Otherwise the old task is cancelled so that its results do not land in
        // reused slots.
        if (this.iconTask != null) {
            if (id == this.iconTask.id) return;
            this.iconTask.cancel(true);
        }

        int iconCount = iconLayout.getChildCount();
        if ( iconCount < nameList.size() ){
            return;
        }
        // Entry j here must match nameList entry j for onPostExecute. This holds only while every
        // filled slot is a FrameLayout, because any other kind of child adds no entry.
        ArrayList<WeakReference<ImageView>> imgViewList = new ArrayList<WeakReference<ImageView>>(iconCount);

        for ( int i = 0; i < rowCount; i++) {
            if ( i < nameList.size() ) {
                View iconView = iconLayout.getChildAt(i);
                if ( iconView instanceof FrameLayout ) {
                    FrameLayout framLayout = (FrameLayout) iconView;
                    ImageView imageView = (ImageView)framLayout.getChildAt(0);
                    imageView.setOnClickListener(onclicklistener);
                    imageView.setImageResource(R.drawable.ic_iconpack_preload);
                    imgViewList.add(new WeakReference<>(imageView));
                }
            } else if ( i < iconCount  ) {
                View iconView = iconLayout.getChildAt(i);
                if ( iconView instanceof FrameLayout ) {
                    FrameLayout framLayout = (FrameLayout) iconView;
                    ImageView imageView = (ImageView)framLayout.getChildAt(0);
                    imageView.setImageBitmap(null);
                }
            }
        }
        iconTask = new IconTask(id, nameList, imgViewList,pkgName);
        iconTask.execute();
    }

    class IconTask extends AsyncTask {
        String mPackageName;
        ArrayList<WeakReference<ImageView>> imgViewList;
        ArrayList<String> nameList;
        int id;
        public IconTask( int _id,ArrayList<String> names,ArrayList<WeakReference<ImageView>> imgViews,String pkgName ) {
            this.id = _id;
            this.imgViewList = imgViews;
            this.nameList = names;
            this.mPackageName = pkgName;
            // Resources are fetched only for the first package this view sees. If that package is
            // not found, they stay null and every icon resolves to null.
            if ( mResources == null ) {
                PackageManager pkgm = mContext.getPackageManager();
                try {
                    mResources = pkgm.getResourcesForApplication(mPackageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Looks the name up as a drawable in the package, where an identifier of 0 means there is
         * no such resource. The bounds are decoded first so that inSampleSize can be chosen by
         * BitmapUtil.getScale against app_icon_size. The bitmap is then decoded at that sample
         * size.
         */
        private Bitmap getBitmap( String packageName, String uri ){
            if ( mResources == null || uri == null) return null;
            int iconSize = (int)mContext.getResources().getDimension(R.dimen.app_icon_size);
            int id =mResources.getIdentifier(uri, "drawable", packageName);
            if (id != 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(mResources, id,opts);
                int scale = BitmapUtil.getScale(opts,iconSize,iconSize);
                opts.inSampleSize = scale;
                opts.inJustDecodeBounds = false;
                return BitmapFactory.decodeResource(mResources, id,opts);
            }
            return null;
        }
        @Override
        protected final void onPostExecute(Object result) {
            HashMap data = (HashMap)result;
            // A null result, as from a cancelled or waiting task, leaves the placeholders in
            // place.
            if (isCancelled()) {
                data = null;
            }
            if ( data == null || imgViewList == null ) {
                super.onPostExecute(data);
                return;
            }
            for ( int j = 0; j < imgViewList.size(); j++ ) {
                WeakReference<ImageView> w = imgViewList.get(j);
                String name = nameList.get(j);
                if (w != null && w.get() != null) {
                    ImageView v = w.get();
                    Bitmap b = (Bitmap) data.get(name);
                    // A slot whose name has no bitmap in the result is cleared rather than left
                    // showing the placeholder.
                    if (v == null || b == null) {
                        v.setImageBitmap(null);
                        continue;
                    }
                    v.setImageBitmap(b);
                }
            }
            super.onPostExecute(data);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            HashMap<String,Bitmap> result = null;
            // The lock serializes loads across this view's tasks so that cache reads and writes do
            // not interleave. While initFlag is set, the task waits on mObject instead and returns
            // null.
            synchronized (mObject) {
                if (initFlag && !isCancelled()) {
                    try {
                        mObject.wait();
                    } catch (InterruptedException e) {
                    }
                } else if ( nameList != null && !isCancelled() ) {
                    result = new HashMap(nameList.size());
                    for ( int j = 0; j < nameList.size(); j++ ) {
                        String name = nameList.get(j);
                        // A cached bitmap is reused when it is still reachable and not recycled.
                        // Otherwise the name is decoded and the cache entry is replaced. Names
                        // that fail to decode are left out of the result.
                        if ( iconList.get(name) != null ) {
                            Bitmap b = iconList.get(name).get();
                            if ( b != null && !b.isRecycled()) {
                                result.put(name,b);
                            } else {
                                b = getBitmap( mPackageName,name );
                                if ( b != null && !b.isRecycled() ) {
                                    iconList.put(name,new WeakReference<Bitmap>(b));
                                    result.put(name,b);
                                }
                            }
                        } else {
                            Bitmap b = getBitmap( mPackageName,name );
                            if ( b != null && !b.isRecycled()) {
                                iconList.put(name,new WeakReference<Bitmap>(b));
                                result.put(name,b);
                            }
                        }
                    }
                    return result;
                }
            }
            return result;
        }
    }
}
