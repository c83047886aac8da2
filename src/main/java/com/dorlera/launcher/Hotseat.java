/*
 * Shows the dock as a set of paged CellLayouts and turns swipes on dock items into actions
 * configured in shared preferences. setup must run first, because setHotseatCount builds its pages
 * with the stored Launcher and later methods also use it. Each page gets a coded id of 1000 plus
 * 100 times its creation index. Its child position follows an insertion order that
 * findCurrentLayout replays to map the current page back to that index. Touch-down points are
 * recorded in onInterceptTouchEvent and judged by angle in handleScrollStart; in the gesture touch
 * state, events go to a SwipeGestureDetector whose onFling callback looks up the touched item and
 * runs performGesture.
 */
package com.dorlera.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorlera.launcher.gesture.SwipeGestureDetector;
import com.dorlera.launcher.gesture.GestureInterface;
import com.dorlera.launcherxbeta.HotseatIconKeyEventListener;
import com.dorlera.launcherxbeta.settings.dockstyle.DockStyleDrawable;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.util.GestureUtil;

import java.util.ArrayList;

public class Hotseat extends PagedView2 implements GestureInterface {
	
	private static final String TAG = "Hotseat";
    private Launcher mLauncher;
    private CellLayout mContent;
    private float touchDownX;
    private float touchDownY;
    private int mAllAppsButtonRank;
    private Drawable mBackgroundDrawable = null;

    /**
     * Gets every touch event while mTouchState is 5 and reports finished swipes back through
     * onFling, because the constructor registers this view as its listener.
     */
    private final SwipeGestureDetector gestureEffect;
    /**
     * Both fields are read only in the constructor, so the vertical-layout choice stays fixed for
     * the life of this view and does not follow a later orientation change.
     */
    private boolean mTransposeLayoutWithOrientation;
    private boolean mIsLandscape;

    public Hotseat(Context context)
    {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public Hotseat(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        mTransposeLayoutWithOrientation = context.getResources().getBoolean(com.dorlera.launcherxbeta.R.bool.hotseat_transpose_layout_with_orientation);
        mIsLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The hotseat is vertical only in landscape and only when the resource flag asks for
        // transposing; setHotseatCount then builds column grids instead of row grids.
        mVerticalLayout = hasVerticalHotseat();
        mScrollEffectEnabled = false;
        this.setWillNotDraw(false);
        
        mWideScrollEnabled = false;
        setupPagedView();
        
        gestureEffect = new SwipeGestureDetector();
        gestureEffect.setGestureListener(this);
    }

    private boolean hasVerticalHotseat() {
        return (mIsLandscape && mTransposeLayoutWithOrientation);
    }

    /**
     * Returns the cell layout of the current hotseat page.
     */
    private CellLayout findCurrentLayout()
    {
    	// The list rebuilds the order setHotseatCount uses when inserting pages, so list position
    	// p holds the creation index of the child at position p. With three pages the list is [1,
    	// 0, 2], so current page 0 resolves to the layout created with index 1. get throws
    	// IndexOutOfBoundsException when the current page is negative or not below the child
    	// count, and onFling catches that.
    	int h = getCurrentPageIndex();
    	int childcount = getChildCount();
		ArrayList<Integer> childs=new ArrayList<Integer>();
    	for (int i = 0; i < childcount; i++) 
    	{
    		childs.add(((i%2)==1)?0:i, i);
		}
		h=childs.get(h);
        return getLayoutByScreenId(h);
    }

    final CellLayout getCurrentLayout() {
        return findCurrentLayout();
    }
    
    final CellLayout getLayoutByScreenId(int id) 
    {
    	int childcount = getChildCount();
    	CellLayout layout = null;
        for (int i = 0; i < childcount; i++) 
        {
            layout =(CellLayout) getChildAt(i);
            // Decodes the creation index from mScreenId = 1000 + 100 * i. If no child matches, the
            // loop ends holding the last child, and with no children the result is null.
            if((layout.mScreenId-1000)/100 == id) {
                break;
            }
        }
        return layout;
    }

    
    @Override
    protected final void handleScrollStart(MotionEvent ev) {
		// Deltas are measured from the ACTION_DOWN point that onInterceptTouchEvent stores, and it
		// stores that point only while sDockScrollEnabled is set, the same flag checked here.
		if(Launcher.sDockScrollEnabled && Launcher.mWorkspace.isFinishedSwitchingState()) {

			float x = ev.getX() -touchDownX;
			float y = ev.getY() -touchDownY;
			float disX =Math.abs(x);
			float disY = Math.abs(y);
			
			// A move with no vertical component returns before the slop check, so it neither
			// counts as exceeding slop nor starts a scroll.
			if(Float.compare(disY,0) == 0) {
				return ;
			}
			// The angle is measured from the vertical axis: 0 for a straight vertical move,
			// nearing PI/2 as the move turns horizontal.
			float value = (float) Math.atan(disX/disY);
			if(disX > mTouchSlop || disY > mTouchSlop) {
				onTouchSlopExceeded();
			}
			//0.5235988  = PI/6;  1.047198 = PI/3
			if(value <= 1.047198f) {
				// Only moves within 60 degrees of vertical get here. The factor stays 0.1 up to 30
				// degrees and then grows with the square root of the excess, reaching 0.5 at 60
				// degrees. A 45 degree move (disX equal to disY) gives 0.1 * (1 + 4 * sqrt(0.5)),
				// about 0.38.
				float para = 0.1f;
				if( value > 0.5235988f) {
					para = 0.1f * (1 + 4 * (float)Math.sqrt((value - 0.5235988f)/0.5235988f));
				}
				super.startScrollIfNeeded(ev, para);
			}
		}
	}
 
    final CellLayout getLayoutAt(int index) {
        return (CellLayout) getChildAt(index);
    }

    @Override
    protected final void onBeginDrag() {
        super.onBeginDrag();
        // Item interaction and long presses stay off while a page drag runs, and onEndDrag
        // restores both.
        setInteractionEnabled(false);
        setLongClickable(false);
    }

    @Override
    protected final void onEndDrag() {
        super.onEndDrag();
        setInteractionEnabled(true);
        
        setLongClickable(true);
    }

	public final void setHotseatCount(int paramInt)
	{
		final DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
		// All existing pages and the views inside them are dropped before the new empty pages are
		// built.
		removeAllViews();
		final PagedView.LayoutParams lp = new PagedView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);		
		mAllAppsButtonRank = grid.hotseatAllAppsRank;
		int h,v;
		// A vertical hotseat is one column of numHotseatIcons rows; otherwise it is one row of
		// numHotseatIcons columns.
		if(mVerticalLayout)
		{
			v=(int)grid.numHotseatIcons;
			h=1;			
		}
		else
		{
			h=(int)grid.numHotseatIcons;
			v=1;
		}
		if (paramInt > 0) {
			for (int i = 0; i < paramInt; i++) {
				CellLayout localCellLayout = new CellLayout(mLauncher);
				// The child count equals i at each step, so odd indices are inserted at the front
				// and even ones appended. For three pages the children end up in creation order 1,
				// 0, 2, the order findCurrentLayout replays.
				int offset = i%2==1?0:i;
				localCellLayout.initHotseatLayout();
				if(mVerticalLayout)
				{
					localCellLayout.setPadding(0, (int)(grid.edgeMarginPx * 2 * grid.hotseatMarginScale + grid.hotseatVerticalOffsetPx),
							0, (int)(grid.edgeMarginPx * 2 * grid.hotseatMarginScale));
				}
				else
				{
					localCellLayout.setPadding((int)(grid.edgeMarginPx * 2 * grid.hotseatMarginScale),0, 
							(int)(grid.edgeMarginPx * 2 * grid.hotseatMarginScale),0);				
				}
				// Encodes the creation index for getLayoutByScreenId; the third page, for example,
				// gets 1200.
				localCellLayout.mScreenId = 1000 + 100* i;
				
				localCellLayout.setGridSize(h, v);
				addView(localCellLayout, offset,lp);
				
			}
			requestLayout();
			// Keeps the current page inside the new range; page 3 becomes 1 when the count is 2.
			if (mCurrentPage >= paramInt) {
	            mCurrentPage = paramInt - 1;
	            updateCurrentPage(mCurrentPage);
	        }
			return;
		}
		// With a count of zero or less no pages are built, and a non-negative current page becomes
		// paramInt - 1.
		if (mCurrentPage >= paramInt) {
            mCurrentPage = paramInt - 1;
            updateCurrentPage(mCurrentPage);
        }
	}
    
	/**
	 * Refreshes the folder icons on all hotseat pages.
	 */
	final void refreshFolderIcons() {
		// Walks each page's ShortcutAndWidgetContainer, re-applies its own FolderInfo to every
		// FolderIcon, and requests layout so that any size change takes effect.
		int childcount = getChildCount();
		for (int i = 0; i < childcount; i++) {
			CellLayout layout = (CellLayout) getChildAt(i);
			int screenCount = layout.getChildCount();
			for (int j = 0; j < screenCount; j++) {
				View child = (View) layout.getChildAt(j);
				if (child instanceof ShortcutAndWidgetContainer) {
					int childCount = ((ShortcutAndWidgetContainer) child)
							.getChildCount();
					for (int k = 0; k < childCount; k++) {
						View view = ((ShortcutAndWidgetContainer) child)
								.getChildAt(k);
						if (view instanceof FolderIcon) {
							((FolderIcon) view)
									.refreshFromInfo(((FolderIcon) view)
											.getFolderInfo());
							((FolderIcon) view).requestLayout();
						}

					}
				}
			}
		}
	}

	final void clearLayoutAt(int index)
	{
		((CellLayout)getChildAt(index)).removeAllViewsInLayout();
	}
 
    @Override
    public final void clearPage(int index) {
        clearLayoutAt(index);
    }

    /**
     * Get the coordinates of a hotseat cell, in the coordinates of the Launcher's
     * drag layer.
     */
    Rect getCellCoordinates(int x, int y) {
        Rect r = new Rect();
        findCurrentLayout().cellToRect(x, y, 1, 1, r);
        final int[] loc = new int[2];
        // Moves the cell rectangle from the current page's coordinates into the drag layer's
        // coordinates.
        Utilities.getDescendantCoordRelativeToParent(this, mLauncher.getDragLayer(), loc, false);
        r.offset(loc[0], loc[1]);

        int cWidth = findCurrentLayout().getShortcutsAndWidgets().getCellContentWidth();
        int cHeight = findCurrentLayout().getShortcutsAndWidgets().getCellContentHeight();
        // Centres the icon content inside the cell: a 120 px cell with 96 px content shifts by 12.
        // Content larger than the cell gets no negative shift.
        r.offset((int) Math.max(0, (r.width() - cWidth) / 2f), (int) Math.max(0, (r.height() - cHeight) / 2f));
        return r;
    }
    
	public boolean isAllAppsButtonRank() {
		return false;
	}

    /**
     * Horizontal ranks map to columns modulo 10, so rank 12 lands in column 2; a vertical hotseat
     * always uses column 0.
     */
    int getCellXFromOrder(int rank) {    	
    	return hasVerticalHotseat() ? 0 : rank % 10;
    }

    /**
     * Vertical ranks count up from the bottom row: with 5 rows, rank 0 is row 4 and rank 4 is row
     * 0. getOrderInHotseat does the reverse mapping.
     */
    int getCellYFromOrder(int rank) {    	
        return hasVerticalHotseat() ? (findCurrentLayout().getCountY() - (rank + 1)) : 0;
    }

    CellLayout getLayout() {
        return getCurrentLayout();
    }

    int getOrderInHotseat(int x, int y) {    	
    	return hasVerticalHotseat() ? (findCurrentLayout().getCountY() - y - 1) : x;
    }

    /**
     * In a vertical hotseat page numbers run in reverse, so with three pages screen 0 maps to 2.
     */
    int getScreenIdInHotseat(int screen) {
        return hasVerticalHotseat() ? getChildCount() - screen - 1 : screen;
    }
    
    @Override
    public final void onFling(int orientation) {
    	// Acts only in touch state 5, the same state in which onTouchEvent feeds events to
    	// gestureEffect.
    	if (!(mTouchState == 5))
    		return;
    	CellLayout layout = null;
    	try{
    		layout = findCurrentLayout();
    	}catch (Exception e){
    		return;
    	}
    	// The current page's tag must be a CellInfo that names the touched cell; any other tag
    	// ends the gesture here.
    	if(layout==null||layout.getTag() == null || !(layout.getTag() instanceof CellLayout.CellInfo))
    		return;
    
    	CellLayout.CellInfo cellInfo=(CellLayout.CellInfo)layout.getTag();
    	
    	final Launcher launcher = mLauncher;
    	final Context context = getContext();
    	
    	// getItemId returns -1 when the cell or its tag is missing or the tag is not an ItemInfo.
    	final long itemId = getItemId(cellInfo);
		if(itemId == -1)
			return;
    	
		// A folder whose mCover is 1 is opened on any fling direction, in place of a configured
		// gesture.
		if(cellInfo.cell instanceof FolderIcon && ((FolderInfo)cellInfo.cell.getTag()).mCover == 1)
		{
			mLauncher.handleFolderClick((FolderIcon)cellInfo.cell, false);
		}
		else
		{
			performGesture(orientation, cellInfo.cell, cellInfo, 
					launcher, context, itemId);
		}
    	
    }

	/**
	 * Passes no cell view, so the shutter branch of performGesture never runs for these calls.
	 */
	public static int performGestureOnCell(int orientation, CellLayout.CellInfo cellInfo, 
			Launcher launcher, Context context, long itemId) {
		return performGesture(orientation, null, cellInfo, launcher, context, itemId);
	}

	private static long getFolderId(CellLayout.CellInfo cellInfo) {
		return (!(cellInfo.cell.getTag() instanceof FolderInfo)) 
				? -1:((FolderInfo) cellInfo.cell.getTag()).id;
	}

	/**
	 * Uses the folder's own id as the lookup key, and does nothing when the cell's tag is not a
	 * FolderInfo.
	 */
	public static void dispatchFolderGesture(int orientation, CellLayout.CellInfo cellInfo,
			Launcher launcher, Context context) {
		long folderId = getFolderId(cellInfo);
		if (folderId != -1) {
			performGesture(orientation, cellInfo.cell, cellInfo, launcher,
					context, folderId);
		}
	}

	/**
	 * Unpacks a screen id of the 1000 + 100 * rank form: 1203 gives rank 2 and screen id 3. Ids
	 * below 1000 are left as they are.
	 */
	public static void splitScreenIdAndRank(ItemInfo info) {
		if (info.screenId >= 1000) {
			int screenId = (int) (info.screenId);
			int rank = ((screenId % 1000) / 100);
			info.screenId = (screenId % 1000) % 100 % 10;
			info.rank = rank;
		}
	}

	/**
	 * Returns -1 when a matching entry was handled with cell info. It returns the incoming
	 * orientation when nothing is stored, no entry matches, or cellInfo is null. The split array
	 * must hold whole groups of five, because each match reads up to index i + 4.
	 */
	public static int performGesture(int orientation, View cell,
			CellLayout.CellInfo cellInfo, 
			Launcher launcher,
			Context context, long itemId) {
		String[] gestureValues = GestureUtil
				.splitDoubleColon(SharePrefSetting.getDockAppUpAndDown(launcher));
		if (gestureValues == null)
			return orientation;
		Animation trackAnim = null;
		// Entries come in groups of five: item id, orientation, action id and two action arguments
		for (int i = 0; i < gestureValues.length; i += 5) {
			// Id and orientation are compared as decimal strings, and an action field of "0" makes
			// the entry be skipped.
			if (!gestureValues[i].equals(itemId + ""))
				continue;
			if (!gestureValues[i + 1].equals(orientation + ""))
				continue;
			if (gestureValues[i + 2].equals("0"))
				continue;

			// Without cell info the action runs at once, with no animation or shutter handling,
			// and the orientation is returned unchanged.
			if (cellInfo == null) {
				int actionId = GestureUtil.parseActionId(gestureValues[i + 2]);
				GestureUtil.performGestureAction(9, context, launcher,
						Launcher.mWorkspace, actionId, gestureValues[i + 3],
						gestureValues[i + 4]);
				break;
			}

			// Only orientations 3 and 4 get a track animation, loaded from the dock up and dock
			// down animation resources.
			switch (orientation) {
			case 3:
				trackAnim = AnimationUtils.loadAnimation(launcher,
						com.dorlera.launcherxbeta.R.anim.guestures_dock_up);
				break;
			case 4:
				trackAnim = AnimationUtils.loadAnimation(launcher,
						com.dorlera.launcherxbeta.R.anim.guestures_dock_down);
				break;
			default:
				break;
			}

			if (trackAnim != null) {
				if (cellInfo.cell != null) {
					final Runnable clearAnimationRunnable = new Runnable() {
						@Override
						public void run() {
							cellInfo.cell.clearAnimation();
						}
					};
					cellInfo.cell.startAnimation(trackAnim);
					// The decor view's handler clears the animation from the cell after 130 ms.
					launcher.getWindow().getDecorView().getHandler()
							.removeCallbacks(clearAnimationRunnable);
					launcher.getWindow().getDecorView().getHandler()
							.postDelayed(clearAnimationRunnable, 130);
				}
			}

			// An entry whose last argument is "null_string_widget" calls handleShutterClick on the
			// given cell view, with true for orientation 3 and false for 4; without a cell view
			// nothing runs.
			if (gestureValues[i + 4]
					.contentEquals("null_string_widget")) {
				if (cell != null) {
					if (orientation == 3) {
						launcher.handleShutterClick(cell, true);
					}

					if (orientation == 4) {
						launcher.handleShutterClick(cell, false);
					}
				}
			} else {
				int actionId = GestureUtil.parseActionId(gestureValues[i + 2]);
				GestureUtil.performGestureAction(9, context, launcher,
						Launcher.mWorkspace, actionId, gestureValues[i + 3],
						gestureValues[i + 4]);
			}
			// Signals a handled gesture to the caller and stops at the first matching entry.
			orientation = -1;
			break;
		}
		return orientation;
	}

	/**
	 * Any exception, such as from a null cell or a tag that is not an ItemInfo, yields -1.
	 */
	private static long getItemId(CellLayout.CellInfo cellInfo) {
    	try{
    		return ((ItemInfo)cellInfo.cell.getTag()).id;
    	}
    	catch (Exception e) {
    	}
    	return -1;
	}
	
    
	/**
	 * Must run before setHotseatCount, which builds pages with this Launcher, and before
	 * getCellCoordinates or onFling use it; it also installs arrow-key focus movement.
	 */
	public void setup(Launcher mLauncher) {
		this.mLauncher = mLauncher;
		setOnKeyListener(new HotseatIconKeyEventListener());
	}
    
    @Override
    public void setOnLongClickListener(final OnLongClickListener l) {
		// Only the page that is current at call time gets the listener; the Hotseat itself and the
		// other pages do not.
		findCurrentLayout().setOnLongClickListener(l);
	}
    
    @Override
    protected void onFinishInflate()
    {
    	super.onFinishInflate();         
    }
    
    @Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
		boolean bRet;
		if (Launcher.sDockScrollEnabled) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Saves the press point that handleScrollStart measures its deltas from.
				touchDownX = ev.getX();
				touchDownY = ev.getY();
				break;
			default:
				break;
			}
			bRet = super.onInterceptTouchEvent(ev);
		} else {
			bRet = super.onInterceptTouchEvent(ev);
		}
		return bRet;
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	    if(mTouchState == 5 ) {
			// In the gesture touch state every event goes to the swipe detector and is consumed,
			// so PagedView2's own touch handling is skipped.
			gestureEffect.handleTouchEvent(ev);
			return true;
		}
	    return super.onTouchEvent(ev);
	}
    
    @Override
    public void setBackground(Drawable background){
    	
        mBackgroundDrawable = background;
        
        
        final DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        int left = 0, top = 0, right = 0, bottom = 0;
        int w = getWidth();
        int h = getHeight();
        
        if(mVerticalLayout)
        {
        	// Each margin is edgeMarginPx * 2 * hotseatMarginScale, multiplied here by screen
        	// density as well, and applied on the two ends the layout runs along.
        	top = (int)(grid.edgeMarginPx * 2 * grid.hotseatMarginScale * dm.density);
        	bottom = (int)(grid.edgeMarginPx * 2 * grid.hotseatMarginScale * dm.density);
        }
		else
		{
			left = (int)(grid.edgeMarginPx * 2 * grid.hotseatMarginScale * dm.density);
			right = (int)(grid.edgeMarginPx * 2 * grid.hotseatMarginScale * dm.density);
		}
        
        // Custom bounds are applied only on a large tablet that is not phone-or-portrait, and
        // there the background must be a DockStyleDrawable or the cast throws ClassCastException.
        if(!grid.isPhoneOrPort(getContext()) && grid.isLargeTablet)
        {      	
        	// Before the view has a size, the margins are scaled by 5. Afterwards each margin is
        	// converted into the drawable's intrinsic scale: a 20 px left margin, a 400 px
        	// intrinsic width and an 800 px view give a left bound of -10.
        	if(w==0 || h==0)
        	{
        		((DockStyleDrawable) mBackgroundDrawable).setCustomBoundRect
            	(new Rect(left*5, top*5, right*5, bottom*5));
        	}
        	else
        	{
        		((DockStyleDrawable) mBackgroundDrawable).setCustomBoundRect
            	(new Rect(-left*mBackgroundDrawable.getIntrinsicWidth()/w, -top*mBackgroundDrawable.getIntrinsicHeight()/h,
            			right*mBackgroundDrawable.getIntrinsicWidth()/w + mBackgroundDrawable.getIntrinsicWidth(), bottom*mBackgroundDrawable.getIntrinsicHeight()/h + mBackgroundDrawable.getIntrinsicHeight()));
        	}
        }
        
        super.setBackground(mBackgroundDrawable);
    }
}
