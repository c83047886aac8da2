/*
 * Lists installed live wallpapers and, on tap, opens the system screen for changing to the chosen
 * one. WallpaperLoader finds wallpaper services in the background and sorts them by title, and
 * loadBitmap shows each one's thumbnail. Before the system screen starts, the click records the
 * active live wallpaper component and sets mPendingChange. When the fragment starts or resumes
 * again, checkWallpaperChanged compares the active component with the recorded one and, if it
 * differs, finishes the activity with RESULT_OK.
 */
package com.dorlera.launcherxbeta.theme;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class LiveWallpaperFragment extends WallpaperAppFragment {

    /**
     * Stands for "no live wallpaper", so comparisons use equals without null checks.
     */
    private static final ComponentName EMPTY_COMPONENT = new ComponentName("", "");

    /**
     * Set just before the change screen is launched; checkWallpaperChanged acts only while it is
     * true.
     */
    private boolean mPendingChange = false;

    private ComponentName mCurrentComponent = EMPTY_COMPONENT;

    /**
     * The desired size travels in the fragment arguments under desiredWidth and desiredHeight.
     */
    public static LiveWallpaperFragment newInstance(int width, int height) {
        LiveWallpaperFragment fragment = new LiveWallpaperFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("desiredWidth", width);
        arguments.putInt("desiredHeight", height);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void checkWallpaperChanged() {
        if (mPendingChange) {
            ComponentName wallpaper = EMPTY_COMPONENT;
            try {
                // A SecurityException leaves the component as EMPTY_COMPONENT, the same as a
                // static wallpaper.
                WallpaperInfo info = WallpaperManager.getInstance(getActivity()).getWallpaperInfo();
                if (null != info) wallpaper = info.getComponent();
            } catch (SecurityException e) {
            }
            // Any difference counts as a change, e.g. recorded EMPTY_COMPONENT and now a live
            // component.
            if (!mCurrentComponent.equals(wallpaper)) {
                getActivity().setResult(Activity.RESULT_OK, null);
                getActivity().finish();
            }
        }
    }

    @Override
    public final Bitmap loadBitmap(BitmapLoadUtils utils, BaseFragment.BaseInfo info, AtomicBoolean canceled) {
        WallpaperItem item = (WallpaperItem)info;

        Drawable drawable = null;
        try {
            // Any failure while loading the thumbnail is printed and treated as no thumbnail.
            drawable = item.wallpaperInfo.loadThumbnail(getActivity().getPackageManager());
        } catch (Throwable th) {
            th.printStackTrace();
        }

        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }
        // Only a thumbnail that is a BitmapDrawable is used directly; otherwise the base loader is
        // tried unless loading was cancelled.
        if (!canceled.get() && null == bitmap) {
            bitmap = super.loadBitmap(utils, info, canceled);
        }

        return bitmap;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The live wallpaper chooser intent is handed to the base fragment as its target intent.
        super.targetIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
    }

    @Override
    public final Loader<List<? extends BaseFragment.BaseInfo>> onCreateLoader(int id, Bundle args) {
        return new WallpaperLoader(getActivity());
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WallpaperItem item = (WallpaperItem)mRecyclerListener.getItem(position);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, item.component);
        // The change screen is started with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Remember the current wallpaper and apply the desired dimensions
        ComponentName currentComponent = EMPTY_COMPONENT;
        try {
            WallpaperInfo activeInfo = WallpaperManager.getInstance(getActivity()).getWallpaperInfo();
            if (null != activeInfo) currentComponent = activeInfo.getComponent();
        } catch (SecurityException e) {
        }
        // -1 in either dimension means no desired size was given. Then no dimensions or offsets
        // are applied.
        if (width != -1 && height != -1) {
            try {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());
                WallpaperInfo info = wallpaperManager.getWallpaperInfo();
                if (null != info) {
                    currentComponent = info.getComponent();
                } else {
                    currentComponent = EMPTY_COMPONENT;
                }

                // Applied before the change screen starts, so the chosen wallpaper is sized for
                // the launcher.
                wallpaperManager.suggestDesiredDimensions(width, height);
                // With fewer than two screens the wallpaper is centred at offset 0.5; otherwise
                // the step is 1/(screenCount - 1), e.g. 5 screens give 0.25, starting at offset 0.
                if (screenCount < 2) {
                    wallpaperManager.setWallpaperOffsets(view.getWindowToken(), 0.5f, 0);
                } else {
                    wallpaperManager.setWallpaperOffsetSteps(1 / (float) (screenCount - 1), 1);
                    wallpaperManager.setWallpaperOffsets(view.getWindowToken(), 0, 0);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // Recorded before launching, so checkWallpaperChanged compares against the wallpaper that
        // was active at the tap.
        mCurrentComponent = currentComponent;

        mPendingChange = true;

        startActivity(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkWallpaperChanged();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Android calls onStart before onResume, so after the fragment has been stopped this check
        // runs first and the flag is cleared; the onResume check then only acts when resuming
        // without a stop.
        checkWallpaperChanged();
        mPendingChange = false;
    }

    /**
     * A gallery entry that also holds the parsed WallpaperInfo used for its thumbnail.
     */
    public static final class WallpaperItem extends GalleryBaseFragment.GalleryAppInfo {
        /**
         * Filled in by WallpaperLoader after construction.
         */
        WallpaperInfo wallpaperInfo;

        public WallpaperItem(CharSequence title, int iconResId, ComponentName component) {
            super(title, iconResId, component);
        }

        @Override
        public final ImageView.ScaleType getScaleType() {
            return ImageView.ScaleType.FIT_CENTER;
        }
    }

    static final class WallpaperLoader extends BaseFragment.InfoLoading {
        public WallpaperLoader(Activity activity) {
            super(activity);
        }

        @Override
        public List<? extends BaseFragment.BaseInfo> loadInBackground() {
            // GET_META_DATA is needed because WallpaperInfo parses each service's wallpaper
            // metadata.
            List<ResolveInfo> packages = mPackageManager.queryIntentServices(
                    new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);

            ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();

            for (ResolveInfo resolveInfo : packages) {
                try {
                    // Throws when the metadata cannot be parsed; such services are skipped and the
                    // rest are still listed.
                    WallpaperInfo info = new android.app.WallpaperInfo(mContext, resolveInfo);

                    ComponentName component = new ComponentName(info.getPackageName(), info.getServiceName());

                    WallpaperItem item = new WallpaperItem(info.loadLabel(mContext.getPackageManager()), resolveInfo.getIconResource(), component);
                    item.wallpaperInfo = info;
                    items.add(item);
                } catch (XmlPullParserException | IOException e) {
                    // Ignore - Just skip over any potential offending live wallpapers
                }
            }

            // Titles are compared as Strings, which is case-sensitive, so "Zebra" sorts before
            // "aurora".
            if (items.size() > 1) {
                // Sort
                Collections.sort(items, new Comparator() {
                    @Override
                    public int compare(Object object1, Object object2) {
                        return WallpaperItem.class.cast(object1).title.toString()
                                .compareTo(WallpaperItem.class.cast(object2).title.toString());
                    }
                });
            }

            return items;
        }
    }

}
