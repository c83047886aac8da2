/*
 * Lists the icons a theme package offers and, in ICON mode, the icon of every launchable app after
 * them, for the user to pick. Loader -1 (AppInfoLoader) yields the theme items plus the section
 * list kept in mAppInfos. Once that loader finishes in ICON mode, loader 100 (AllAppsLoader) lists
 * launcher activities by label, and the parent receives theme items followed by app items.
 * loadBitmap decodes app icons from each app's own resources. onItemClick either returns a theme
 * bitmap as the activity result or passes an app icon resource to PickerActivity.
 */
package com.dorlera.launcherxbeta.theme;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorlera.launcherxbeta.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AllAppFragment extends ThemeAppFragment {
    /**
     * Shared by every loadBitmap call; when its inBitmap is set, that bitmap is returned as the
     * result and nothing is decoded.
     */
    private BitmapFactory.Options mOptions = new BitmapFactory.Options();
    List<DataInfo> mAppInfos;

    /**
     * The theme type travels as its ordinal, so reordering the ThemeState constants changes what a
     * saved argument bundle means.
     */
    public static AllAppFragment newInstance(MainFragment.ItemInfo itemInfo, ThemeState themeState) {
        AllAppFragment fragment = new AllAppFragment();

        Bundle bundle = new Bundle();
        bundle.putString("packageName", itemInfo.mPkgName);
        bundle.putInt("themeType", themeState.ordinal());
        bundle.putString("title", itemInfo.mTitle.toString());
        bundle.putInt("iconResId", itemInfo.mIconResId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final Bitmap loadBitmap(BitmapLoadUtils bitmapLoadUtils, BaseInfo baseInfo, AtomicBoolean Isactive) {
        Bitmap bitmap = null;
        if (baseInfo instanceof AppIconInfo) {
            AppIconInfo appIconInfo = (AppIconInfo) baseInfo;
            if ((bitmap = mOptions.inBitmap) == null) {
                if (!Isactive.get() && mOptions.inBitmap != null) {
                    bitmapLoadUtils.addBitmap(mOptions.inBitmap);
                    mOptions.inBitmap = null;
                }
                Activity activity = getActivity();
                if (activity != null) {
                    try {
                        Resources resources = activity.getPackageManager()
                                .getResourcesForApplication(appIconInfo.packageName);
                        // A decode happens only while Isactive is false. When it is true the
                        // result is null, and a pending inBitmap, if any, is handed back through
                        // bitmapLoadUtils.addBitmap.
                        if (!Isactive.get()) {
                            bitmap = BitmapUtil.getBitmapFromRes(resources, appIconInfo.iconResId, mDensity, 0, 0,
                                    this.mOptions);
                        } else if (mOptions.inBitmap != null) {
                            bitmapLoadUtils.addBitmap(mOptions.inBitmap);
                            mOptions.inBitmap = null;
                            bitmap = null;
                        } else {
                            bitmap = null;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            bitmap = super.loadBitmap(bitmapLoadUtils, baseInfo, Isactive);
        }
        return bitmap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.content
     * .Loader, java.lang.Object)
     */
    @Override
    public final void onLoadFinished(Loader<List<? extends BaseInfo>> loader, List<? extends BaseInfo> items) {
        // The cast requires this override to receive only the AppInfoLoader. The merged list goes
        // straight to the parent's version, so the AllAppsLoader never reaches this cast.
        AppInfoLoader appLoader = (AppInfoLoader) loader;
        this.mAppInfos = appLoader.mAppInfoList;
        if (items != null && this.mThemeState == ThemeState.ICON) {
            // Loader 100 uses these inline callbacks, not the fragment's onCreateLoader.
            // initLoader reuses a loader 100 that already exists, so a repeat theme result does
            // not requery the apps.
            getLoaderManager().initLoader(100, null, new LoaderManager.LoaderCallbacks() {
                @Override
                public final Loader onCreateLoader(int id, Bundle args) {
                    return new AllAppsLoader(getActivity());
                }

                @Override
                public final void onLoadFinished(Loader loader, Object apps_) {
                    List<BaseInfo> apps = (List<BaseInfo>) apps_;
                    mIsAnimation = false;
                    // The last mAppInfos entry is the App Icon row that AppInfoLoader appends in
                    // ICON mode, so the list is not empty here; the nRefresh flag set on that row
                    // is cleared once the apps arrive.
                    mAppInfos.get(mAppInfos.size() - 1).nRefresh = false;
                    // Capacity is theme items plus apps, e.g. 12 + 80 = 92. A null app list, which
                    // AllAppsLoader returns on any exception, adds nothing.
                    int allSize = items.size() + (apps != null ? apps.size() : 0);
                    ArrayList<BaseInfo> all = new ArrayList<BaseInfo>(allSize);
                    all.addAll(items);
                    if (apps != null) {
                        all.addAll(apps);
                    }
                    AllAppFragment.super.onLoadFinished(loader, all);
                }

                @Override
                public final void onLoaderReset(Loader loader) {
                }
            });
        }
        // The parent gets the theme-only list now; in ICON mode the merged list follows through
        // the inline callback when loader 100 finishes.
        super.onLoadFinished(loader, items);
    }

    @Override
    protected final List<DataInfo> getInfoList() {
        // Null until AppInfoLoader delivers, and it stays null outside ICON mode, where that
        // loader never builds it.
        return this.mAppInfos;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.LoaderManager.LoaderCallbacks#onCreateLoader(int,
     * android.os.Bundle)
     */
    @Override
    public Loader<List<? extends BaseInfo>> onCreateLoader(int id, Bundle bundle) {
        if (id == -1) {
            return new AppInfoLoader(getActivity(), this.mPackageName, this.mThemeState, this.mTitleAndIcon);
        }
        if (id == 100) {
            return new AllAppsLoader(getActivity());
        }
        throw new RuntimeException("Invalid loader id " + id);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        BaseInfo baseInfo = this.mRecyclerListener.getItem(position);
        // Rows are told apart by type. Section titles go to the parent. Theme icons end the picker
        // with RESULT_OK (-1) and the bitmap in the icon extra. Anything else is cast to
        // AppIconInfo.
        if (baseInfo instanceof TitleAndIconInfo) {
            super.onItemClick(adapterView, view, position, id);
        } else if (baseInfo instanceof AppThemeInfo) {
            Activity activity = getActivity();
            Intent intent = new Intent();
            intent.putExtra("icon", ((AppThemeInfo) baseInfo).mBitmap);
            activity.setResult(-1, intent);
            activity.finish();
        } else {
            AppIconInfo appIconInfo = (AppIconInfo) baseInfo;
            // Requires the host activity to be a PickerActivity.
            try {
                ((PickerActivity) getActivity()).setStream(
                        getActivity().getPackageManager().getResourcesForApplication(appIconInfo.packageName),
                        appIconInfo.iconResId, "app_icon");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static final class AppInfoLoader extends ThemePackageLoader {
        private Context mContext = null;
        List<DataInfo> mAppInfoList = null;

        public AppInfoLoader(Activity activity, String packageName, ThemeState state, TitleAndIcon titleAndIcon) {
            super(activity, packageName, state, titleAndIcon, 0, 0, null);
            this.mContext = getContext();
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.dorlera.launcherxbeta.theme.ThemeAppFragment.ThemePackageLoader#loadInBackground
         * ()
         */
        @Override
        public final List<BaseInfo> loadInBackground() {
            // In ICON mode the parent's result must be a DefaultThemeList. Its section entries are
            // copied into mAppInfoList with one App Icon entry appended, while the returned list
            // holds only the theme items. Other modes leave mAppInfoList null.
            if (this.mThemeState == ThemeState.ICON) {
                DefaultThemeList themes = (DefaultThemeList) super.loadInBackground();
                List<BaseInfo> infos = new ArrayList<BaseInfo>(themes.size() + 100);
                this.mAppInfoList = new ArrayList<DataInfo>();
                for (int i = 0; i < themes.mDataInfoList.size(); i++) {
                    DataInfo dataInfo = themes.mDataInfoList.get(i);
                    this.mAppInfoList.add(dataInfo);
                }
                infos.addAll(themes);
                // themes.size() equals the index where the first app lands once the apps are
                // appended after these items.
                DataInfo appIconData = new DataInfo("App Icon", themes.size());
                appIconData.nRefresh = true;
                this.mAppInfoList.add(appIconData);
                return infos;
            } else {
                return super.loadInBackground();
            }
        }
    }

    public static final class AllAppsLoader extends InfoLoading {
        private Context mActivityContext = null;

        /*
         * (non-Javadoc)
         * 
         * @see com.dorlera.launcherxbeta.theme.BaseFragment.InfoLoading#loadInBackground()
         */
        @Override
        public List<BaseInfo> loadInBackground() {
            try {
                ThemeAnimUtils.UiLock("allapps loadInBackground");
                Intent it = new Intent(Intent.ACTION_MAIN);
                it = it.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> resolveInfos = this.mPackageManager.queryIntentActivities(it, 0);
                List<BaseInfo> allapps = new ArrayList<BaseInfo>(resolveInfos.size());

                Collections.sort(resolveInfos, new Comparator<ResolveInfo>() {
                    // A sort calls compare many times per element, so each ResolveInfo's label is
                    // loaded once and cached for this sort only.
                    private HashMap<ResolveInfo, String> labelCache = new HashMap();

                    /*
                     * (non-Javadoc)
                     * 
                     * @see java.util.Comparator#compare(java.lang.Object,
                     * java.lang.Object)
                     */
                    public final int compare(ResolveInfo resolveinfo1, ResolveInfo resolveinfo2) {
                        String s = this.labelCache.get(resolveinfo1);
                        if (s == null) {
                            s = resolveinfo1.loadLabel(mPackageManager).toString();
                            this.labelCache.put(resolveinfo1, s);
                        }
                        String s1 = this.labelCache.get(resolveinfo2);
                        if (s1 == null) {
                            s1 = resolveinfo2.loadLabel(mPackageManager).toString();
                            this.labelCache.put(resolveinfo2, s1);
                        }
                        // String.compareTo is case-sensitive, so a label starting with Z sorts
                        // before one starting with a.
                        return s.compareTo(s1);
                    }

                });

                for (int i = 0; i < resolveInfos.size(); i++) {
                    ResolveInfo resolveInfo1 = resolveInfos.get(i);
                    // Activities that report icon resource 0 have no resource id to decode, so
                    // they are left out.
                    if (resolveInfo1.getIconResource() != 0) {
                        allapps.add(new AppIconInfo(resolveInfo1.activityInfo.packageName, resolveInfo1
                                .getIconResource()));
                    }
                }
                return allapps;
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }
        
        public AllAppsLoader(Activity activity) {
            super(activity);
        }
    }

    /**
     * Names an app icon by package and resource id; decoding waits until loadBitmap.
     */
    static final class AppIconInfo extends BaseInfo {
        String packageName;
        int iconResId;

        AppIconInfo(String packageName_, int icon_resource) {
            this.packageName = packageName_;
            this.iconResId = icon_resource;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.dorlera.launcherxbeta.theme.BaseFragment.BaseInfo#getTitle()
         */
        @Override
        public final CharSequence getTitle() {
            return null;
        }
    }
}
