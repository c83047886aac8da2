/*
 * Shows the app drawer as one scrolling list with a header row above each group of items that
 * share a first character. An optional group holds all folders. setApps or addItemInfo fill mApps,
 * and showApps then builds the mData section map and inserts a header entry into mApps at each
 * mapped position. The nested adapter reads mData to decide whether a row is a header or an item,
 * to answer fast-scroll section queries and to fill the pinned top section view. Refresh requests
 * pass through mHandler as message 100 and end in notifyDataSetChanged. Clip fraction, background
 * padding and window insets shape what is drawn.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorlera.launcherxbeta.db.FontStyleManager;
import com.dorlera.launcherxbeta.settings.unread.UnreadCountInterface;
import com.dorlera.launcherxbeta.utils.DensityUtils;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppsCustomizeListLayout extends SectionListView implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Handler.Callback,
		IAppDrawerInterface, Insettable, Page {
	/**
	 * Forwards messages to a callback it holds only weakly, so a queued message does not keep the
	 * list view reachable. Once the callback has been collected, handleMessage returns false.
	 */
	public final class ListAppHandler implements Handler.Callback {
		private WeakReference<Handler.Callback> mWeakHandler;

		public ListAppHandler(Handler.Callback paramCallback) {
			this.mWeakHandler = new WeakReference<Handler.Callback>(paramCallback);
		}

		@Override
		public final boolean handleMessage(Message paramMessage) {
			Handler.Callback callback = this.mWeakHandler.get();
			if (callback != null) {
				return callback.handleMessage(paramMessage);
			}
			return false;
		}
	}

	/**
	 * Row index that setPosY could not apply while the list had no children. Zero means nothing is
	 * pending, so a request for row 0 made before layout is not kept.
	 */
	int pendingPosY = 0;
	private boolean mInRect = false;
	private float mLastX;
	private float mLastY;
	private boolean mTouchLeft = false;
	private final static Paint mPaint = new Paint();
	/**
	 * Cleared only while super.onFocusChanged runs, so requestLayout calls made during a focus
	 * change are dropped.
	 */
	private boolean mIsFocus = true;

	private int mTouchSlop;

	/**
	 * Row holder stored as a view tag. Header rows fill only mSummary, so mTitle, mIconView and
	 * mInfo are null there.
	 */
	public final static class AppData {
		TextView mSummary;
		TextView mTitle;
		ImageView mIconView;
		public AppData(TextView txtSummary, TextView txtTitle, ImageView imgIcon) {
            this.mSummary = txtSummary;
            this.mTitle = txtTitle;
            this.mIconView = imgIcon;
        }
		ItemInfo mInfo;
	}

	/**
	 * Section descriptor for the folders group. isSameCharater always returns false, so no title
	 * character can ever match it; showApps finds it by type instead.
	 */
	public static final class FolderCharater extends TitleCharaterHelper.BaseCharater {
		@Override
		public final String getTitle() {
			return "Folders";
		}

		@Override
		public final String getShort() {
			return "\u0192";
		}

		@Override
		public final boolean isSameCharater(char paramChar) {
			return false;
		}
	}

	/**
	 * Adapter over mApps that treats any position present as a key in mData as a header row and
	 * every other position as an item row.
	 */
	public final class ListAppsAdapter extends ArrayAdapter<ItemInfo>
			implements TopSectionHelper.ISectionViewAdapter, SectionIndexer {
		
		private AppData mSectionData;
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader() ;
		private final LayoutInflater mInflater;
		
		public ListAppsAdapter(Context paramContext, ArrayList<ItemInfo> arrayItems) {
			super(paramContext, 0, arrayItems);
			this.mInflater = LayoutInflater.from(paramContext);
		}

		@Override
		public final boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public final int getItemViewType(int paramInt) {
			// Type 1 is a header, because mData holds a descriptor only at header positions. Type
			// 0 is an app or folder row.
			return AppsCustomizeListLayout.this.mData.get(paramInt) != null ? 1: 0;
		}

		@Override
		public final int getPositionForSection(int section) {
			// The section index is clamped into the range of existing sections, so an out-of-range
			// request from the fast scroller still maps to a real header. With three sections, a
			// request for section 5 uses index 2, and the result is that header's list position.
			int i = Math.max(Math.min(section, AppsCustomizeListLayout.this.mData.size() - 1), 0);
			return AppsCustomizeListLayout.this.mData.keyAt(i);
		}

		@Override
		public final int getSectionForPosition(int position) {
			// SparseArray keeps its keys in ascending order, so the last key not above position
			// belongs to the section that contains it. With header keys {0, 3}, position 4 gives
			// 1. A position before the first header gives -1.
			int i = -1;
			for (int j = 0; j < AppsCustomizeListLayout.this.mData.size() ; j++) {
				if (position >= AppsCustomizeListLayout.this.mData.keyAt(j)) {
					i = j;
				}
			}
			return i;
		}

		@Override
		public final Object[] getSections() {
			// Short labels for the fast-scroll overlay, in the same order as the mData keys.
			String[] arrayOfString = new String[AppsCustomizeListLayout.this.mData.size()];
			for (int index = 0; index < AppsCustomizeListLayout.this.mData.size(); index++) {
				arrayOfString[index] = AppsCustomizeListLayout.this.mData.valueAt(index).getShort();
			}
			return arrayOfString;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ItemInfo localApplicationInfo = getItem(position);
			AppData localViewHolder;
			if (convertView == null) {
				// ListView recycles a convertView only into a position of the same view type,
				// because getViewTypeCount returns 2. The type checked here therefore matches the
				// layout that was inflated earlier.
				if (getItemViewType(position) == 0) {
					convertView = this.mInflater.inflate(R.layout.resolve_list_item, parent, false);
					convertView.setPadding(convertView.getPaddingLeft(), DensityUtils.getPixelFromInt(8), convertView.getPaddingRight(), DensityUtils.getPixelFromInt(8));
					localViewHolder = new AppData((TextView) convertView.findViewById(R.id.name),
							(TextView) convertView.findViewById(R.id.info),
							(ImageView) convertView.findViewById(R.id.icon)
							);
					localViewHolder.mTitle.setVisibility(View.GONE);
					convertView.setTag(localViewHolder);
				} else {
					convertView = this.mInflater.inflate(R.layout.list_section, parent, false);
					// Header rows are stretched to the parent's measured width and take the drawer
					// label colour with no text shadow.
					convertView.findViewById(R.id.shadow).setVisibility(View.INVISIBLE);
					TextView summaryText = (TextView) convertView.findViewById(R.id.name);
					summaryText.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
					summaryText.setTextColor(PreferenceUtils.getDrawerIconLabelColor(getContext()));
					convertView.getLayoutParams().width = parent.getMeasuredWidth();
					localViewHolder = new AppData(summaryText, null, null);
					convertView.setTag(localViewHolder);
				}
			} else {
				localViewHolder = (AppData) convertView.getTag();
			}

			// Header rows show the section title. showApps stored that title in a placeholder
			// AppInfo.
			localViewHolder.mSummary.setText(localApplicationInfo.title);
			if (getItemViewType(position) == 0) {
				if (localApplicationInfo instanceof AppInfo) {
					localViewHolder.mIconView.setImageBitmap(((AppInfo) localApplicationInfo).iconBitmap);
				} else if (localApplicationInfo instanceof FolderInfo) {
					localViewHolder.mIconView.setImageBitmap(((FolderInfo) localApplicationInfo).mIcon != null ? ((FolderInfo) localApplicationInfo).mIcon : null);
				}

				// The icon edge is the grid icon size times its scale. For example, 48 px at a
				// scale of 1.25 gives a 60 px square. The label size uses the text size times its
				// scale times 1.2.
				LauncherAppState app = LauncherAppState.getInstance();     
		        DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();     
		        
		        ViewGroup.LayoutParams r = localViewHolder.mIconView.getLayoutParams();
				r.width = (int) (grid.allAppsIconSizePx * grid.allAppsIconScale);
				r.height =  (int) (grid.allAppsIconSizePx * grid.allAppsIconScale);
				convertView.getLayoutParams().width = parent.getMeasuredWidth();
				if (grid.allAppsShowText) {
					localViewHolder.mSummary.setVisibility(View.VISIBLE);
					localViewHolder.mSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.allAppsIconTextSizePx * grid.allAppsTextScale * 1.2f);
					localViewHolder.mSummary.setSingleLine(PreferenceUtils.getDrawerIconLabelSingleLine(getContext()));
					localViewHolder.mSummary.setMaxLines(2);
					localViewHolder.mSummary.setTypeface(FontStyleManager.getTypeFace(getContext(),PreferenceUtils.getDrawerLabelFontName(getContext())));
					localViewHolder.mSummary.setTextColor(PreferenceUtils.getDrawerIconLabelColor(getContext()));
				} else {
					localViewHolder.mSummary.setVisibility(View.INVISIBLE);
				}
				// The item is also stored on the icon view, because onItemClick and
				// onItemLongClick hand that view to the launcher rather than the row itself.
				localViewHolder.mIconView.setTag(localApplicationInfo);
				localViewHolder.mInfo = localApplicationInfo;			
			}
			return convertView;
		}

		@Override
		public final int getViewTypeCount() {
			return 2;
		}

		@Override
		public final View getSectionView(View convertView, ListView parent) {
			if (convertView == null) {
				convertView = this.mInflater.inflate(R.layout.list_section, parent, false);
				TextView summaryText = (TextView) convertView.findViewById(R.id.name);
				summaryText.setTextColor(PreferenceUtils.getDrawerIconLabelColor(getContext()));
				this.mSectionData = new AppData(summaryText, null, null);
				convertView.setTag(this.mSectionData);
			}
			((AppData) convertView.getTag()).mSummary.setText("default");
			return convertView;
		}

		@Override
		public final void setSectionViewData(TopSectionHelper helper, int position) {
			// Does nothing until getSectionView has created the pinned view. The loop stops at the
			// first header key beyond position, so j is the section currently on screen. The
			// helper then gets the position of the following header, which is the point where the
			// pinned view has to give way.
			if (this.mSectionData != null) {
				int i;
				for (i = 0; (i < AppsCustomizeListLayout.this.mData.size()) && (AppsCustomizeListLayout.this.mData.keyAt(i) <= position) ; i++) {
				}
				int j = i - 1;
				if (j >= 0) {
					this.mSectionData.mSummary.setText(AppsCustomizeListLayout.this.mData.valueAt(j).getTitle());
				}
				this.mSectionData.mSummary.setTextColor(Color.BLACK);
				helper.showSectionView(getPositionForSection(j + 1));
			}
		}

		@Override
		public final boolean isTopSectionView() {
			return true;
		}

		@Override
		public final boolean isEnabled(int paramInt) {
			// Only item rows can be clicked. Header positions have an mData entry and are
			// disabled.
			return AppsCustomizeListLayout.this.mData.get(paramInt) == null;
		}
	}

	private AppsCustomizePagedView mAppsCustomizePagedView;

	public ListAppsAdapter mAdapter;

	private boolean mIsLayout = true;

	private ArrayList<ItemInfo> mApps = new ArrayList<ItemInfo>();

	/**
	 * Starts as NaN. Float.compare reports NaN as different from any other value, so the first
	 * setCameraDistance call always reaches super.
	 */
	private float mDistance = (0.0F / 0.0F);

	/**
	 * Fraction of the width to draw. Values at or beyond ±1 disable clipping in dispatchDraw.
	 */
	private float mProgress = 1.0F;

	@Override
	public final void removeAllViewsOnPage() {
	}

	@Override
	public final void removeViewOnPageAt(int paramInt) {
	}

	@Override
	public final int getPageChildCount() {
		return getChildCount();
	}

	@Override
	public final View getChildOnPageAt(int paramInt) {
		return getChildAt(paramInt);
	}

	@Override
	public final int indexOfChildOnPage(View paramView) {
		return indexOfChild(paramView);
	}

	private boolean mInitValue = false;
	private boolean mAppDataInit = false;

	/**
	 * Uses a hardware layer only when both setInitValue(true) and InitAppData have happened.
	 * Otherwise the layer is removed. Each branch touches the layer only if its type actually
	 * changes.
	 */
	private void updateLayerType() {
		if (mInitValue && mAppDataInit) {
			if (getLayerType() != LAYER_TYPE_HARDWARE) {
				setLayerType(LAYER_TYPE_HARDWARE, mPaint);
			}
		} else {
			if (getLayerType() != LAYER_TYPE_NONE) {
				setLayerType(LAYER_TYPE_NONE, mPaint);
			}
		}
	}

	@Override
	public final int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	/**
	 * Wraps the drawer's context in the ListViewScroll theme so that the list's scroll styling
	 * comes from that style.
	 */
	public static AppsCustomizeListLayout getInstance(
			AppsCustomizePagedView appsCustomizePagedView) {
		return new AppsCustomizeListLayout(appsCustomizePagedView,
				new ContextThemeWrapper(appsCustomizePagedView.getContext(),
						R.style.ListViewScroll));
	}

	public AppsCustomizeListLayout(
			AppsCustomizePagedView appsCustomizePagedView, Context context) {
		this(appsCustomizePagedView, context, null);
	}

	public AppsCustomizeListLayout(
			AppsCustomizePagedView appsCustomizePagedView, Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);
		this.mAppsCustomizePagedView = appsCustomizePagedView;
		// The list stays invisible until showApps has built the section headers. Because
		// notifyOnChange is off, add and clear on the adapter do not notify, and refreshes happen
		// only through notifyDataSetChanged calls made by this class.
		setVisibility(View.INVISIBLE);
		setSoundEffectsEnabled(false);
		this.mAdapter = new ListAppsAdapter(getContext(), this.mApps);
		this.mAdapter.setNotifyOnChange(false);
		setAdapter(this.mAdapter);
		setClipToPadding(false);
		setDrawSelectorOnTop(false);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
		setFastScrollEnabled(true);
		setFastScrollAlwaysVisible(true);
		setDivider(null);
		setDividerHeight(0);
		this.mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * Returns the adapter position of the child whose centre is nearest the view's centre, using
	 * squared distance. In a 1000×2000 view the centre is (500, 1000). A child centred at (500,
	 * 950) scores 2500 and beats one at (500, 1150), which scores 22500. With no children the
	 * result is 0.
	 */
	@Override
	public final int getPosition() {
		int childCount = getChildCount();
		int j = getWidth() / 2;
		int k = getHeight() / 2;
		int position = 0;
		
		int distance = Integer.MAX_VALUE;
		for (int i = 0; i < childCount; i++) {
			int widgetcenterX = 0;
			int widgetcenterY = 0;
			View localView = getChildAt(i);
			if (localView != null) {
				widgetcenterX = localView.getLeft() + localView.getWidth()/ 2;
			} else {
				continue;
			}

			if (null != localView) {
				widgetcenterY = localView.getTop() + localView.getHeight()/ 2;
			} else {
				continue;
			}

			int x = j - widgetcenterX;
			int y = k - widgetcenterY;
			int widgettodrawercenter = x * x + y * y;
			if (widgettodrawercenter < distance) {
				position = getPositionForView(localView);
				distance = widgettodrawercenter;
			}
		}
		return position;
	}

	@Override
	public final int getWidgetCountX() {
		return 1;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 100 is the single refresh request. Callers remove any queued copy first, so
		// several requests in a row collapse into one notifyDataSetChanged.
		case 100:
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		return true;
	}

	@Override
	public final void hideApps() {
		// mIsRefresh makes the next showApps notify the adapter after the list has been rebuilt.
		this.mIsRefresh = true;
		this.mApps.clear();
		this.mAdapter.clear();
		setVisibility(View.INVISIBLE);
	}

	@Override
	public final void setGap(int paramInt1, int paramInt2) {
	}

	@Override
	public final void setCellCount(int paramInt1, int paramInt2) {
	}

	// Inserts a section header entry before the first item of each new initial (or the folders).
	@Override
	public final void showApps() {
		// items is the same list as mApps. Header entries are inserted into it, while the loop
		// walks a snapshot array so that the insertions do not shift the iteration.
		ArrayList<ItemInfo> items = this.mApps;
		this.mData.clear();
		Object[] arrayOfObject = this.mApps.toArray();
		int titleIndex = 0;
		for (int j = 0; j < arrayOfObject.length; j++) {
			ItemInfo application = (ItemInfo)arrayOfObject[j];
			boolean flag = true;
			char c;
			if ((application.title != null) && (application.title.length() > 0)) {
				c =	application.title.charAt(0);	
			} else {
				c = ' ';
			}
			for (int m = 0; m < mData.size(); m++) {
				if (PreferenceUtils.getDrawerFoldersFirst(getContext()) && application instanceof FolderInfo) {
					if (mData.valueAt(m) instanceof FolderCharater) {
						flag = false;
						break;
					}
				} else if (mData.valueAt(m).isSameCharater(c)) {
					flag = false;
					break;
				}
			}
			if (flag) {
				TitleCharaterHelper.BaseCharater charater = null;
				if (PreferenceUtils.getDrawerFoldersFirst(getContext()) && application instanceof FolderInfo) {
					charater = new FolderCharater();
				} else {
					charater = TitleCharaterHelper.getCharaterObject(c);
				}
				// The key j + titleIndex is the position the item will occupy once the headers
				// before it are counted. For example, "Alpha", "Apex", "Beta" become [A, Alpha,
				// Apex, B, Beta], with header keys 0 and 3.
				mData.put(j + titleIndex, charater);
				AppInfo localApplicationInfo1 = new AppInfo();
				localApplicationInfo1.title = charater.getTitle();
				items.add(j + titleIndex, localApplicationInfo1);
				titleIndex++;
			}
		}
		if (this.mIsRefresh) {
			this.mAdapter.notifyDataSetChanged();
			this.mIsRefresh = false;
		}
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Items are only copied into mApps here. Nothing is displayed until showApps runs.
	 */
	public final void setApps(ArrayList<ItemInfo> paramArrayList) {
		this.mIsRefresh = true;
		this.mApps.clear();
		for (int i = 0; i < paramArrayList.size(); i++) {
			this.mApps.add(paramArrayList.get(i));
		}
	}

	private boolean mIsRefresh = false;

	@Override
	public final void setPosY(int paramInt) {
		// With no children the row height is unknown, so the request waits in pendingPosY until
		// onLayout posts it again.
		if (getChildCount() <= 0) {
			pendingPosY = paramInt;
		} else {
			pendingPosY = 0;
			if (this.getChildCount() > 0) {
				int i1 = this.getChildAt(0).getHeight();
				// Selects a row so that the target lands about mid-screen. In a 1200 px list with
				// 100 px rows, 12 rows fit, so a target of 30 selects row 24.
				setSelection(paramInt - this.getHeight() / i1 / 2);
			}
		}
	}

	@Override
	public final void addItemInfo(ItemInfo applicationInfo) {
		this.mIsRefresh = true;
		this.mApps.add(applicationInfo);
	}

	@Override
	public final void setInitValue(boolean value) {
		mInitValue = value;
		updateLayerType();
	}

	@Override
	public final void refreshApps1() {
			 mHandler.removeMessages(100);    		
		     mHandler.sendEmptyMessage(100);    
	}

	@Override
	public final int getAppRows() {
		return 0;
	}

	@Override
	public final int getAppRows1() {
		return 0;
	}

	@Override
	public final void setUnreadInit() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof UnreadCountInterface) {
				((UnreadCountInterface)v).unreadCountInit();
			}
		}
			
		mHandler.removeMessages(100);    		
	    mHandler.sendEmptyMessage(100);    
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
	public final void Uninit() {
		mAppDataInit = false;
		updateLayerType();
	}

	@Override
	public final void dispatchDraw(Canvas paramCanvas) {
		boolean b = false;
		// Clipping applies only while the progress lies strictly between -1 and 1. A negative
		// fraction hides the left part of the width. A positive one keeps the left part, rounded
		// up.
		if (Math.abs(mProgress) < 1.0F) {
			b = true;
		}
		int paramInt = 0;
		if (b) {
			paramInt = paramCanvas.save();
			int i = this.getWidth();
			int j = this.getHeight();
			if (this.mProgress < 0.0F) {
				float p = Math.abs(this.getWidth() * this.mProgress);
				int l = (int) p;
				if (p - l < 0.0F) {
					l--;
				}
				paramCanvas.clipRect(l, 0, i, j);
			} else {
				// For example, a width of 1080 at 0.3333 gives 359.96, so 360 px remain visible.
				// At -0.25 the clip runs from 270 to 1080.
				float f1 = i * this.mProgress;
				int k = (int) f1;
				if (f1 - k > 0.0F) {
					k++;
				}
				paramCanvas.clipRect(0, 0, k, j);
			}
		}
		super.dispatchDraw(paramCanvas);
		// paramInt stays 0 when nothing was saved, so the canvas is restored only after an actual
		// save.
		if (paramInt != 0) {
			paramCanvas.restoreToCount(paramInt);
		}
	}

	@Override
	public final void draw(Canvas paramCanvas) {
		// Flag 2 saves only the clip. The clip keeps drawing inside the background's padding,
		// shifted by the scroll offset so that the bounds stay fixed on screen while the content
		// scrolls.
		int i = paramCanvas.save(2);

		paramCanvas.clipRect(getScrollX() + mPadding.left, getScrollY() + mPadding.top, getScrollX() + getRight() - getLeft() - mPadding.right, getScrollY() + getBottom() - getTop() - mPadding.bottom);
		super.draw(paramCanvas);
		paramCanvas.restoreToCount(i);
	}

	private Rect mInsects = new Rect();

	@Override
	public final void onFocusChanged(boolean paramBoolean, int paramInt,
			Rect paramRect) {
		// mIsFocus is false only around the super call, so requestLayout ignores layout requests
		// caused by the focus change.
		mIsFocus = false;
		super.onFocusChanged(paramBoolean, paramInt, paramRect);
		mIsFocus = true;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		((Launcher)mAppsCustomizePagedView.getContext()).onClick(((AppData)view.getTag()).mIconView);
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (this.mAppsCustomizePagedView != null) {
			AppData localViewHolder = (AppData) view.getTag();
			// Marks the icon view under key R.id.icon before the drawer's long-click handling
			// receives it. Returning true consumes the long click.
			localViewHolder.mIconView.setTag(R.id.icon, Boolean.valueOf(true));
			this.mAppsCustomizePagedView.onLongClick(localViewHolder.mIconView);
		}
		return true;
	}

	@Override
	public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean b = false;
		if (getAdapter() != null) {
			boolean bool = false;
			// Only key codes 19 and 20 (DPAD up and down) reach ListView. Every other key returns
			// false, so it is left to other handlers.
			switch (paramInt) {
			case 19:
			case 20:
				bool = super.onKeyDown(paramInt, paramKeyEvent);
				break;
			}
			b = false;
			if (bool) {
				b = true;
			}
		}
		return b;
	}

	@SuppressLint("DrawAllocation")@Override
	public final void onLayout(boolean paramBoolean, int paramInt1,
			int paramInt2, int paramInt3, int paramInt4) {
		super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
		// Posting defers the retry until this layout pass is complete, when children and their
		// heights exist.
		if (pendingPosY != 0){
			final Handler handler= getHandler();
			if (null != handler) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						setPosY(pendingPosY);
					}
			    });
			}
		}
		// Only the first layout primes the top-section helper with the visible range and the item
		// count.
		if (mIsLayout) {
			this.mTopSectionHelper.onScroll(this, getFirstVisiblePosition(),
					this.getLastVisiblePosition() - getFirstVisiblePosition(),
					getAdapter().getCount());
			mIsLayout = false;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			// A touch starts in the right-edge zone if it falls within 80% of the right padding
			// from the edge. It starts in the left zone if it falls within 80% of the left
			// padding.
			if (ev.getX() > getWidth() - getPaddingRight() * 0.8F) {
				mInRect = true;
			} else if (ev.getX() < getPaddingLeft() * 0.8F) {
				mTouchLeft = true;
			} else {
				mInRect = false;
				mTouchLeft = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInRect || mTouchLeft) {
				float currentX = ev.getX();
				float currentY = ev.getY();
				int deltaX = (int) Math.abs(currentX - mLastX);
				int deltaY = (int) Math.abs(currentY - mLastY);
				// Movement beyond the system touch slop on either axis clears both edge flags.
				if (deltaX > mTouchSlop || deltaY > mTouchSlop) {
					mInRect = false;
					mTouchLeft = false;
				}
			} else {
				return super.onTouchEvent(ev);
			}
			break;
		default:
			break;
		}
		mInRect = false;
		mTouchLeft = false;
		return super.onTouchEvent(ev);
	}

	@Override
	public final void requestLayout() {
		if (mIsFocus) {
			super.requestLayout();
		}
	}

	@Override
	public final ViewGroup getParentGroup() {
		return this;
	}

	@Override
	public final int getItemCount() {
		return getChildCount();
	}

	@Override
	public final void setBackgroundDrawable(Drawable paramDrawable) {
		// The background's own padding is remembered in mPadding so that setPadding() can add the
		// window insets to it. A null background means no base padding.
		super.setBackgroundDrawable(paramDrawable);
		if (paramDrawable == null) {
			this.mPadding.setEmpty();
		} else {
			paramDrawable.getPadding(this.mPadding);
		}
		setPadding();
	}

	@Override
	public final void setCameraDistance(float paramFloat) {
		if (Float.compare(this.mDistance, paramFloat) != 0) {
			this.mDistance = paramFloat;
			super.setCameraDistance(paramFloat);
		}
	}

	public final void setClipFraction(float paramFloat) {
		// Redraws only when the fraction changes. The new value takes effect in dispatchDraw.
		if (paramFloat != this.mProgress) {
			this.mProgress = paramFloat;
			invalidate();
		}
	}

	@Override
	public final void setInsets(Rect insets) {
		mInsects.set(insets);
		setPadding();
	}

	/**
	 * Final padding is the background padding, with the top and bottom insets added. A 10 px top
	 * padding with a 48 px top inset gives 58. Left and right insets are not applied.
	 */
	public final void setPadding() {
		int i = mPadding.left;
		int j = mPadding.top;
		int k = mPadding.right;
		int l = mPadding.bottom;
		super.setPadding(i, j + mInsects.top, k, l + mInsects.bottom);
	}

	private Rect mPadding = new Rect();

	@Override
	public final void setViewPadding(int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		// Keeps only the horizontal values and sets the top and bottom to zero. A later call to
		// setPadding() replaces all four sides with values derived from mPadding and the insets.
		setPadding(paramInt1, 0, paramInt3, 0);
	}

	private Handler mHandler = new Handler( new ListAppHandler(this));
	
	/**
	 * Keys are adapter positions of header rows, and values are their section descriptors.
	 * showApps rebuilds the map, and every adapter query reads it.
	 */
	SparseArray<TitleCharaterHelper.BaseCharater> mData = new SparseArray<TitleCharaterHelper.BaseCharater>();
	
    public class AsyncImageLoader {//异步加载图像   
        /**
         * This Handler is bound to the looper of the thread that creates the loader, and completed
         * icons are applied on that thread.
         */
        Handler handler = new Handler();//主线程Handler，用于更新UI   
       ExecutorService executorService = Executors.newFixedThreadPool(5);//固定五个线程来执行任务      
        //加载图像   
        public void DisplayImage(BubbleTextView imageView, ItemInfo info) {  
                 //加入执行队列   
            queueImageDecoding(imageView,info);
        }   
    
        private void queueImageDecoding(BubbleTextView imageView, ItemInfo imageUrl) {   
           // 提交到线程池中执行   
           executorService.execute(new ImageLoader(imageView,imageUrl));   
        } 
   
        class ImageLoader implements Runnable {   
            private BubbleTextView imageView;   
            private ItemInfo imageUrl;   
             
            public ImageLoader(BubbleTextView view, ItemInfo itemInfo){   
                this.imageView = view;   
                this.imageUrl = itemInfo;   
            }   
   
            @Override  
            public void run() {   
               // Builds the icon drawable on a pool thread, sized to the grid's scaled icon edge.
               // Any exception, including a failed cast when the item is not an AppInfo, is
               // printed and nothing is posted.
               try {   
            	   LauncherAppState app = LauncherAppState.getInstance();     
                   DeviceProfile grid = app.getDynamicGrid().getDeviceProfile(); 
                   int mapWidth = (int) (grid.allAppsIconSizePx * grid.allAppsIconScale);
                   Drawable d = Utilities.createIconDrawable(((AppInfo)imageUrl).iconBitmap);
                   d.setBounds( 0, 0, mapWidth , mapWidth );
                   handler.post(new ImageDisplayer(imageView,imageUrl,d));    
               }catch(Exception e){   
                  e.printStackTrace();   
               }   
               
            }   
        }   
   
        class ImageDisplayer implements Runnable {   
            private BubbleTextView view;   
            private ItemInfo info;   
            private Drawable drawable;   
   
            public ImageDisplayer(BubbleTextView view, ItemInfo info,Drawable drawable) {   
                this.view = view;   
                this.info = info;   
                this.drawable = drawable;   
            }   
   
            @Override  
            public void run() {   
               // Runs on the handler's thread and hands the finished drawable to the target view
               // together with its item.
               view.applyFromApplicationInfo((AppInfo)info, drawable);   
            }   
        }   
     }
}
