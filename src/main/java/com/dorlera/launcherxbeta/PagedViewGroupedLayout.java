/*
 * A vertical list of widgets and shortcuts, grouped by the app each one belongs to. Each row shows
 * the app's icon and label above a nested horizontal list of fixed-size widget cells. Callers add
 * entries with addItem; showApps passes them to GroupedAdapter.loadPreview, which groups, labels,
 * sorts and section-indexes them. Binding a row gives that group's list to a WidgetListAdapter,
 * which draws each cell from a cached preview or loads one with an AsyncTask. setCellSize and a
 * non-zero widget count must be set before rows are built and bound, and the layer type changes
 * only once setInitValue(true) and InitAppData have both run.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorlera.launcherxbeta.utils.BitmapUtil;
import com.dorlera.launcherxbeta.utils.DensityUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as a Page for the paged widget view, so the page-child methods just forward to the
 * RecyclerView's attached children.
 */
public final class PagedViewGroupedLayout extends RecyclerView implements ICellItemInterface, Insettable, Page {

    /**
     * Set by every addItem call, so the last caller wins; cell binding reads its preview loader
     * and uses it as the default listener target.
     */
    AppsCustomizePagedView mPagedView;
    PackageManager mPackageManager;
    private Rect mDrawBounds = new Rect();
    private GroupedAdapter mGroupedAdapter;
    private Rect mInsets = new Rect();
    /**
     * Entries collected by addItem; showApps groups them and hideApps clears them.
     */
    private ArrayList<WidgetData> mAppData = new ArrayList<WidgetData>();
    private int mWidgetCountX;
    private static final Paint mPaint = new Paint();
    private boolean mAppDataInit = false;
    /**
     * Starts as NaN, so Float.compare differs from any real distance and the first
     * setCameraDistance call always reaches super.
     */
    private float mDistance = (0.0f / 0.0f);
    /**
     * A value of -1 means no vertical position is waiting; any value of 0 or more makes onLayout
     * post setPosY again.
     */
    int mCurPosY = -1;
    private Rect mDrawablePadding = new Rect();
    /**
     * When non-null, it replaces mPagedView as the listener target for cells created after it is
     * set.
     */
    private Object mTouchCallback;
    private boolean mInitValue = false;
    private int mCellX;
    private int mCellY;
    private ColorDrawable mColorDrawable = new ColorDrawable(0xCD212B30);

    @Override
    public void removeAllViewsOnPage() {

    }

    @Override
    public void removeViewOnPageAt(int i) {

    }

    @Override
    public int getPageChildCount() {
        return getChildCount();
    }

    @Override
    public View getChildOnPageAt(int i) {
        return getChildAt(i);
    }

    @Override
    public int indexOfChildOnPage(View v) {
        return indexOfChild(v);
    }

    /**
     * Binds the cells of one app group; GroupedAdapter.onBindViewHolder fills mWidgets directly,
     * and a null list gives zero items.
     */
    final class WidgetListAdapter extends RecyclerView.Adapter<GroupedViewHolder> {
        private final LayoutInflater mInflater;
        List<WidgetData> mWidgets = null;

        public WidgetListAdapter(Context context,
                                 ArrayList<WidgetData> data) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return mWidgets != null ? mWidgets.size() : 0;
        }

        @Override
        public void onBindViewHolder(GroupedViewHolder groupedviewholder, int i) {
            // The position is also the cell's index in its group, which sets its column within a
            // row of getWidgetCountX() cells.
            WidgetData widget = mWidgets.get(i);
            Object obj = widget.mProviderInfo;
            PagedViewWidget pagedViewWidget = (PagedViewWidget) groupedviewholder.mView;
            pagedViewWidget.freeImagePreview();
            // The column decides the borders: a left border unless it is the first column, a right
            // border unless it is the last. For example, with 4 columns, position 5 is column 1
            // (both borders), 4 is column 0 (no left) and 7 is column 3 (no right). A widget count
            // of zero would make this modulo throw.
            int j = i % getWidgetCountX();
            int k = getWidgetCountX();
            boolean flag;
            if (j > 0)
                flag = true;
            else
                flag = false;
            boolean flag1;
            if (j < -1 + getWidgetCountX())
                flag1 = true;
            else
                flag1 = false;
            pagedViewWidget.setBorderVisibility(flag, flag1);
            // The item info is stored as the tag so PreviewLoadTask can later tell, by reference,
            // whether this view still shows the same widget.
            pagedViewWidget.setTag(widget.mItemInfo);
            if(obj instanceof AppWidgetProviderInfo){
                AppWidgetProviderInfo appwidgetproviderinfo = (AppWidgetProviderInfo) widget.mProviderInfo;
                float[] arrayOfInt = new float[2];
                arrayOfInt[0] = widget.mSize[0];
                arrayOfInt[1] = widget.mSize[1];
                AppsCustomizePagedView customizePagedView = mPagedView;
                // The preview loader is created lazily on the paged view and stored there, so
                // later binds and background tasks reuse the same instance.
                if (customizePagedView.mWidgetPreviewLoader == null)
                    customizePagedView.mWidgetPreviewLoader = customizePagedView.getWidgetPreviewLoader();
                WidgetPreviewLoader widgetPreviewLoader = customizePagedView.mWidgetPreviewLoader;
                pagedViewWidget.applyFromAppWidgetProviderInfo(appwidgetproviderinfo, -1, arrayOfInt, widgetPreviewLoader);
            }
            else if(obj instanceof ResolveInfo){
                PackageManager packageManager = mPackageManager;
                ResolveInfo resolveInfo = (ResolveInfo) widget.mProviderInfo;
                AppsCustomizePagedView widgetPagedView = mPagedView;
                if (widgetPagedView.mWidgetPreviewLoader == null)
                    widgetPagedView.mWidgetPreviewLoader = widgetPagedView.getWidgetPreviewLoader();
                WidgetPreviewLoader widgetPreviewLoader = widgetPagedView.mWidgetPreviewLoader;
                pagedViewWidget.applyFromResolveInfo(packageManager, resolveInfo, widgetPreviewLoader);
            }
            AppsCustomizePagedView widgetPagedView = mPagedView;
            if (widgetPagedView.mWidgetPreviewLoader == null)
                widgetPagedView.mWidgetPreviewLoader = widgetPagedView.getWidgetPreviewLoader();
            WidgetPreviewLoader widgetPreviewLoader = widgetPagedView.mWidgetPreviewLoader;
            PendingAddItemInfo widgadappinfo = widget.mItemInfo;
            // Checks the loader's cache first, using the name made from the item info together
            // with the package name; only a miss starts a background load.
            String itemName = WidgetPreviewLoader.generateTempImageName(widgadappinfo);
            String packageName = widgadappinfo.getPackageName();
            Bitmap bitmap = widgetPreviewLoader.getPreviewBitmap(itemName, packageName);

            if (bitmap != null) {
                if (bitmap != null)
                    pagedViewWidget.applyPreview(new FastBitmapDrawable(bitmap), 0);
            }
            else
                new PreviewLoadTask(this,widget,pagedViewWidget).execute();
        }

        @Override
        public GroupedViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
            // Every cell gets exactly mCellX by mCellY, so setCellSize must run before the first
            // cell is inflated.
            View view = mInflater.inflate(R.layout.apps_customize_widget,
                    viewgroup, false);
            ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
            layoutparams.width = mCellX;
            layoutparams.height = mCellY;
            // The touch callback takes priority; each listener interface is attached only if the
            // chosen object implements it, so one object can serve some or all of them.
            Object obj = mTouchCallback;
            if (obj == null)
                obj = mPagedView;
            // Called on the class itself rather than on the new view.
            PagedViewWidget.setDeletePreviewsWhenDetachedFromWindow(false);
            if ((obj instanceof PagedViewWidget.ShortPressListener) && (view instanceof PagedViewWidget))
                ((PagedViewWidget)view).setShortPressListener((PagedViewWidget.ShortPressListener)obj);
            if (obj instanceof View.OnClickListener)
                view.setOnClickListener((View.OnClickListener)obj);
            if (obj instanceof View.OnLongClickListener)
                view.setOnLongClickListener((View.OnLongClickListener)obj);
            if (obj instanceof View.OnTouchListener)
                view.setOnTouchListener((View.OnTouchListener)obj);
            if (obj instanceof View.OnKeyListener)
                view.setOnKeyListener((View.OnKeyListener)obj);
            return new GroupedViewHolder(view);
        }

        /**
         * Produces a missing preview off the main thread, then applies it only if the cell has not
         * been rebound meanwhile.
         */
        final class PreviewLoadTask extends AsyncTask {
            private WidgetListAdapter mAdapter;
            private WidgetData mWidgetData;
            private PagedViewWidget mWidgetView;

            PreviewLoadTask(WidgetListAdapter adapter1, WidgetData widgetData1,
                            PagedViewWidget widgetView) {
                mAdapter = adapter1;
                mWidgetData = widgetData1;
                mWidgetView = widgetView;
            }

            @Override
            protected final Object doInBackground(final Object[] params) {
                AppsCustomizePagedView outer = mPagedView;
                if (outer.mWidgetPreviewLoader == null)
                    outer.mWidgetPreviewLoader = outer.getWidgetPreviewLoader();
                WidgetPreviewLoader mLoader = outer.mWidgetPreviewLoader;
                PendingAddItemInfo mInfo = mWidgetData.mItemInfo;
                Bitmap bitmap = null;
                // Any item that is not a PendingAddWidgetInfo is cast to PendingAddShortcutInfo
                // and previewed from its ResolveInfo.
                if (mInfo instanceof PendingAddWidgetInfo)
                    bitmap = mLoader.getPreview(((PendingAddWidgetInfo)mInfo).info);
                else
                    bitmap = mLoader.getPreview(((PendingAddShortcutInfo)mInfo).resolveInfo);
                return bitmap;
            }

            @Override
            public final void onPostExecute(Object obj) {
                Bitmap bitmap = (Bitmap)obj;
                // A recycled cell carries a different tag, so the finished bitmap is dropped
                // instead of showing on the wrong widget; a null bitmap also leaves the cell
                // unchanged.
                if (mWidgetView.getTag() == mWidgetData.mItemInfo) {
                    PagedViewWidget localPagedViewWidget = mWidgetView;
                    if (bitmap != null)
                        localPagedViewWidget.applyPreview(new FastBitmapDrawable(bitmap), 0);
                } else {
                    new StringBuilder("Loaded bitmap but no longer needed ").append(mWidgetView.getTag()).append(" ").append(mWidgetData.mItemInfo);
                }
            }
        }
    }

    static final class GroupedViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public GroupedViewHolder(View view) {
            super(view);
            this.mView = view;
        }
    }

    /**
     * Holder for one app-group row: a title, an icon and the nested horizontal list of cells.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnLongClickListener {
        WidgetPkgInfo mPkgInfo;
        RecyclerView mRecyclerView;
        private View mView;
        TextView mTxtView;
        ImageView mImgView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTxtView = (TextView) mView.findViewById(R.id.title);
            mImgView = (ImageView) mView.findViewById(R.id.icon);
            mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler);
            mImgView.setOnLongClickListener(this);
        }

        @Override
        public final boolean onLongClick(View view) {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", mPkgInfo.mName, null));
            localIntent.addFlags(268435456);
            try {
                view.getContext().startActivity(localIntent);
                return true;
            } catch (Exception localException) {
                return false;
            }
        }
    }

    /**
     * One group header: mName is the package, mSize holds the app label shown in the row, and
     * mPreview is the icon. It keeps identity equality, so it works as a HashMap key only by
     * reference.
     */
    static final class WidgetPkgInfo {
        String mName;
        Bitmap mPreview;
        String mSize;

        public WidgetPkgInfo(String name, String size, Bitmap preview) {
            this.mName = name;
            this.mSize = size;
            this.mPreview = preview;
        }

        @Override
        public final String toString() {
            return "WidgetPackageInfo{ " + this.mName + ", " + this.mSize + " }";
        }
    }

    /**
     * One widget or shortcut entry: mProviderInfo holds either an AppWidgetProviderInfo or a
     * ResolveInfo, and that type decides how the cell is bound.
     */
    public static final class WidgetData {
        final Object mProviderInfo;
        final PendingAddItemInfo mItemInfo;
        final int[] mSize;
        final String mPkgName;

        WidgetData(AppWidgetProviderInfo widgetProviderInfo, int[] widgetSize, PendingAddItemInfo itemInfo) {
            mProviderInfo = widgetProviderInfo;
            // Copies only the first two elements, so widgetSize must have at least two; the
            // caller's array can change afterwards without affecting this entry.
            mSize = new int[2];
            mSize[0] = widgetSize[0];
            mSize[1] = widgetSize[1];
            mItemInfo = itemInfo;
            mPkgName = widgetProviderInfo.provider.getPackageName();
        }

        WidgetData(ResolveInfo resolveInfo, PendingAddItemInfo itemInfo) {
            mProviderInfo = resolveInfo;
            mItemInfo = itemInfo;
            mPkgName = resolveInfo.activityInfo.packageName;
            // Shortcuts carry no span size, so mSize stays null for them.
            mSize = null;
        }

        @Override
        public final String toString() {
            return mProviderInfo.toString();
        }
    }

    /**
     * Groups entries by owning package and serves one row per group, with section letters taken
     * from the sorted labels for fast scrolling.
     */
    final class GroupedAdapter extends RecyclerView.Adapter<ViewHolder> implements SectionIndexer {
        private final LayoutInflater mInflater;
        /**
         * Maps a list position to the character that begins a new section there; keys are added in
         * increasing position order, so they stay sorted.
         */
        private SparseArray<TitleCharaterHelper.BaseCharater> mSparseArray = new SparseArray();
        Context mContext;
        private List<WidgetPkgInfo> mList;
        private HashMap<WidgetPkgInfo, List<WidgetData>> mMap;
        /**
         * Widget provider packages that getSpecialPkgName folds into one shared app package, so
         * their widgets land in a single group.
         */
        private String[] mPkgList = {"com.sec.android.widgetapp.digitalclock2x1", "com.sec.android.widgetapp.digitalclock", "com.sec.android.widgetapp.analogclockunique", "com.sec.android.widgetapp.analogclocksimple", "com.sec.android.widgetapp.dualclockanalog", "com.sec.android.widgetapp.dualclockdigital4x2", "com.sec.android.widgetapp.dualclockdigital", "com.sec.android.widgetapp.alarmclock", "com.sec.android.widgetapp.digitalclockeasy"};

        public GroupedAdapter(Context context,
                              ArrayList<WidgetData> data) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            loadPreview(data);
        }

        private void setSection() {
            // Runs after the list is sorted, because its keys are positions in that order.
            this.mSparseArray.clear();
            for (int j = 0; j < mList.size(); j++) {
                WidgetPkgInfo pkgInfo = mList.get(j);
                int k = 1;
                String str = pkgInfo.mSize;
                char c;
                // The section character is the first character of the label, or a space when the
                // label is empty.
                if (str.length() > 0)
                    c = str.charAt(0);
                else
                    c = ' ';
                // A group starts a new section only if no earlier section's character matches, as
                // judged by isSameCharater. For example, sorted labels "Alarm", "Calendar",
                // "Clock" give keys 0 (A) and 1 (C), and "Clock" adds nothing.
                for (int m = 0; m < mSparseArray.size(); m++) {
                    if (mSparseArray.valueAt(m).isSameCharater(c)) {
                        k = 0;
                        break;
                    }
                }
                if (k != 0) {
                    TitleCharaterHelper.BaseCharater charater = TitleCharaterHelper.getCharaterObject(c);
                    mSparseArray.put(j, charater);
                }
            }
        }

        // Maps widget packages to the package of the app they belong to
        private String getSpecialPkgName(WidgetData data) {
            // Only exact string matches are remapped; any other package is returned unchanged and
            // becomes its own group.
            String str = data.mPkgName;
            int k = 0;
            for (int j = 0; j < mPkgList.length; j++) {
                if (str.equals(mPkgList[j])) {
                    k = 1;
                    break;
                }
            }
            if (k != 0)
                str = "com.sec.android.app.clockpackage";
            else if ("android.googleSearch.googleSearchWidget".equals(str))
                str = "com.google.android.googlequicksearchbox";
            else if (("com.sonymobile.cameracommon".equals(str)) || ("com.sonymobile.camerawidget".equals(str)))
                str = "com.sonyericsson.android.camera";
            else if ("com.sonyericsson.advancedwidget.clock".equals(str))
                str = "com.sonyericsson.organizer";
            else if ("com.jrdcom.musicwidget".equals(str))
                str = "com.android.music";
            return str;
        }

        @Override
        public final int getPositionForSection(int pos) {
            // Clamps the section index into range before reading the key. For example, with 3
            // sections, 7 maps to index 2 and -1 maps to index 0.
            int i = Math.max(Math.min(pos, this.mSparseArray.size() - 1), 0);
            return this.mSparseArray.keyAt(i);
        }

        @Override
        public final int getSectionForPosition(int position) {
            int j = -1;
            // Keys ascend, so this keeps the last section starting at or before the position. For
            // example, with keys 0, 4 and 9, position 6 gives section 1; only a position before
            // the first key gives -1.
            for (int k = 0; k < this.mSparseArray.size(); k++) {
                if (position >= this.mSparseArray.keyAt(k))
                    j = k;
            }
            return j;
        }

        @Override
        public final Object[] getSections() {
            String[] arrayOfString = new String[this.mSparseArray.size()];
            // The first section always shows a bullet glyph instead of its character; the rest use
            // getShort().
            if (arrayOfString.length > 0)
                arrayOfString[0] = "\u2022";
            for (int i = 1; i < this.mSparseArray.size(); i++)
                arrayOfString[i] = this.mSparseArray.valueAt(i).getShort();
            return arrayOfString;
        }

        /**
         * Rebuilds the groups from scratch: it finds or creates each entry's package group, sorts
         * the groups by label, rebuilds the sections and refreshes the list.
         */
        public final void loadPreview(ArrayList<WidgetData> data) {
            final HashMap<WidgetPkgInfo, List<WidgetData>> localHashMap = new HashMap();
            ArrayList localArrayList = new ArrayList();
            for (int i = 0; i < data.size(); i++) {
                WidgetData widgetData = data.get(i);
                String str = getSpecialPkgName(widgetData);
                Bitmap localBitmap = null;
                String localString = null;
                WidgetPkgInfo localWidgetPkgInfo = null;
                // Linear search over the groups found so far, matching on the mapped package name.
                for (int j = 0; j < localArrayList.size(); j++) {
                    if (((WidgetPkgInfo)localArrayList.get(j)).mName.equals(str)) {
                        localWidgetPkgInfo = (WidgetPkgInfo)localArrayList.get(j);
                        break;
                    }
                }
                if (localWidgetPkgInfo == null) {
                    try {
                        // Resolves the group's icon, scaled to the pixel size DensityUtils gives
                        // for 48, and its label. Any exception is ignored, and if either the icon
                        // or the label is missing, the entry is left out of the list entirely.
                        ApplicationInfo localApplicationInfo = getContext().getPackageManager().getApplicationInfo(str, 0);
                        localBitmap = BitmapUtil.getBitmapFromRes(getContext().getPackageManager().getResourcesForApplication(localApplicationInfo), localApplicationInfo.icon, 0, DensityUtils.getPixelFromInt(48), DensityUtils.getPixelFromInt(48), null);
                        localString = localApplicationInfo.loadLabel(getContext().getPackageManager()).toString();
                    } catch (Exception localException) {
                    }
                    if ((localBitmap != null) && (localString != null)) {
                        localWidgetPkgInfo = new WidgetPkgInfo(str, localString, localBitmap);
                        localHashMap.put(localWidgetPkgInfo, new ArrayList<WidgetData>());
                        localArrayList.add(localWidgetPkgInfo);
                        // A new group is keyed in the map by this exact WidgetPkgInfo instance,
                        // which is the same object stored in the list.
                        localHashMap.get(localWidgetPkgInfo).add(widgetData);
                    }
                } else {
                    localHashMap.get(localWidgetPkgInfo).add(widgetData);
                }
            }
            // Sorts groups by their trimmed labels with the default-locale Collator, which gives
            // locale-aware alphabetical order.
            Collections.sort(localArrayList, new Comparator<WidgetPkgInfo>() {
                private final Collator mCollator = Collator.getInstance();

                @Override
                public int compare(WidgetPkgInfo lhs, WidgetPkgInfo rhs) {
                    return this.mCollator.compare(lhs.mSize.toString().trim(), rhs.mSize.toString().trim());
                }
            });
            // The list and map are swapped in together, then the sections are rebuilt from the new
            // order before observers are notified.
            mList = localArrayList;
            mMap = localHashMap;
            setSection();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.mList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder view, int position) {
            WidgetPkgInfo localWidgetPkgInfo = this.mList.get(position);
            ViewHolder localViewHolder = view;
            localViewHolder.mPkgInfo = localWidgetPkgInfo;
            // The label goes in the title; the row's nested adapter was created in
            // onCreateViewHolder and is reused here with this group's list.
            view.mTxtView.setText(localWidgetPkgInfo.mSize);
            view.mImgView.setImageBitmap(localWidgetPkgInfo.mPreview);

            List<WidgetData> widgets = this.mMap.get(localWidgetPkgInfo);
            WidgetListAdapter widgetAdapter = (WidgetListAdapter) view.mRecyclerView.getAdapter();
            widgetAdapter.mWidgets = widgets;
            widgetAdapter.notifyDataSetChanged();
            // Over-scroll is allowed only when the group has more cells than one row width. For
            // example, with 4 columns, 5 widgets allow it and 3 do not.
            view.mRecyclerView.setOverScrollMode(widgets.size() > getWidgetCountX() ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
            ViewHolder view = new ViewHolder(this.mInflater.inflate(R.layout.apps_customize_widget_group, viewgroup, false));
            // Each row gets its own horizontal layout manager and a fresh WidgetListAdapter with
            // no list until binding.
            LinearLayoutManager localLinearLayoutManager = new LinearLayoutManager(this.mContext, HORIZONTAL, false);
            view.mRecyclerView.setLayoutManager(localLinearLayoutManager);
            view.mRecyclerView.setHasFixedSize(true);
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

            };
            view.mRecyclerView.requestLayout();
            view.mRecyclerView.setAdapter(new WidgetListAdapter(viewgroup.getContext(), null));
            // The nested list is exactly one cell tall, so mCellY must be set before rows are
            // created.
            view.mRecyclerView.getLayoutParams().height = mCellY;
            return view;
        }
    }

    /**
     * Starts invisible with an empty adapter; content appears only after showApps loads mAppData.
     */
    public PagedViewGroupedLayout(Context context, int widgetCountX) {
        super(context, null);
        // Turning off padding clipping lets rows scroll under the top padding, where draw paints
        // the tinted inset strip.
        setClipToPadding(false);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setVisibility(INVISIBLE);
        setSoundEffectsEnabled(false);
        this.mPackageManager = context.getPackageManager();
        this.mGroupedAdapter = new GroupedAdapter(getContext(), this.mAppData);
        setAdapter(this.mGroupedAdapter);
        setHasFixedSize(true);
        this.mWidgetCountX = widgetCountX;
        LinearLayoutManager localLinearLayoutManager = new LinearLayoutManager(context, VERTICAL, false);
        setLayoutManager(localLinearLayoutManager);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollingTouchSlop(1);
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    private void updateLayerType() {
        // Layer type 2 is set only while both the init value and the app-data flag are true;
        // otherwise the type returns to 0. The current type is checked first, so repeated calls do
        // nothing.
        if (this.mInitValue && this.mAppDataInit) {
            if (getLayerType() != 2)
                setLayerType(2, mPaint);
        }
        else if (getLayerType() != 0)
            setLayerType(0, mPaint);
    }

    @Override
    public final void Uninit() {
        this.mAppDataInit = false;
        updateLayerType();
    }

    @Override
    public final void draw(Canvas canvas) {
        // After normal drawing, fills a strip as tall as the top inset with mColorDrawable. For
        // example, a 24-pixel inset on a 1080-wide view gives the rect (0, 0, 1080, 24).
        super.draw(canvas);
        if (this.mColorDrawable != null) {
            int count = canvas.save();
            // Translating by the scroll offset keeps the strip fixed at the top of the visible
            // area while the content scrolls beneath it.
            canvas.translate(getScrollX(), getScrollY());
            int m = getWidth();
            int n = getHeight();
            this.mDrawBounds.set(0, 0, m, this.mInsets.top);
            this.mColorDrawable.setBounds(this.mDrawBounds);
            this.mColorDrawable.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public final int getPosition() {
        int j = 0;
        int k = getChildCount();
        int m = getWidth();
        int n = getHeight();
        for (int i1 = 0; i1 < k; i1++) {
            View view = getChildAt(i1);
            if (view != null) {
                int i2 = view.getLeft();
                int i3 = view.getWidth();
                int i4 = view.getTop();
                int i5 = view.getHeight();
            }
        }
        return j;
    }

    @Override
    public final int getWidgetCountX() {
        return this.mWidgetCountX;
    }

    @Override
    public final void showApps() {
        // Regroups whatever addItem has collected since the last hideApps, then makes the list
        // visible.
        this.mGroupedAdapter.loadPreview(mAppData);
        setVisibility(View.VISIBLE);
    }

    @Override
    public final void setPosY(int posY) {
        // Once there are children and the window has focus, the pending position is cleared to -1.
        // Otherwise posY is stored so the next onLayout can try again.
        if ((getChildCount() > 0) && (hasWindowFocus()))
        {
            this.mCurPosY = -1;
            if (getChildCount() > 0) {
                int f = getChildAt(0).getHeight();
                int f1 = getHeight();
            }
        }
        else
            this.mCurPosY = posY;
    }

    @Override
    public final void addItem(AppWidgetProviderInfo widgetProviderInfo, int[] widgetSize, PendingAddWidgetInfo widgetInfo, AppsCustomizePagedView customizePagedView) {
        // Adds the entry but does not refresh the adapter; showApps does that.
        mAppData.add(new WidgetData(widgetProviderInfo, widgetSize, widgetInfo));
        mPagedView = customizePagedView;
    }

    @Override
    public final void addItem(ResolveInfo resolveInfo, PendingAddItemInfo itemInfo, AppsCustomizePagedView customizePagedView) {
        mAppData.add(new WidgetData(resolveInfo, itemInfo));
        mPagedView = customizePagedView;
    }

    @Override
    public final void setInitValue(boolean init) {
        this.mInitValue = init;
        updateLayerType();
    }

    @Override
    public final void InitAppData() {
        mAppDataInit = true;
        updateLayerType();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.mCurPosY >= 0) {
            // While a position is pending, each layout posts setPosY to run after the current
            // pass. Once it clears mCurPosY to -1, the repeats stop.
            Handler h = getHandler();
            if (h != null)
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        PagedViewGroupedLayout.this.setPosY(PagedViewGroupedLayout.this.mCurPosY);
                    }
                });
        }
    }

    @Override
    public final int getItemCount() {
        // Counts attached child rows, not the groups held by the adapter.
        return getChildCount();
    }

    @Override
    public final void hideApps() {
        // Clears only the collected entries; the adapter keeps its previous groups until the next
        // loadPreview.
        mAppData.clear();
        setVisibility(View.INVISIBLE);
    }

    @Override
    public final ViewGroup getParentGroup() {
        return this;
    }

    @Override
    public final void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        // Caches the new background's padding, or clears it when the background is removed.
        if (drawable == null) {
            this.mDrawablePadding.setEmpty();
            return;
        }
        drawable.getPadding(this.mDrawablePadding);
    }

    @Override
    public final void setCameraDistance(float distance) {
        // Calls super only when the distance actually changes, so repeating the same value costs
        // nothing.
        if (Float.compare(this.mDistance, distance) != 0) {
            this.mDistance = distance;
            super.setCameraDistance(distance);
        }
    }

    @Override
    public final void setCellSize(int cellX, int cellY) {
        // Takes effect only for cells and rows created afterwards, since onCreateViewHolder reads
        // these values.
        this.mCellX = cellX;
        this.mCellY = cellY;
    }

    @Override
    public final void setInsets(Rect insets) {
        this.mInsets.set(insets);

        // Top and bottom padding follow the system insets, and the bottom also gets the pixel
        // value DensityUtils gives for 8; the left and right padding are reset to 0.
        setPadding(0,insets.top,0,insets.bottom + DensityUtils.getPixelFromInt(8));
    }

    /**
     * Affects only cells created after this call; cells that already exist keep the listeners they
     * were given.
     */
    public final void setTouchCallback(Object callback) { mTouchCallback = callback; }

    @Override
    public final void setViewPadding(int left, int top, int right, int bottom) {
    }
}
