/*
 * Lists the activities that answer a base intent, plus an optional secondary intent, leaving out
 * excluded packages, and shows a preview bitmap for each. newInstance packs the intents and the
 * exclusion list into the arguments. onCreate unpacks them into fields, which onCreateLoader hands
 * to AppListLoader for the background query. A tap starts the chosen activity for result with
 * request code 123. A long press opens the system app details screen for that package.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GalleryBaseFragment extends BaseFragment implements AdapterView.OnItemLongClickListener {
    /**
     * Items found through secondaryBaseIntent are flagged fromSecondary, so a tap rebuilds from
     * the intent that found them.
     */
    protected Intent baseIntent, secondaryBaseIntent;
    protected List<String> mPackageList;

    @Override 
    protected final String getSourceMode() {
        return "gallery";
    }

    private String title;
    private int itemHeight;
    
    @Override protected final int getItemHeight() {
        return itemHeight;
    }

    /**
     * One options object is reused for every resource decode in loadBitmap.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * Decoded in onCreate from the "themeType" ordinal, with ICON as the default.
     */
    ThemeState mThemeState;
    
    /**
     * Stores only the base intent and the skipped package names, so secondaryBaseIntent is null
     * for instances built here.
     */
    public static GalleryBaseFragment newInstance(Intent il, List<MainFragment.ItemInfo> skipPackages){
        GalleryBaseFragment fragment = new GalleryBaseFragment();

        Bundle args = new Bundle();
        args.putParcelable("base-intent", il);
        
        int size = skipPackages.size();
        PoolLimitListener.getCount(size, "initialArraySize");
        List<String> mPackageList = new ArrayList<String>(size);
        for (MainFragment.ItemInfo info : skipPackages) {
            mPackageList.add(info.mPkgName);
        }
        // The cast holds because the list was created as an ArrayList.
        args.putStringArrayList("excludedPackages", (ArrayList<String>) mPackageList);
        
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Loader<List<? extends BaseInfo>> onCreateLoader(int arg0, Bundle arg1) {
        // Reads fields set in onCreate, so onCreate must have run before the loader is created.
        return new AppListLoader(getActivity(), baseIntent, secondaryBaseIntent, mPackageList);
    }

    @Override 
    public final CharSequence getTitle() {
        return title;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires a "themePackageInfo" parcelable in the arguments, since its mTitle is
        // dereferenced.
        title = ((MainFragment.ItemInfo) getArguments().getParcelable("themePackageInfo")).mTitle.toString();
        baseIntent = (Intent) getArguments().getParcelable("base-intent");
        secondaryBaseIntent = (Intent) getArguments().getParcelable("secondary-base-intent");
        mPackageList = getArguments().getStringArrayList("excludedPackages");
        returnData = getArguments().getBoolean("return-data", true);
        
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // A throwaway item view, with its icon sized to mPrevSize, is measured once so that every
        // grid row can use the same height.
        View iView = inflater.inflate(R.layout.griditem_image_and_title, null, false); 
        iView.findViewById(R.id.icon).getLayoutParams().width = mPrevSize;
        iView.findViewById(R.id.icon).getLayoutParams().height = mPrevSize;
        
        // A measure spec of 0 means UNSPECIFIED with size 0, so the view takes its natural height.
        iView.measure(0, 0);
        itemHeight = iView.getMeasuredHeight();

        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        int themeStateOrdinal = getArguments().getInt("themeType", ThemeState.ICON.ordinal());
        mThemeState = ThemeState.values()[themeStateOrdinal];
    }

    private boolean returnData;

    /**
     * Returns an mPrevSize-square bitmap or null. The cancelled flag is checked before each
     * decode, so abandoned requests stop early.
     */
    @Override
    public Bitmap loadBitmap(BitmapLoadUtils bitmapUtils, BaseInfo binfo,
            AtomicBoolean cancelled) {
        GalleryAppInfo info = (GalleryAppInfo) binfo;

        Context context = getActivity();
        PackageManager manager = context.getPackageManager();

        Bitmap ret = null;
        Resources res = null;
        
        // A documents UI entry without its own icon resource draws from this app's resources with
        // the launcher icon.
        boolean isDocumentsUi = info.iconResId == 0
                && "com.android.documentsui".equals(info.component.getPackageName());
        if (isDocumentsUi) {
             res = getResources();
        } else {
            try {
                res = manager.getResourcesForApplication(info.component.getPackageName());
            } catch (Exception e) { 
                // If the target app's resources can't be loaded, the launcher icon is returned at
                // once, even before any cancellation check.
                return BitmapUtil.getBitmapFromRes(getResources().getDrawable(R.drawable.ic_launcher), mPrevSize, mPrevSize, null);
            }
        }

        // With no preview resource the app icon is used; if iconResId is also 0, apart from the
        // documents UI entry, nothing is decoded and null is returned.
        if (info.mPrevResId == 0) {
            if (cancelled.get()) {
                return null;
            }
            if (info.iconResId != 0 || isDocumentsUi) {
               if(ret == null && res != null){
                   int resId = info.iconResId;
                   if(isDocumentsUi){
                       resId = R.drawable.ic_launcher;
                   }
                   ret = BitmapUtil.getBitmapFromRes(res, resId, mPrevSize, mPrevSize, decodeOptions);
               }        
               
               // A failed decode falls back to the launcher icon unless the request was cancelled
               // meanwhile.
               if (!cancelled.get() && ret == null) {
                    ret = BitmapUtil.getBitmapFromRes(getResources().getDrawable(R.drawable.ic_launcher), mPrevSize, mPrevSize, null);
               }
            }
        } else {
            if (cancelled.get()) {
                return null;
            }

            if ( res != null && info.mPrevResId!= 0) {
                ret = BitmapUtil.getBitmapFromRes(res, info.mPrevResId, mPrevSize, mPrevSize, decodeOptions);
            }
            
            // This branch never returns null: any failed preview decode becomes the launcher icon.
            if (ret == null) {
                ret = BitmapUtil.getBitmapFromRes(getResources().getDrawable(R.drawable.ic_launcher), mPrevSize, mPrevSize, null);
            }
        }
        return ret;
    }

    /**
     * Runs the primary query, drops excluded packages, appends secondary results whose packages
     * are not already present, and sorts everything by title.
     */
    public final static class AppListLoader extends InfoLoading {
        private Intent queryIntent, secondaryQueryIntent;
        private List<String> excludedPackages;

        public AppListLoader(Context context, Intent queryIntent, Intent secondaryQueryIntent, List<String> excludedPackages) {
            super(context);
            this.queryIntent = queryIntent;            
            this.secondaryQueryIntent = secondaryQueryIntent;
            this.excludedPackages = excludedPackages;
        }

        @Override
        public final List<GalleryAppInfo> loadInBackground() {
            try {
                ThemeAnimUtils.UiLock("loadInBackground");

                Intent mainIntent = queryIntent;
                List<ResolveInfo> list = mPackageManager.queryIntentActivities(mainIntent, 0);
                // Holds packages, not components. If package p appears in the primary results,
                // every activity of p from the secondary query is skipped.
                List<String> mAddedApps = new ArrayList<String>();

                /* The items are sorted by label below. */
                List<GalleryAppInfo> mApps = new ArrayList<GalleryAppInfo>();
                for (int i = 0; i < list.size(); i++) {
                    ResolveInfo info = list.get(i);
                    if (excludedPackages == null || excludedPackages.contains(info.activityInfo.packageName) == false) {
                        mApps.add(new GalleryAppInfo(mPackageManager, info));
                        mAddedApps.add(info.activityInfo.packageName);
                    }
                }
                
                if(secondaryQueryIntent != null){
                    List<ResolveInfo> list2 = mPackageManager.queryIntentActivities(secondaryQueryIntent, 0);
                    for(ResolveInfo info : list2){
                        if ((excludedPackages == null || excludedPackages.contains(info.activityInfo.packageName) == false)
                                && mAddedApps.contains(info.activityInfo.packageName) == false) {
                            GalleryAppInfo appInfo = new GalleryAppInfo(mPackageManager, info);
                            appInfo.fromSecondary = true;
                            mApps.add(appInfo);
                        }
                    }
                }
                
                if (mApps.size() > 1) {
                    Collections.sort(mApps, new Comparator<GalleryAppInfo>() {
                        @Override
                        public final int compare(GalleryAppInfo lhs, GalleryAppInfo rhs) {
                            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha"
                            // because uppercase code points are lower.
                            return lhs.title.toString().compareTo(rhs.title.toString());
                        }
                    });
                }

                
                ThemeAnimUtils.UiLock("loadInBackground");
                return mApps;

            } catch (Exception e) {
                e.printStackTrace();
            }
            
            return null;
        }
    }

    /**
     * iconResId and mPrevResId stay 0 when unset; loadBitmap treats 0 as "no resource".
     */
    public static class GalleryAppInfo extends BaseInfo {
        CharSequence title;
        ComponentName component;
        int iconResId = 0, mPrevResId = 0;
        boolean fromSecondary = false;

        public GalleryAppInfo(CharSequence title, int iconResId, ComponentName component) {
            this.title = title;
            this.iconResId = iconResId;
            this.component = component;
        }

        /**
         * getIconResource returns 0 when the activity declares no icon, which routes loadBitmap to
         * its fallbacks.
         */
        public GalleryAppInfo(PackageManager pm, ResolveInfo info) {
            this(info.loadLabel(pm), info.getIconResource(),
                    new ComponentName(info.activityInfo.packageName,
                            info.activityInfo.name));
        }

        @Override
        public CharSequence getTitle() {
            return title;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterview, View v, int position, long id) {
        GalleryAppInfo info = (GalleryAppInfo) mRecyclerListener.getItem(position);
        // Copies the template intent so that setting the component leaves the shared field
        // unchanged.
        Intent intent = new Intent(info.fromSecondary ? secondaryBaseIntent : baseIntent);
        intent.setComponent(info.component);
        startActivityForResult(intent, 123);
    }

    @Override 
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent appInfoIntent = new Intent();
        appInfoIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appInfoIntent.setData(Uri.fromParts("package", ((GalleryAppInfo) mRecyclerListener.getItem(position)).component.getPackageName(), null));
        // NEW_TASK lets the settings screen start as its own task.
        appInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A missing settings activity is ignored, and true is still returned so the long press is
        // consumed.
        try {
            getActivity().startActivity(appInfoIntent);
        }catch(Exception e){}

        return true;
    }
}
