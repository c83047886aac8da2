/*
 * Builds the list of apps that can set a wallpaper and launches the one the user taps. newInstance
 * puts the excluded packages and the wanted wallpaper size into the arguments, and onCreate reads
 * them back. onCreate also stores the localized theme-patterns string in a static field that
 * LoaderAppInfo compares titles against, so onCreate must run before the loader. The loader makes
 * a WallpaperAppInfo for each exported SET_WALLPAPER activity, and uses the same app's image
 * picker instead when it has exactly one. A tap starts the wallpaper activity with request code
 * 123, or the picker with 124, and the picked image then goes to WallpaperCropActivity.
 */
package com.dorlera.launcherxbeta.theme;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.WallpaperCropActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WallpaperAppFragment extends GalleryBaseFragment {
    /**
     * Static so the static loader class can read it; it stays null until an instance's onCreate
     * has run.
     */
    private static String themePatterns;
    /**
     * Passed to obtainAttributes, so index 0 of the resulting TypedArray holds
     * staticWallpaperPreview.
     */
    private static final int[] mAttrs;

    /**
     * Each constant holds a template intent; callers copy it with new Intent(...) before setting a
     * class or package, which leaves the shared template unchanged.
     */
    public enum WallpaperGalleryStyle {
        GALLERY(new Intent("android.intent.action.GET_CONTENT").setType("image/*").addCategory("android.intent.category.OPENABLE")),
        STANDARD(new Intent("android.intent.action.SET_WALLPAPER"));
        
        public Intent mIntent;

        private WallpaperGalleryStyle(Intent intent) {
            this.mIntent = intent;
        }
    }

    static final class WallpaperAppInfo extends GalleryAppInfo {
        /**
         * GALLERY when the component is the app's image picker, STANDARD when it is the
         * SET_WALLPAPER activity itself.
         */
        WallpaperGalleryStyle galleryStyle;

        WallpaperAppInfo(CharSequence title, int iconRes, ComponentName component, int wallpaperPreviewRes,
                WallpaperGalleryStyle style) {
            super(title, iconRes, component);
            // mPrevResId is inherited; 0 means no preview was found.
            this.mPrevResId = wallpaperPreviewRes;
            this.galleryStyle = style;
        }
    }

    static {
        mAttrs = new int[]{android.R.attr.staticWallpaperPreview};
    }

    /**
     * Each of the three size fields is filled in onCreate from the arguments; -1 marks a size that
     * was not given.
     */
    protected int width;
    protected int height;
    protected int screenCount;

    // Reads the static preview resource declared in the activity's "android.wallpaper.preview" meta-data.
    private static final int getWallpaperPreviewResId(PackageManager packageManager, ResolveInfo info) {
        // Stays 0 when there is no meta-data, the root tag is not wallpaper-preview, the attribute
        // is missing, or anything throws.
        int resId = 0;
        XmlResourceParser parser = null;
        try {
            parser = info.activityInfo.loadXmlMetaData(packageManager, "android.wallpaper.preview");
            if (parser != null) {
                AttributeSet attrs = Xml.asAttributeSet(parser);
                int type;
                // Advances to the first start tag (2 is START_TAG) or stops at the end of the
                // document (1), so getName below reads the root element.
                do {
                    type = parser.next();
                    if (type == 1) {
                        break;
                    }
                } while (type != 2);

                if (!"wallpaper-preview".equals(parser.getName())) {
                    parser.close();
                    return resId;
                }
                // Resources come from the wallpaper app itself, so the returned id refers to that
                // app's resources, not this launcher's.
                TypedArray a = packageManager.getResourcesForApplication(info.activityInfo.applicationInfo)
                        .obtainAttributes(attrs, mAttrs);
                TypedValue value = a.peekValue(0);
                a.recycle();
                parser.close();
                if (value == null) {
                    return resId;
                }
                return value.resourceId;
            }
        } catch (Exception e) {
            // A missing or unreadable preview leaves the default of 0
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return resId;
    }

    /**
     * Excludes the given packages, this launcher and, when isWallpaper is false, the
     * live-wallpaper picker. For example, two packages with isWallpaper false give a four-name
     * list. screenCount is stored as 5 for every caller.
     */
    public static WallpaperAppFragment newInstance(boolean isWallpaper, int width, int height, int baseX,
            List<MainFragment.ItemInfo> packages) {
        WallpaperAppFragment f = new WallpaperAppFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("base-intent", new Intent());
        ArrayList<String> exclude = new ArrayList<>(packages.size());
        for (int i = 0; i < packages.size(); i++) {
            exclude.add(packages.get(i).mPkgName);
        }
        exclude.add("com.dorlera.launcherxbeta");
        if (!isWallpaper) {
            exclude.add("com.android.wallpaper.livepicker");
        }
        bundle.putStringArrayList("excludedPackages", exclude);
        bundle.putInt("desiredWidth", width);
        bundle.putInt("desiredHeight", height);
        bundle.putInt("screenCount", 5);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themePatterns = getResources().getString(R.string.theme_patterns);
        // With a -1 here, onItemClick skips the WallpaperManager size hints.
        this.width = getArguments().getInt("desiredWidth", -1);
        this.height = getArguments().getInt("desiredHeight", -1);
        this.screenCount = getArguments().getInt("screenCount", 5);
    }

    @Override
    public Loader<List<? extends BaseFragment.BaseInfo>> onCreateLoader(int id, Bundle args) {
        // mPackageList becomes the loader's exclusion list; null means nothing is excluded.
        return new LoaderAppInfo(getActivity(), this.mPackageList);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        WallpaperAppInfo info = (WallpaperAppInfo) this.mRecyclerListener.getItem(position);
        String cmpPackageName = info.component.getPackageName();
        String cmpClassName = info.component.getClassName();
        // Copied so that setClassName does not change the enum's shared template.
        Intent intent = new Intent(info.galleryStyle.mIntent);
        intent.setClassName(cmpPackageName, cmpClassName);
        // 123 sets a wallpaper directly; 124 picks an image that still has to be cropped.
        int reqRes = 123;
        if (info.galleryStyle == WallpaperGalleryStyle.GALLERY) {
            reqRes = 124;
        } else if (this.width != -1 && this.height != -1) {
            try {
                WallpaperManager wm = WallpaperManager.getInstance(getActivity());
                wm.suggestDesiredDimensions(this.width, this.height);
                if (this.screenCount < 2) {
                    wm.setWallpaperOffsets(v.getWindowToken(), 0.5f, 0.0f);
                } else {
                    // Splits the wallpaper into screenCount-1 steps; with 5 screens each step is
                    // 1/4 = 0.25 of the width. The screenCount < 2 branch avoids dividing by zero
                    // for a single screen.
                    wm.setWallpaperOffsetSteps(1.0f / (this.screenCount - 1), 1.0f);
                }
                wm.setWallpaperOffsets(v.getWindowToken(), 0.0f, 0.0f);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        startActivityForResult(intent, reqRes);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 124:
                // -1 is RESULT_OK; a cancelled pick returns without cropping. The picked URI goes
                // to the crop activity under 123, so its result reaches super like a direct set.
                if (resultCode == -1) {
                    startActivityForResult(new Intent(getActivity(), WallpaperCropActivity.class)
                            .setDataAndType(data.getData(), "image/*"), 123);
                    return;
                }
                return;
            default:
                // Also handles 123, from both the direct set and the crop.
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    static final class LoaderAppInfo extends BaseFragment.InfoLoading {
        /**
         * Package names to hide; null turns the filter off.
         */
        private List<String> mPkgList;

        public LoaderAppInfo(Context context, List<String> list) {
            super(context);
            this.mPkgList = list;
        }

        @Override
        public List<WallpaperAppInfo> loadInBackground() {
            try {
                ArrayList<WallpaperAppInfo> appInfos = new ArrayList<>();
                List<ResolveInfo> list = new ArrayList<>();
                // 128 is GET_META_DATA, needed so that getWallpaperPreviewResId can read each
                // activity's meta-data.
                List<ResolveInfo> standard = this.mPackageManager.queryIntentActivities(WallpaperGalleryStyle.STANDARD.mIntent, 128);
                for (int i = 0; i < standard.size(); i++) {
                    ResolveInfo info = standard.get(i);
                    // Keeps only exported activities, because only those can be started from this
                    // app.
                    if (info.activityInfo.exported && (this.mPkgList == null || !this.mPkgList.contains(info.activityInfo.packageName))) {
                        list.add(info);
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    ResolveInfo info = list.get(i);
                    ResolveInfo ri = info;
                    WallpaperGalleryStyle galleryStyle = WallpaperGalleryStyle.STANDARD;
                    List<ResolveInfo> appsetting;
                    if ("com.htc.photoenhancer".equals(info.activityInfo.packageName) && !list.contains("com.htc.album")) {
                        appsetting = this.mPackageManager.queryIntentActivities(new Intent(WallpaperGalleryStyle.GALLERY.mIntent).setPackage("com.htc.album"), 0);
                    } else {
                        appsetting = this.mPackageManager.queryIntentActivities(new Intent(WallpaperGalleryStyle.GALLERY.mIntent).setPackage(info.activityInfo.packageName), 0);
                    }
                    // Use the app's image picker only if it is not an icon pack or GO launcher theme
                    if (appsetting.size() == 1) {
                        Intent iconintent = new Intent("org.adw.launcher.icons.ACTION_PICK_ICON");
                        iconintent.setPackage(info.activityInfo.packageName);
                        if (this.mPackageManager.queryIntentActivities(iconintent, 0).size() == 0
                                && this.mPackageManager.queryIntentActivities(iconintent.setAction("com.gau.go.launcherex.theme"), 0).size() == 0) {
                            ri = appsetting.get(0);
                            galleryStyle = WallpaperGalleryStyle.GALLERY;
                        }
                    }
                    // Title, icon and preview always come from the SET_WALLPAPER activity (info),
                    // while the launched component comes from ri, which may be the picker.
                    CharSequence title = String.valueOf(info.loadLabel(this.mPackageManager));
                    int resId = info.getIconResource();
                    // When flags is not 1 and the label is "Wallpapers" or the theme-patterns
                    // string, the app's label replaces it, so such generic entries can be told
                    // apart.
                    if (!(info.activityInfo.applicationInfo.flags == 1
                            || (!TextUtils.equals("Wallpapers", title) && !TextUtils.equals(WallpaperAppFragment.themePatterns, title)))) {
                        // The U+180E prefix sorts higher than ASCII letters under compareTo, so
                        // these titles come after ASCII-led titles of the same style.
                        title = "\u180e" + info.activityInfo.applicationInfo.loadLabel(this.mPackageManager);
                        // That one package keeps the activity's icon; the others take the
                        // application icon.
                        if (!"com.google.android.googlequicksearchbox".equals(info.activityInfo.packageName)) {
                            resId = info.activityInfo.applicationInfo.icon;
                        }
                    }
                    ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
                    appInfos.add(new WallpaperAppInfo(title, resId, cn, WallpaperAppFragment.getWallpaperPreviewResId(this.mPackageManager, info), galleryStyle));
                }
                // Sorting is skipped for zero or one entry.
                if (appInfos.size() > 1) {
                    // Gallery entries first, then by title
                    Collections.sort(appInfos, new Comparator<WallpaperAppInfo>() {
                        @Override
                        public final int compare(WallpaperAppInfo a, WallpaperAppInfo b) {
                            // For example, GALLERY "Zoo" against STANDARD "Art" gives -1, so Zoo
                            // comes first. Two entries of the same style are ordered by
                            // case-sensitive title.
                            return a.galleryStyle == WallpaperGalleryStyle.GALLERY && b.galleryStyle != WallpaperGalleryStyle.GALLERY ? -1 : (a.galleryStyle == WallpaperGalleryStyle.GALLERY || b.galleryStyle != WallpaperGalleryStyle.GALLERY) ? a.title.toString().compareTo(b.title.toString()) : 1;
                        }
                    });
                }
                return appInfos;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure yields null instead of a partial list.
                return null;
            }
        }
    }
}
