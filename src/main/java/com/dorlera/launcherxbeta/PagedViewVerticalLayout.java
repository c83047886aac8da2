/*
 * Shows widget and shortcut entries in a scrolling grid for the customize panel. Callers queue
 * entries with addItem; showApps then notifies the adapter and makes the grid visible, and
 * hideApps empties the list and hides it again. VerticalAdapter inflates a fixed-size cell per
 * entry, attaches the touch callback and applies the widget or shortcut info. While the grid is
 * attached and not measuring, the adapter asks BitmapLoadUtils for the preview, and
 * BitmapLoadUtils calls back into VerticalBitmapLoadListener to get bitmaps from the paged view's
 * preview loader. The layer type follows two flags set by setInitValue and by InitAppData and
 * Uninit, and D-pad keys move the selection by item or by row.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.dorlera.launcherxbeta.theme.BitmapLoadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PagedViewVerticalLayout extends EdgeGlowGridView implements ICellItemInterface, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Insettable, Page {
    /**
     * Shared by every instance and only passed to setLayerType, so it carries no per-view drawing
     * state.
     */
    private static final Paint mPaint = new Paint();
    public AppsCustomizePagedView mAppsCustomizePagedView;
    private VerticalAdapter mAdapter;
    BitmapLoadUtils mBitmapLoadUtils;
    private int mCellX;
    private int mCellY;
    /**
     * Backing list for the adapter. addItem appends here and hideApps empties it, and nothing
     * reaches the screen until showApps notifies the adapter.
     */
    public ArrayList<AppData> mAppData = new ArrayList();

    /**
     * Holds whatever listener object callers supply. getView attaches each listener interface it
     * implements to newly inflated cells.
     */
    private Object mTouchCallback;

    /**
     * True only for the span of onMeasure, so getView does not start preview loads for views that
     * are only being measured.
     */
    private boolean mIsMeasure = false;

    /**
     * The hardware layer is used only while both this and mInitValue are true; see
     * updateLayerType.
     */
    private boolean mInit = false;
    private boolean mInitValue = false;
    /**
     * Starts as NaN so that the first setCameraDistance call with a real number differs and
     * reaches the superclass.
     */
    private float mDistance = Float.NaN;

    /**
     * Padding of the current background, read by draw to inset the clip rectangle.
     */
    private Rect mRect = new Rect();
    /**
     * Deferred scroll target, where -1 means none is pending. It is set when setPosY cannot act
     * yet and is replayed from onLayout.
     */
    int mPosY = -1;
    PackageManager mPackageManager;

    /**
     * One grid entry: either a widget provider with its span or a shortcut's resolved activity,
     * plus the pending item that becomes the cell's tag.
     */
    public static final class AppData {
        Object mProviderInfo;
        int[] mPos;
        Object mPendigItemInfo;

        public AppData(AppWidgetProviderInfo providerInfo, int[] pos, PendingAddItemInfo itemInfo) {
            mProviderInfo = providerInfo;
            // Copies only the first two values, so the caller may reuse its array. The shortcut
            // constructor leaves mPos null, and getView reads mPos only for widgets.
            mPos = new int[2];
            mPos[0] = pos[0];
            mPos[1] = pos[1];
            mPendigItemInfo = itemInfo;
        }

        public AppData(ResolveInfo resolveInfo, PendingAddItemInfo itemInfo) {
            mProviderInfo = resolveInfo;
            mPendigItemInfo = itemInfo;
        }

        public final String toString() {
            return mProviderInfo.toString();
        }
    }

    public PagedViewVerticalLayout(Context context,int numColumns) {
        super(context, null);

        setClipToPadding(false);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setVisibility(View.INVISIBLE);
        setSoundEffectsEnabled(false);

        mPackageManager = context.getPackageManager();

        // The adapter wraps mAppData itself. Auto-notify is off, so a batch of addItem calls
        // causes no relayout until showApps.
        mAdapter = new VerticalAdapter(getContext(), mAppData);
        setRecyclerListener(mAdapter);
        mAdapter.setNotifyOnChange(false);
        setAdapter(mAdapter);
        
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);

        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setDrawSelectorOnTop(false);
        setNumColumns(numColumns);
        setVerticalSpacing(0);
        setHorizontalSpacing(0);
        setVerticalScrollBarEnabled(false);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setVelocityScale(0.8f);
        setSelector(android.R.color.transparent);
        setFastScrollEnabled(true);
        // Scroll events go to the launcher's customize content, so Launcher.gLauncher must already
        // be set when this view is built.
        setOnScrollListener(Launcher.gLauncher.mAppsCustomizeContent);
    }

    public void removeAllViewsOnPage() {
    }

    public void removeViewOnPageAt(int index) {
    }

    public int getPageChildCount() {
        return getChildCount();
    }

    public View getChildOnPageAt(int i) {
        return getChildAt(i);
    }

    public int indexOfChildOnPage(View v) {
        return indexOfChild(v);
    }

    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    /**
     * The layer type is changed only when it differs from the wanted one, which avoids rebuilding
     * the layer needlessly.
     */
    private void updateLayerType() {
        if (mInitValue && mInit) {
            if (getLayerType() != View.LAYER_TYPE_HARDWARE) {
                setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
            }
        } else if (getLayerType() != View.LAYER_TYPE_NONE) {
            setLayerType(View.LAYER_TYPE_NONE, mPaint);
        }
    }

    /**
     * Moves the selection by one row or one item for a D-pad direction and returns whether it
     * moved. Row bounds come from the selected position: with 4 columns, 10 items and position 6,
     * rowStart is 4 and rowEnd is 7, so moving down selects min(10, 9) = 9. When stacked from the
     * bottom, rows are counted from the last item: offset 3 gives rowEnd 9 and rowStart 6.
     */
    private boolean setVerticalGravity(int direction) {
        int selectedPosition = getSelectedItemPosition();
        int numColumns = getNumColumns();
        int itemCount = getAdapter().getCount();
        boolean moved;

        int rowStart, rowEnd;
        if (!isStackFromBottom()) {
            rowStart = (selectedPosition / numColumns) * numColumns;
            rowEnd = Math.min(rowStart + numColumns - 1, itemCount - 1);
        } else {
            int offsetFromEnd = itemCount - 1 - selectedPosition;

            rowEnd = itemCount - 1 - (offsetFromEnd / numColumns) * numColumns;
            rowStart = Math.max(0, rowEnd - numColumns + 1);
        }

        switch (direction) {
            case View.FOCUS_UP:
                // Only rows after the first can move up. The max keeps the result at 0 or above
                // when the first row is partial.
                if (rowStart > 0) {
                    moved = true;
                    setSelection(Math.max(0, selectedPosition - numColumns));
                } else {
                    moved = false;
                }
                break;
            case View.FOCUS_DOWN:
                // Moving down from any row above the last clamps to the final item when the next
                // row is shorter.
                if (rowEnd < itemCount - 1) {
                    moved = true;
                    setSelection(Math.min(selectedPosition + numColumns, itemCount - 1));
                } else {
                    moved = false;
                }
                break;
            case View.FOCUS_RIGHT:
                if (selectedPosition != itemCount - 1) {
                    moved = true;
                    int position = Math.min(selectedPosition + 1, itemCount - 1);
                    setSelection(position);
                } else {
                    moved = false;
                }
                break;
            case View.FOCUS_LEFT:
                if (selectedPosition != 0) {
                    moved = true;
                    int position = Math.max(0, selectedPosition - 1);
                    setSelection(position);
                } else {
                    moved = false;
                }
                break;
            default:
                moved = false;
        }

        if (moved) {
            awakenScrollBars();
        }

        return moved;
    }

    /**
     * Turning mInit off always drops the hardware layer, whatever mInitValue is.
     */
    public final void Uninit() {
        mInit = false;
        updateLayerType();
    }

    /**
     * Clips drawing to the area inside the background's padding. Scroll offsets are added because
     * the canvas is in scrolled coordinates, so the clip stays fixed on screen while the content
     * scrolls.
     */
    public final void draw(Canvas canvas) {
        int save = canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(getScrollX() + mRect.left, getScrollY() + mRect.top,
                getScrollX() + (getRight() - getLeft()) - mRect.right, getScrollY() + (getBottom() - getTop()) - mRect.bottom);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Returns the adapter position of the child whose center is nearest the view's center. It
     * compares squared distances, which avoids a square root, and returns 0 when there are no
     * children.
     */
    public final int getPosition() {
        int childCount = getChildCount();
        int width = getWidth() / 2;
        int height = getHeight() / 2;
        int index = 0;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                int childX = child.getLeft() + (child.getWidth() / 2);
                int childY = child.getTop() + (child.getHeight() / 2);
                int x = width - childX;
                int y = height - childY;
                int d = x * x + y * y;
                if (d < distance) {
                    index = getPositionForView(child);
                    distance = d;
                }
            }
        }

        return index;
    }

    protected final float getBottomFadingEdgeStrength() {
        return 0.0f;
    }

    protected final float getTopFadingEdgeStrength() {
        return 0.0f;
    }

    public final int getWidgetCountX() {
        return getNumColumns();
    }

    /**
     * Needed because auto-notify is off. The grid stays invisible until its entries are in place.
     */
    public final void showApps() {
        mAdapter.notifyDataSetChanged();
        setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls so that position posY sits near the middle. Without children or window focus, the
     * target is stored and onLayout retries it.
     */
    public final void setPosY(int posY) {
        if (getChildCount() <= 0 || !hasWindowFocus()) {
            mPosY = posY;
            return;
        }

        mPosY = -1;
        if (getChildCount() > 0) {
            int height = getChildAt(0).getHeight();
            // Visible rows times columns, halved, is the number of items above the middle. A
            // 1000-pixel view with 250-pixel cells and 4 columns gives 4 rows, 16 items and 8, so
            // posY 20 selects 12.
            setSelection(posY - ((getHeight() / height) * getNumColumns()) / 2);
        }
    }

    /**
     * Adds a widget entry. The paged view passed last is the one used for preview loading and
     * click handling.
     */
    public final void addItem(AppWidgetProviderInfo providerInfo, int[] pos, PendingAddWidgetInfo pendigItemInfo, AppsCustomizePagedView customizePagedView) {
        mAppData.add(new AppData(providerInfo, pos, pendigItemInfo));
        this.mAppsCustomizePagedView = customizePagedView;
    }

    public final void addItem(ResolveInfo resolveInfo, PendingAddItemInfo pendigItemInfo, AppsCustomizePagedView customizePagedView) {
        mAppData.add(new AppData(resolveInfo, pendigItemInfo));
        this.mAppsCustomizePagedView = customizePagedView;
    }

    /**
     * Both this and InitAppData feed updateLayerType, so the order of the two calls does not
     * matter.
     */
    public final void setInitValue(boolean b) {
        mInitValue = b;
        updateLayerType();
    }

    public final void InitAppData() {
        mInit = true;
        updateLayerType();
    }

    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Creates a new loader on each attach. The loader reaches this view only through the
        // listener's weak reference.
        mBitmapLoadUtils = new BitmapLoadUtils(1, false, new VerticalBitmapLoadListener(this));
    }

    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Destroying and nulling the loader stops getView from requesting previews while the view
        // is detached.
        if (mBitmapLoadUtils != null) {
            mBitmapLoadUtils.destroy();
            mBitmapLoadUtils = null;
        }
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return false;
    }

    /**
     * Key codes 19 to 22 are the D-pad up, down, left and right keys. Only unmodified presses move
     * the selection, and any key that causes no move falls through to the grid's default handling.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (getAdapter() != null) {
            switch (keyCode) {
                case 19:
                    if (event.hasNoModifiers()) {
                        handled = setVerticalGravity(View.FOCUS_UP);
                        break;
                    }
                    break;
                case 20:
                    if (event.hasNoModifiers()) {
                        handled = setVerticalGravity(View.FOCUS_DOWN);
                        break;
                    }
                    break;
                case 21:
                    if (event.hasNoModifiers()) {
                        handled = setVerticalGravity(View.FOCUS_LEFT);
                        break;
                    }
                    break;
                case 22:
                    if (event.hasNoModifiers()) {
                        handled = setVerticalGravity(View.FOCUS_RIGHT);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        if (handled) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("DrawAllocation")
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Posting runs the deferred setPosY after this layout pass, when the children exist and
        // their heights are known.
        if (mPosY >= 0) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        setPosY(mPosY);
                    }
                });
            }
        }
    }

    /**
     * The flag is cleared afterwards, so getView calls during layout load previews again.
     */
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mIsMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mIsMeasure = false;
    }

    public final int getItemCount() {
        return getChildCount();
    }

    /**
     * Clears the shared list through both the field and the adapter, then hides the grid.
     */
    public final void hideApps() {
        mAppData.clear();
        mAdapter.clear();
        setVisibility(View.INVISIBLE);
    }

    public final ViewGroup getParentGroup() {
        return this;
    }

    /**
     * Records the new background's padding so that draw clips inside it. A null background clears
     * the inset.
     */
    public final void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (background == null) {
            mRect.setEmpty();
        } else {
            background.getPadding(mRect);
        }
    }

    /**
     * Skips the superclass call when the distance is unchanged.
     */
    public final void setCameraDistance(float distance) {
        if (Float.compare(mDistance, distance) != 0) {
            mDistance = distance;
            super.setCameraDistance(distance);
        }
    }

    /**
     * Cell size is applied only to views newly inflated in getView, so it should be set before the
     * first showApps.
     */
    public final void setCellSize(int x, int y) {
        mCellX = x;
        mCellY = y;
    }

    public final void setInsets(Rect insets) {
    }

    public final void setTouchCallback(Object callback) {
        mTouchCallback = callback;
    }

    public final void setViewPadding(int l, int t, int r, int b) {
        setPadding(l, t, r, b);
    }

    /**
     * Builds grid cells from AppData, frees cells as they are recycled, and reports no sections to
     * the fast scroller.
     */
    final class VerticalAdapter extends ArrayAdapter<AppData> implements AbsListView.RecyclerListener, SectionIndexer {
        private final LayoutInflater mInflater;

        public VerticalAdapter(Context context, ArrayList<AppData> items) {
            super(context, 0, items);
            mInflater = LayoutInflater.from(context);
        }

        public final int getPositionForSection(int sectionIndex) {
            return 0;
        }

        public final int getSectionForPosition(int position) {
            return -1;
        }

        public final Object[] getSections() {
            return null;
        }

        /**
         * Inflates a cell only when no recycled view is given, and sets its size and listeners
         * once at that point. Every call resets the preview, borders, tag and content.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
            AppData appData = getItem(position);
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.apps_customize_widget, parent, false);

                ViewGroup.LayoutParams lp = convertView.getLayoutParams();
                lp.width = mCellX;
                lp.height = mCellY;
                // Falls back to the paged view as the callback when none was set.
                if (mTouchCallback == null) {
                    mTouchCallback = mAppsCustomizePagedView;
                }

                if (mTouchCallback instanceof OnClickListener) {
                    convertView.setOnClickListener((OnClickListener) mTouchCallback);
                }

                if (mTouchCallback instanceof OnLongClickListener) {
                    convertView.setOnLongClickListener((OnLongClickListener) mTouchCallback);
                }

                if (mTouchCallback instanceof OnTouchListener) {
                    convertView.setOnTouchListener((OnTouchListener) mTouchCallback);
                }

                if (mTouchCallback instanceof OnKeyListener) {
                    convertView.setOnKeyListener((OnKeyListener) mTouchCallback);
                }
            }

            PagedViewWidget widget = (PagedViewWidget) convertView;
            // Drops the old preview first, so a recycled cell never shows another entry's image.
            widget.freeImagePreview();
            // Borders mark interior edges. With 4 columns, position 4 has a right border only and
            // position 7 has a left border only.
            boolean hasLeftBorder = position % getWidgetCountX() > 0;
            boolean hasRightBorder = position % getWidgetCountX() < getWidgetCountX() - 1;
            widget.setBorderVisibility(hasLeftBorder, hasRightBorder);
            widget.setTag(appData.mPendigItemInfo);
            if (appData.mProviderInfo instanceof AppWidgetProviderInfo) {
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) appData.mProviderInfo;
                float[] spans = new float[]{(float) appData.mPos[0], (float) appData.mPos[1]};
                AppsCustomizePagedView pagedView = mAppsCustomizePagedView;
                // The paged view's preview loader is created lazily, here or in the bitmap
                // listener, whichever needs it first.
                if (pagedView.mWidgetPreviewLoader == null) {
                    pagedView.mWidgetPreviewLoader = pagedView.getWidgetPreviewLoader();
                }

                widget.applyFromAppWidgetProviderInfo(info, -1, spans, pagedView.mWidgetPreviewLoader);
                widget.setShortPressListener(mAppsCustomizePagedView);
            } else if (appData.mProviderInfo instanceof ResolveInfo) {
                ResolveInfo info2 = (ResolveInfo) appData.mProviderInfo;
                if (mAppsCustomizePagedView.mWidgetPreviewLoader == null) {
                    mAppsCustomizePagedView.mWidgetPreviewLoader = mAppsCustomizePagedView.getWidgetPreviewLoader();
                }

                widget.applyFromResolveInfo(mPackageManager, info2, mAppsCustomizePagedView.mWidgetPreviewLoader);
            }

            // Preview loading starts only outside measurement and while the view is attached.
            if (!mIsMeasure && mBitmapLoadUtils != null) {
                mBitmapLoadUtils.getIcon(position, widget);
            }

            return convertView;
        }

        public final void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Frees a cell's preview bitmap as soon as the cell leaves the screen.
         */
        public final void onMovedToScrapHeap(View view) {
            if (view instanceof PagedViewWidget) {
                ((PagedViewWidget) view).freeImagePreview();
            }
        }
    }

    /**
     * Supplies bitmaps to BitmapLoadUtils. The weak reference lets the layout be collected while
     * loads are still pending.
     */
    static final class VerticalBitmapLoadListener implements BitmapLoadUtils.IBitmapLoadListener {
        private WeakReference<PagedViewVerticalLayout> mWeakReference;

        public VerticalBitmapLoadListener(PagedViewVerticalLayout layout) {
            mWeakReference = new WeakReference(layout);
        }

        /**
         * Looks up the stored preview by the temporary image name and the package of the entry's
         * pending item.
         */
        public final Bitmap getBitmap(int index) {
            PagedViewVerticalLayout pagedViewVerticalLayout = mWeakReference.get();
            AppData appData = pagedViewVerticalLayout.mAdapter.getItem(index);
            Bitmap previewBitmap;
            AppsCustomizePagedView pagedView = pagedViewVerticalLayout.mAppsCustomizePagedView;
            if (pagedView.mWidgetPreviewLoader == null) {
                pagedView.mWidgetPreviewLoader = pagedView.getWidgetPreviewLoader();
            }
            WidgetPreviewLoader previewLoader = pagedView.mWidgetPreviewLoader;
            PendingAddItemInfo pendingtmp = (PendingAddItemInfo) appData.mPendigItemInfo;
            previewBitmap = previewLoader.getPreviewBitmap(WidgetPreviewLoader.generateTempImageName(pendingtmp), pendingtmp.getPackageName());
            return previewBitmap;
        }

        /**
         * Returns null when the layout is gone, has no paged view or adapter, or the position is
         * past the end. Widgets and shortcuts get their preview from the paged view's loader, and
         * other pending types get null.
         */
        public final Bitmap getBitmap(BitmapLoadUtils bitmapLoadUtils, int position, AtomicBoolean mCancelLoad2) {
            Bitmap bitmap = null;
            PagedViewVerticalLayout pagedViewVerticalLayout = mWeakReference.get();
            if (!(pagedViewVerticalLayout == null ||
                    pagedViewVerticalLayout.mAppsCustomizePagedView == null ||
                    pagedViewVerticalLayout.mAdapter == null ||
                    pagedViewVerticalLayout.mAdapter.getCount() <= position)) {
                AppData item = pagedViewVerticalLayout.mAdapter.getItem(position);
                // A RuntimeException while creating the preview yields null instead of failing the
                // load.
                try {
                    if (pagedViewVerticalLayout.mAppsCustomizePagedView.mWidgetPreviewLoader == null) {
                        pagedViewVerticalLayout.mAppsCustomizePagedView.mWidgetPreviewLoader = pagedViewVerticalLayout.mAppsCustomizePagedView.getWidgetPreviewLoader();
                    }

                    Bitmap bitmap2 = bitmap;
                    if (item.mPendigItemInfo instanceof PendingAddWidgetInfo) {
                        bitmap2 = pagedViewVerticalLayout.mAppsCustomizePagedView.mWidgetPreviewLoader.getPreview(((PendingAddWidgetInfo) item.mPendigItemInfo).info);
                    } else {
                        bitmap2 = bitmap;
                        if (item.mPendigItemInfo instanceof PendingAddShortcutInfo) {
                            bitmap2 = pagedViewVerticalLayout.mAppsCustomizePagedView.mWidgetPreviewLoader.getPreview(((PendingAddShortcutInfo) item.mPendigItemInfo).resolveInfo);
                        }
                    }

                    bitmap = bitmap2;
                } catch (RuntimeException e) {
                }
            }

            return bitmap;
        }

    }
}
