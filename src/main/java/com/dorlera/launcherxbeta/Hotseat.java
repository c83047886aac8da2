/*
 * Shows the dock as paged CellLayout pages, each one row of numHotseatIcons cells, or one column
 * when the device was in landscape at construction and the transpose resource is set. When up/down
 * gestures are enabled, onInterceptTouchEvent records the down point. setState measures each
 * move's angle from the vertical, cancels a pending long press past touch slop, and passes a
 * scaled value to the base class. In state 5, touches go to the swipe detector, whose listener is
 * this view, and onGestureState runs the action configured for the tagged cell through the static
 * onGesture. setup must be called first, since page creation, gestures and coordinate mapping all
 * read mLauncher.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorlera.launcherxbeta.gesture.ISwipeGestureListener;
import com.dorlera.launcherxbeta.gesture.SwipeGestureDetector;
import com.dorlera.launcherxbeta.settings.dockstyle.DockStyleDrawable;
import com.dorlera.launcherxbeta.utils.GestureUtil;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;

public class Hotseat extends HotseatPagedView implements ISwipeGestureListener {
       private  Drawable mBackgroundDrawable = null;
        /**
         * Last values given to setPadding; addDockPage applies them to each new page, so pages
         * added later match existing ones.
         */
        int leftPadding = 0;
        int topPadding = 0;
        int rightPadding = 0;
        int bottomPadding = 0;
    private static final String TAG = "Hotseat";
    private Launcher mLauncher;

    private boolean mIsLandscape;
    private boolean mTransposeLayoutWithOrientation;

    private float mDownX;
    private float mDownY;
    /**
     * Created with this view as its listener; onTouchEvent feeds it every event while mState is 5.
     */
    private final SwipeGestureDetector mSwipeGestureDetector;

	public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Hotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTransposeLayoutWithOrientation =
                context.getResources().getBoolean(R.bool.hotseat_transpose_layout_with_orientation);
        mIsLandscape = context.getResources().getConfiguration().orientation ==
            Configuration.ORIENTATION_LANDSCAPE;
        // Computed once at construction, so it keeps the orientation at inflation; addDockPage
        // uses it to pick a 1×N or N×1 grid.
        isVerticalHotseat = hasVerticalHotseat();
        setWillNotDraw(false);
        setInitFlag();
        mSwipeGestureDetector =  new SwipeGestureDetector();
        mSwipeGestureDetector.setListener(this);
    }

    /**
     * Gives the folder's id when the cell's tag is a FolderInfo, otherwise -1, which the caller
     * reads as no folder and skips the gesture.
     */
    private static long getFolderId(CellLayout.CellInfo cellInfo) {
        return  cellInfo.cell.getTag() instanceof FolderInfo? ((FolderInfo)cellInfo.cell.getTag()).id: -1;
   }

	/**
	 * Acts on folder cells only, and passes the cell view on so a "null_string_widget" entry can
	 * trigger a swipe click.
	 */
	public static void onGesture(final int gestureState,
			CellLayout.CellInfo cellInfo, final Launcher launcher, final Context context) {
	   final long folderId = getFolderId(cellInfo);
	   if (folderId != -1) {
	       onGesture(gestureState, cellInfo.cell, cellInfo, launcher, context, folderId);
	   }
	}
	
	/**
	 * Passes a null view, so a matching "null_string_widget" entry plays the animation but
	 * triggers no click.
	 */
	public static int onGesture(final int gestureState,
			CellLayout.CellInfo cellInfo, final Launcher launcher, final Context context,final long folderId) {
	   return onGesture(gestureState,null,cellInfo,launcher,context,folderId);	
	}
	
	/**
	 * Scans the split preference string for a group whose id equals folderId and whose state
	 * equals gestureState, with an action other than "0". For example, result
	 * {"12","3","5","a","b"} with folderId 12 and state 3 runs action 5 with "a" and "b". Returns
	 * -1 after handling with cell info; otherwise, matched or not, it returns gestureState.
	 */
	public static int onGesture(final int gestureState,
			View v,final CellLayout.CellInfo cellInfo, final Launcher launcher, final Context context,final long folderId) { 
			 String gestures = PreferenceUtils.getGestureUpDown(launcher);
			 
			// Entries come in groups of five: id, gesture state, action, and two action arguments
			String[] result = GestureUtil.spliteString1(gestures);
			  if (result != null) {
				// Assumes the split yields whole groups of five fields.
				for (int i = 0; i < result.length; i += 5 ) {
					if ( result[i].equals(String.valueOf(folderId))) {
						// The action check below is nested under this if, so the state and the
						// action must both match.
						if ( result[i+1].equals(String.valueOf(gestureState)))
						if (!result[i+2].equals("0")) {
                           // Without cell info, no animation plays and the action runs at once.
                           if (cellInfo == null){
                        	   final int gestureIndex = GestureUtil.convertStringToInt(result[i+2]) ;
                        	   GestureUtil.onGesture(9,context, launcher, launcher.mWorkspace,
												gestureIndex, result[i+3],result[i+4]);
                        	   return gestureState;
                           }
                           else {
								Animation anim = null;
								// Only states 3 and 4 get the dock up or down animation; other
								// states run the action without one.
								switch(gestureState) {
								case 3:
									anim = AnimationUtils.loadAnimation(
											launcher,R.anim.guestures_dock_up);
									break;
								case 4:
									anim = AnimationUtils.loadAnimation(
											launcher, R.anim.guestures_dock_down);
									break;
								default:
									break;
								}
								
								if (anim != null && cellInfo.cell != null){
									
									// Clears the cell's animation 130 ms after it starts, whatever
									// the animation's own length.
									final Runnable endRunnable = new Runnable() {
										@Override
										public void run() {
												cellInfo.cell.clearAnimation();
											}
									} ;
									cellInfo.cell.startAnimation(anim);
									
									launcher.getWindow().getDecorView().getHandler().removeCallbacks(endRunnable);
									launcher.getWindow().getDecorView().getHandler().postDelayed(
										        endRunnable, 130L);
								}
                              // A fifth field of "null_string_widget" means a swipe click on the
                              // cell view: state 3 passes true, state 4 false, and other states do
                              // nothing.
                              if (result[i+4].contentEquals("null_string_widget")){
                            	  if (v != null){
                                	if (gestureState == 3 )  launcher.handleSwipeClick(v, true);
                                	if (gestureState == 4 )  launcher.handleSwipeClick(v, false);
                            	  }
                              }else {
                            	  final int gestureIndex = GestureUtil.convertStringToInt(result[i+2]) ;
                            	  GestureUtil.onGesture(9,context, launcher, launcher.mWorkspace,
												gestureIndex, result[i+3],result[i+4]);
                              }
                              return -1;
                           }
						}
				    }
				}
	
			 }
		
		return gestureState;
	}
    
    /**
     * Reads the id from the cell's ItemInfo tag; any exception (null cell, null or non-ItemInfo
     * tag) yields -1.
     */
    private static long getId(final CellLayout.CellInfo cellInfo) {
    	long id = -1;
    	try {
    	     id = ((ItemInfo)cellInfo.cell.getTag()).id;
    	}catch (Exception e) {
    		
    	}

        return id;
    }
    
    /**
     * The list maps each index to itself, so this looks up the page whose mScreenId equals the
     * current position, or else the child at that position. With no children, screens.get throws,
     * and onGestureState catches that.
     */
    public CellLayout getCellLayout(){
    	
    	Hotseat hotseat = this;
        final ArrayList<Integer> screens =
        	    new ArrayList<Integer>();
        for (int i=0; i< hotseat.getChildCount();i++){
        	screens.add(i, i);
        }
        return hotseat.getCellLayout(screens.get(hotseat.getCurPos()));
    }
    
    @Override
    protected final void setState(final MotionEvent ev) {
    	// Moves are ignored entirely unless up/down gestures are enabled and the workspace has
    	// finished switching state.
    	if (Launcher.gGesutureUpDownFlag && mLauncher.mWorkspace.isFinishedSwitchingState()) {
    	  float x;
          float y;

          // Absolute offsets from the down point recorded in onInterceptTouchEvent.
          x = ev.getX() - mDownX;
          y = ev.getY() - mDownY;
         
          x = Math.abs(x);
          y = Math.abs(y);
          
          
        // A purely horizontal move returns here, before the long-press cancel, so it neither
        // cancels a long press nor changes state.
        if (Float.compare(y,0.f) == 0) return;
        
        // Angle from the vertical: 0 is straight up or down, π/2 is flat. For x=3, y=4 it is
        // atan(0.75) ≈ 0.6435.
        float ang = (float)Math.atan(x/y);
        
        // 30 degrees in radians
        final float m30 = 0.5235988F; 
        // A move past touch slop on either axis cancels a pending long press, even if the angle
        // check then drops the move.
        if (x > mScaledTouchSlop || y > mScaledTouchSlop){
               cancelCurLongPress();	
        }
        
        // Ignore moves steeper than 60 degrees from the vertical
        if (ang > 1.047198F) return;
        
        // Between 30° and 60° the value grows from 0.1 to 0.5. At 0.6435: (0.6435−0.5236)/0.5236 ≈
        // 0.229, sqrt ≈ 0.479, so 0.1×(1+4×0.479) ≈ 0.29. At 60° the ratio is 1, giving 0.5.
        if (ang > m30) {
        	super.setState(ev, 0.1f * (1 + 4 * (float)Math.sqrt((ang - m30) / m30)));
        }else super.setState(ev, 0.1f);
        }
    	
  }
    
   @Override
    protected final void initClickableState(){
	  // Turns long press off while in the initial state; setClickableState turns it back on.
	  super.initClickableState();
	  setLongPressState(false);
	  setLongClickable(false);
  }
    
   @Override
   protected final void setClickableState(){
	   super.setClickableState();
	   setLongPressState(true);
	   setLongClickable(true);
   }
    
   /**
    * Rebuilds every page with screen ids 0..initPages-1, then clamps mCurPos to the last page and
    * scrolls there; the next layout jumps to mCurPos, once the new pages are measured.
    */
   public final void initDockPage(final int initPages){
   	 removeAllViews();
   	 bInit = true;
   	 // Pages get screen ids 0..initPages-1 through addDockPage. For example, 3 pages with mCurPos
   	 // 5 clamp mCurPos to 2 and scroll there.
   	 if (initPages > 0) {
   	 for (int i=0; i<initPages;i++)
        {
       	 addDockPage(i);
        }
   	  
   	   requestLayout();

        if (mCurPos >= initPages) {
        	mCurPos = initPages - 1;

    	startScroll(mCurPos);
         }
   	 }else{
   		// With no pages, any mCurPos of 0 or more becomes initPages-1 (-1 when initPages is 0),
   		// and startScroll receives that value.
   		if (mCurPos >= initPages) {
       	mCurPos = initPages - 1;

   	startScroll(mCurPos);
        }
   	}
    }
   
   /**
    * counts becomes the page's screen id. The grid is a single row of numHotseatIcons cells, or a
    * single column when vertical. The stored padding is applied after the page is added.
    */
   public void addDockPage(final int counts) {  	
	   final LauncherAppState app = LauncherAppState.getInstance();
       final DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
       CellLayout newScreen = new CellLayout(mLauncher);
       final PagedView.LayoutParams params = new PagedView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT);
       	newScreen.setIsHotseat(true);
        newScreen.mScreenId = counts;
        if (isVerticalHotseat) {
        	newScreen.setGridSize(1,(int) grid.numHotseatIcons);
        }else {
            newScreen.setGridSize((int) grid.numHotseatIcons,1);
        }
       this.addView(newScreen, params);
       newScreen.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
   }
   
   @Override
   public final void removePage(final int index) {
		((CellLayout)getChildAt(index)).removeAllViewsInLayout();
   } 
   
   @Override
   public final  void onGestureState(final int gestureState) {

		   if (mState == 5){
    	      CellLayout cellLayout;
			try {
				cellLayout = this.getCellLayout();
			} catch (Exception e1) {
				return;
			}
           
            	if (cellLayout != null) {
                    if (cellLayout.getTag() != null) { 
                    	 if ((cellLayout.getTag() instanceof CellLayout.CellInfo)){
                            CellLayout.CellInfo cellInfo =
                                    (CellLayout.CellInfo) cellLayout.getTag();
                            final Context context = this.getContext();
                             final long id = getId(cellInfo);
                            if (id == -1) return;                         
                             if (cellInfo.cell instanceof FolderIcon){
                            	 FolderInfo folderInfo = (FolderInfo) cellInfo.cell
                           	          .getTag();
                                 if (folderInfo.mCover == 1) {
                                   mLauncher.handleFolderClick((FolderIcon) cellInfo.cell, false);
                                 return;
                                 }
                             }
                             onGesture(gestureState,cellInfo.cell,cellInfo,mLauncher,context,id);
                    }
                }
            } 
	}
    }
    
   public void setBackground(DockStyleDrawable d) {
	  mBackgroundDrawable = d;
	  super.setBackground(mBackgroundDrawable);

   }

   
   /**
    * Must run before pages are added or touches handled, since those paths use mLauncher.
    */
   public void setup(Launcher launcher) {
	   mLauncher = launcher;
	   setOnKeyListener(new HotseatIconKeyEventListener());
   }
   

   CellLayout getLayout() {
       return getCellLayout();
   }
   
   public boolean isAllAppsButtonRank() {
       return false;
   }


   @Override
   public void setOnLongClickListener(final View.OnLongClickListener l) {
       // The listener goes to the current page only, not to this view or the other pages.
       getCellLayout().setOnLongClickListener(l);
   }
   
   private boolean hasVerticalHotseat() {
       return (mIsLandscape && mTransposeLayoutWithOrientation);
   }

   /* Get the orientation invariant order of the item in the hotseat
    * for persistence. */
   int getOrderInHotseat(int x, int y) {
       // Order saved for persistence: horizontal uses x, vertical counts from the bottom. With
       // countY 5, y=0 gives 4.
       return hasVerticalHotseat() ? (getCellLayout().getCountY() - y - 1) : x;
   }
   // Get the orientation specific coordinates given an invariant order in the hotseat.
   int getCellXFromOrder(int containerId, int rank) {
       // A non-zero containerId takes precedence over rank as the position; vertical layout always
       // uses column 0.
       return hasVerticalHotseat() ? 0 : ((containerId != 0) ? containerId : rank);
   }
   int getCellYFromOrder(int containerId, int rank) {
       // Vertical example: countY 5, containerId 0, rank 1 gives 5−1−1 = 3. Horizontal always uses
       // row 0.
       return hasVerticalHotseat() ? (getCellLayout().getCountY() - ((containerId != 0) ? containerId : rank) - 1) : 0;
   }

   int getScreenIdInHotseat(int screenId) {
       // Vertical layout reverses page order: with 3 pages, screenId 0 maps to 2.
       return hasVerticalHotseat() ? (getChildCount() - screenId - 1) : screenId;
   }

   /**
    * Returns the cell's rect in drag-layer coordinates, shifted to centre the content. A 100 px
    * cell with 80 px content moves by 10; a negative shift clamps to 0.
    */
   Rect getCellCoordinates(int cellX, int cellY) {
       Rect coords = new Rect();
       getCellLayout().cellToRect(cellX, cellY, 1, 1, coords);
       int[] hotseatInParent = new int[2];
       Utilities.getDescendantCoordRelativeToParent(this, mLauncher.getDragLayer(), hotseatInParent, false);
       coords.offset(hotseatInParent[0], hotseatInParent[1]);

       // Center the icon
       int cWidth = getCellLayout().getShortcutsAndWidgets().getCellContentWidth();
       int cHeight = getCellLayout().getShortcutsAndWidgets().getCellContentHeight();
       int cellPaddingX = (int) Math.max(0, ((coords.width() - cWidth) / 2f));
       int cellPaddingY = (int) Math.max(0, ((coords.height() - cHeight) / 2f));
       coords.offset(cellPaddingX, cellPaddingY);
       return coords;
   }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
	public boolean onTouchEvent(final MotionEvent ev) {
   	     boolean ret = false;
   	  // In state 5 every event is consumed by the swipe detector, so paging never sees it.
   	  if (mState == 5) {
   		mSwipeGestureDetector.onScaleBegin(ev);
   		ret = true;
   	  }else {
   	     ret = super.onTouchEvent(ev);
       }
   	  
   	  return ret;
   }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	boolean ret = false;
   		// The down point is recorded only when up/down gestures are enabled, matching the gate in
   		// setState; the base class still decides interception.
   		if (!Launcher.gGesutureUpDownFlag){
   			 ret = super.onInterceptTouchEvent(ev);
   		}else {
   		 final int action = ev.getAction() & MotionEvent.ACTION_MASK;

         switch (action) {
             case MotionEvent.ACTION_DOWN: {
                 mDownX = ev.getX();
                 mDownY = ev.getY();
                 break;
             }
         }
         ret = super.onInterceptTouchEvent(ev);
   		}
         return ret;
    }

    /**
     * Requests a new layout for every FolderIcon on every page, found inside each page's
     * ShortcutAndWidgetContainer children.
     */
    final void refreshFolderInfo() {
    	for (int h = 0; h < this.getChildCount(); h++) {
    	    CellLayout layout = (CellLayout) getChildAt(h);
    		for (int i=0; i<layout.getChildCount();i++){
    		 View container = layout.getChildAt(i);
    		 if (container instanceof ShortcutAndWidgetContainer) {
    		 for (int j=0; j < ((ShortcutAndWidgetContainer) container).getChildCount(); j++) {
    			 View comp = ((ShortcutAndWidgetContainer) container).getChildAt(j);
    			 if (comp instanceof FolderIcon){                 				 
    			 ((FolderIcon)comp).requestLayout();
    			 }	
    		   }
    		}
    	   }
    	  }		
    }
    
    final CellLayout getChildCellLayout(int i) {
    	return (CellLayout) getChildAt(i);
    }
    
    /**
     * Falls back to the page at the current position when no page has this mScreenId;
     * ViewGroup.getChildAt gives null when that index is out of range.
     */
    public CellLayout getCellLayout(long screenId) {
    	CellLayout vTemp= null;
    	for (int i=0;i<getChildCount();i++) {
    		vTemp = (CellLayout)getChildAt(i);
    		if (vTemp.mScreenId == screenId)
    			   return vTemp;
    	}
		vTemp = (CellLayout) getChildAt(this.getCurPos());
		return vTemp;
}
    
    /**
     * Re-applies the dock label settings to shortcuts and folder icons on every page.
     */
    void refreshShortcutIconLabel() {
        for (int i=0;i < getChildCount();i++){
            final CellLayout cl = (CellLayout)getChildAt(i);
            if (cl != null) {
                final int n =  cl.getShortcutsAndWidgets().getChildCount();
				for (int j = 0; j < n; j++) {
				    final View v = cl.getShortcutsAndWidgets().getChildAt(j);
				    if (v instanceof BubbleTextView){
				        ((BubbleTextView) v).dockLabelSetting();
				    }else if (v instanceof FolderIcon){
				        ((FolderIcon) v).refreshDockLabelSetting();
                    }
				}
            }
        }
    }

    @Override
    public void setPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        this.leftPadding = leftPadding;
    	this.topPadding = topPadding;
    	this.rightPadding =  rightPadding;
    	this.bottomPadding = bottomPadding;

            for (int i=0; i<getChildCount();i++){
        	getChildAt(i).setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
            }

    }
}
