/*
 * Shows the icons or images of one installed theme package in a picker and returns the chosen one
 * to the host activity. getFragment packs the item's package, theme type and title into arguments.
 * onCreate unpacks them and works out the icon size, the density and whether decodes may reuse
 * pooled bitmap memory. ThemePackageLoader opens the package's Resources off the main thread and
 * builds the item list. onLoadFinished keeps those Resources and resets the size cache that
 * loadBitmap reads. loadBitmap decodes each item on demand with per-thread options, and
 * onItemClick either returns a bitmap URI or passes the resource to PickerActivity.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dorlera.launcherxbeta.FastBitmapDrawable;
import com.dorlera.launcherxbeta.IconCache;
import com.dorlera.launcherxbeta.LauncherApplication;
import com.dorlera.launcherxbeta.compat.UserHandleCompat;
import com.dorlera.launcherxbeta.utils.BitmapUtil;
import com.dorlera.launcherxbeta.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThemeAppFragment extends BaseFragment {
    protected String mPackageName;
    protected ThemeState mThemeState;
    /**
     * Filled from the arguments in onCreate and handed to the loader, which puts this same object
     * into its list; onLoadFinished then swaps in the list's instance.
     */
    protected TitleAndIcon mTitleAndIcon = new TitleAndIcon();
    /**
     * Density given to the BitmapUtil fallback decodes; in ICON state it comes from mIconSize,
     * otherwise it stays 0.
     */
    protected int mDensity;
    /**
     * Icon the loader fetched from IconCache for mComponentName; shouldCacheBitmap keeps this
     * exact instance out of the base cache.
     */
    private Bitmap mThemeBitmap;
    /**
     * Set in onCreate only when the caller's defaultIconIntent passes Utils.isLauncherProfile;
     * while null, the loader skips the IconCache lookup.
     */
    private ComponentName mComponentName = null;
    private int mIconSize = 0;
    /**
     * Section headers of the last loaded DefaultThemeList, returned by getInfoList; stays null
     * until such a list loads.
     */
    private List<DataInfo> mDataList = null;
    /**
     * Resources of the theme package, copied from the loader in onLoadFinished; loadBitmap decodes
     * from them and onItemClick passes them on.
     */
    private Resources mResources;
    private MainFragment.ItemInfo mItemInfo;
    /**
     * Decoded width and height per icon resource id, read under a lock because loadBitmap may run
     * on several threads; created in onLoadFinished, so loadBitmap must not run before the first
     * load finishes.
     */
    private SparseArray<Point> mPointArray;
    private boolean useBitmapReuse;
    // Per-thread decode options sharing a temp storage buffer
    private ThreadLocal mOptionsCache = new ThreadLocal() {
        @Override
        protected final Object initialValue() {
            // loadBitmap rewrites inJustDecodeBounds, inSampleSize and inBitmap on every call, so
            // giving each thread its own Options keeps concurrent decodes from overwriting each
            // other's settings.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = DequeUtils.getBytes();
            return options;
        }
    };

    static final class TitleAndIcon {
        String mTitle;
        int mIcon;
    }

    /**
     * onCreate reads these keys back. It also looks for iconSize and internalPicker, which this
     * method never sets, so their defaults apply to fragments made here. The theme type travels as
     * its ordinal and is turned back into a ThemeState by index.
     */
    public static ThemeAppFragment getFragment(final MainFragment.ItemInfo itemInfo,
            final ThemeState themeState) {
        final ThemeAppFragment localThemeAppFragment = new ThemeAppFragment();
        Bundle localBundle = new Bundle();
        localBundle.putString("packageName", itemInfo.mPkgName);
        localBundle.putInt("themeType", themeState.ordinal());
        localBundle.putString("title", itemInfo.mTitle.toString());
        localBundle.putInt("iconResId", itemInfo.mIconResId);
        localBundle.putParcelable("themePackageInfo", itemInfo);
        localThemeAppFragment.setArguments(localBundle);
        return localThemeAppFragment;
    }

    @Override
    public final int getBackgroundColor() {
        // mItemInfo comes from the themePackageInfo argument in onCreate, so this is valid only
        // after onCreate.
        return this.mItemInfo.mColor;
    }

    @Override
    public Bitmap loadBitmap(BitmapLoadUtils loadUtils, BaseInfo info,
            AtomicBoolean cancelled) {
        Bitmap bitmap = null;
        // An item that already carries a bitmap is returned as is; every other item is treated as
        // a TitleAndIconInfo whose icon resource id is decoded from the theme package.
        if (info instanceof AppThemeInfo) {
            bitmap = ((AppThemeInfo) info).mBitmap;
        } else {
            int iconResId = ((TitleAndIconInfo) info).mIcon;
            Point size;
            synchronized (this.mPointArray) {
                // The cached size is null for ids not seen yet; a fresh Point is then made before
                // the bounds pass.
                size = this.mPointArray.get(iconResId);
            }

            // Created lazily on first use; its getObject supplies the TypedValue that both the
            // asset lookup and the decodes below receive.
            if (BaseWeakReference.ThreadWeakReference.instance == null) {
                BaseWeakReference.ThreadWeakReference.instance =
                        new BaseWeakReference.ThreadWeakReference();
            }
            TypedValue localTypedValue = (TypedValue) BaseWeakReference.ThreadWeakReference.instance
                    .getObject();

            int densiyDpi;
            // ICON items are looked up at the density that matches the requested icon size; other
            // states use the screen density.
            if (this.mThemeState == ThemeState.ICON) {
                densiyDpi = GetDensityUtil.getDensity(this.mIconSize);
            } else {
                densiyDpi = getResources().getDisplayMetrics().densityDpi;
            }
            final InputStream inputStream = DensityAssetsUtils
                    .getAssetsStream(this.mResources, iconResId, densiyDpi,
                            localTypedValue);
            final BitmapFactory.Options options = (BitmapFactory.Options) this.mOptionsCache.get();
            // With no asset stream for this id, the icon is decoded straight from the package
            // resources; a failure is only printed and leaves bitmap null.
            if (inputStream == null) {
                try {
                    bitmap = BitmapUtil.getBitmapFromRes(this.mResources,
                            iconResId, this.mDensity, 0, 0, options);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                CustomFilterInputStream customInputStream = new CustomFilterInputStream(
                        inputStream);
                boolean isOutOfMemory = false;
                try {
                    if (size == null) {
                        size = new Point();
                    }

                    // Read the bounds only, then rewind the stream for the real decode
                    options.inJustDecodeBounds = true;
                    options.inSampleSize = 1;
                    options.inScaled = false;
                    // Under InputStream's mark contract, reset() can rewind here only if the
                    // bounds pass reads no more than 16384 bytes.
                    customInputStream.mark(16384);
                    CustomFilterInputStream tempCustomInputStream = new CustomFilterInputStream(
                            customInputStream);
                    try {
                        BitmapFactory.decodeResourceStream(this.mResources,
                                localTypedValue, inputStream, null, options);
                        options.inJustDecodeBounds = false;
                        // The full image size is kept for choosing the sample size below and for
                        // finding a pooled bitmap of exactly this size.
                        size.x = options.outWidth;
                        size.y = options.outHeight;
                    } finally {
                        options.inJustDecodeBounds = false;

                        tempCustomInputStream.initStream(null);
                        try {
                            tempCustomInputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Rewinds to the mark so the full decode starts from the image header
                            // again; a failed reset is only printed.
                            customInputStream.reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (isOutOfMemory) {
                        return null;
                    }

                    // Downsampling happens only when both sides exceed twice mPrevSize, which
                    // onCreate sets to mIconSize. With mPrevSize 96, a 400x300 image gives
                    // min(400/96, 300/96) = min(4, 3) = 3. A 200x150 image stays at 1 because 150
                    // is not above 192.
                    if (size.x > (2 * this.mPrevSize) && size.y > (2 * this.mPrevSize)) {
                        options.inSampleSize = Math.min(size.x / this.mPrevSize,
                                size.y / this.mPrevSize);
                    } else {
                        options.inSampleSize = 1;
                    }

                    if (options.inSampleSize != 1) {
                        options.inScaled = false;
                    } else {
                        options.inScaled = true;
                    }

                    options.inScaled = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inMutable = true;
                    // Reuse is tried only at full size, because the pooled bitmap must match the
                    // bounds exactly; removeBitmap takes it out of the pool, so no other decode
                    // can get it.
                    if (this.useBitmapReuse && options.inSampleSize == 1) {
                        int width = size.x;
                        int height = size.y;
                        // Reuse a cached bitmap of the same size, if one is free
                        Bitmap reusableBitmap = null;
                        if (loadUtils.mThemeUtils != null) {
                            reusableBitmap = loadUtils.mThemeUtils
                                    .removeBitmap(width, height);
                        }
                        options.inBitmap = reusableBitmap;
                    } else {
                        options.inBitmap = null;
                    }

                    if (options.inBitmap == null) {

                    }
                    try {
                        // Any exception from UiLock is ignored, so decoding still goes ahead.
                        ThemeAnimUtils.UiLock("ThemePicker loadBitmap");
                    } catch (Exception localException2) {
                    }
                    // A cancelled load skips the decode, returns any borrowed pool bitmap through
                    // addBitmap and yields null.
                    if (!cancelled.get()) {
                        try {
                            Bitmap tempBitmap = BitmapFactory.decodeResourceStream(this.mResources, localTypedValue,
                                    inputStream, null, options);
                            bitmap = tempBitmap;

                        } catch (Throwable localThrowable) {
                            localThrowable.printStackTrace();
                            // After a failed decode the borrowed bitmap goes back to the pool
                            // instead of being dropped.
                            if (options.inBitmap != null) {
                                loadUtils.addBitmap(options.inBitmap);
                                options.inBitmap = null;
                            }
                            if (cancelled.get()) {
                                return null;
                            }
                        } finally {
                            // Cleared on every path so this thread's options never carry the
                            // bitmap into its next call.
                            options.inBitmap = null;
                        }
                        try {
                            customInputStream.close();
                        } catch (Exception localException3) {
                        }
                        // If stream decoding produced nothing and the load is still live, a plain
                        // resource decode is tried as the last resort.
                        if (bitmap == null) {
                            if (cancelled.get()) {
                                return null;
                            }
                            try {
                                bitmap = BitmapUtil
                                        .getBitmapFromRes(this.mResources, iconResId,
                                                this.mDensity, 0, 0, options);
                            } catch (Throwable localThrowable1) {
                                localThrowable1.printStackTrace();
                            }
                        }
                    } else {
                        if (options.inBitmap != null) {
                            loadUtils.addBitmap(options.inBitmap);
                            options.inBitmap = null;
                        }

                        return null;
                    }

                } finally {
                    try {
                        customInputStream.close();
                    } catch (Exception localException1) {
                    }
                }
            }

        }
        return bitmap;
    }

    @Override
    protected final ThemeItemAdapter createAdapter(
            List<? extends BaseInfo> list) {
        // Only a DefaultThemeList supplies a drawable to the adapter, and ThemePackageLoader
        // always sets that drawable to null; other lists get null directly.
        if ((list instanceof DefaultThemeList)) {
            DefaultThemeList localDefaultThemeList = (DefaultThemeList) list;
            return new ThemeItemAdapter(this, localDefaultThemeList,
                    localDefaultThemeList.mDrawable);
        }
        return new ThemeItemAdapter(this, list, null);
    }

    /**
     * mResources comes from the loader only when it is a ThemePackageLoader. loadBitmap decodes
     * from it, so it must be set before items load.
     */
    @Override
    public void onLoadFinished(
            Loader<List<? extends BaseInfo>> loader,
            List<? extends BaseInfo> list) {
        if ((list instanceof DefaultThemeList)) {
            // These fields are taken only from a DefaultThemeList; any other list, including null,
            // leaves the previous values in place.
            this.mDataList = ((DefaultThemeList) list).mDataInfoList;
            this.mTitleAndIcon = ((DefaultThemeList) list).mTitleAndIcon;
            this.mThemeBitmap = ((DefaultThemeList) list).mBitmap;
        }
        super.onLoadFinished(loader, list);
        // The size cache is rebuilt on every load, sized to the list; a null list gives a capacity
        // of 0.
        this.mPointArray = new SparseArray(list == null ? 0 : list.size());
        if ((loader instanceof ThemePackageLoader)) {
            // The loader filled mResource on its background thread; init() is called only after a
            // theme-package load, once these Resources are in place.
            this.mResources = ((ThemePackageLoader) loader).mResource;
            init();
        }
    }

    @Override
    protected final boolean shouldCacheBitmap(Bitmap bitmap) {
        return (super.shouldCacheBitmap(bitmap))
                && (bitmap != this.mThemeBitmap);
    }

    @Override
    public final CharSequence getTitle() {
        return this.mTitleAndIcon.mTitle;
    }

    @Override
    protected List<DataInfo> getInfoList() {
        return this.mDataList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent localIntent = getActivity().getIntent();
        Intent localIntent1;
        if (localIntent != null) {
            localIntent1 = (Intent) localIntent.getParcelableExtra("defaultIconIntent");
            if ((localIntent1 != null)
                    && (Utils.isLauncherProfile(localIntent1))) {
                this.mComponentName = localIntent1.getComponent();
            }
        }
        this.mPackageName = getArguments().getString("packageName");
        // Defaults to ICON when no theme type was stored; the stored ordinal indexes values(), so
        // it must match the enum's current order.
        int i = getArguments().getInt("themeType", ThemeState.ICON.ordinal());
        ThemeState[] arrayOfThemeState = ThemeState.values();
        this.mThemeState = arrayOfThemeState[i];
        getResources();
        this.mIconSize = getArguments().getInt("iconSize",
                this.mThemeState.getPreviewSize());
        // mPrevSize is the target size that loadBitmap's sampling rule compares against.
        this.mPrevSize = this.mIconSize;
        // Bitmap reuse is turned off on older HTC devices other than the One series
        this.useBitmapReuse = ((Build.VERSION.SDK_INT >= 16)
                || (!Build.MANUFACTURER.equalsIgnoreCase("HTC")) || (Build.MODEL
                .toLowerCase(Locale.ENGLISH).contains("one")))
                && (this.mThemeState.isEnabled());
        this.mTitleAndIcon.mTitle = getArguments().getString("title");
        this.mTitleAndIcon.mIcon = getArguments().getInt("iconResId");
        this.targetIntent = ((Intent) getArguments().getParcelable(
                "internalPicker"));
        int densiyDpi = 0;
        if (this.mThemeState == ThemeState.ICON) {
            densiyDpi = GetDensityUtil.getDensity(this.mIconSize);
        }
        this.mDensity = densiyDpi;
        this.mItemInfo = (MainFragment.ItemInfo) getArguments().getParcelable("themePackageInfo");
        // The icon size is passed on to the internal picker intent only when that intent exists
        // and a size is known.
        if ((this.targetIntent != null) && (this.mIconSize != 0)) {
            this.targetIntent.putExtra("iconSize", this.mIconSize);
        }
    }

    @Override
    public Loader<List<? extends BaseInfo>> onCreateLoader(int id,
            Bundle args) {
        // Every argument is fixed at creation; the loader holds the same TitleAndIcon object that
        // this fragment holds.
        return new ThemePackageLoader(getActivity(), this.mPackageName, this.mThemeState,
                this.mTitleAndIcon, this.mIconSize, this.mDensity,
                this.mComponentName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {
        BaseInfo localBaseInfo = this.mRecyclerListener.getItem(
                position);
        // -1 is Activity.RESULT_OK; the chosen bitmap is returned through a URI from getBitmapUri,
        // and the activity closes.
        if ((localBaseInfo instanceof AppThemeInfo)) {
            Intent localIntent = new Intent();
            localIntent.setData(BaseFragment.getBitmapUri(getActivity(),
                    ((AppThemeInfo) localBaseInfo).mBitmap));
            getActivity().setResult(-1, localIntent);
            getActivity().finish();
        } else {
            // Any other item is assumed to be a TitleAndIconInfo, and the host must be a
            // PickerActivity, which receives the package Resources, the icon resource id and the
            // title.
            TitleAndIconInfo localTitleAndIconInfo = (TitleAndIconInfo) this.mRecyclerListener
                    .getItem(position);
            ((PickerActivity) getActivity()).setStream(this.mResources,
                    localTitleAndIconInfo.mIcon, localTitleAndIconInfo.mTitle);
        }
    }

    /**
     * Item whose image is already a Bitmap, so loadBitmap returns it with no decoding and a click
     * returns it as the result.
     */
    public static final class AppThemeInfo extends BaseInfo {

        Bitmap mBitmap;
        boolean mInit = false;

        public AppThemeInfo(Bitmap bitmap) {
            this.mBitmap = bitmap;
        }

        @Override
        public final CharSequence getTitle() {
            return null;
        }
    }

    /**
     * Item list that also records named sections: each DataInfo holds a name and the list size at
     * the time it was added, which is the position where its items start.
     */
    public static final class DefaultThemeList extends ArrayList<BaseInfo> {
        FastBitmapDrawable mDrawable = null;

        TitleAndIcon mTitleAndIcon = new TitleAndIcon();
        public boolean mInit = false;
        public List<DataInfo> mDataInfoList = null;
        Bitmap mBitmap = null;

        public final boolean addData(BaseInfo info) {
            this.mInit = false;
            return super.add(info);
        }

        @Override
        public final boolean add(BaseInfo info) {
            this.mInit = false;
            return super.add(info);
        }

        /**
         * A header with nothing added after it is replaced by the next one. addData("A") records
         * (A, 0) and sets mInit; a second addData("B") with no item in between removes A and
         * records (B, 0). If add(item) comes between them, mInit is cleared, so A stays and B
         * becomes (B, 1).
         */
        public final void addData(String name) {
            if (this.mDataInfoList == null) {
                this.mDataInfoList = new ArrayList();
            }

            if (this.mInit) {
                this.mInit = false;
                this.mDataInfoList.remove(-1 + this.mDataInfoList.size());
            }
            this.mDataInfoList.add(new DataInfo(name, size()));
            this.mInit = true;
        }
    }

    /**
     * Item naming an icon resource id in the theme package; loadBitmap decodes that id, and a
     * click passes it to PickerActivity.
     */
    public static final class TitleAndIconInfo extends BaseInfo {
        int mIcon;
        public ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
        public boolean mInitFlag = false;
        public String mTitle = null;

        public TitleAndIconInfo(int icon) {
            this.mIcon = icon;
        }

        @Override
        public final ImageView.ScaleType getScaleType() {
            return this.mScaleType;
        }

        @Override
        public final CharSequence getTitle() {
            return null;
        }

        @Override
        public final boolean IsInitFlag() {
            return this.mInitFlag;
        }
    }

    /**
     * Loads a theme package's item list off the main thread; mResource is written there and read
     * by the fragment in onLoadFinished.
     */
    public static class ThemePackageLoader extends InfoLoading {
        private final String mPkgName;
        protected final ThemeState mThemeState;
        private final TitleAndIcon mTitleIcon;
        Resources mResource;
        private final int mIconSize;
        private final int mDensity;
        private ComponentName mComponentName;

        public ThemePackageLoader(Context context, String packageName,
                ThemeState themeState, TitleAndIcon titleAndIcon,
                int iconSize, int density, ComponentName componentName) {
            super(context);
            this.mPkgName = packageName;
            this.mThemeState = themeState;
            this.mTitleIcon = titleAndIcon;
            this.mIconSize = iconSize;
            this.mDensity = density;
            this.mComponentName = componentName;
        }

        @Override
        public List<BaseInfo> loadInBackground() {
            DefaultThemeList themeList = null;
            try {
                // Throws for a package that is not installed; like any exception in this block it
                // is printed, and the loader returns null.
                this.mResource = this.mPackageManager
                        .getResourcesForApplication(this.mPkgName);
                String themeName = this.mTitleIcon.mTitle;
                boolean isRemoveSystemView = ThemeParseUtils.parseThemeXML(this.mResource, this.mPkgName);
                Bitmap localBitmap = null;
                // Only when parseThemeXML returns true and a component was given is that
                // component's icon fetched from IconCache with the theme package set; the result
                // becomes the list's mBitmap.
                if (isRemoveSystemView && (this.mComponentName != null)) {
                    Intent localIntent = new Intent();
                    localIntent.setComponent(this.mComponentName);
                    IconCache localIconCache = IconCache.getInstance(getContext());
                    localIconCache.setThemePackageName(this.mPkgName);
                    localBitmap = localIconCache.getIcon(localIntent, UserHandleCompat.myUserHandle());
                }
                themeList = this.mThemeState.buildThemeList(
                        LauncherApplication.getInstance(), this.mResource,
                        this.mPkgName, localBitmap);
                themeList.mTitleAndIcon = this.mTitleIcon;
                themeList.mBitmap = localBitmap;
                themeList.mDrawable = null;
                ThemeAnimUtils.UiLock("ThemePicker loadInBackground");
            } catch (Exception e) {
                e.printStackTrace();
                themeList = null;
            }
            return themeList;
        }
    }
}
