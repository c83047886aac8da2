/*
 * A GridView that shows app and folder icons for a vertical all-apps drawer, built through
 * getInstance around an AppsCustomizePagedView that supplies the launcher and every listener.
 * Items go into mAppData through setApps or addItemInfo; that list backs VerticalAdapter, and
 * showApps notifies the adapter only when the data changed since the last show. Other refreshes go
 * through message 100 on mHandler, which reaches this view through VerticalHandler's weak
 * reference. App icon drawables are built on a worker pool and posted back to the adapter's
 * creating thread, where a per-cell map drops stale results. onMeasure derives icon size and
 * column and row spacing from the cell counts, padding rect, insets and background padding, and
 * setPadding() folds these into the real padding.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.dorlera.launcherxbeta.settings.unread.UnreadCountInterface;
import com.dorlera.launcherxbeta.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppsCustomizeVerticalLayout extends GridView implements IAppDrawerInterface,
        AdapterView.OnItemClickListener, Handler.Callback, Page, Insettable {

    /**
     * Supplies the launcher, icon cache and the click, long-click, touch, key and scroll listeners
     * wired to cells and to the grid.
     */
    final AppsCustomizePagedView mPagedView;

    /**
     * Forwards messages to a weakly referenced callback so the handler does not keep it alive.
     */
    public final class VerticalHandler implements Handler.Callback {
        private WeakReference<Handler.Callback> mWeakReference;

        public VerticalHandler(Handler.Callback callback) {
            mWeakReference = new WeakReference<Handler.Callback>(callback);
        }

        @Override
        public final boolean handleMessage(Message msg) {
            Handler.Callback callback = mWeakReference.get();
            // A collected callback makes the message count as unhandled (false).
            return callback != null ? callback.handleMessage(msg) : false;
        }
    }

    public final class VerticalAdapter extends ArrayAdapter implements
            AbsListView.RecyclerListener {

        /**
         * The list passed in is mAppData. Because setNotifyOnChange(false) is set later, edits to
         * it show only after notifyDataSetChanged.
         */
        public VerticalAdapter(AppsCustomizeVerticalLayout appsCustomizeVerticalLayout, Context context, ArrayList arraylist) {
            super(context, 0, arraylist);
            mContext = context;
            mLayout = appsCustomizeVerticalLayout;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Any item that is not an AppInfo is cast to FolderInfo, so the list may hold only those
         * two types. App cells reuse a BubbleTextView convert view, while a folder icon is
         * inflated anew on every call.
         */
        @Override
        public final View getView(int position, View view, ViewGroup viewgroup) {
            ItemInfo itemInfo = (ItemInfo) getItem(position);
            if (itemInfo instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) itemInfo;
                BubbleTextView icon;
                if (view != null && view instanceof BubbleTextView) {
                    icon = (BubbleTextView) view;
                } else {
                    // Listeners are attached only to newly inflated cells, because a recycled cell
                    // already carries them.
                    icon = (BubbleTextView) mInflater.inflate(
                            R.layout.apps_customize_application, viewgroup, false);
                    icon.setOnClickListener(mLayout.mPagedView.mLauncher);
                    icon.setOnLongClickListener(mLayout.mPagedView);
                    icon.setOnTouchListener(mLayout.mPagedView);
                    icon.setOnKeyListener(mLayout.mPagedView);
                }
                // The drawable arrives later from the pool, so a recycled cell keeps its previous
                // icon until the posted result is applied.
                asyncImageLoader.DisplayImage(icon, appInfo);
                return icon;
            }
            FolderInfo folderInfo = (FolderInfo) itemInfo;
            FolderIcon folderIcon = FolderIcon.fromXml(
                    R.layout.folder_icon,
                    mLayout.mPagedView.mLauncher,
                    viewgroup,
                    folderInfo,
                    mLayout.mPagedView.mLauncher.mIconCache);
            folderIcon.setOnClickListener(mLayout.mPagedView.mLauncher);
            folderIcon.setOnLongClickListener(mLayout.mPagedView);
            folderIcon.setOnTouchListener(mLayout.mPagedView);
            folderIcon.setOnKeyListener(mLayout.mPagedView);
            folderIcon.refreshDrawerLabelSetting();
            return folderIcon;
        }

        @Override
        public final void onMovedToScrapHeap(View view) {
        }

        Context mContext;
        /**
         * One loader per adapter, so its handler binds to the thread that built the adapter, the
         * layout's constructor thread.
         */
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
        private final LayoutInflater mInflater;
        private AppsCustomizeVerticalLayout mLayout;

        /**
         * Builds icon drawables on a worker pool and applies them on the creating thread.
         */
        public class AsyncImageLoader{

            /**
             * new Handler() binds to the current thread's looper. ImageDisplayer jobs therefore
             * run there, the thread views must be touched on.
             */
            private Handler handler;
            /**
             * Five worker threads are shared by every cell. Jobs queue without de-duplication.
             */
            private ExecutorService executorService;
            // Latest item bound to each cell; read and written on the handler's thread only.
            private final Map<BubbleTextView, ItemInfo> mBoundInfo =
                    new WeakHashMap<BubbleTextView, ItemInfo>();

            public AsyncImageLoader() {
                this.handler = new Handler();
                this.executorService = Executors.newFixedThreadPool(5);
            }

            /**
             * Recording the binding before queueing lets a result from an earlier bind of the same
             * cell be recognised as stale when it arrives.
             */
            public void DisplayImage(BubbleTextView view, ItemInfo info) {
                mBoundInfo.put(view, info);
                queueImageDecoding(view, info);
            }

            private void queueImageDecoding(BubbleTextView view, ItemInfo info) {
                executorService.execute(new ImageLoader(view, info));
            }

            class ImageDisplayer implements Runnable {
                private BubbleTextView view;
                private ItemInfo info;
                private Drawable drawable;

                public ImageDisplayer(BubbleTextView view, ItemInfo info,
                                      Drawable drawable) {
                    this.view = view;
                    this.info = info;
                    this.drawable = drawable;
                }

                @Override
                public void run() {
                    // Identity check against the latest binding. For example, a cell bound to A
                    // and then reused for B holds B in the map, so A's late result returns here
                    // without touching the cell.
                    if (mBoundInfo.get(view) != info) {
                        return;
                    }
                    // DisplayImage is called from the AppInfo branch of getView, so the cast holds
                    // for queued items.
                    view.applyFromApplicationInfo((AppInfo) info, drawable);
                }
            }

            class ImageLoader implements Runnable {
                private BubbleTextView view;
                private ItemInfo info;

                public ImageLoader(BubbleTextView view, ItemInfo info) {
                    this.view = view;
                    this.info = info;
                }

                @Override
                public void run() {
                    // This runs on a pool thread. The side is icon size times scale, so 48 px at
                    // scale 1.25 gives bounds 0,0,60,60. Any exception is printed, and the cell
                    // keeps its old icon.
                    try {
                        LauncherAppState app = LauncherAppState.getInstance();
                        DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
                        int size = (int) (grid.allAppsIconSizePx * grid.allAppsIconScale);
                        Drawable topDrawable = Utilities.createIconDrawable(((AppInfo) info).iconBitmap);
                        topDrawable.setBounds(0, 0, size, size);
                        // The drawable is handed back to the handler's thread so the view is
                        // changed only there.
                        handler.post(new ImageDisplayer(view, info, topDrawable));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shared with mRecyclerAdapter as its backing list.
     */
    private ArrayList<ItemInfo> mAppData = new ArrayList<ItemInfo>();
    /**
     * One Paint shared by every instance for setLayerType.
     */
    private static final Paint mPaint = new Paint();
    private int mAppRows;
    private float mBottomStrength;
    private Rect mBackgroundDrawablePadding;
    /**
     * Upper limit on the per-gap width computed in onMeasure.
     */
    private int mCellHeight;
    /**
     * Row count. It is set by setCellCount and divided by in onMeasure.
     */
    private int mCellY;
    private int mCurBottom;
    /**
     * Pending selection target for setPosY; -1 means none.
     */
    int mCurPosY;
    private float mDistance;
    /**
     * Extra left and right padding derived in onMeasure and applied by setPadding().
     */
    private int mGap;
    private Handler mHandler;
    private Rect mInsets;
    /**
     * Together with mInitValue, it selects a hardware layer only when both are true.
     */
    private boolean mAppDataInit;
    private boolean mInitValue;
    /**
     * True when the data changed since the last showApps, so the next show must notify the
     * adapter.
     */
    private boolean mIsInit;
    /**
     * mIconWidth1 and mIconHeight1 are the measured cell size, while the ...2 fields keep the base
     * size from the device profile.
     */
    int mIconHeight1;
    private int mIconHeight2;
    int mIconWidth1;
    private int mIconWidth2;
    public VerticalAdapter mRecyclerAdapter;
    private Rect mPaddingRect;
    /**
     * Holds the vertical spacing between rows after measure, -1 before. setPadding() also uses it
     * as a minimum top and bottom padding.
     */
    private int mTopPadding;
    private float mTopStrength;
    /**
     * Horizontal spacing between columns after measure, -1 before.
     */
    private int mWidth;
    /**
     * Column count from setCellCount.
     */
    private int mWidgetCountX;

    /**
     * Private, so getInstance is the way to create one. It starts invisible until showApps.
     */
    private AppsCustomizeVerticalLayout(AppsCustomizePagedView appsCustomizePagedView, ContextThemeWrapper contextthemewrapper) {
        super(contextthemewrapper, null);
        mAppData = new ArrayList<ItemInfo>();
        mHandler = new Handler(new VerticalHandler(this));
        mBackgroundDrawablePadding = new Rect();
        mPaddingRect = new Rect();
        mTopStrength = 0.0F;
        mBottomStrength = 0.0F;
        mInsets = new Rect();
        mIsInit = false;
        mCurPosY = -1;
        // NaN makes the first setCameraDistance with any real value reach super, since
        // Float.compare(NaN, x) is nonzero.
        mDistance = Float.NaN;
        mAppDataInit = false;
        mInitValue = false;
        setClipToPadding(false);
        mPagedView = appsCustomizePagedView;
        setVisibility(View.INVISIBLE);
        setSoundEffectsEnabled(false);
        LauncherAppState app = LauncherAppState.getInstance();
        DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
        // The base icon size is the device cell size divided by 1.25; a 100 px cell gives 80.
        mIconWidth2 = (int) (grid.allAppsCellWidthPx / 1.25F);
        mIconWidth1 = (int) (grid.allAppsCellWidthPx / 1.25F);
        mIconHeight2 = (int) (grid.allAppsCellHeightPx / 1.25F);
        mIconHeight1 = (int) (grid.allAppsCellHeightPx / 1.25F);
        mAppRows = grid.allAppsNumRows;
        mTopPadding = -1;
        mWidth = -1;
        mCurBottom = -1;
        mCellHeight = DensityUtils.getPixelFromInt(200);
        mRecyclerAdapter = new VerticalAdapter(this, getContext(), mAppData);
        setRecyclerListener(mRecyclerAdapter);
        // Adapter edits do not notify by themselves. Refreshes come from message 100 or showApps.
        mRecyclerAdapter.setNotifyOnChange(false);
        setAdapter(mRecyclerAdapter);
        setBackgroundColor(0);
        setCacheColorHint(0);
        setVerticalFadingEdgeEnabled(false);
        // A default of four columns holds until setCellCount replaces it.
        setNumColumns(4);
        setSmoothScrollbarEnabled(false);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        setSelector(android.R.color.transparent);
        setOnItemClickListener(this);
        ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setOnScrollListener(mPagedView);
        // Default top and bottom padding of 16 units each; the sides stay 0 until setViewPadding.
        mPaddingRect.set(0, DensityUtils.getPixelFromInt(16), 0, DensityUtils.getPixelFromInt(16));
        // Computes the first real padding now that every rect it reads exists.
        setPadding();
    }

    @Override
    public void removeAllViewsOnPage() {
    }

    @Override
    public void removeViewOnPageAt(int index) {
    }

    /**
     * These page accessors work on the child views currently laid out, not on the adapter's items.
     */
    @Override
    public int getPageChildCount() {
        return getChildCount();
    }

    @Override
    public View getChildOnPageAt(int index) {
        return getChildAt(index);
    }

    @Override
    public int indexOfChildOnPage(View v) {
        return indexOfChild(v);
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    /**
     * Moves the selection one step in the given focus direction; returns whether it moved.
     */
    private boolean isKey(int keyCode) {
        int i = keyCode;
        int j = getSelectedItemPosition();
        int k = getNumColumns();
        int l = getAdapter().getCount();
        boolean flag1;
        int i1, k1;
        if (!isStackFromBottom()) {
            i1 = (j / k) * k;
            k1 = Math.min((i1 + k) - 1, l - 1);
        } else {
            // When stacking from the bottom, rows are counted from the last item, so the row's end
            // index is found first and its start is clamped at 0.
            i1 = (l - 1 - j) / k;
            k1 = l - 1 - k * i1;
            i1 = Math.max(0, (k1 - k) + 1);
        }
        flag1 = false;
        // The cases are View focus directions: 17 left, 33 up, 66 right, 130 down. Left and right
        // cross row boundaries, stopping only at the first and last item.
        switch(i){
            default:
                break;
            case 17:
                if(j != 0){
                    setSelection(Math.max(0, j - 1));
                    flag1 = true;
                } else{
                    flag1 = false;
                }
                break;
            case 33:
                if(i1 > 0){
                    setSelection(Math.max(0, j - k));
                    flag1 = true;
                } else{
                    flag1 = false;
                }
                break;
            case 66:
                if(j != l - 1){
                    setSelection(Math.min(j + 1, l - 1));
                    flag1 = true;
                } else{
                    flag1 = false;
                }
                break;
            case 130:
                if(k1 < l - 1){
                    setSelection(Math.min(j + k, l - 1));
                    flag1 = true;
                } else{
                    flag1 = false;
                }
                break;
        }
        if (flag1) {
            awakenScrollBars();
        }
        return flag1;
    }

    /**
     * The layer type is changed only when it differs, so repeated flag updates do not call
     * setLayerType again.
     */
    private void updateLayerType() {
        if (mInitValue && mAppDataInit) {
            if (getLayerType() != LAYER_TYPE_HARDWARE) {
                setLayerType(LAYER_TYPE_HARDWARE, mPaint);
            }
        } else if (getLayerType() != LAYER_TYPE_NONE) {
            setLayerType(LAYER_TYPE_NONE, mPaint);
        }
    }

    /**
     * The theme wrapper takes the paged view's context.
     */
    public static AppsCustomizeVerticalLayout getInstance(AppsCustomizePagedView appsCustomizePagedView){
        return new AppsCustomizeVerticalLayout(appsCustomizePagedView,
                new ContextThemeWrapper(appsCustomizePagedView.getContext(), -1));
    }

    @Override
    public final void setUnreadInit() {
        // Only children currently laid out are reinitialised. The refresh below rebinds the rest.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof UnreadCountInterface) {
                UnreadCountInterface unreadCountInterface = (UnreadCountInterface) view;
                unreadCountInterface.unreadCountInit();
            }
        }

        // Removing a queued message before sending keeps at most one pending refresh, however
        // often this is called.
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessage(100);
    }

    @Override
    public final int getAppRows() {
        return mAppRows;
    }

    @Override
    public final void Uninit() {
        mAppDataInit = false;
        updateLayerType();
    }

    @Override
    public final void draw(Canvas canvas) {
        Drawable drawable = getBackground();
        if (drawable != null) {
            // Flag 2 saves the clip state. The first pass draws the background only in the band
            // between the view edge and the background's own padding. Scroll offsets keep that
            // band fixed on screen.
            int j = canvas.save(2);
            canvas.clipRect(getScrollX() + mBackgroundDrawablePadding.left,
                    getScrollY() + mBackgroundDrawablePadding.top,
                    (getScrollX() + getRight() - getLeft()) - mBackgroundDrawablePadding.right,
                    (getScrollY() + getBottom() - getTop()) - mBackgroundDrawablePadding.bottom,
                    Region.Op.DIFFERENCE);
            drawable.draw(canvas);
            canvas.restoreToCount(j);
        }
        // The second pass clips everything super.draw paints to the area inside the background
        // padding.
        int i = canvas.save(2);
        canvas.clipRect(getScrollX() + mBackgroundDrawablePadding.left,
                getScrollY() + mBackgroundDrawablePadding.top,
                (getScrollX() + getRight() - getLeft()) - mBackgroundDrawablePadding.right,
                (getScrollY() + getBottom() - getTop()) - mBackgroundDrawablePadding.bottom);
        super.draw(canvas);
        canvas.restoreToCount(i);
    }

    /**
     * Returns the adapter position of the child closest to the center of this view.
     */
    @Override
    public final int getPosition() {
        int i = getChildCount();
        int j = getWidth() / 2;
        int k = getHeight() / 2;
        int l = 0;
        int i1 = 0x7fffffff;
        for (int j1 = 0; j1 < i; j1++) {
            View view = getChildAt(j1);
            if (view != null) {
                int i2 = view.getLeft() + view.getWidth() / 2;
                int j2 = view.getTop() + view.getHeight() / 2;
                int k2 = j - i2;
                int l2 = k - j2;
                l2 = l2 * l2 + k2 * k2;
                if (l2 < i1) {
                    i1 = l2;
                    l = getPositionForView(view);
                }
            }
        }
        return l;
    }

    /**
     * The value comes from setInsets.
     */
    @Override
    protected final float getBottomFadingEdgeStrength() {
        return mBottomStrength;
    }

    @Override
    protected final float getTopFadingEdgeStrength() {
        return mTopStrength;
    }

    @Override
    public final int getWidgetCountX() {
        return mWidgetCountX;
    }

    /**
     * Message 100 refreshes the adapter. Every message, known or not, reports as handled.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                if (mRecyclerAdapter != null) {
                    mRecyclerAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Notifies only when the data changed since the last show, then makes the grid visible.
     */
    @Override
    public final void showApps() {
        if (mIsInit) {
            mRecyclerAdapter.notifyDataSetChanged();
            mIsInit = false;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without children or window focus, the target is stored and retried from onLayout. Otherwise
     * the grid selects Y minus half the items visible on screen so Y lands near the middle. For
     * height 1000, spacing 40 and child height 200, i is 240 and 1040/240 is 4 rows; times 4
     * columns is 16, halved is 8, so Y=30 selects 22.
     */
    @Override
    public final void setPosY(int Y) {
        if (getChildCount() <= 0 || !hasWindowFocus()) {
            mCurPosY = Y;
            return;
        }
        mCurPosY = -1;
        if (getChildCount() > 0) {
            int i = getChildAt(0).getHeight() + mTopPadding;
            setSelection(Y - (getHeight() + mTopPadding) / i * mWidgetCountX / 2);
        }
    }

    /**
     * Appends without notifying. The item appears at the next showApps or refresh.
     */
    @Override
    public final void addItemInfo(ItemInfo info) {
        mIsInit = true;
        mAppData.add(info);
    }

    @Override
    public final void setInitValue(boolean init) {
        mInitValue = init;
        updateLayerType();
    }

    /**
     * Same coalesced refresh as refreshApps2 and setUnreadInit.
     */
    @Override
    public final void refreshApps1() {
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessage(100);
    }

    @Override
    public final int getAppRows1() {
        return mAppRows;
    }

    @Override
    public final void refreshApps2() {
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessage(100);
    }

    @Override
    public final void InitAppData() {
        mAppDataInit = true;
        updateLayerType();
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Item clicks go to the paged view's onClick with the clicked cell.
     */
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (mPagedView != null) {
            mPagedView.onClick(view);
        }
    }

    /**
     * D-pad codes are 19 up, 20 down, 21 left, 22 right, mapped to focus directions for isKey.
     * Keys with modifiers, other keys, and a missing adapter return false without calling
     * GridView's own key handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (getAdapter() != null) {
            switch (keyCode) {
                default:
                    break;
                case 19:
                    if (event.hasNoModifiers()) {
                        flag = isKey(33);
                    }
                    break;
                case 20:
                    if (event.hasNoModifiers()) {
                        flag = isKey(130);
                    }
                    break;
                case 21:
                    if (event.hasNoModifiers()) {
                        flag = isKey(17);
                    }
                    break;
                case 22:
                    if (event.hasNoModifiers()) {
                        flag = isKey(66);
                    }
                    break;
            }
        }
        return flag;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // With a pending target, each layout posts a retry so it runs after this pass. setPosY
        // stores the target again if it still cannot apply it.
        super.onLayout(changed, l, t, r, b);
        if (mCurPosY >= 0) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setPosY(mCurPosY);
                    }
                });
            }
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Throws if the width is unspecified.
        int i = MeasureSpec.getMode(widthMeasureSpec);
        int j = MeasureSpec.getSize(widthMeasureSpec);
        int k = MeasureSpec.getMode(heightMeasureSpec);
        int l = MeasureSpec.getSize(heightMeasureSpec);
        if (i == 0) {
            throw new RuntimeException((new StringBuilder()).append(
                    "CellLayout cannot have UNSPECIFIED dimensions ").append(j).append("x").append(l).toString());
        }
        int i1 = l;
        // An unspecified height becomes the full content height. For example, 10 items in 4
        // columns give ceil(2.5)=3 rows, and with icon height 160, spacing 20 and padding 32+32
        // that is 64+480+40=584.
        if (k == 0) {
            int width;
            if (mTopPadding < 0) {
                width = 0;
            } else {
                width = mTopPadding;
            }
            float f = (float) mAppData.size() / (float) mWidgetCountX;
            int width1 = (int) f;
            if (f - (float) width1 > 0.0F) {
                width1++;
            }
            i1 = ((getPaddingTop() + getPaddingBottom() + mIconHeight1 * width1) + width * Math.max(width1 - 1, 0));
        }
        // j1 counts horizontal gaps including both edges (columns + 1), and k1 is rows + 2
        // vertical gap slots.
        int j1 = 2 + (mWidgetCountX - 1);
        int k1 = 2 + mCellY;
        int l1 = j - (getPaddingLeft() + getPaddingRight());
        int i2 = j1 * mWidth + mWidgetCountX * mIconWidth2;
        int j2 = (i1 - getPaddingTop()) - getPaddingBottom();
        int k2 = k1 * mTopPadding + mCellY * mIconHeight2;
        if (i2 > l1) {
            mCurBottom = -1;
        }
        // The available area is recomputed from the padding rect, top inset and background
        // padding. If the base icons do not fit, the measured icon size shrinks. For instance, 300
        // px for 4 columns of 80 gives i2=-20, so the icon width becomes 75 and i2 becomes 0.
        l1 = ((j - mPaddingRect.left) - mPaddingRect.right - mBackgroundDrawablePadding.left) - mBackgroundDrawablePadding.right;
        j2 = ((i1 - mInsets.top) - mBackgroundDrawablePadding.top) - mBackgroundDrawablePadding.bottom;
        i2 = l1 - mWidgetCountX * mIconWidth2;
        k2 = j2 - mCellY * mIconHeight2;
        if (i2 < 0) {
            mIconWidth1 = l1 / mWidgetCountX;
            i2 = 0;
        }
        if (k2 < 0) {
            mIconHeight1 = j2 / mCellY;
            k2 = 0;
        }
        // The per-gap width is capped by mCellHeight, or by mCurBottom when that lies strictly
        // between 0 and the cap.
        int l2 = mCellHeight;
        if (mCurBottom > 0 && mCurBottom < mCellHeight) {
            l2 = mCurBottom;
        }
        int width2;
        int height;
        int i3;
        int j3;
        if (j1 > 0) {
            width2 = i2 / j1;
        } else {
            width2 = 0;
        }
        width2 = Math.min(l2, width2);
        if (k1 > 0) {
            height = k2 / k1;
        } else {
            height = 0;
        }
        // The side margin is the gap width, but never less than the padding rect's left. Column
        // spacing is the gap capped at getPixelFromInt(8), and the icon width takes what remains.
        // Example: width 1080, 4 columns of base 200, zero side padding: free space 280, 5 gaps
        // give 56, an 8-unit cap of 24 px yields spacing 24, icon width (1080-112-72)/4=224, and
        // mGap 56-(224-200)=32.
        mGap = Math.max(width2, mPaddingRect.left);
        i3 = Math.max(width2, mPaddingRect.left);
        j3 = Math.min(width2, DensityUtils.getPixelFromInt(8));
        mIconWidth1 = (j - i3 * 2 - (mWidgetCountX - 1) * j3) / mWidgetCountX;
        mGap = mGap - (mIconWidth1 - mIconWidth2);
        int k3 = j;
        int l3 = i1;
        // Under an AT_MOST width, the grid width is rebuilt from columns and spacing, and row
        // spacing is limited to what fits between the rows.
        if (i == 0x80000000) {
            k3 = mWidgetCountX * mIconWidth1 + (mWidgetCountX - 1) * mWidth;
            int l4 = getPaddingTop() + getPaddingBottom() + mCellY * mIconHeight1;
            int i4 = height;
            if (height == 0x80000000) {
                i4 = mTopPadding;
            }
            height = Math.min(i4, Math.max(0, (i1 - l4) / (mCellY - 1)));
            if (k3 < j) {
                int j4 = j - k3;
                int k4 = j4 / 2;
                setPadding(k4, getPaddingTop(), j4 - k4, getPaddingBottom());
                k3 = j;
            }
        }
        // Values equal to Integer.MIN_VALUE are not applied. Otherwise the spacing is stored for
        // the next measure and for setPadding().
        if (j3 != 0x80000000) {
            mWidth = j3;
            setHorizontalSpacing(mWidth);
        }
        if (height != 0x80000000) {
            mTopPadding = height;
            setVerticalSpacing(mTopPadding);
        }
        // Both sizes are passed as EXACTLY, so GridView lays out at the chosen width and height.
        super.onMeasure(MeasureSpec.makeMeasureSpec(k3, 0x40000000), MeasureSpec.makeMeasureSpec(l3, 0x40000000));
    }

    /**
     * Counts child views on screen, not adapter items.
     */
    @Override
    public final int getItemCount() {
        return getChildCount();
    }

    @Override
    public final void hideApps() {
        // Marks the data changed so the next showApps notifies. Both clears act on the same list
        // the adapter wraps.
        mIsInit = true;
        mAppData.clear();
        mRecyclerAdapter.clear();
        setVisibility(View.INVISIBLE);
    }

    @Override
    public final ViewGroup getParentGroup() {
        return this;
    }

    /**
     * Replaces the contents in order; an empty list leaves the grid empty. The adapter is not
     * notified until showApps or a refresh.
     */
    public final void setApps(ArrayList<ItemInfo> arraylist) {
        mIsInit = true;
        mAppData.clear();
        int i = 0;
        do {
            if (i >= arraylist.size()) {
                return;
            }
            mAppData.add(arraylist.get(i));
            i++;
        } while (true);
    }

    @Override
    public final void setBackgroundDrawable(Drawable drawable) {
        // The background's padding feeds the clip in draw and the padding, so both are recomputed.
        super.setBackgroundDrawable(drawable);
        if (drawable == null) {
            mBackgroundDrawablePadding.setEmpty();
        } else {
            drawable.getPadding(mBackgroundDrawablePadding);
        }
        setPadding();
    }

    @Override
    public final void setCameraDistance(float distance) {
        // Repeated equal distances do not reach super.
        if (Float.compare(mDistance, distance) != 0) {
            mDistance = distance;
            super.setCameraDistance(distance);
        }
    }

    @Override
    public final void setCellCount(int x, int y) {
        // Rows are y, or, when mCellY is negative, ceil(items / x); 10 items in 4 columns give 3.
        // onMeasure divides by x, so it must be nonzero before measuring.
        mWidgetCountX = x;
        if (mCellY < 0) {
            float f = (float) mAppData.size() / (float) mWidgetCountX;
            int i = (int) f;
            if (f - (float) i > 0.0F) {
                i++;
            }
            mCellY = i;
        } else {
            mCellY = y;
        }
        super.setNumColumns(mWidgetCountX);
    }

    /**
     * Gaps are derived in onMeasure, so these arguments are ignored.
     */
    @Override
    public final void setGap(int x, int y) {
    }

    @Override
    public final void setInsets(Rect newInsets) {
        // Each fade strength is its edge's share of the total inset. Top 24 and bottom 48 give
        // i=72, strengths about 0.33 and 0.67, and a fade length of 72.
        int i = newInsets.top + newInsets.bottom;
        setVerticalFadingEdgeEnabled(true);
        mTopStrength = (float) newInsets.top / (float) i;
        mBottomStrength = (float) newInsets.bottom / (float) i;
        setFadingEdgeLength(i);
        mInsets.set(newInsets);
        setPadding();
    }

    public final void setPadding() {
        // Left is mGap plus background and rect left. Top is the top inset plus the larger of rect
        // top and row spacing, plus background top. The bottom mirrors this. The values go to
        // super because this class's four-argument setPadding does nothing.
        int i = (mGap + mBackgroundDrawablePadding.left) + mPaddingRect.left;
        int j = Math.max(mPaddingRect.top, mTopPadding) + mBackgroundDrawablePadding.top;
        int k = (mGap + mBackgroundDrawablePadding.right) + mPaddingRect.right;
        int l = Math.max(mPaddingRect.bottom, mTopPadding) + mBackgroundDrawablePadding.bottom;
        super.setPadding(i, mInsets.top + j, k, mInsets.bottom + l);
    }

    /**
     * Padding is computed internally by {@link #setPadding()}; external values are ignored.
     */
    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public final void setViewPadding(int left, int top, int right, int bottom) {
        // Stores the new rect and recomputes the real padding from it.
        mPaddingRect.set(left, top, right, bottom);
        setPadding();
    }

}
