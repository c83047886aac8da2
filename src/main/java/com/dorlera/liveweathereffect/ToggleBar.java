/*
 * Horizontally scrolling single-row strip of adapter-built cells that shows a few cells at a time
 * (three, or five on large tablets) and snaps in steps of one cell. refresh compares the adapter's
 * items with mOldPreviewList and adds, replaces or drops child views; each child is then placed by
 * its LayoutParams.indexHorizontal slot in onMeasure and onLayout. Touch moves scroll the content
 * directly. On release, handlingRawVelocity and analyzeVelocity turn the velocity into a target
 * position, which snapToScreen or snapToDestination animate through the shared Scroller and its
 * switchable interpolator. Once scrolling settles, the left and right listeners are told whether
 * more cells lie past each edge, and pointer ids are kept sorted so the drag can follow another
 * finger when the active one lifts.
 */
package com.dorlera.liveweathereffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Scroller;

import com.dorlera.launcherxbeta.DeviceProfile;
import com.dorlera.launcherxbeta.DragController;
import com.dorlera.launcherxbeta.DragLayer;
import com.dorlera.launcherxbeta.DragSource;
import com.dorlera.launcherxbeta.DragView;
import com.dorlera.launcherxbeta.DropTarget;
import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.LauncherViewPropertyAnimator;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ToggleBar extends ViewGroup implements GestureDetector.ScrollTarget,PreviewAdapter.IToggleBarCallback{

	private DragController mDrager;
	private DragLayer mDragLayer;
	/**
	 * Window in milliseconds: a fling whose direction opposes the previous one within this time
	 * keeps the previous direction in analyzeVelocity.
	 */
	private static final float TIME_OUT_SIGN = 200.0f;
	/**
	 * Window in milliseconds within which successive flings add to accumVelocityMonitor instead of
	 * restarting it.
	 */
	private static final float TIME_OUT_ACCUM = 300.0f;
	private int mXCellsPerShowScreen,mYCellsPerShowScreen;
	private int mCellWidth,mCellHeight,mCurScreen;
	private final Resources mRes;
	/**
	 * Cap in pixels per second for the velocity tracker, and the divisor that normalizes X and Y
	 * velocities to the 0..1 range.
	 */
	private final float MAX_VELOCITY ;
	ToggleBarInterpolator mToggleBarInterpolator;
	private Scroller mScroller;
	/**
	 * offsetX is the pixel step between adjacent snap positions (one cell plus one gap).
	 * deltaSlideX/Y hold the down coordinates during a gesture and are replaced by the total
	 * travel on ACTION_UP.
	 */
	private float offsetX,deltaSlideX,deltaSlideY,accumVelocityMonitor,lastVelocityMonitor;
	private BaseAdapter mAdapter;
	private int mAdapterState;
	private DataSetObserver mDataSetObserver;
	private GestureDetector mGestureDetector;
	/**
	 * OldPreviewItem records kept in the same order as the child views; refresh compares them with
	 * the adapter to decide which views to rebuild.
	 */
	private ArrayList mOldPreviewList;
	private ImproveYResponse mImproveYResponse;
	private final CustomedHandler mHandler;
	private Comparator mComparator;
	
	/**
	 * Runs on the looper of the thread that built the view and compacts the cell indices when told
	 * the adapter data changed. It holds a strong reference to the bar.
	 */
	private static final class CustomedHandler extends Handler{
		private final ToggleBar mToggleBar;
		public CustomedHandler(ToggleBar toggleBar){
			mToggleBar = toggleBar;
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case HandlerMsg.ADAPTER_NOTIFYDATASETCHANGE:{
					if(mToggleBar != null)
						mToggleBar.eliminateVacancyCells();
				}
				break;
				
				default:
				break;
			
			}
			
			super.handleMessage(msg);
		}
	
	}
	
	/**
	 * Children in the order they were added, kept in step by the hierarchy listener in initView.
	 */
	private ArrayList mArrayView;
	private Runnable mJudgeInstructionsRunnable = new Runnable() {
        public void run() {
            judgetImageViewVisibility();
        }
    };
	/**
	 * Sorts the children by indexHorizontal and renumbers them 0..n-1 so no slot is left empty,
	 * then relayouts. Example: indices 0, 2, 5 become 0, 1, 2.
	 */
	private void eliminateVacancyCells(){
	
			Collections.sort(mArrayView, mComparator);
			int count = mArrayView.size();
			for(int i=0;i<count;i++){
				View child = (View)mArrayView.get(i);
				if(child != null){
					LayoutParams childParams = (LayoutParams)child.getLayoutParams();
					if(i != childParams.indexHorizontal)
						childParams.indexHorizontal = i;
				}
			}
			requestLayout();
	
	}
	
	
	/**
     * Indicates that we are not in the middle of a touch gesture
     */
    static final int TOUCH_STATE_REST = 0;

    /**
     * Indicates the touch gesture is a scroll
     */
    static final int TOUCH_STATE_SCROLLING = 1;
	
	/**
	 * Equality is by id alone, so List.remove with a fresh instance removes the stored entry with
	 * the same id.
	 */
	private static final class PointerID {
	    private int mPointerID;
	    
	    @Override
	    public boolean equals(Object obj) {
	        return this == obj
	                || obj != null && obj instanceof PointerID && getPointerID() == ((PointerID)obj).getPointerID();
	    }
	    
	    int getPointerID() {
	        return mPointerID;
	    }
	    
	    void setPointerID(int pID) {
	        mPointerID = pID;
	    }
	    
	    PointerID() {
	        this(0);
	    }
	    
	    PointerID(int pID) {
	        mPointerID = pID;
	    }
	}
	
	private int mActivePointerID;
	private float mLastMotionX;
	private boolean mIsActivePointerIDChanged;
	private VelocityTracker mVelocityTracker;
	// Orders pointers by their pointer id
	private Comparator comparator = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			// The signum of the id difference, cast to int, yields only -1, 0 or 1.
			return (int)Math.signum(((PointerID)lhs).getPointerID() - ((PointerID)rhs).getPointerID());
		}
	};
	/**
	 * Pointer ids currently down, kept sorted by id so binary search works.
	 */
	private List mLinkedList;
	private boolean mIsFirstTimeDraw = false;
	/**
	 * Number of snap positions: the item count minus the cells shown at once, plus one (see
	 * getCountPage).
	 */
	int mCountPage;
	private int mTouchState = 0;
	private int mTouchSlop;
	
	/**
	 * mRes must be set before initResources and the velocity constants read from it, since both
	 * use resources.
	 */
	public ToggleBar(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		
		mLinkedList = new LinkedList();
		mIsActivePointerIDChanged = false;
		mCanSlideToNextPage = false;
		deltaScrollX = 0;
		mRes= context.getResources();
		MAX_VELOCITY = mRes.getDimension(R.dimen.toggle_bar_x_velocity);
		mImproveYResponse = new ImproveYResponse(mRes.getDimension(R.dimen.toggle_bar_y_velocity));
		initResources(context,attrs,defStyle);
		initView(context);
		mHandler = new CustomedHandler(this);
		
	}
	
	public ToggleBar(Context context){
		this(context,null);
		
	}
	public ToggleBar(Context context, AttributeSet attrs){
		this(context,attrs,0);
	}
	
	/**
	 * Reads cell size and per-view counts from the styled attributes, with dimension resources as
	 * fallbacks, and sets up the scroller with the custom interpolator.
	 */
	private void initResources(Context context, AttributeSet attrs, int defStyle){
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Container_ToggleBar,defStyle,0);
		mCellWidth = a.getDimensionPixelSize(1, Math.round(mRes.getDimension(R.dimen.toggle_cell_width)));
		mCellHeight = a.getDimensionPixelSize(2, Math.round(mRes.getDimension(R.dimen.toggle_cell_height)));
		mXCellsPerShowScreen = a.getInt(3, 3);
		mYCellsPerShowScreen = a.getInt(4, 1);
		// The horizontal count from attributes is replaced by the device-based count, so layout
		// spacing follows getDefaultCount.
		mXCellsPerShowScreen = getDefaultCount();
		offsetX = mRes.getDimension(R.dimen.toggle_per_length_horizontal);
		a.recycle();
		mToggleBarInterpolator = new ToggleBarInterpolator();
		mScroller = new Scroller(context,mToggleBarInterpolator);
		mCurScreen = 0;
		// Half the system touch slop, so a horizontal drag is claimed sooner than the platform
		// default.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
        lastVelocityMonitor = 0.0f;
        accumVelocityMonitor = 0.0f;
        lastTime = System.currentTimeMillis();
        
	}
	private void initView(Context context){
		setClickable(true);
		setFocusable(true);
		setHapticFeedbackEnabled(false);
		setAlwaysDrawnWithCacheEnabled(false);
		mArrayView = new ArrayList();
		// Keeps mArrayView matching the children, so eliminateVacancyCells sorts every attached
		// view.
		setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			
			@Override
			public void onChildViewRemoved(View parent, View child) {
				mArrayView.remove(child);
			}
			
			@Override
			public void onChildViewAdded(View parent, View child) {
				mArrayView.add(child);
			}
		});
		// Orders children by indexHorizontal with direct comparisons, with no subtraction that
		// could overflow.
		mComparator = new Comparator() {
			
			@Override
			public int compare(Object lhs, Object rhs) {
				View lhsChild = (View)lhs;
				View rhsChild = (View)rhs;
				LayoutParams lhsChildParams = (LayoutParams)lhsChild.getLayoutParams();
				LayoutParams rhsChildParams = (LayoutParams)rhsChild.getLayoutParams();
				
				return (lhsChildParams.indexHorizontal>rhsChildParams.indexHorizontal? 1 : (lhsChildParams.indexHorizontal == rhsChildParams.indexHorizontal?0 : -1));
			}
		};
		// On adapter changes, recomputes the position count and rebuilds views without animation.
		mDataSetObserver = new DataSetObserver(){
			public void onChanged(){
				mCountPage = getCountPage(mAdapter.getCount(),getDefaultCount());
				refresh();
			}
		};
		
		
        mGestureDetector = new GestureDetector(context);
        mGestureDetector.setMode(2);
        mGestureDetector.setTarget(this);
		
	}
	
	/**
	 * Count of scroll positions that keep a full window: 7 items with 3 shown give 5 positions
	 * (0..4), 2 items give 1, and 0 items give 0.
	 */
	private int getCountPage(int count,int defaultCell){
		int result = 0;
		if(count <= 0)
			return result;
		else
			result = Math.max(1, count - defaultCell + 1);
		return result;
	}
	

	/**
	 * Receives View.VISIBLE or View.INVISIBLE for an edge indicator.
	 */
	public interface OnElementViewVisibilityListener{
		void onVisible(int _in);
	}
	private OnElementViewVisibilityListener mOnLeftElementVisibilityListener;
	private OnElementViewVisibilityListener mOnRightElementVisibilityListener;
	public void setOnElementViewVisibilityListener(OnElementViewVisibilityListener elementListener,boolean isLeft){
		if(isLeft)
			mOnLeftElementVisibilityListener = elementListener;
		else 
			mOnRightElementVisibilityListener = elementListener;
	}
	private boolean isOpen = false;
	/**
	 * open and close switch visibility only when isOpen differs, so repeated calls do nothing;
	 * visibility changed by other means does not update isOpen.
	 */
	public void open(){
		if(!isOpen){
			setVisibility(VISIBLE);
			isOpen = true;
		}
	}
	public void close(){
		if(isOpen){
			setVisibility(GONE);
			isOpen = false;
		}
	}
	
	/**
	 * Called on each draw pass. While the scroller runs it moves to the next frame and asks for
	 * another draw; after it finishes, each call refreshes the edge indicators.
	 */
	public void computeScroll(){
		if(mScroller.computeScrollOffset()){
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}else{
			judgetImageViewVisibility();
		}
	}
	
	/**
	 * Draws every child in child order with the shared drawing time.
	 */
	protected void dispatchDraw(Canvas canvas){
		
		final long drawingTime = getDrawingTime();
		final int count = getChildCount();
		for(int i=0;i<count;i++){
			drawChild(canvas,getChildAt(i),drawingTime);
		}
	}
	
	/**
	 * On the first draw after becoming visible, the indicator check is posted 200 ms later, once
	 * the layout has settled.
	 */
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if(mIsFirstTimeDraw && getVisibility() == View.VISIBLE){
			mIsFirstTimeDraw = false;
			postDelayed(mJudgeInstructionsRunnable, 200);
		}
	}
	
	/**
	 * Hiding the bar cancels a pending indicator check, so the listeners are not updated while the
	 * bar is hidden.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility){
		super.onVisibilityChanged(changedView, visibility);
		if(visibility == View.VISIBLE)
			mIsFirstTimeDraw = true;
		else
			removeCallbacks(mJudgeInstructionsRunnable);
	}
	
	/**
	 * Uses the smaller of the adapter-based and child-based position counts. With one position or
	 * fewer, both sides stay INVISIBLE; otherwise each side is VISIBLE unless mCurScreen is at
	 * that end.
	 */
	private void judgetImageViewVisibility(){
		int leftVisible =  View.INVISIBLE;
		int rightVisible = View.INVISIBLE;
		int temp = Math.min(mCountPage, getCountPage(getChildCount(),getDefaultCount()));
		// Example: 5 cells with 3 shown give 3 positions; mCurScreen 1 shows both, 0 only the
		// right one, 2 only the left one.
		if(temp > 1){
			if(mCurScreen == 0){
				leftVisible = View.INVISIBLE;
				rightVisible = View.VISIBLE;
			}
			else if(mCurScreen == (temp - 1)){
				leftVisible = View.VISIBLE;
				rightVisible = View.INVISIBLE;
			}else{
				leftVisible = View.VISIBLE;
				rightVisible = View.VISIBLE;
			}
		}
		if(mOnLeftElementVisibilityListener != null)
			mOnLeftElementVisibilityListener.onVisible(leftVisible);
		if(mOnRightElementVisibilityListener != null)
			mOnRightElementVisibilityListener.onVisible(rightVisible);
	
	}
	
	/**
	 * The drag-and-drop callbacks below are empty or return fixed values; acceptDrop returns
	 * false, so a drop is never taken here.
	 */
	public boolean isDropEnabled() {
		return true;
	}

	public void onDrop(DropTarget.DragObject dragObject) {

	}

	public void onDragEnter(DropTarget.DragObject dragObject) {

	}

	public void onDragOver(DropTarget.DragObject dragObject) {

	}

	public void onDragExit(DropTarget.DragObject dragObject) {

	}

	public void preOnDrop(DropTarget.DragObject dragObject) {

	}

	public void removeDragViewApp(Object ob) {

	}

	public void restoreDragInfo(DropTarget.DragObject dragObject) {

	}

	public Rect estimateDropLocation(DragSource source, int x, int y,
			int xOffset, int yOffset, DragView dragView, Object dragInfo,
			Rect recycle) {
		return null;
	}

	public boolean acceptDrop(DropTarget.DragObject dragObject) {
		return false;
	}

	/**
	 * A hidden bar reports an empty hit rectangle, so hit tests by the parent miss it.
	 */
	@Override
	public void getHitRect(Rect outRect) {
		if(getVisibility() != View.VISIBLE)
			outRect.set(0, 0, 0, 0);
		else 
			super.getHitRect(outRect);
	}

	/**
	 * Needs setLauncher first, as it goes through mLauncher's drag layer.
	 */
	public void getLocationInDragLayer(int[] loc) {
		 mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
	}

	public DropTarget getDropTargetDelegate(DropTarget.DragObject dragObject) {
		return null;
	}

	public boolean isDropEnabled(DropTarget.DragObject dragObject) {
		return true;
	}

	public boolean supportsFlingToDelete() {
		return true;
	}

	public void onFlingToDelete(DropTarget.DragObject dragObject,int x, int y, PointF vec) {

	}

	public void onFlingToDeleteCompleted() {

	}

	public void onDropCompleted(View target, DropTarget.DragObject d, boolean success,boolean mDeferredDrop) {

	}

	private Launcher mLauncher;
	private Bitmap mBitmap = null;
	private ImageView mBarOut = null;
	private AnimatorSet mItemOutAnimatorSet = null;
	public void startDrag(View dragView){
	}
	
	private View mDragView = null;
	
	public void setDragController(DragController dragController){
		mDrager = dragController;
	}
	
	public void setLauncher(Launcher launcher){
		mLauncher = launcher;
		mDragLayer = mLauncher.getDragLayer();
	}
	
	/**
	 * Removes the overlay image from the drag layer and recycles its bitmap. setLauncher must have
	 * set mDragLayer before mBarOut is non-null.
	 */
	public void clearBarAnimation(){
		if(mBarOut != null){
			mBarOut.clearAnimation();
			mDragLayer.removeView(mBarOut);
			mBarOut = null;
			if(mBitmap != null){
				mBitmap.recycle();
				mBitmap = null;
			}
		}
		this.clearAnimation();
	
	}
	/**
	 * Builds the staggered entry animation for at most getDefaultCount children counted from index
	 * 0, cancelling any previous set first so two sets never drive the same views.
	 */
	public void doBarAnimationOut(int delay){
		int count = getChildCount();
		if(count > getDefaultCount())
			count = getDefaultCount();
		if(mItemOutAnimatorSet != null){
			mItemOutAnimatorSet.cancel();
			mItemOutAnimatorSet = null;
		}
		mItemOutAnimatorSet = new AnimatorSet();
		for(int i=0;i<count;i++){
			AnimatorSet itemAnimatorSet = new AnimatorSet();
			View view = getChildAt(i);
			AnimatorSet temp = getItemOutAnimator(view);
			if(temp != null){
				// Each cell starts 120 ms after the one before it. With delay 50, children 0, 1
				// and 2 start at 50, 170 and 290 ms.
				mItemOutAnimatorSet.play(temp).after(i*120+delay);
			}
		}
		
		mItemOutAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
		});
		mItemOutAnimatorSet.start();
	}
	
	/**
	 * Resets the cell to full scale, transparent and visible. When the animation starts, the cell
	 * moves down one cell height, then slides back to 0 over 500 ms with a slight overshoot while
	 * fading in over 350 ms.
	 */
	private AnimatorSet getItemOutAnimator(View view){
		
		if(view == null)
			return null;
		view.setScaleX(1.0f);
		view.setScaleY(1.0f);
		view.setAlpha(0.0f);
		view.setVisibility(View.VISIBLE);
		
		
		LauncherViewPropertyAnimator scaleUp = new LauncherViewPropertyAnimator(view);
		
		scaleUp.translationY(0).setDuration(500).setInterpolator(new OvershootInterpolator(0.9f));
		
		 ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)
                 .setDuration(350);
       animator.setInterpolator(new LinearInterpolator());
       animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
           public void onAnimationUpdate(ValueAnimator animation) {
               
        	 
           }
       });
       AnimatorSet temp = new AnimatorSet();
       
       temp.play(scaleUp).after(0);
       temp.play(animator).after(0);
       // End and cancel both force alpha 1 and translation 0, so an interrupted entry never leaves
       // a cell hidden or displaced.
       temp.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				view.setAlpha(1.0f);
				view.setTranslationY(0.0f);
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setAlpha(1.0f);
				view.setTranslationY(0.0f);
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				view.setTranslationY(mCellHeight);
				
			}
		});
       return temp;
	}
	
	/**
	 * These overrides make every child carry ToggleBar.LayoutParams, which onMeasure and onLayout
	 * cast to without checks.
	 */
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs){
		return new LayoutParams(getContext(),attrs);
	}
	
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			android.view.ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}
	
	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
	
	/**
	 * Takes the spec sizes as they are, spreads equal gaps around the per-view cells, and measures
	 * each child exactly at its LayoutParams size.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		int xCount = mXCellsPerShowScreen;
		int yCount = mYCellsPerShowScreen;
		int cellWidth = mCellWidth;
		int cellHeight = mCellHeight;
		// Integer division: width 720 with 3 cells of 200 gives (720-600)/4 = 30 px gaps, offsetX
		// 230, and child i placed at left i*230+30.
		int hSpace = Math.round((width-xCount*cellWidth)/(xCount+1));
		int vSpace = Math.round((height-yCount*cellHeight)/(yCount+1));
		// Overwrites the resource-based step, so snap targets use the measured spacing after the
		// first measure.
		offsetX =  (cellWidth + hSpace);
		int count = getChildCount();
		for(int i=0;i<count;i++){
			View  child = getChildAt(i);
			LayoutParams childParams = (LayoutParams)child.getLayoutParams();
			childParams.setup(hSpace, vSpace, cellWidth, hSpace);
			child.measure(MeasureSpec.makeMeasureSpec(childParams.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childParams.height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
		
	}
	
	
	/**
	 * Claims the gesture once horizontal motion passes mTouchSlop, or at once on ACTION_DOWN if a
	 * snap is still running.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev){
		int action = ev.getAction();
        int actionMasked = action & MotionEvent.ACTION_MASK;
        float x = 0;
        float y = 0;
        final int activePointerIndex = ev.findPointerIndex(getActivePointerID());
        // Uses the active pointer only when several are down and it is still present; otherwise
        // pointer 0.
        if(ev.getPointerCount() > 1 && activePointerIndex >= 0){
        	x = ev.getX(activePointerIndex);
        	y = ev.getY(activePointerIndex);
        }else{
        	x = ev.getX(0);
        	y = ev.getY(0);
        }
		// Once a scroll has started, every later move is intercepted without further checks.
		if(ev.getAction() == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
            return true;
        }
		 switch (actionMasked) {
	        case MotionEvent.ACTION_DOWN: {
	        	initList();
	        	mLastMotionX = x;
                deltaSlideX = x;
                deltaSlideY = y;
                // A finger landing while the scroller is still moving grabs the scroll right away.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
	        	break;
	        }
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_UP: {
	            clearList();
				int childCount = Math.min(mCountPage, getCountPage(getChildCount(),getDefaultCount()));
	            // t = {0,1} makes snapToDestination round to the nearest position.
	            snapToDestination(Math.max(0, childCount), false, new float[]{0,1});
	            mTouchState = TOUCH_STATE_REST;
	            break;
	        }
	        case MotionEvent.ACTION_MOVE: {
	        	final int diffX = Math.round(Math.abs(mLastMotionX - x));
	            
	            if (Math.max(diffX, diffX) > mTouchSlop) {
	                mTouchState = TOUCH_STATE_SCROLLING;
	            }
	            break;
	        }
	    }
		 return mTouchState != TOUCH_STATE_REST;
	}
	 private void printActionName(MotionEvent ev,String feature, String msg,boolean isPrint) {
	}

	private void printTouchState(int touchState, String feature, String msg,boolean isPrint) {
	}
	/**
	 * Places only VISIBLE children, at the position computed by LayoutParams.setup and at the
	 * LayoutParams size.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		int count = getChildCount();
		for(int i=0;i<count;i++){
			View child = getChildAt(i);
			if(child.getVisibility() == View.VISIBLE){
			  	LayoutParams childParams = (LayoutParams)child.getLayoutParams();
				child.layout(childParams.left, childParams.top, childParams.left+childParams.width,childParams.top+ childParams.height);	
			
			}
		}

	
	}
	
	/**
	 * Returns the spec size whatever the mode, so an UNSPECIFIED spec yields 0.
	 */
	private int measureHeight(int heightMeasureSpec){
		int result = 0;
		result = MeasureSpec.getSize(heightMeasureSpec);
		return result;
	}
	private int measureWidth(int widthMeasureSpec){
		int result = 0;
		result = MeasureSpec.getSize(widthMeasureSpec);
		return result;
	}
	private int  deltaScrollX = 0;
	private boolean mCanSlideToNextPage;
	/**
	 * Records the last horizontal scroll step; its sign tells snapToDestination which way the
	 * content was last moving.
	 */
	protected void  onScrollChanged(int l, int t, int oldl, int oldt) {
		deltaScrollX = l - oldl;
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	/**
	 * Inserts the id at its sorted position; an id already present is not added again.
	 */
	private void insertPointerIDToList(PointerID pID) {
        int index = Collections.binarySearch(mLinkedList, pID, comparator);
        if (index < 0) {
            // 不存在，就插入并排序
            mLinkedList.add(-index - 1, pID);
        }
    }
    
    private void removePointerIDFromList(PointerID pID) {
        mLinkedList.remove(pID); 
    }
    
    /**
     * If the lifted pointer is the active one, the drag moves to the first other id in the sorted
     * list; if no other id exists, the catch falls back to id 0. The lifted id is then removed.
     */
    private void obtainActivePointerIDFromList(int pID) {
        boolean isActPID = false;
        PointerID pid = new PointerID(pID);
        if (pID == getActivePointerID()) {
            isActPID = true;
        }
        
        if (isActPID) {
            int index = Collections.binarySearch(mLinkedList, pid,
                    comparator);
            // 必须存在,但还是要判断一下
            if (index >= 0) {
                // Example: ids [0,1,2] with active 0 lifting picks index 1 (id 1); active 2
                // lifting picks index 0 (id 0).
                int newIndex = 0;
                if (index == 0) {
                    newIndex = index + 1;
                }
                try {
                    if (((PointerID)(mLinkedList.get(newIndex))) != null) {
                        setActivePointerID(((PointerID)(mLinkedList.get(newIndex))).getPointerID());
                        mIsActivePointerIDChanged = true;
                    }
                } catch (Exception e) {
                    // 在index == 1时，出异常
                    setActivePointerID(0);
                    mIsActivePointerIDChanged = true;
                }
            }
        }
        
        removePointerIDFromList(pid);
    }
    
    /**
     * Each gesture starts with only pointer 0 tracked and active.
     */
    private void initList() {
        clearList();
        mLinkedList.add(new PointerID());
        // 重置ActivePointerID
        setActivePointerID(0);
    }
	
	private void clearList() {
        mLinkedList.clear();
    }
	
	/******************************************
	 * 
	 * 拖动的时候做判断
	 *  
	 */
	private long	lastTime;
	
	/**
	 * Adjusts the Y velocity used for fling strength; only the public getVal is called from the
	 * bar.
	 */
	public static final class ImproveYResponse
	{
		private float[][] mQuadrantYBounds = new float[][]{
				{500,3000,500,3000},
				{500,3000,1000,4000},
				{-3000,-500,-3000,-500},
				{-3000,-1000,-6000,-3000}
			};
		public static enum Quadrant
		{
			QUADRANT_1,
			QUADRANT_2,
			QUADRANT_3,
			QUADRANT_4,
			DEFAULT
		};
		
		private TimeInterpolator[] quadrant_interpolator = new TimeInterpolator[4];
		private final float CONST_VELOCITY_Y;
		
		public ImproveYResponse(float velocity){
			CONST_VELOCITY_Y = velocity;
		}
		
		/**
		 * Linear interpolation: rate 0 gives b, rate 1 gives e.
		 */
		private float eval(float rate, float b, float e)
		{
			return (1-rate)*b + rate*e;
		}
		/**
		 * Maps v into 0..1 relative to start..end, clamped: normalize(1750, 500, 3000) = 0.5.
		 */
		private float normalize(float v, float start, float end)
		{
			return Math.max(0, Math.min(1, (v-start)/(end-start) ));
		}
		
		private void printLog(Quadrant quad)
		{
			
		}
		
		private float getVal(float v1, Quadrant quad)
		{
			return v1;
	
		}
		
		/**
		 * A zero X velocity is replaced by the sign of v1, and a zero Y velocity by
		 * CONST_VELOCITY_Y times the sign of v2. Every branch then returns vy, so the net effect
		 * is that substitution.
		 */
		public float getVal(float v1, float v2, float vx, float vy)
		{
			if (Float.compare(vx, 0.0f) == 0) vx = Math.signum(v1);
			if (Float.compare(vy, 0.0f) == 0) vy = CONST_VELOCITY_Y * Math.signum(v2);
			
			if (Float.compare(vx * vy, 0.0f) == 0) return getVal(vy, Quadrant.DEFAULT); 
			boolean right = Float.compare(vx, 0.0f) > 0;
			boolean bottom = Float.compare(vy, 0.0f) > 0;
			
			return right && bottom ? getVal(vy, Quadrant.QUADRANT_1) :
					!right && bottom ? getVal(vy, Quadrant.QUADRANT_2) :
						right && !right ? getVal(vy, Quadrant.QUADRANT_4) : getVal(vy, Quadrant.QUADRANT_3);
		}
	}
	
	/**
	 * Holds the slot index and the computed pixel position of a cell.
	 */
	public static final class LayoutParams extends ViewGroup.LayoutParams
	{
		public int left;
		public int top;
		public int indexHorizontal;
		
		/**
		 * left = index*(cellWidth+cellSpace)+hSpace; onMeasure passes hSpace as cellSpace, so gaps
		 * are equal on both sides of each cell.
		 */
		public void setup(int hSpace, int vSpace, int cellWidth, int cellSpace){
			left = indexHorizontal*(cellWidth+cellSpace)+hSpace;
			top = vSpace;
		}
		
		public LayoutParams(int width, int height, int index){
			super(width, height);
			indexHorizontal = index;
		}
		
		public LayoutParams(Context context, AttributeSet attrs){
			super(context, attrs);
		}
		
		public LayoutParams(ViewGroup.LayoutParams source){
			super(source);
		}
	}
	
	/**
	 * Turns the tracker's velocity into a signed strength in -1..1: the length of the normalized X
	 * and Y vector, capped at 1 and eased by a sine, with the sign of the X velocity. Example: X
	 * at half the cap and Y zero gives sin(pi/4), about 0.707. A zero X velocity gives 0.
	 */
	private float handlingRawVelocity(VelocityTracker velocityTracker) {
		
		velocityTracker.computeCurrentVelocity(1000, MAX_VELOCITY);
		float velocityX = velocityTracker.getXVelocity();
		float velocityY = velocityTracker.getYVelocity();
		velocityY = mImproveYResponse.getVal(deltaSlideX, deltaSlideY, velocityX, velocityY); 	//	Improve Y Response
		
		float sign = Math.signum(velocityX);
		float x = Math.abs(velocityX)/MAX_VELOCITY;
		float y = Math.abs(velocityY)/MAX_VELOCITY;
		float v = (float)Math.sqrt(x*x + y*y);
		float direction = 0.0f;

		if (v >= 1.0f)
		{
			v = 1.0f;
		}
		
		if (0 < sign)
		{
			direction = 1;
		}
		else if (0 > sign)
		{
			direction = -1;
		}
		v = (float)Math.sin( (Math.PI*direction*v)/2 );
			
		return analyzeVelocity(deltaSlideX, v, System.currentTimeMillis());
	}
	
	
	/**
	 * Combines this fling with recent ones and returns a signed strength in -1..1, also storing
	 * the time and the signed value for the next call.
	 */
	private float analyzeVelocity(float deltaX, float velocity, long time)
    {
        float direction = 0;
        
        direction = Math.signum(velocity);
        
        // When finger travel and velocity have the same sign, the direction is set opposite to the
        // travel. Otherwise, a velocity reversed against the previous one within 200 ms keeps the
        // previous direction.
        if (Float.compare(deltaX * velocity, 0.0f) > 0)
        {
            direction = -Math.signum(deltaX);
        }else if (Float.compare(lastVelocityMonitor * velocity, 0.0f) < 0 && Math.abs(time - lastTime) < TIME_OUT_SIGN)
        {
            direction = Math.signum(lastVelocityMonitor);
        }
        
        // Within 300 ms, 15 percent of the new strength is added: 0.6 then 0.6 gives 0.69. After a
        // longer pause the strength restarts at the new value.
        if (Math.abs(time - lastTime) < TIME_OUT_ACCUM)
        {
            accumVelocityMonitor = Math.max(0, Math.min(1.0f, accumVelocityMonitor + Math.abs(velocity) * 0.15f ));
        }
        else
        {
            accumVelocityMonitor = Math.abs(velocity);
        }
        lastTime = time;
        lastVelocityMonitor = Math.abs(velocity) * direction;

        return accumVelocityMonitor * direction;
    }
	
	/**
	 * Clamps the target to the available positions and starts a scroll toward target*offsetX. If
	 * the bar is already there, nothing changes, including mCurScreen.
	 */
	private void snapToScreen(int whichScreen, int defaultCountPage, int totalSize,float distance, boolean immediate) {
	
		whichScreen = Math.max(0,
                Math.min(whichScreen, Math.min(mCountPage - 1, totalSize - 1)));
		int dest = Math.round(whichScreen * offsetX);
		if (getScrollX() != dest) {
			final int delta = dest - getScrollX();
			int factor = 0;
			if(defaultCountPage <= 13)
				factor = 1500;
			else
				factor = defaultCountPage*120;
			// Duration grows with distance: with 5 positions, a one-cell move gives absDis 0.2 and
			// 1500*(1-0.3*e^-0.2), about 1132 ms. Short moves take down to 70 percent of the base.
			float absDis = 1.0f*Math.abs(delta)/(defaultCountPage*offsetX);
	        float finalFactor = (float)(1.0f-0.3f*Math.exp(-5.0f*absDis*absDis));
	        factor = Math.round(finalFactor*factor);
	        // After a real slide, an immediate snap takes 800 ms. Otherwise a zero distance takes
	        // 120 ms and any other distance takes 1200 ms per cell.
	        if(mCanSlideToNextPage){
	        	
	        	if(immediate)factor = 800;
	        }
	        else{
	        	if(Float.compare(distance, 0.0f) == 0)
	        		factor = 120;
	        	else{
	        		
	        		// Example: 115 px left with offsetX 230 gives 600 ms.
	        		factor = Math.round(distance*1200/(offsetX));
	        	}
	        }	
			mScroller.startScroll(getScrollX(), 0,
                    delta, 0, factor);
            
            awakenScrollBars(mScroller.getDuration());
            
            postInvalidate();
			
			
			// mCurScreen changes only when a scroll actually starts.
			mCurScreen = whichScreen;
		}
	
	}
	
	/**
	 * Scrolls by the finger's movement since the last event. The first move after the active
	 * pointer changes adds nothing, since that delta would compare two different fingers.
	 */
	private void doMoveByTouchPointsNum(float touchX, float scrollX, int totalSize) {
        float deltaX = 0;
        // 手指未发生改变
        if (!mIsActivePointerIDChanged) {
            deltaX = mLastMotionX - touchX;
        } else {
            mIsActivePointerIDChanged = false;
        }
        // Outside the content range the scroll follows at one third: a 30 px drag past the end
        // moves 10 px.
        if (scrollX < 0 || scrollX > offsetX * (totalSize - 1)) {
            scrollBy(Math.round(deltaX / 3f), 0);
        } else {
            scrollBy(Math.round(deltaX), 0);
        }
        awakenScrollBars();
        mLastMotionX = touchX;
    }
	
	 private int getActivePointerID() {
	        return mActivePointerID;
	    }
	    
	    private void setActivePointerID(int pID) {
	        mActivePointerID = pID;
	    }
	
	private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
	
    /**
     * Every touch event is fed to the tracker; ACTION_UP and ACTION_CANCEL in onTouchEvent release
     * it.
     */
    private void obtainVelocityTracker(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }
	
    private void doSwitchToOvershoot(float tension)
    {
    	mToggleBarInterpolator.switchToOvershoot(tension);
    }
    
    private void doSwitchToNormal()
    {
    	
    	mToggleBarInterpolator.switchToNormal();
    
    }
    
    
    private static enum State
	{
		NORMAL,
		OVERSHOOT
	}  
    
    
    /**
     * Used by mScroller, so switching modes changes the curve of the next scroll. onTouchEvent
     * switches back to normal on each down and up before choosing a snap.
     */
    private final class ToggleBarInterpolator implements Interpolator{
    	
    	private State mSwitchToOvershoot = State.NORMAL;
    	private float mTension = 2.0f;
    	
    	/**
    	 * Quintic ease-out: input 0.5 gives 1 - 1/32 = 0.96875.
    	 */
    	private float normalInterpolation(float input) {  
    		return (float)(Math.pow(input-1.0, 5) + 1.0);
        }
    	
    	/**
    	 * Back-style curve that passes the target: tension 2 at input 0.8 gives about 1.056 before
    	 * settling at 1.
    	 */
    	private float overShootInterpolation(double input) {  
            return (float)(--input * input * ((mTension + 1) * input + mTension) + 1);
        }
    	
    	private void setTension(float t){
    		mTension = t;
    	}
    	
    	public float getInterpolation(float input) {  
            
    		return isOvershoot() ? overShootInterpolation(input) : normalInterpolation(input);
        }  
    	
    	public boolean isOvershoot()
    	{
    		return State.OVERSHOOT == mSwitchToOvershoot;
    	}
   	
        public void switchToNormal()
        {
        	mSwitchToOvershoot = State.NORMAL;
        }
        public void switchToOvershoot( float tension)
        {
        	mSwitchToOvershoot = State.OVERSHOOT;
        	setTension(tension);
        }
    }
    
    /**
     * Blends V1 with a term that fades as P approaches ScreenWidth. With pa 0.7, V2 5 and V1 1,
     * distance 0 gives 0.7+1.5 = 2.2 and the full width gives 0.7.
     */
    private float adjustVelocity(double V1, double P, double ScreenWidth, double V2, double pa){
    	double percent = P / ScreenWidth;
    	return (float) (pa*V1+ (1.0-pa)*V2*(1+Math.cos(Math.PI*percent))/2);
    }

	/**
	 * Consumes every event. Moves scroll directly; ACTION_UP picks a snap target from position,
	 * travel and fling strength.
	 */
	public boolean onTouchEvent(MotionEvent ev){
		final int action = ev.getAction();
        final int actionMasked = action & MotionEvent.ACTION_MASK;
        final int pID = ev.getPointerId(ev.getActionIndex());
        final int pointerCount = ev.getPointerCount();
        final int scrollX = getScrollX();
        float x = 0;
        float y = 0;
        
        // Position count capped by the number of children; it is the range limit for dragging and
        // snapping.
        int childCount = Math.max(0, Math.min(mCountPage, getChildCount()));
        // 多点触摸
        final int activePointerIndex = ev.findPointerIndex(getActivePointerID());
        if(pointerCount > 1 && activePointerIndex >= 0){
        	x = ev.getX(activePointerIndex);
        	y = ev.getY(activePointerIndex);
        }else{
        	x = ev.getX(0);
        	y = ev.getY(0);
        }
         
        obtainVelocityTracker(ev);
	
		switch (actionMasked) {
        case MotionEvent.ACTION_DOWN: {
            initList();
            // A finger landing mid-snap stops the scroller where it is, so dragging continues from
            // the current offset.
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            
            mLastMotionX = x;
            deltaSlideX = x;
            deltaSlideY = y;
            doSwitchToNormal();
            break;
        }
        case MotionEvent.ACTION_MOVE: {
        	doMoveByTouchPointsNum(x, scrollX , childCount);
            break;
        }
        case MotionEvent.ACTION_UP: {
            clearList();
            doSwitchToNormal();
            // The down coordinates stored earlier turn into total travel for this gesture.
            deltaSlideX = x - deltaSlideX;
            deltaSlideY = y - deltaSlideY;
			// 2 dp of travel separates a tap from a slide; it also sets mCanSlideToNextPage, which
			// selects the duration rule in snapToScreen.
			final float threshold = 2.0f * mRes
					.getDisplayMetrics().density;
			if (Float.compare(Math.abs(deltaSlideX), threshold) < 0) {
				mCanSlideToNextPage = false;
			} else
				mCanSlideToNextPage = true;
			
			// With one position or fewer, or at or past either end, the bar snaps to that
			// boundary. analyzeVelocity is still called with zero strength, so its stored time and
			// velocity are updated.
			if(childCount <= 1){
				snapToScreen(0, childCount, childCount, 0, true);
				analyzeVelocity(deltaSlideX, 0, System.currentTimeMillis());
			}else if(scrollX <= 0)
			{
				snapToScreen(0, childCount, childCount, 0, true);
				analyzeVelocity(deltaSlideX, 0, System.currentTimeMillis());
				break;
			}else if(scrollX >= (offsetX*(childCount-1))){
				snapToScreen(childCount - 1, childCount, childCount, 0, true);
				analyzeVelocity(deltaSlideX, 0, System.currentTimeMillis());
				break;
			}else{
				// A tap snaps to the nearest position, since t = {0,1} gives deviation 0.5 in
				// snapToDestination.
				if (Float.compare(Math.abs(deltaSlideX), threshold) < 0) {
					snapToDestination(childCount, false, new float[]{0,1});
					break;
				}else {
					
					float velocity = handlingRawVelocity(mVelocityTracker);
					float cV = 0.0f;
					// Fraction of the scroll range covered: 5 positions, offsetX 230 and scrollX
					// 460 give raw 0.5, and (childCount-1)*raw = 2, the current position.
					float raw = scrollX/(offsetX*(childCount-1));
					// Below 0.12 strength the bar snaps to the nearest position. From 0.12 to
					// 0.30, t makes snapToDestination move in the direction of the last scroll
					// step.
					if(Float.compare(Math.abs(velocity), 0.30f) < 0)
					{
						float[] test = new float[2];
						if(Float.compare(Math.abs(velocity), 0.12f) < 0){
							test[0] = 0;
							test[1] = 12.0f;
						}else {
							test[0] = Math.abs(velocity);
							test[1] = 0.30f;
						}
						snapToDestination(childCount, false, test);
						break;
						
					}
					else if(Float.compare(Math.abs(velocity), 0.80f) < 0){
						// Medium flings scale the strength by a step count from its tenths: below
						// the midpoint by (int)(mid/0.05), otherwise by (int)(end/0.5). Example:
						// 0.75 gives start 7, end 8, mid 0.75, so 16*0.75 = 12 positions beyond
						// the current one, before clamping.
						double absVelocity = Math.abs(velocity);
						double start = Math.floor(Math.abs(velocity)*10);
						double  end = Math.ceil(Math.abs(velocity)*10);
						double mid = (start+end)/20;
						
						if(Double.compare(absVelocity, mid) < 0){
							cV = (int)(mid/0.05)*velocity;
						}else {
							cV = (int)(end/0.5)*velocity;
						}
						
						cV = Math.round(cV + (childCount-1)*raw);
					}
					 else {
						// Fast flings move 16 positions per unit of strength: 0.9 from position 2
						// rounds 16.4 to 16, then is clamped to the last position.
						cV =  Math.round(16.0f*velocity+(childCount-1)*raw);
						
					}	
					cV = Math.max(0, Math.min((int)cV, childCount - 1));
					boolean imme = false;
					// Landing on either end uses the overshoot curve with a tension from
					// adjustVelocity (higher when the remaining distance is short) and the 800 ms
					// immediate duration.
					if(cV == 0 || childCount-1 == (int)cV)
					{
						float distance = Math.abs(cV*offsetX-getScrollX());
						float totalDis = 16.0f*offsetX;
						doSwitchToOvershoot(adjustVelocity(Math.abs(velocity), distance, totalDis,5,0.7));
						imme = true;	
					}
				
					snapToScreen((int)cV, Math.min(mCountPage, 16), childCount, 0.0f, imme);
					
				}	
			
				
			}
	
            releaseVelocityTracker();
            mTouchState = TOUCH_STATE_REST;
            break;
        }
        case MotionEvent.ACTION_CANCEL: {
            clearList();
            snapToDestination(childCount, false, new float[]{0,1});
            releaseVelocityTracker();
            mTouchState = TOUCH_STATE_REST;
            break;
        }
      
        // Secondary pointers are only recorded; the drag keeps following the active one.
        case MotionEvent.ACTION_POINTER_DOWN: {
            insertPointerIDToList(new PointerID(pID));
            break;
        }
        // Picks a new active pointer if needed and drops the lifted id.
        case MotionEvent.ACTION_POINTER_UP: {
            obtainActivePointerIDFromList(pID);
            break;
        }
    }
	
	
	return true;
	}
	
	public void  changeAdapter(BaseAdapter adapter, boolean _refresh){
		changeAdapter(adapter,_refresh,false);
	}
	
	/**
	 * Moves the observer and the preview callback from the old adapter to the new one, resets to
	 * position 0 and rebuilds. Views are compared with the records from the previous adapter, so
	 * matching items keep their views.
	 */
	public void  changeAdapter(BaseAdapter adapter, boolean _refresh, boolean useAnimation){
		// The same adapter again returns early, with no refresh.
		if(adapter == mAdapter)
			return ;
		if(!mScroller.isFinished()){
			mScroller.abortAnimation();
		}
		mCurScreen = 0;
		if(mAdapter != null){
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			if(mAdapter instanceof PreviewAdapter)
				((PreviewAdapter)mAdapter).unregisterToggleBarCallback();
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataSetObserver);
		if(mAdapter instanceof PreviewAdapter)
			((PreviewAdapter)mAdapter).registerToggleBarCallback(this);
		mCountPage = getCountPage(mAdapter.getCount(),getDefaultCount());
		refresh(useAnimation);
		
	}
	
	/**
	 * Snapshot of an item and its in-use flag taken when its view was built, used to detect
	 * changes.
	 */
	private class OldPreviewItem
	{
		PreviewItem preview;
		boolean inUsing;
	}
	
	public void refresh(){
		refresh(false);
	}
	
	/**
	 * Brings the children in line with the adapter: it drops extra tail views, rebuilds views
	 * whose item or in-use flag changed, and appends new ones. It then jumps back to mCurScreen
	 * without animation and can play the entry animation.
	 */
	public void refresh(boolean useAnimation){
		
		if(mAdapter == null)
			return ;
		if(mOldPreviewList == null)
			mOldPreviewList = new ArrayList();
		int countOld = mOldPreviewList.size();
		int countNew = mAdapter.getCount();

		int index = 0;
		for(int i=0;i<countOld;i++){
			if(i >= countNew){
				// Extras are removed from the end backward: old 5 and new 3 remove index 4 and
				// then 3, so lower indices stay valid while the list shrinks.
				index = countOld - 1 - (i-countNew);
				mOldPreviewList.remove(index);
				if(getChildAt(index) != null)
					removeViewAt(index);
				
				
			}
			else if(!  ((OldPreviewItem) mOldPreviewList.get(i)).preview.equals(
						mAdapter.getItem(i) )||
					(((OldPreviewItem) mOldPreviewList.get(i)).inUsing != ((PreviewItem)mAdapter.getItem(i)).getInUsing()) )
			{
				// A changed item gets a new record and a new view at the same index, keeping
				// records and children aligned.
				mOldPreviewList.remove(i);
				OldPreviewItem item = new OldPreviewItem();
				item.inUsing = ((PreviewItem)mAdapter.getItem(i)).getInUsing();
				item.preview = (PreviewItem)mAdapter.getItem(i);
				mOldPreviewList.add(i, item);
				removeViewAt(i);
				addInBar(mAdapter.getView(i, null, null), i);
				
			}
		}
		// Items beyond the old count are appended; index -1 makes addInBar put them last.
		for(int i=countOld;i<countNew;i++){
			OldPreviewItem item = new OldPreviewItem();
			item.inUsing = ((PreviewItem)mAdapter.getItem(i)).getInUsing();
			item.preview = (PreviewItem)mAdapter.getItem(i);
			mOldPreviewList.add(item);
			addInBar(mAdapter.getView(i, null, null), -1);
		
		}
		// Clamps the current position to the new count and jumps without animating.
		setToScreen(mCurScreen);
		requestLayout();
		if(useAnimation){
			doBarAnimationOut(50);
			mActivePointerID = 0;
			mIsActivePointerIDChanged = false;
			// Time 0 makes the next fling fall outside both timeouts, so it does not build on
			// earlier flings.
			analyzeVelocity(0, 0, 0);
		}
		
	}
	
	/**
	 * Gives the child cell-sized ToggleBar.LayoutParams if it has none of that type, and records
	 * its slot. A negative index means append at the end.
	 */
	private void addInBar(View child,int index){
		ViewGroup.LayoutParams childParams = child.getLayoutParams();
		if(childParams == null || !(childParams instanceof LayoutParams))
			childParams = new LayoutParams(mCellWidth, mCellHeight, index);
		if(index <0)
			index = getChildCount();
		((LayoutParams)childParams).indexHorizontal = index;
		child.setHapticFeedbackEnabled(false);  
		addView(child,index,childParams);
		
	}
	
	/**
	 * Sets the cache flag on each child and builds its cache, whichever way the flag is set.
	 */
	@Override
	protected void setChildrenDrawingCacheEnabled(boolean enabled){
		int count = getChildCount();
		for(int i=0;i<count;i++){
			View child = getChildAt(i);
			child.setDrawingCacheEnabled(enabled);
			child.buildDrawingCache(true);
		}
	}
	
	/**
	 * Clamps to the positions allowed by both mCountPage and the adapter count, then jumps without
	 * animation; it needs a non-null adapter.
	 */
	public void setToScreen(int whichScreen){
		int defaultCountPage=getCountPage(mAdapter.getCount(),getDefaultCount());
		whichScreen = Math.max(0,
                Math.min(whichScreen, Math.min(mCountPage, defaultCountPage) - 1));
		mCurScreen = whichScreen;
		int dest = Math.round(offsetX*mCurScreen);
		
		scrollTo(dest, 0);
		
	}
	
	/**
	 * Rounds the fractional position to a whole one and snaps there, passing the pixel distance so
	 * snapToScreen can set the duration from it.
	 */
	public void snapToDestination(int totalSize, boolean fastSnap, float[] t)
    {
		
		float currIncX = getScrollX()/offsetX;
		
		float factor = 1;		
		// t[0] is a strength and t[1] its limit. When t[0] is more than 40 percent of the limit,
		// deviation becomes 0 and rounding follows the last scroll direction; otherwise deviation
		// is 0.5 and it rounds to the nearest position.
		if(Float.compare((t[1]-t[0])/t[1], 0.60f) < 0)
			factor = 0;
			
		
		float deviation = 0.5f * factor;
		
		// Example for position 2.3: with deviation 0.5 the result is 2 in both branches. With
		// deviation 0 the result is 3 if the last step scrolled right, else 2.
		if (deltaScrollX <= 0)
		{
			if ( Float.compare( (int)currIncX + 1 - currIncX, deviation ) < 0 )
			{
				currIncX = (int)currIncX + 1;
			} else
			{
				currIncX = (int)currIncX;
			}
		}else
		{
			if ( Float.compare( currIncX - (int)currIncX, deviation ) < 0 )
			{
				currIncX = (int)currIncX;
			} else
			{
				currIncX = (int)currIncX + 1;
			}
		}
		// Both branches give the absolute pixel distance to the rounded position, measured before
		// clamping.
		float distance = Float.MAX_VALUE;
		if (deltaScrollX <= 0)
        {
			if(Float.compare(currIncX, getScrollX()/offsetX) < 0)
				distance = (getScrollX()/offsetX - currIncX)*offsetX;
			else 
				distance = (currIncX-getScrollX()/offsetX)*offsetX;
		}else {
			if(Float.compare(currIncX, getScrollX()/offsetX) < 0)
				distance = (getScrollX()/offsetX - currIncX)*offsetX;
			else
				distance = (currIncX-getScrollX()/offsetX)*offsetX;
		}
		
		// Clamps to the smaller of the child-based and adapter-based last positions.
		currIncX = Math.max(0, Math.min((int)currIncX, Math.min(getCountPage(getChildCount(),getDefaultCount())-1, mCountPage - 1)));
		
		snapToScreen((int)currIncX,  Math.min(mCountPage, 16), totalSize, distance, fastSnap);
	
    }
	
	public boolean isOpened(){
		return isOpen;
	}
	
	@Override
	public int getWidthAll(){
		return getWidth();
	}
	
	@Override
	public int getHeightAll(){
		return getHeight();
	}
	
	/**
	 * Sets both scroll offsets directly, without the Scroller or snapping.
	 */
	@Override
	public void setScrollXY(int x, int y){
		setScrollX(x);
		setScrollY(y);
	}
	
	@Override
	public void startScroll(){
	}
	
	@Override
	public void stopScroll(){
	}
	
	/**
	 * Reads the shared device profile on every call: 5 cells per view on large tablets, 3
	 * otherwise.
	 */
	public int getDefaultCount(){
		DeviceProfile deviceProfile = 
	            LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();

		return deviceProfile.isLargeTablet?5:3;
	}
	
	public BaseAdapter getAdapter(){
		return mAdapter;
	}
	
	public int getAdapterState(){
		return mAdapterState;
	}
	
	public int getCellHeight(){
		return mCellHeight;
	}
	
	public int getCurScreen(){
		
		return mCurScreen;
	}
	/**
	 * Brings the cell with index item.mId into view: a null item snaps to the nearest position,
	 * and index 0 scrolls to the start.
	 */
	@Override
	public void notifyToggleBar(PreviewItem item) {
		int count = getChildCount();
		
		int k = Math.max(0, Math.min(mCountPage,  getCountPage(count,getDefaultCount())));
		if (item == null){
			snapToDestination(k, false, new float[]{0,1});
			
		}
			
		else{
		
			int childIndex = item.mId;
			// The visible window is taken as three cells from scrollX. A cell at or left of the
			// window start becomes the first cell; one at or past its right edge becomes the
			// third, via childIndex-2 clamped to 0..k. Otherwise nothing scrolls.
			if(childIndex != 0){
				float scrollX = getScrollX();
				float leftLimit = scrollX;
				// Example: with scrollX = offsetX and childIndex 4, 4*offsetX reaches the right
				// limit, so the target is 2 and cells 2..4 show.
				float rightLimit = scrollX + 3*offsetX;
				if(Float.compare(childIndex*offsetX, leftLimit) <= 0)
					snapToScreen(childIndex, k, k, 0, false);
				else if (Float.compare(childIndex*offsetX, rightLimit) >= 0){
					snapToScreen(Math.max(0, Math.min(k, childIndex-2)), k, k, 0, false);
				}
				
				
			}else
				snapToScreen(0, k, k, 0, false);
		}
	}
	
	/**
	 * Message codes handled by CustomedHandler.
	 */
	private static final class HandlerMsg{
		
		private static final int ADAPTER_NOTIFYDATASETCHANGE = 0;
	}

}
