/*
 * Shows a list of BaseInfo items, loaded by a Loader, in a grid of image-and-title cells, and gets
 * each cell's bitmap on demand from a subclass's loadBitmap. Loading starts in onActivityCreated
 * with loader id -1. onLoadFinished wraps each result in a ThemeItemAdapter, which binds cells,
 * loads bitmaps and recycles them, inside a ThemeAdapter, which adds sections and a staggered
 * entrance animation, and it keeps the first visible position across reloads. Scroll callbacks
 * measure fling speed to start or pause ThemeAnimUtils animations and to toggle a fast-scroll mode
 * that changes how icons are requested, rebinding visible cells when that mode ends. When the
 * hosting PickerActivity has a selected item view, onViewCreated also runs a 600 ms transition
 * that morphs a copy of that card into this fragment's toolbar.
 */
package com.dorlera.launcherxbeta.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlera.launcherxbeta.FastBitmapDrawable;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.DensityUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply loadBitmap and may override getInfoList, getBackgroundColor, getSourceMode,
 * getItemHeight, shouldCacheBitmap, createAdapter and getTitle. The fragment is its own loader
 * callback, item click listener and scroll listener, and it also becomes the long-click listener
 * when a subclass implements OnItemLongClickListener.
 */
@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<? extends BaseFragment.BaseInfo>>,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Set in onCreateView and cleared in onDestroy; onLoadFinished checks it for null before using
     * it.
     */
    protected ThemeDrawableGridView themeGridView;
    /**
     * Preview size in pixels, taken from ThemeState.WALLPAPER in onCreate. It serves as the grid
     * column width, as the default item height, and, times three, as the entrance animation's
     * starting offset.
     */
    protected int mPrevSize;
    /**
     * Current inner adapter, replaced on each onLoadFinished after the old one is destroyed, and
     * destroyed and nulled in onDestroy. BitmapLoadList reads it to map positions to items.
     */
    protected ThemeItemAdapter mRecyclerListener;
    private String mTitle;
    private Toolbar mToolbar;
    /**
     * Last state reported to onScrollStateChanged; onScroll measures speed only while this is
     * SCROLL_STATE_FLING.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * When non-null at init time, a more button is added to the toolbar that starts this intent
     * with request code 123, which onActivityResult handles.
     */
    protected Intent targetIntent = null;
    private ImageView moreButton = null;
    /**
     * Baseline item and time for fling speed. Both are updated at the end of each onScroll call
     * that is not cut short by the 100 ms check.
     */
    private int lastFirstVisibleItem = Integer.MIN_VALUE;
    private long lastScrollTime = SystemClock.uptimeMillis();
    /**
     * True while fling speed is at least 60 rows per second. setBitmapData then uses the other
     * getIcon overload, and visible cells are rebound once the mode ends.
     */
    protected boolean isFastScrolling = false;
    /**
     * Records whether onScroll started ThemeAnimUtils animations, so pause runs once when speed
     * falls or the fling ends.
     */
    private boolean isScrollAnimating = false;
    /**
     * Enables the ThemeAdapter entrance animation. It turns false on any scroll-state change or
     * once the first visible item is not 0, so only the first cells animate in.
     */
    protected boolean mIsAnimation = true;

    /**
     * Bridges BitmapLoadUtils to the fragment: it maps a position to an item through the current
     * adapter and asks the fragment's loadBitmap for the image.
     */
    static final class BitmapLoadList implements BitmapLoadUtils.IBitmapLoadListener {
        /**
         * A weak reference, so this listener does not keep the fragment reachable; once it is
         * cleared, getBitmap returns null.
         */
        private WeakReference<BaseFragment> mFragmentList;
        private BitmapFactory.Options mBitmapOptions;

        public BitmapLoadList(BaseFragment fragment) {
            mFragmentList = new WeakReference<BaseFragment>(fragment);
            mBitmapOptions = new BitmapFactory.Options();
            mBitmapOptions.inJustDecodeBounds = true;
        }

        /**
         * The position-only overload gives no bitmap; the overload below does the loading.
         */
        @Override
        public final Bitmap getBitmap(int paramInt) {
            return null;
        }

        @Override
        public final Bitmap getBitmap(BitmapLoadUtils paramBitmapLoadUtils, int pos, AtomicBoolean paramAtomicBoolean) {
            Bitmap bitmap = null;
            if (mFragmentList.get() != null) {
                BaseFragment fragment = mFragmentList.get();
                if ((fragment != null) && (fragment.mRecyclerListener != null))
                    bitmap = fragment.loadBitmap(paramBitmapLoadUtils, fragment.mRecyclerListener.getItem(pos), paramAtomicBoolean);
            }
            return bitmap;

        }
    }

    /**
     * Base loader for item lists. onStartLoading re-delivers mInfoList when it is set and
     * otherwise forces a load; subclasses supply loadInBackground.
     */
    public static abstract class InfoLoading extends AsyncTaskLoader<List<? extends BaseFragment.BaseInfo>> {
        protected final Context mContext;
        private List<? extends BaseFragment.BaseInfo> mInfoList = null;
        protected final PackageManager mPackageManager;

        public InfoLoading(Context context) {
            super(context);
            // The application context is kept, so the loader holds no reference to the context it
            // was given.
            mContext = context.getApplicationContext();
            mPackageManager = context.getPackageManager();
        }

        @Override
        protected void onReset() {
            super.onReset();
            onStopLoading();
            if (mInfoList != null)
                mInfoList = null;
        }

        @Override
        public void onStartLoading() {
            // With a held list, it is delivered at once if the loader is started. Without one,
            // forceLoad runs a fresh background load.
            if (mInfoList != null) {
                List<? extends BaseFragment.BaseInfo> tmpList = mInfoList;
                isReset();
                mInfoList = tmpList;
                if (isStarted())
                    super.deliverResult(tmpList);
            } else forceLoad();
            return;
        }

        @Override
        public void onStopLoading() {
            cancelLoad();
        }
    }

    /**
     * Section header entry: getPosView shows mTitle and hides it when empty, getItemData returns
     * mId, and nRefresh shows the row's progress bar.
     */
    public static final class DataInfo {
        CharSequence mTitle;
        int mId;
        public boolean nRefresh;

        protected DataInfo(String paramString, int paramInt) {
            nRefresh = false;
            mTitle = paramString;
            mId = paramInt;
        }
    }

    /**
     * One grid item. Subclasses give its title and may change the image scale type, FIT_CENTER by
     * default, and IsInitFlag; when IsInitFlag is true, setBitmapData keeps any existing custom
     * color filter on the icon.
     */
    public static abstract class BaseInfo {
        public abstract CharSequence getTitle();

        public ImageView.ScaleType getScaleType() {
            return ImageView.ScaleType.FIT_CENTER;
        }

        public boolean IsInitFlag() {
            return false;
        }
    }

    /**
     * Produces the image for one item. BitmapLoadUtils reaches it through BitmapLoadList, which
     * passes the AtomicBoolean unchanged and returns this result as the bitmap.
     */
    public abstract Bitmap loadBitmap(BitmapLoadUtils paramBitmapLoadUtils, BaseInfo paramBaseInfo, AtomicBoolean paramAtomicBoolean);

    /**
     * Rebinds each attached grid child that has a valid position. With a SectionAdapter, only
     * section views are rebound, through initView; with any other adapter, every child goes
     * through setBitmapData. Called when fast-scroll mode ends so icons are requested again in
     * normal mode.
     */
    private void refreshVisibleItems() {
        for (int i = 0; i < themeGridView.getChildCount(); i++) {
            View view = themeGridView.getChildAt(i);
            int position = themeGridView.getPositionForView(view);
            if (position != GridView.INVALID_POSITION) {
                ListAdapter adapter = themeGridView.getAdapter();
                if ((adapter instanceof SectionAdapter)) {
                    if ((view instanceof SectionListView.SectionView)) {
                        ((SectionAdapter) adapter).initView(position, (SectionListView.SectionView) view);
                    }
                } else {
                    mRecyclerListener.setBitmapData(position, view);
                }
            }
        }
    }

    /**
     * Writes the bitmap as PNG to one fixed file in the app cache directory, replacing any earlier
     * one, and returns its file Uri. The stream is closed even when compress throws, close errors
     * are ignored, and a file that cannot be opened surfaces as a RuntimeException.
     */
    public static Uri saveTempBitmap(Activity activity, Bitmap bitmap) {
        try {
            File file = new File(activity.getCacheDir(), "_cropImageTemp");
            FileOutputStream stream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } finally {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            return Uri.fromFile(file);
        } catch (FileNotFoundException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Saves the bitmap to the temporary file and returns its Uri, as saveTempBitmap does. A null
     * bitmap gives null.
     */
    public static Uri getBitmapUri(Activity activity, Bitmap bitmap) {
        return bitmap == null ? null : saveTempBitmap(activity, bitmap);
    }

    /**
     * Section header entries read once by ThemeItemAdapter. Null, the default, makes getItemCount
     * 0 and getPosView return null.
     */
    protected List<DataInfo> getInfoList() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts loader -1, or reconnects to it, with this fragment as its callbacks; the list
        // arrives in onLoadFinished.
        getLoaderManager().initLoader(-1, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 123 is the one the toolbar more button uses. On RESULT_OK the result goes
        // up to the activity with a source extra from getSourceMode, and the activity finishes;
        // other result codes for 123 are ignored, and other request codes go to the superclass.
        switch (requestCode) {
            case 123: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null)
                        data = new Intent();
                    data.putExtra("source", getSourceMode());
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources();
        mPrevSize = ThemeState.WALLPAPER.getPreviewSize();
        // The fragment must be created with arguments; a missing title leaves the toolbar title
        // null.
        mTitle = getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar layout's stub is swapped for the grid. Columns auto-fit at mPrevSize width
        // and stretch to fill the row, so the column count follows the available width.
        View rootView = inflater.inflate(R.layout.activity_toolbar_with_stub, container, false);
        ViewStub stub = ((ViewStub) rootView.findViewById(R.id.stub));
        stub.setLayoutResource(R.layout.fragment_themedrawable_gridview);
        ThemeDrawableGridView gridView = (ThemeDrawableGridView) stub.inflate();
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setColumnWidth(mPrevSize);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // One dimension sets both spacings, and clipToPadding false lets cells scroll into the
        // padding area.
        int padding = getResources().getDimensionPixelSize(R.dimen.theme_gridview_padding);
            gridView.setHorizontalSpacing(padding);
            gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            gridView.setClipToPadding(false);
        gridView.setVerticalSpacing(padding);
        gridView.setOnItemClickListener(this);
        if (this instanceof AdapterView.OnItemLongClickListener)
            gridView.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) this);
        gridView.setOnScrollListener(this);
        mToolbar = (Toolbar) rootView.findViewById(R.id.action_bar);
        mToolbar.setBackground(null);
        // init needs mToolbar, so it runs after the toolbar lookup; themeGridView is assigned
        // after init returns.
        init();
        themeGridView = gridView;
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the adapter's BitmapLoadUtils and drops both the grid and the adapter.
        super.onDestroy();
        if (mRecyclerListener != null) {
            mRecyclerListener.destroy();
        }
        themeGridView = null;
        mRecyclerListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onLoaderReset(Loader<List<? extends BaseInfo>> loader) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Animations from ThemeAnimUtils are paused whenever the fragment pauses or stops being
        // visible to the user.
        ThemeAnimUtils.pause(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Leaving the top of the list turns entrance animations off, and nothing here turns them
        // back on.
        if (firstVisibleItem != 0) {
            mIsAnimation = false;
        }
        long now = SystemClock.uptimeMillis();
        if (scrollState == SCROLL_STATE_FLING) {
            // 計算捲動速度
            int scrolledLine = firstVisibleItem - lastFirstVisibleItem;
            long scrolledTime = now - lastScrollTime;
            // 輕微捲動忽略
            if (scrolledTime < 100)
                return;
            int numColumns = 1;
            if (view instanceof GridView)
                numColumns = ((GridView) view).getNumColumns();
            float lineSpeed = (float) scrolledLine / scrolledTime / numColumns;
            float speed = Math.abs(1000 * lineSpeed);
            // 開啟轉動效果
            if (speed >= 20 && !isScrollAnimating) {
                isScrollAnimating = true;
                ThemeAnimUtils.animStart(this);
                // 暫停轉動效果
            } else if (speed < 10 && isScrollAnimating) {
                isScrollAnimating = false;
                ThemeAnimUtils.pause(this);
            }
            // 開啟快速滾動模式
            if (speed >= 60 && !isFastScrolling) {
                isFastScrolling = true;
                // 暫停快速滾動模式
            } else if (speed < 60 && isFastScrolling) {
                isFastScrolling = false;
                refreshVisibleItems();
            }
        }
        lastFirstVisibleItem = firstVisibleItem;
        lastScrollTime = now;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mIsAnimation = false;
        this.scrollState = scrollState;
        if (isScrollAnimating && scrollState != SCROLL_STATE_FLING) {
            isScrollAnimating = false;
            ThemeAnimUtils.pause(this);
        }
        if (isFastScrolling && scrollState != SCROLL_STATE_FLING) {
            isFastScrolling = false;
            refreshVisibleItems();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser)
            ThemeAnimUtils.pause(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final PickerActivity pickerActivity = (PickerActivity) getActivity();
        final int backgroundColor = getBackgroundColor();
        if (pickerActivity.selectedItemView != null) {
            View rootView = pickerActivity.selectedItemView;
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // The card copy is inflated with the selected item's parent for layout params but is
            // not attached. It is measured to the item's exact size, so the later scale and pivot
            // math uses real dimensions.
            View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_item, parent, false);
            final TextView fromText = (TextView) rootView.findViewById(R.id.name);
            final TextView toText = (TextView) cardView.findViewById(R.id.name);
            final TextView info = (TextView) cardView.findViewById(R.id.info);
            ImageView drawableView = (ImageView) cardView.findViewById(R.id.icon);
            info.setVisibility(View.GONE);
            toText.setText(fromText.getText());
            // The icon is cloned from the drawable's constant state, so the copy gets its own
            // drawable instance rather than the original one.
            drawableView.setImageDrawable((((ImageView) rootView.findViewById(R.id.icon)).getDrawable().getConstantState().newDrawable(pickerActivity.getResources())));
            cardView.measure(View.MeasureSpec.makeMeasureSpec(rootView.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rootView.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            ((ViewGroup) toText.getParent()).removeView(toText);
            // Window coordinates minus the main frame's origin give margins that place each
            // overlay exactly over the view it copies.
            int[] coor = new int[2];
            rootView.getLocationInWindow(coor);
            int[] coor2 = new int[2];
            pickerActivity.mMainFrameLayout.getLocationInWindow(coor2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
            params.leftMargin = coor[0] - coor2[0];
            params.topMargin = coor[1] - coor2[1];
            cardView.setLayoutParams(params);
            fromText.getLocationInWindow(coor);
            // The moving title spans the main frame's width and twice the original title's height.
            params = new FrameLayout.LayoutParams(pickerActivity.mMainFrameLayout.getMeasuredWidth(), fromText.getMeasuredHeight() << 1);
            params.leftMargin = coor[0] - coor2[0];
            params.topMargin = coor[1] - coor2[1];
            toText.setLayoutParams(params);
            TextView toTitle = null;
            Toolbar toolbar = (Toolbar) pickerActivity.findViewById(R.id.action_bar);
            ImageView toButton = null;
            // The first TextView and the first ImageView among the toolbar's children are used as
            // its title and navigation button; both must exist for the lines below.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                 if ((toTitle == null) && ((child instanceof TextView)))
                    toTitle = (TextView) child;
                 else if ((toButton == null) && ((child instanceof ImageView)))
                    toButton = (ImageView) child;
             }
            toTitle.getLocationInWindow(coor);
            // The title takes the toolbar title's pixel size but is scaled by the size ratio, so
            // it looks unchanged at first, and animating the scale to 1 brings it to toolbar size.
            // For example, 16 px text against a 20 px toolbar title starts at scale 0.8.
            final float toScale = toText.getTextSize() / toTitle.getTextSize();
            toText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toTitle.getTextSize());
            toText.setScaleX(toScale);
            toText.setScaleY(toScale);
            // Distance from the title's starting margins to the toolbar title, used as its
            // translation targets.
            final int translationX = coor[0] - coor2[0] - params.leftMargin;
            final int translationY = coor[1] - coor2[1] - params.topMargin;
            // A separate button styled like the toolbar navigation button, placed at that button's
            // window position so the arrow stays visible above the overlays.
            final ImageButton navButton = new ImageButton(pickerActivity, null, R.attr.toolbarNavigationButtonStyle);
            navButton.setImageDrawable(toButton.getDrawable());
            FrameLayout.LayoutParams navParam = new FrameLayout.LayoutParams(toButton.getMeasuredWidth(), toButton.getMeasuredHeight());
            toButton.getLocationInWindow(coor);
            navParam.leftMargin = coor[0] - coor2[0];
            navParam.topMargin = coor[1] - coor2[1];
            navButton.setLayoutParams(navParam);
            // The activity holds the overlays and, further down, the running animator set; the end
            // listener clears them.
            pickerActivity.transitionTitle = toText;
            pickerActivity.transitionCard = cardView;
            // The original card and the activity's name view are hidden while their copies are on
            // screen.
            pickerActivity.selectedItemView.setVisibility(View.INVISIBLE);
            ViewGroup header = (ViewGroup) pickerActivity.findViewById(R.id.toolbar_background);
            final View nameView = pickerActivity.findViewById(R.id.name);
            nameView.setVisibility(View.INVISIBLE);
            final Fragment prevFragment = getTargetFragment();
            // The animation is built only when a previous fragment still has a view. Otherwise the
            // selected item stays hidden and no overlays are added.
            if ((prevFragment != null) && (prevFragment.getView() != null)) {
                final View toolbarBackgroundView = view.findViewById(R.id.toolbar_background);
                // This fragment's toolbar background stays transparent until the end, so the
                // growing card shows in its place.
                toolbarBackgroundView.setAlpha(0f);
                final View targetRootView = prevFragment.getView();
                final View targetList = targetRootView.findViewById(android.R.id.list);
                // The previous list slides down by its own height over 600 ms; the end listener
                // cancels this and resets the offset.
                final ViewPropertyAnimator listAnimator = targetList.animate().translationY((float) targetList.getMeasuredHeight()).setDuration(600).setInterpolator(new AccelerateInterpolator(1.5f)).withLayer();
                pickerActivity.mMainFrameLayout.addView(pickerActivity.transitionCard);
                pickerActivity.mMainFrameLayout.addView(pickerActivity.transitionTitle);
                pickerActivity.mMainFrameLayout.addView(navButton);
                if (Build.VERSION.SDK_INT >= 21) {
                    // On API 21 and above, the overlays take the card's Z, so they draw at the
                    // same depth instead of beneath the card.
                    navButton.setZ(pickerActivity.transitionCard.getZ());
                    pickerActivity.transitionTitle.setZ(pickerActivity.transitionCard.getZ());
                }
                final CardView c = (CardView) pickerActivity.transitionCard;
                PropertyValuesHolder width = PropertyValuesHolder.ofFloat("scaleX", new float[] {2});
                // Extra height added to the card below API 21, depending on screen density
                int paddingOffset = 0;
                // Densities not listed in the switch keep an offset of 0.
                if (Build.VERSION.SDK_INT < 21) {
                    switch (pickerActivity.getResources().getDisplayMetrics().densityDpi) {
                        case DisplayMetrics.DENSITY_HIGH: {
                            paddingOffset = 2;
                            break;
                        }
                        case DisplayMetrics.DENSITY_XHIGH: {
                            paddingOffset = 3;
                            break;
                        }
                        case DisplayMetrics.DENSITY_XXHIGH: {
                            paddingOffset = 4;
                            break;
                        }
                        case DisplayMetrics.DENSITY_560: {
                            paddingOffset = 0;
                            break;
                        }
                        case DisplayMetrics.DENSITY_XXXHIGH:{
                            paddingOffset = 5;
                            break;
                        }
                    }
                }
                // The vertical scale makes the card's content height, meaning measured height
                // minus vertical padding plus the offset, equal the header height. For example, a
                // 168 px header over a 120 px card with 8 px padding on each side gives 168 / 104
                // ≈ 1.62.
                PropertyValuesHolder height = PropertyValuesHolder.ofFloat("scaleY",
                        new float[] {(float) header.getMeasuredHeight() / ((float) pickerActivity.transitionCard.getMeasuredHeight() - c.getPaddingTop() - c.getPaddingBottom() + paddingOffset)});
                // A pivot at the top padding keeps the content's top edge fixed while the card
                // scales.
                pickerActivity.transitionCard.setPivotY(c.getPaddingTop());
                // With the pivot at two thirds of the width, doubling the width extends the card
                // by two thirds of its width to the left and one third to the right.
                pickerActivity.transitionCard.setPivotX((float) (pickerActivity.transitionCard.getMeasuredWidth() << 1) / 3f);
                // The title scales from its top-left corner, so its translation alone decides
                // where it lands.
                pickerActivity.transitionTitle.setPivotY(0f);
                pickerActivity.transitionTitle.setPivotX(0f);
                // Starting elevation, lowered to zero as the color animation progresses.
                final float cardElevation = c.getMaxCardElevation();
                // A 0-to-1 driver whose updates blend the card color from white to
                // getBackgroundColor and lower its elevation in step.
                ValueAnimator colorValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                c.setMaxCardElevation(c.getMaxCardElevation());
                colorValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    // Blends each 8-bit ARGB channel linearly, and the unsigned shift keeps alpha
                    // within 0 to 255. For example, halfway from 0xFF000000 to 0xFFFFFFFF gives
                    // 0xFF7F7F7F, since 255 × 0.5 truncates to 127.
                    TypeEvaluator<Integer> temp = new TypeEvaluator<Integer>() {
                        @Override
                        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                            int i = startValue.intValue();
                            int j = i >>> 24;
                            int k = 255 & i >> 16;
                            int m = 255 & i >> 8;
                            int n = 255 & i >> 0;
                            i = endValue.intValue();
                            int i1 = i >>> 24;
                            int i2 = 255 & i >> 16;
                            int i3 = 255 & i >> 8;
                            int i4 = 255 & i >> 0;
                            i = (int) ((i1 - j) * fraction) + j << 24 | (int) ((i2 - k) * fraction) + k << 16 | (int) ((i3 - m) * fraction) + m << 8 | (int) ((i4 - n) * fraction) + n << 0;
                            return Integer.valueOf(i);
                        }
                    };

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueanimator) {
                        float progress = (Float)valueanimator.getAnimatedValue();
                        int transparent = temp.evaluate(progress, Color.WHITE, backgroundColor);
                        c.setCardBackgroundColor(transparent);
                        c.setCardElevation(cardElevation * (1f - progress));
                    }
                });
                colorValueAnimator.setInterpolator(new DecelerateInterpolator(0.75f));
                // Moves the card up by its top margin plus top padding, so its content top meets
                // the frame's top edge.
                PropertyValuesHolder verticalOffset = PropertyValuesHolder.ofFloat("translationY",
                        new float[] {(float) -((FrameLayout.LayoutParams) pickerActivity.transitionCard.getLayoutParams()).topMargin - c.getPaddingTop()});
                // The title moves to the toolbar title, shifts its text color from the first value
                // to the second through the same channel blend, and returns to scale 1.
                PropertyValuesHolder transitionTitleY = PropertyValuesHolder.ofFloat("translationY", new float[] {translationY});
                PropertyValuesHolder transitionTitleX = PropertyValuesHolder.ofFloat("translationX", new float[] {translationX});
                PropertyValuesHolder colorAnimator = PropertyValuesHolder.ofInt("textColor", 0xFF000000, 0xFFFFFFFF);
                colorAnimator.setEvaluator(new TypeEvaluator<Integer>() {
                    @Override
                    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                        int i = (int) startValue;
                        int j = i >>> 24;
                        int k = 255 & i >> 16;
                        int m = 255 & i >> 8;
                        int n = 255 & i >> 0;
                        i = (int) endValue;
                        int i1 = i >>> 24;
                        int i2 = 255 & i >> 16;
                        int i3 = 255 & i >> 8;
                        int i4 = 255 & i >> 0;
                        i = (int) ((i1 - j) * fraction) + j << 24 | (int) ((i2 - k) * fraction) + k << 16 | (int) ((i3 - m) * fraction) + m << 8 | (int) ((i4 - n) * fraction) + n << 0;
                        return i;
                    }
                });
                PropertyValuesHolder tranitionColoredActionBarHeight = PropertyValuesHolder.ofFloat("scaleY", 1f);
                PropertyValuesHolder tranitionColoredActionBarWidth = PropertyValuesHolder.ofFloat("scaleX", 1f);
                ObjectAnimator transitionAnimator = ObjectAnimator.ofPropertyValuesHolder(pickerActivity.transitionTitle,
                        new PropertyValuesHolder[] {transitionTitleY, transitionTitleX, colorAnimator,
                                tranitionColoredActionBarWidth, tranitionColoredActionBarHeight});
                transitionAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                ObjectAnimator cardAnimator = ObjectAnimator.ofPropertyValuesHolder(pickerActivity.transitionCard,
                        new PropertyValuesHolder[] {width, height, verticalOffset});
                cardAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                // All three animators run together for 600 ms. When they end, the overlays are
                // removed, the hidden views and the list offset are restored, the previous
                // fragment's root is hidden, and the activity's transition state is cleared.
                AnimatorSet set = new AnimatorSet();
                set.playTogether(new Animator[] {colorValueAnimator, cardAnimator, transitionAnimator});
                set.setDuration(600);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listAnimator.cancel();
                        pickerActivity.mAnimation = null;
                        pickerActivity.transitionCard.setLayerType(View.LAYER_TYPE_NONE, null);
                        pickerActivity.transitionTitle.setLayerType(View.LAYER_TYPE_NONE, null);
                        pickerActivity.mMainFrameLayout.removeView(pickerActivity.transitionCard);
                        pickerActivity.mMainFrameLayout.removeView(pickerActivity.transitionTitle);
                        pickerActivity.mMainFrameLayout.removeView(navButton);
                        pickerActivity.mAnimation = null;
                        pickerActivity.transitionTitle = null;
                        toolbarBackgroundView.setAlpha(1.0f);
                        targetRootView.setVisibility(View.INVISIBLE);
                        nameView.setVisibility(View.VISIBLE);
                        targetList.setTranslationY(0);
                        pickerActivity.selectedItemView.setVisibility(View.VISIBLE);
                        pickerActivity.selectedItemView = null;
                    }
                });
                pickerActivity.mAnimation = set;
                // A second listener from ThemeAnimUtils is added as well, and the set is stored in
                // mAnimation before it starts.
                set.addListener(ThemeAnimUtils.getPauseAnimListener());
                set.start();
            }
        } else pickerActivity.mMainFrameLayout.getChildAt(0).setVisibility(View.INVISIBLE);
    }



    /**
     * Binds BaseInfo items to image-and-title cells and DataInfo headers to category rows. Icons
     * come from a BitmapLoadUtils that calls back into the fragment through BitmapLoadList, and
     * bitmaps from cells leaving the screen are handed to its addBitmap.
     */
    final class ThemeItemAdapter extends BaseAdapter implements AbsListView.RecyclerListener, IAdapterInterface {
        private BitmapLoadUtils mBitmapUtils;
        private BitmapLoadList mBitmapList;
        private List<? extends BaseInfo> mInfoList;
        private List<DataInfo> mItemList;
        private LayoutInflater mInflater;
        private Drawable mPrevDrawable;

        public ThemeItemAdapter(BaseFragment fragment, List<? extends BaseInfo> baseList, Drawable drawable) {
            super();
            mInflater = LayoutInflater.from(getActivity());
            mInfoList = baseList;
            mBitmapList = new BitmapLoadList(BaseFragment.this);
            mBitmapUtils = new BitmapLoadUtils(1, true, mBitmapList);
            // Without a given drawable, the preload icon resource is the placeholder.
            if (drawable == null) {
                if (BaseFragment.this.mPrevSize > DensityUtils.getPixelFromDpi(48)) {
                    mPrevDrawable = getResources().getDrawable(R.drawable.ic_iconpack_preload);
                } else
                    mPrevDrawable = getResources().getDrawable(R.drawable.ic_iconpack_preload);
            } else mPrevDrawable = drawable;
            // The placeholder is shared with BitmapLoadUtils and compared in onMovedToScrapHeap,
            // so its bitmap is never handed to addBitmap.
            mBitmapUtils.mPrevDrawable = this.mPrevDrawable;
            // Header entries are read from getInfoList once, at construction.
            mItemList = BaseFragment.this.getInfoList();
        }

        @Override
        public final int getItemCount() {
            // Header count for IAdapterInterface; zero when getInfoList gave null.
            if (mItemList == null) {
                return 0;
            }
            return mItemList.size();
        }

        @Override
        public final int getItemData(int paramInt) {
            // Has no bounds check, so callers keep paramInt below getItemCount.
            return mItemList.get(paramInt).mId;
        }

        @Override
        public final int getCount() {
            if (mInfoList == null)
                return 0;
            return mInfoList.size();
        }

        @Override
        public final long getItemId(int paramInt) {
            // Ids are positions, so they do not stay stable across reloads.
            return paramInt;
        }

        @Override
        public final View getView(int pos, View view, ViewGroup viewGroup) {
            // New cells store their icon and title views as tags keyed by those views' ids for
            // setBitmapData and onMovedToScrapHeap, and they get the height from getItemHeight.
            if (view == null) {
                view = this.mInflater.inflate(R.layout.griditem_image_and_title, viewGroup, false);
                view.setTag(R.id.icon, view.findViewById(R.id.icon));
                view.setTag(R.id.title, view.findViewById(R.id.title));
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = getItemHeight();
                view.setLayoutParams(params);
            }
            setBitmapData(pos, view);
            return view;
        }

        @Override
        public final View getPosView(int paramInt, View convertView, ViewGroup paramViewGroup) {
            View view = null;
            if (mItemList == null)
                view = null;
            else {
                TextView txtName;
                if (convertView != null) {
                    txtName =(TextView)convertView.getTag();
                }
                else {
                    convertView = mInflater.inflate(R.layout.theme_picker_category, paramViewGroup, false);
                    txtName = (TextView) convertView.findViewById(R.id.name);
                    convertView.setTag(txtName);
                }
                DataInfo dataInfo = mItemList.get(paramInt);
                txtName.setText(dataInfo.mTitle);
                // An empty or null title hides the name, and nRefresh shows the row's progress
                // bar.
                if (TextUtils.isEmpty(dataInfo.mTitle))
                    txtName.setVisibility(View.GONE);
                else
                    txtName.setVisibility(View.VISIBLE);
                ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.progress_bar);
                if (dataInfo.nRefresh)
                    progressBar.setVisibility(View.VISIBLE);
                else
                    progressBar.setVisibility(View.GONE);
                view = convertView;
            }
            return view;
        }

        @Override
        public final BaseInfo getItem(int paramInt) {
            return mInfoList.get(paramInt);
        }

        /**
         * After this call mBitmapUtils is null, so the adapter must not bind or recycle cells
         * anymore.
         */
        public final void destroy() {
            mBitmapUtils.destroy();
            this.mBitmapUtils = null;
        }

        /**
         * Binds the title and icon for one position; the view must come from getView so its tags
         * are set. A null title hides the title view.
         */
        protected void setBitmapData(int paramInt, View paramView) {
            CustomImageView imgIcon = (CustomImageView) paramView.getTag(R.id.icon);
            TextView txtTitle = (TextView) paramView.getTag(R.id.title);
            BaseInfo info = (BaseInfo) this.mInfoList.get(paramInt);
            CharSequence title = info.getTitle();
            if (imgIcon.getScaleType() != info.getScaleType())
                imgIcon.setScaleType(info.getScaleType());
            if (!info.IsInitFlag())
                if (imgIcon.getCustomColorFilter() != null)
                    imgIcon.setColorFilter(null);
            if (title == null) {
                txtTitle.setText(null);
                if (txtTitle.getVisibility() != View.GONE)
                    txtTitle.setVisibility(View.GONE);
            } else {
                txtTitle.setText(title);
                if (txtTitle.getVisibility() != View.VISIBLE)
                    txtTitle.setVisibility(View.VISIBLE);
            }
            ThemeDrawableGridView gridView = BaseFragment.this.themeGridView;
            // Icons are requested only while the grid's lastTouchX flag is false. In fast-scroll
            // mode the overload chosen for CustomImageView is used; otherwise the cast selects the
            // ICustomBitmapListener overload.
            if (!gridView.lastTouchX) {
                if (BaseFragment.this.isFastScrolling)
                    mBitmapUtils.getIcon(paramInt, imgIcon);
                else
                    mBitmapUtils.getIcon(paramInt, (BitmapLoadUtils.ICustomBitmapListener) imgIcon);
            }
        }

        @Override
        public final void onMovedToScrapHeap(View paramView) {
            ImageView imgIcon = (ImageView) paramView.getTag(R.id.icon);
            if (imgIcon != null) {
                Drawable drawable = imgIcon.getDrawable();
                if (drawable != null)
                    if (drawable != mPrevDrawable) {
                        Bitmap bitmap = FastBitmapDrawable.getBitmapFromDrawable(drawable);
                        imgIcon.setImageDrawable(null);
                        if ((bitmap != null) && (shouldCacheBitmap(bitmap))) {
                            mBitmapUtils.addBitmap(bitmap);
                        }
                    }
            }
        }
    }

    /**
     * Wraps the item adapter in a SectionAdapter and, while mIsAnimation is true, makes each bound
     * cell rise from three preview sizes below and fade in.
     */
    class ThemeAdapter extends SectionAdapter {
        private long mLastTime = 0;

        ThemeAdapter(ThemeDrawableGridView gridView, ThemeItemAdapter adapter, IAdapterInterface iadapterinterface) {
            super(gridView, adapter, iadapterinterface);
        }

        @Override
        public final View getView(int pos, View view, ViewGroup parent) {
            view = super.getView(pos, view, parent);
            if (mIsAnimation) {
                view.setTranslationY(mPrevSize * 3);
                view.setAlpha(0);
                // Stagger item entrance animations by at least 60 ms
                long delay = 0;
                long curTime = SystemClock.uptimeMillis();
                // mLastTime holds the planned start of the previous cell, and each new cell starts
                // 60 ms after it or now, whichever is later. For example, cells bound 10 ms apart
                // get delays of 0, 50 and 100 ms.
                if (this.mLastTime != 0)
                    delay = Math.max(0, 60 - (curTime - this.mLastTime));
                this.mLastTime = (curTime + delay);
                view.animate().translationY(0).alpha(1).setDuration(400).setStartDelay(delay).setInterpolator(new TimeInterpolator() {
                    private int min = 0;
                    private int max = 60;
                    // Exponential ease-out 1 − 60^−t, scaled by 1 / (1 − 1/60) so it reaches
                    // exactly 1 at t = 1. At t = 0.5 it gives (1 − 1/√60) × 60/59 ≈ 0.89.
                    private float value = 1f / (-(float) Math.pow(max, -1f) + 1f + min * 1f);
                    @Override
                    public float getInterpolation(float paramFloat) {
                        return (-(float) Math.pow(max, -paramFloat) + 1f + min * paramFloat) * value;
                    }
                }).setListener(ThemeAnimUtils.getPauseAnimListener()).withLayer();
            }
            return view;
        }
    }

    /**
     * ARGB color for the toolbar parent's background and for the card's end color in the
     * transition.
     */
    public int getBackgroundColor() {
        return -14606047;
    }

    /**
     * Value of the source extra added to the result in onActivityResult.
     */
    protected String getSourceMode() {
        return "picker";
    }

    /**
     * Height given to newly inflated cells; it defaults to the preview size.
     */
    protected int getItemHeight() {
        return mPrevSize;
    }

    /**
     * Lets subclasses keep a recycled bitmap out of BitmapLoadUtils.
     */
    protected boolean shouldCacheBitmap(Bitmap bitmap) {
        return true;
    }

    /**
     * Factory called on every load, so subclasses can return a customized adapter.
     */
    protected ThemeItemAdapter createAdapter(List<? extends BaseInfo> infoList) {
        return new ThemeItemAdapter(this, infoList, null);
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    /**
     * Sets up the toolbar: back navigation, title, the parent's background color, and the more
     * button. That button is created only when targetIntent is set and moreButton is still null;
     * when targetIntent is null, an existing button is removed from the toolbar.
     */
    public final void init() {
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                BaseFragment.this.getActivity().onBackPressed();
            }
        });
        mToolbar.setTitle(getTitle());
        ((ViewGroup) mToolbar.getParent()).setBackgroundColor(getBackgroundColor());
        if (this.targetIntent != null) {
            if (this.moreButton == null) {
                this.moreButton = new ImageView(this.mToolbar.getContext());
                // 48 dp wide and as tall as the toolbar, since -1 is MATCH_PARENT.
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(DensityUtils.getPixelFromDpi(48), -1);
                params.gravity = 8388629;
                this.moreButton.setLayoutParams(params);
                this.mToolbar.addView(this.moreButton);
                TypedValue typedValue = new TypedValue();
                // The theme's selectableItemBackground gives the button standard touch feedback.
                this.moreButton.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                this.moreButton.setBackgroundResource(typedValue.resourceId);
                this.moreButton.setImageResource(R.drawable.ic_action_more);
                this.moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                this.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramAnonymousView) {
                        BaseFragment.this.startActivityForResult(BaseFragment.this.targetIntent, 123);
                    }
                });
            }
        } else if (this.moreButton != null)
            this.mToolbar.removeView(this.moreButton);
    }

    /**
     * On each load, when an adapter exists and the activity is attached, the first visible
     * position is saved and the old adapter destroyed. A new adapter pair is then built and set on
     * the grid, which scrolls back to the saved position.
     */
    public void onLoadFinished(Loader<List<? extends BaseInfo>> loader, List<? extends BaseInfo> infoList) {
        PickerActivity pickerActivity = (PickerActivity) getActivity();
        int position = -1;
        if (mRecyclerListener != null) {
            if (pickerActivity != null) {
                if (themeGridView != null) {
                    position = themeGridView.getFirstVisiblePosition();
                }
                mRecyclerListener.destroy();
            }
        }
        mRecyclerListener = createAdapter(infoList);
        ThemeAdapter adapter = new ThemeAdapter(themeGridView, mRecyclerListener, mRecyclerListener);
        if (themeGridView != null) {
            themeGridView.setAdapter(adapter);
            themeGridView.setRecyclerListener(mRecyclerListener);
            if (position != -1)
                themeGridView.setSelectionFromTop(position, 0);
        }
    }
}
