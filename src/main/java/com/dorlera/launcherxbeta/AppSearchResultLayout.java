/*
 * Shows a list of app and folder items as a scrolling grid, owned by an AppsCustomizePagedView
 * that receives its clicks, long presses, touches, keys and scroll events. Callers fill the shared
 * item list with setApps or addItemInfo, which only mark it dirty; showApps then notifies the
 * adapter and makes the grid visible, while the refresh methods coalesce notifications through
 * handler message 100. The adapter inflates icon views and hands app icons to a thread pool, whose
 * results are applied on the handler thread only if the view still shows the same item. onMeasure
 * derives cell width, side margin and spacing from the device profile and the column count given
 * to setCellCount, and every padding change goes through the no-argument setPadding.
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
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppSearchResultLayout extends GridView implements IAppDrawerInterface, AdapterView.OnItemClickListener, Handler.Callback, Insettable, Page {

	
	/**
	 * One Paint shared by all instances and passed to every setLayerType call.
	 */
	private  static final Paint mPaint = new Paint();
	
	final AppsCustomizePagedView mPagedView;
	/**
	 * Backing list of the adapter: ArrayAdapter keeps the list it is given, so edits here appear
	 * in the grid on the next notifyDataSetChanged.
	 */
	private ArrayList<ItemInfo> mAppData =new ArrayList<ItemInfo>();
	public SearchAdapter mSearchAdapter;
	/**
	 * Messages go through SearchResultHandler, which reaches this view only through a weak
	 * reference.
	 */
	private Handler mHandler = new Handler(new SearchResultHandler(this));
    /**
     * Padding reported by the background drawable; it feeds setPadding, both clip rectangles in
     * draw and the width in onMeasure.
     */
    private Rect mBackgroundDrawablePadding = new Rect();
    
    /**
     * Base content padding, set to 16 (converted by DensityUtils) top and bottom in the
     * constructor and replaceable through setViewPadding.
     */
    private Rect mPaddingRect = new Rect();
    private float mTopStength = 0;
    private float mBottomStrength = 0;
    
    /** 内部边距*/
    private Rect mInsets = new Rect();
    
    /**
     * Dirty flag: true when the item list changed since the last showApps, so that showApps knows
     * to notify the adapter.
     */
    private boolean mShowApps = false;
    /**
     * Selection position waiting for a layout pass; -1 means nothing is pending.
     */
    int mCurPosY = -1;
    
    /**
     * Starts as NaN so the first setCameraDistance call always passes the Float.compare check.
     */
    private float mDistance = Float.NaN;
    
    /**
     * mCellWidth1 and mCellHeight1 are the working cell sizes that onMeasure recomputes;
     * mCellWidth2 and mCellHeight2 keep the base sizes from the constructor.
     */
    int mCellWidth1;
    int mCellHeight1;
    
    private int mCellWidth2;
    private int mCellHeight2;
    private int mWidgetCountX;
    private int mWidgetCountY;
	/**
	 * Row count taken from the device profile and returned by both getAppRows methods.
	 */
	private int mAppsNumRos;
	/**
	 * Horizontal and vertical item spacing; -1 until the first onMeasure sets them to 20% of the
	 * profile's cell width and height.
	 */
	private int mLeftPadding;
	private int mTopPadding;
    /**
     * Side margin computed in onMeasure and added on both left and right by setPadding.
     */
    private int mLeftMargin;
    /**
     * Preferred side margin; onMeasure uses it only when it is between 0 and mCellHeight and
     * resets it to -1 when the grid does not fit.
     */
    private int mTopMargin;
	/**
	 * Upper limit for the side margin computed in onMeasure.
	 */
	private int mCellHeight;
	
	/**
	 * Both flags must be true for the hardware layer; InitAppData/Uninit drive the first,
	 * setInitValue the second.
	 */
	private boolean mAppDataInit = false;
	private boolean mInitValue = false;
	
	/**
	 * Chooses a hardware layer only while both init flags are set and no layer otherwise; the
	 * getLayerType checks skip calls that would not change the type.
	 */
	private void updateLayerType() {
		 if (mInitValue && mAppDataInit ) {
           if (getLayerType() != View.LAYER_TYPE_HARDWARE) {	
 	            setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
           }
        } else {
            if (getLayerType() != View.LAYER_TYPE_NONE) {
            	setLayerType(View.LAYER_TYPE_NONE, mPaint);
            }
        }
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

	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}
	
    @Override
	public final void refreshApps2() {
    	// Removing a pending message first means any number of refresh calls before the queue runs
    	// give a single notifyDataSetChanged.
    	mHandler.removeMessages(100);
    	mHandler.sendEmptyMessage(100);
	}
    
	@Override
	public final void InitAppData() {
      	mAppDataInit = true;
      	updateLayerType();
	}

	@Override
	public final void Uninit() {
		mAppDataInit = false;
		updateLayerType();
	}

	@Override
	public final void setUnreadInit() {
        // Resets unread counts only on children currently attached, then queues one adapter
        // refresh so rebound views pick up the new state.
        int appcount = getChildCount();
        for (int i = 0; i < appcount; i++) {
    		View view = getChildAt(i);
    		if (view instanceof UnreadCountInterface) {
    			((UnreadCountInterface) view).unreadCountInit();
    		}
        }
       	mHandler.removeMessages(100);
       	mHandler.sendEmptyMessage(100);
	}
	
	
	@Override
	public final int getAppRows() {
		return mAppsNumRos;
	}
	
	@Override
	public final int getAppRows1() {
		return mAppsNumRos;
	}
	
	@Override
	public final int getWidgetCountX() {
		return mWidgetCountX;
	}
	
	@Override
	public final void setCameraDistance(float distance) {
        // Float.compare treats NaN as equal to itself, so the NaN start value differs from any
        // real distance and is replaced on the first call.
        if (Float.compare(mDistance, distance) != 0) {
        	mDistance = distance;
        	super.setCameraDistance(distance);
        }
	}
	
	@Override
	public void removeAllViewsOnPage() {
	}
	
	@Override
	public void removeViewOnPageAt(int index) {
	}
	
	
	/**
	 * Forwards messages to the callback while it is still reachable; once the weak reference is
	 * cleared, messages are reported as unhandled.
	 */
	public final class SearchResultHandler implements Handler.Callback {
		private WeakReference<Handler.Callback> mWeakReference;
	    public SearchResultHandler(Handler.Callback callback){
	    	mWeakReference = new WeakReference<Handler.Callback>(callback);
	    }
		@Override
		public final boolean handleMessage(Message msg) {
	    	Handler.Callback realCallback = mWeakReference.get();
			if (realCallback != null) {
				return realCallback.handleMessage(msg);
			}
			return false;
		}
	}
	
	
	/**
	 * Items must be AppInfo or FolderInfo; getView casts every other item to FolderInfo.
	 */
	public final class SearchAdapter extends ArrayAdapter implements AbsListView.RecyclerListener {
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		Context mContext;
		private AppSearchResultLayout mLayout;
        private final LayoutInflater mInflater;
    	public SearchAdapter(AppSearchResultLayout layout, Context context, ArrayList data) {
			super(context, 0, data);
			mContext = context;
			mLayout = layout;
         	mInflater = LayoutInflater.from(context);
		}

        @Override
		public final View getView(int position, View convertView, ViewGroup parent) {
            ItemInfo info = (ItemInfo) getItem(position);
            
        	View v = null;

            if (info instanceof AppInfo) {
            	final View reused = convertView;
            	BubbleTextView tv;
        		// Only a recycled BubbleTextView is reused; listeners are attached just on fresh
        		// inflation, since reused views already carry them.
        		if (reused != null && reused instanceof BubbleTextView) {
            		tv = (BubbleTextView) reused;
        		} else {
    				tv = (BubbleTextView) mInflater.inflate(R.layout.apps_customize_application, parent, false);
    				tv.setOnClickListener(mLayout.mPagedView.mLauncher);
    				tv.setOnLongClickListener(mLayout.mPagedView);
    				tv.setOnTouchListener(mLayout.mPagedView);
    				tv.setOnKeyListener(mLayout.mPagedView);
        		}
        		// Binding finishes asynchronously: the icon drawable is built on the loader's pool
        		// and applied later on the handler thread.
        		asyncImageLoader.DisplayImage(tv, (AppInfo) info);
        		v = tv;
            } else {
            	// Folder items always get a new FolderIcon; convertView is not reused on this
            	// path.
            	FolderInfo folder = (FolderInfo) info;
                FolderIcon icon = FolderIcon.fromXml(R.layout.folder_icon, mLayout.mPagedView.mLauncher, parent,
                        folder, mLayout.mPagedView.mLauncher.mIconCache);
                icon.setOnClickListener(mLayout.mPagedView.mLauncher);
                icon.setOnLongClickListener(mLayout.mPagedView);
                icon.setOnTouchListener(mLayout.mPagedView);
                icon.setOnKeyListener(mLayout.mPagedView);
                icon.refreshDrawerLabelSetting();
        		v=  icon;
            }
            
            return v;
            
       }
        
        /**
         * Each icon request runs on a pool of five threads and posts its result to a Handler bound
         * to the looper of the thread that built the adapter.
         */
        public class AsyncImageLoader {
            ExecutorService executorService = Executors.newFixedThreadPool(5);
            Handler handler = new Handler();
            /**
             * Latest item asked for each view; weak keys let recycled-away views be collected, and
             * ImageDisplayer checks this map to drop stale results.
             */
            private final WeakHashMap<BubbleTextView, ItemInfo> mViewItems = new WeakHashMap<BubbleTextView, ItemInfo>();
            public void DisplayImage(BubbleTextView tv, ItemInfo info) {
                queueImageDecoding(tv, info);
            }
            private void queueImageDecoding( BubbleTextView tv, ItemInfo info ) { 
            	// Overwrites any earlier entry for the same view, so only the last requested item
            	// can later be shown.
            	mViewItems.put(tv, info);
            	executorService.execute(new ImageLoader(tv, info));
            }

            class ImageLoader implements Runnable {
            	private BubbleTextView view;
            	private ItemInfo info;
                public ImageLoader(BubbleTextView tv, ItemInfo info1) {
                    this.view = tv;
                    this.info = info1;
                }
                @Override
                public void run() {
                	try {
                		LauncherAppState app = LauncherAppState.getInstance();
                        DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
                        // Truncated pixel size; for example an icon size of 48 with scale 1.25
                        // gives 60.
                        int iconSize = (int) (grid.allAppsIconSizePx * grid.allAppsIconScale);
                        Drawable topLevelDrawable1 = Utilities.createIconDrawable(((AppInfo)info).iconBitmap);
                        topLevelDrawable1.setBounds(0, 0, iconSize, iconSize);
                        handler.post(new ImageDisplayer(view, info, topLevelDrawable1));
                	} catch (Exception e) {
                		// A failed decode is only printed, and the view keeps whatever it showed
                		// before.
                		e.printStackTrace();
                	}
                }
            }
            
            class ImageDisplayer implements Runnable {
            	private BubbleTextView view;
            	private ItemInfo info;
            	private Drawable drawable;
                public ImageDisplayer(BubbleTextView tv, ItemInfo info1, Drawable drawable1) {
                    this.view = tv;
                    this.info = info1;
                    this.drawable = drawable1;
                }

                @Override
                public void run() {
                	// Identity check: if the view was rebound to another item while decoding ran,
                	// this result belongs to the old item and is dropped.
                	if (mViewItems.get(view) != info) {
                		return;
                	}
                	view.applyFromApplicationInfo((AppInfo) info, drawable);
                }
            }
        }

		@Override
		public final void onMovedToScrapHeap(View view) {
		}
    
	}

    private AppSearchResultLayout(AppsCustomizePagedView parent, ContextThemeWrapper themedContext) {
		super(themedContext, null);
		setClipToPadding(false);
		mPagedView = parent;	     
		// Starts hidden; showApps makes it visible.
		setVisibility(View.INVISIBLE);	
		setSoundEffectsEnabled(false);
		LauncherAppState app = LauncherAppState.getInstance();
	    DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
        // Base cells are the profile's all-apps cell size divided by 1.25, e.g. a 100 px cell
        // becomes 80 px.
        mCellWidth1 = (int)(grid.allAppsCellWidthPx / 1.25f);
        mCellWidth2 = mCellWidth1;
        mCellHeight1 = (int)(grid.allAppsCellHeightPx / 1.25f);
        mCellHeight2 = mCellHeight1;
		mAppsNumRos = grid.allAppsNumRows;
		// -1 marks values that onMeasure has not yet computed; setPadding's max() ignores the -1
		// top spacing.
		mTopPadding = -1;
		mLeftPadding = -1;
		mTopMargin = -1;
		mCellHeight = DensityUtils.getPixelFromInt(200);
        mSearchAdapter = new SearchAdapter(AppSearchResultLayout.this,getContext(),mAppData);
	    setRecyclerListener(mSearchAdapter);
	    
	    // Adds and clears on the adapter do not notify; notification happens only in showApps and
	    // handleMessage.
	    mSearchAdapter.setNotifyOnChange(false);
	    setAdapter(mSearchAdapter);
	    setBackgroundColor(0);
        setCacheColorHint(0);
        setVerticalFadingEdgeEnabled(false);
        int i = 4;
        setNumColumns(i);
        setSmoothScrollbarEnabled(false);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	    setSelector(android.R.color.transparent);
	    setOnItemClickListener(this);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());    
        configuration.getScaledTouchSlop();
        
	    setOnScrollListener(mPagedView);
	    // Top and bottom base padding come from 16 converted by DensityUtils; left and right start
	    // at 0.
	    mPaddingRect.set(0, DensityUtils.getPixelFromInt(16), 0, DensityUtils.getPixelFromInt(16));
	    // Applies the combined padding now, while mLeftMargin is still 0 and mTopPadding is still
	    // -1.
	    setPadding();
	}
	

	
	public static AppSearchResultLayout getInstance(AppsCustomizePagedView parent) {		
		return new AppSearchResultLayout(parent, new ContextThemeWrapper(parent.getContext(), -1));
	}
	
	@Override
	public final void refreshApps1() {
      	mHandler.removeMessages(100);
      	mHandler.sendEmptyMessage(100);
	}

	
	@Override
	public final int getItemCount() {
		return getChildCount();
	}
	
	@Override
	public final void hideApps() {
	   	// Clears the data, marks it dirty and hides the grid, so the next showApps notifies the
	   	// adapter with the empty list.
	   	mShowApps = true;
	   	mAppData.clear();
        // Also clears through the adapter, which holds the same list object as mAppData.
        mSearchAdapter.clear();
		setVisibility(View.INVISIBLE);
	}
	@Override
	public final void setGap(int arg0, int arg1) {
	}

	@Override
	protected final float getBottomFadingEdgeStrength() {
		return mBottomStrength;
	}
   
	@Override
	protected final float getTopFadingEdgeStrength() {
		return mTopStength;
	}
   
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (mPagedView != null) {
	         // A tap on a grid item is handled like a click on the item's own view by the owning
	         // paged view.
	         mPagedView.onClick(view);
		}
	}
	
    @Override
	public final boolean handleMessage(Message msg) {
    	// Only message 100 is acted on, but every message is reported as handled.
    	switch (msg.what) {
	    	case 100:
		    	if (mSearchAdapter != null) {
		    		mSearchAdapter.notifyDataSetChanged();
		    	}
			    break;
	   	}
    	return true;
	}
	
    @Override
	public final void draw(Canvas canvas) {
        Drawable dr = getBackground();
        if (dr != null) {
            // Draws the background only in the border band outside the padding rectangle, using a
            // DIFFERENCE clip.
            final int saveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(getScrollX() + mBackgroundDrawablePadding.left,
		            getScrollY() + mBackgroundDrawablePadding.top,
		            getScrollX() + getRight()  - getLeft() - mBackgroundDrawablePadding.right,
		            getScrollY() + getBottom() - getTop() - mBackgroundDrawablePadding.bottom, Region.Op.DIFFERENCE);
            dr.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        
        // Children and the rest of the grid are then clipped to the inner rectangle, inset by the
        // background drawable's padding.
        final int saveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(getScrollX() + mBackgroundDrawablePadding.left,
		            getScrollY() + mBackgroundDrawablePadding.top,
		            getScrollX() + getRight()  - getLeft() - mBackgroundDrawablePadding.right,
		            getScrollY() + getBottom() - getTop() - mBackgroundDrawablePadding.bottom);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
	
	@Override
	public final void setInitValue(boolean initValue) {
        mInitValue = initValue;
    	updateLayerType();
	}

    @Override
    public final void setPosY(int pos){
    	// Scrolls at once only when children exist and the window has focus; otherwise the
    	// position is stored and onLayout retries after the next layout pass.
    	if (this.getChildCount() > 0 && hasWindowFocus()) {
    		mCurPosY = -1;
    		int viewHeight;
    		if (getChildCount() > 0) {
    			viewHeight = getChildAt(0).getHeight() +  mTopPadding;
    			// Moves back half a screen of items to centre pos: with height 1000, spacing 40,
    			// child height 200 and 4 columns, (1040 / 240) * 4 / 2 = 8, so pos 30 selects 22.
    			setSelection(pos - (getHeight() + mTopPadding) / viewHeight * mWidgetCountX / 2);
    		}
        } else {
        	mCurPosY = pos;
        }
    }	

	/**
	 * Adapter position of the child nearest the centre of this view; 0 without children.
	 */
	@Override
	public final int getPosition() {
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		int position = 0;
		int distance = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			int dx = cx - (view.getLeft() + view.getWidth() / 2);
			int dy = cy - (view.getTop() + view.getHeight() / 2);
			// Compares squared distances; on a tie the earlier child is kept because the test is
			// strict.
			if (dx * dx + dy * dy < distance) {
				distance = dx * dx + dy * dy;
				position = getPositionForView(view);
			}
		}
		return position;
	}


   	
  	@Override
	public final ViewGroup getParentGroup() {
		return this;
	}

    @Override
	public final void setInsets(Rect insets) {
    	int paddingH = insets.top + insets.bottom;
        setVerticalFadingEdgeEnabled(true);
        // Fade strengths are each inset's share of the total: top 24 and bottom 48 give 0.33 and
        // 0.67 over a fade length of 72.
        mTopStength = (float)insets.top / paddingH;
        mBottomStrength = (float)insets.bottom / paddingH;
        setFadingEdgeLength(paddingH);
        mInsets.set(insets);
        setPadding();
    }
    
    @Override
	public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public final void setCellCount(int cellX, int cellY) {
		mWidgetCountX = cellX;
		// With a negative row count, rows are derived as the ceiling of items / columns, e.g. 10
		// items in 4 columns gives 2.5, then 3.
		if (mWidgetCountY < 0) {
			float arrayLength = (float) mAppData.size() /  mWidgetCountX;
			int __arrayLength = (int) arrayLength;
			if (arrayLength - __arrayLength > 0) __arrayLength ++;	
			mWidgetCountY = __arrayLength;
			
		} else {
			mWidgetCountY = cellY;
		}
		// Calls GridView's own column setter with the new count.
		super.setNumColumns(mWidgetCountX);
	}
	 

	@Override
	public final void addItemInfo(ItemInfo info) {
		// Appends without notifying; showApps later pushes the change.
		mShowApps = true;
		mAppData.add(info);
	}

	@Override
	public final void showApps() {
		 if (mShowApps) {
	        mSearchAdapter.notifyDataSetChanged();
		    mShowApps = false;
        }
    	if (getVisibility() != View.VISIBLE) {
		    setVisibility(View.VISIBLE);
	    }
	}
	
	public final void setApps(ArrayList<ItemInfo> data) {
		mShowApps = true;
		mAppData.clear();
		ItemInfo info;
		// Copies each element into mAppData, keeping the same list object the adapter holds.
		for (int i= 0; i< data.size(); i++) {
	    	info = data.get(i);
	    	mAppData.add(info);
		}
	}

    @Override
	public final void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
        // A null background clears the stored padding, so draw and setPadding use zero insets.
        if (d == null) {
            mBackgroundDrawablePadding.setEmpty();
        } else {
            d.getPadding(mBackgroundDrawablePadding);
        }
        setPadding();
    }

	public final void setPadding() {
		// Left and right both use mLeftMargin, keeping the grid horizontally centred; top and
		// bottom use the larger of base padding and spacing, plus background padding and insets.
		final int left = mLeftMargin + mBackgroundDrawablePadding.left + mPaddingRect.left;
		final int top = Math.max(mPaddingRect.top, mTopPadding) + mBackgroundDrawablePadding.top;
		final int right = mLeftMargin + mBackgroundDrawablePadding.right + mPaddingRect.right;
		final int bottom = Math.max(mPaddingRect.bottom, mTopPadding) + mBackgroundDrawablePadding.bottom;
		// Calls GridView's four-argument setter directly, because this class's own override of it
		// is empty.
		super.setPadding(left, mInsets.top + top,
	            right, mInsets.bottom + bottom);
		 
	}	

    @Override
    public final void setViewPadding(int left, int top, int right, int bottom) {
        // Replaces the base padding and reapplies the combined padding at once.
        mPaddingRect.set(left, top, right, bottom);
        setPadding();
    }
    
    /** Padding is only applied through {@link #setPadding()}. */
    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
    }

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float arrayLength;
        int   _arrayLength;
        int   __arrayLength;
        // A width must be given; an UNSPECIFIED width throws.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
        	throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions "
 	                    + widthSize + "x" + heightSize);
        }
        
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            // With no height limit, the natural height is padding + rows * cell height + (rows -
            // 1) * spacing, e.g. 10 items in 4 columns, cell 80 and spacing 30 give 3 * 80 + 2 *
            // 30 = 300 plus padding; a -1 spacing counts as 0.
            int hSpace = mTopPadding;

            int cellHeight = hSpace;
            if (hSpace < 0) {
            	cellHeight = 0;
            }
            
            arrayLength = (float) mAppData.size() /  mWidgetCountX;
			__arrayLength = (int) arrayLength;
			if (arrayLength - __arrayLength > 0) __arrayLength ++;	
            heightSize = getPaddingTop() + getPaddingBottom() + mCellHeight1 * __arrayLength +
            		Math.max(__arrayLength - 1, 0) * cellHeight;
        }
        
        // Horizontal gaps are columns - 1 between cells plus one at each edge; vertical gaps are
        // rows + 2.
        final int numHGaps =  mWidgetCountX - 1 + 2;
        final int numVGaps =  mWidgetCountY + 2;
        int widthWithoutPadding = widthSize - (getPaddingLeft() + getPaddingRight());
        int hSpaceLeft = ( mWidgetCountX * mCellWidth2) + (mLeftPadding *
                		numHGaps);
        int heightWithoutPadding = heightSize - getPaddingTop() -
                             getPaddingBottom();
        int vSpaceLeft = ( mWidgetCountY * mCellHeight2) + (mTopPadding *
                        		numVGaps);
        // This first hSpaceLeft is used only to drop the preferred margin when cells plus gaps are
        // wider than the content area.
        if ( hSpaceLeft > widthWithoutPadding) {
        	mTopMargin = -1;
        }
        
        int w = widthSize;
        int h = heightSize;
        int measuredWidth = w;
        widthSize = w;
        widthSize -= mPaddingRect.left + mPaddingRect.right
        		+ mBackgroundDrawablePadding.left + mBackgroundDrawablePadding.right;
        heightWithoutPadding = h - mInsets.top
        		- mBackgroundDrawablePadding.top - mBackgroundDrawablePadding.bottom;
        h = heightWithoutPadding;
        // Leftover width after the base cells; a negative value means the cells must shrink to
        // width / columns.
        hSpaceLeft = widthSize -  mWidgetCountX * mCellWidth2;
        vSpaceLeft = h - mWidgetCountY * mCellHeight2;
        
        if (hSpaceLeft < 0) {
        	mCellWidth1 = widthSize / mWidgetCountX;
        	hSpaceLeft =0;
        }
        if (vSpaceLeft < 0) {
        	mCellHeight1 = h / mWidgetCountY;
        	vSpaceLeft = 0;
        }

        // The side margin starts at the mCellHeight cap, takes mTopMargin when it lies inside (0,
        // mCellHeight), and is then limited to one gap's share of the leftover width.
        int leftMargin = mCellHeight;
        if (mTopMargin > 0 && mTopMargin <  mCellHeight) {
        	leftMargin = mTopMargin;
        }
        
        int availableWidth = hSpaceLeft;
        if (numHGaps > 0) {
        	_arrayLength = availableWidth / numHGaps;
        } else {
        	_arrayLength = 0;
        }
        leftMargin = Math.min(leftMargin, _arrayLength);
        
        // Leftover height split over the vertical gaps; only the AT_MOST branch reads it.
        availableWidth = vSpaceLeft;
        if (numVGaps > 0) {
        	_arrayLength = availableWidth / numVGaps;
        } else {
        	_arrayLength = 0;
        }

        
        final int hGap = leftMargin;
        int widthSpecSize = measuredWidth;
  
        mLeftMargin = Math.max(hGap, mPaddingRect.left);
        
        int _hGap = Math.max(hGap, mPaddingRect.left);
        int hGap1 = Math.min(hGap, DensityUtils.getPixelFromInt(8));  
        
        
        // Example: width 1080, 4 columns, base cell 200, no base or background padding: leftover
        // 280 / 5 gaps = 56 margin; inner gap min(56, 24 if 8 converts to 24) = 24; cell = (1080 -
        // 112 - 72) / 4 = 224; mLeftMargin = 56 - 24 = 32.
        mCellWidth1 = (widthSpecSize - _hGap * 2 - (mWidgetCountX-1) * hGap1) / mWidgetCountX;
        mLeftMargin = _hGap - (mCellWidth1 - mCellWidth2);
        
        int widthSpecMode = widthMode;

        int heightSpecSize = heightSize;
        // When the parent allows at most a width, the content width is cells plus spacing; a
        // surplus is split in two, the odd pixel going right, and the width is set back to the
        // full measured width.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
        	widthSpecSize = mWidgetCountX * mCellWidth1 + (mWidgetCountX - 1) * mLeftPadding;
        	
        	int cellsHeight = getPaddingTop() + getPaddingBottom() + mWidgetCountY * mCellHeight1;
            int vSpace = heightSize;
            int cellHeightSpec = _arrayLength;
            int cellHeight = cellHeightSpec;
            int ___arrayLength;
 	        if (cellHeightSpec == Integer.MIN_VALUE) {
 	        	cellHeight = mTopPadding;
 	        }
 	        
 	        if (mWidgetCountY - 1 != 0) {
 	        	___arrayLength = Math.max(0, (vSpace - cellsHeight) / (mWidgetCountY - 1));
 	        } else {
  	              	___arrayLength = 0;
  	        }
 	        
          	_arrayLength = Math.min(cellHeight, ___arrayLength);
          	
 	        if (widthSpecSize < measuredWidth) {
 	        	_arrayLength = (measuredWidth - widthSpecSize) / 2;
 	        	__arrayLength = measuredWidth - widthSpecSize - _arrayLength;
 	        	setPadding(_arrayLength, getPaddingTop(), __arrayLength, getPaddingBottom());
 	        	widthSpecSize = measuredWidth;
 	        }
        }
        
		LauncherAppState app = LauncherAppState.getInstance();
	    DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
		// Spacing is 20% of the profile's cell size; setPadding and setPosY read the new values
		// from here on.
		mLeftPadding = (int)(grid.allAppsCellWidthPx * 0.2f);
		mTopPadding = (int)(grid.allAppsCellHeightPx * 0.2f);

		setHorizontalSpacing(mLeftPadding);
		setVerticalSpacing(mTopPadding); 
		
		// Height is padding plus rows of real icon height plus spacing, capped at the available
		// height; both sizes are then passed down as EXACTLY.
		int vSpace1 = getPaddingTop() + getPaddingBottom() + mWidgetCountY * grid.getRealIconHeight(getContext()) +
        		mTopPadding * (mWidgetCountY -1);
		
		if (vSpace1 >  heightSpecSize) {
			vSpace1 = heightSpecSize;
		}
		
		int cellHeightMeasureSpec = MeasureSpec.makeMeasureSpec(vSpace1, MeasureSpec.EXACTLY);
        int cellWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY);
        super.onMeasure(cellWidthMeasureSpec, cellHeightMeasureSpec);
	}   


	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
        // Only the four arrow keys without modifiers are handled; other keys return false without
        // reaching GridView.
        if (getAdapter() != null) {
            switch (keyCode) {
		        case KeyEvent.KEYCODE_DPAD_UP:
        	        if (event.hasNoModifiers()) {
        	            handled = setViewGravity(FOCUS_UP);	
        	        }
        	        break;
		        case KeyEvent.KEYCODE_DPAD_DOWN:
			        if (event.hasNoModifiers()) {
        	            handled = setViewGravity(FOCUS_DOWN);
			        }
			        break;
		        case KeyEvent.KEYCODE_DPAD_LEFT:
			        if (event.hasNoModifiers()) {
        				handled = setViewGravity(FOCUS_LEFT);
        			}
			        break;
		        case KeyEvent.KEYCODE_DPAD_RIGHT:
			        if (event.hasNoModifiers()) {
        				handled = setViewGravity(FOCUS_RIGHT);
        			}
			        break;
                }
        	    if (handled) {
        	        handled = true;
        	    } 
        }
        return handled;
	}
	
	/** Moves the selection one step in the given focus direction. */
	private boolean setViewGravity(int direction) {
		boolean handled = false;
		int sel = getSelectedItemPosition();
		int numColumns = getNumColumns();
		int count = getAdapter().getCount();
		int rowStart;
		int rowEnd;
		// Finds the bounds of the selected row; e.g. top-down with 4 columns, 10 items and
		// selection 6 gives row 4..7, and stacked from the bottom gives row 6..9.
		if (!isStackFromBottom()) {
			rowStart = (sel / numColumns) * numColumns;
			rowEnd = Math.min(rowStart + numColumns - 1, count - 1);
		} else {
			rowEnd = count - 1 - (count - 1 - sel) / numColumns * numColumns;
			rowStart = Math.max(0, rowEnd - numColumns + 1);
		}
		switch (direction) {
		case FOCUS_LEFT:
			if (sel == 0) {
			    break;
		    }
			setSelection(Math.max(0, sel - 1));
            handled = true;
			break;
		case FOCUS_RIGHT:
			if (sel == count - 1) {
			    break;
			}
			setSelection(Math.min(sel + 1, count - 1));
            handled = true;
			break;
		case FOCUS_UP:
			// Up is refused on the first row and down on the last; otherwise selection moves one
			// row, clamped to the item range, e.g. 6 goes up to 2 or down to 9.
			if (rowStart <= 0) {
				break;
			}
			setSelection(Math.max(0, sel - numColumns));
			handled = true;
			break;
		case FOCUS_DOWN:
			if (rowEnd >= count - 1) {
				break;
			}
		    setSelection(Math.min(sel + numColumns, count - 1));
		    handled = true;
			break;
		}
		if (handled) {
			// Shows the scroll bars briefly after any move.
			awakenScrollBars();
		}
		return handled;
	}
    	
    @Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);      
        // Posts the retry rather than calling it here, so setPosY runs after this layout pass ends
        // and sees the laid-out children.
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


}
