package com.dorlera.launcherxbeta.settings.drawergroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * Adds drag-n-drop support to a {@link ListView} - item may be free dragged
 * to a new screen position. To handle dropping - override 
 * {@link DragNDropListView.OnItemDragNDropListener#onItemDrop} method.
 */
public class DragNDropListView extends ListView {

	public interface OnItemDragNDropListener {

		/**
		 * Indicates the start of a drag operation.
		 * <p>
		 * Override this method to handle drag start events.
		 * 
		 * @param parent The parent ListView
		 * @param view The view that has to be dragged
		 * @param position The position of the view being dragged
		 * @param id The ID of the item
		 */
		public void onItemDrag(DragNDropListView parent, View view, int position, long id);

		/**
		 * Indicates the end of the drag operation
		 * <p>
		 * Override this method to handle drop events.
		 * 
		 * @param parent The parent ListView
		 * @param view The view that was dragged
		 * @param startPosition The child view where drag started
		 * @param endPosition Child view position where item was dropped
		 * @param id The ID of the item at the start position
		 */
		public void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id);

	}

	WindowManager mWm;
	/** Listener notified about drag and drop events. */
	OnItemDragNDropListener mDragNDropListener;
	/** Specifies view being dragged */
	ImageView mDragView;
	/** Vertical offset between the touch point and the top of the dragged view. */
	int mDragPointOffset;
	/** Resource ID of the drag handle view inside a list row; 0 disables dragging. */
	int mDragHandler = 0;
	/** Indicates whether a drag is in progress. */
	boolean mDragMode;
	/** indicate, which view in list is being dragged.*/
	int mStartPosition = INVALID_POSITION;
	/** 
	 * a boolean for determining if dragging should be performed or not.
	 * this affects onTouchEvent method.*/
	private boolean isDraggingEnabled = true;

	public DragNDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragNDropListView(Context context) {
		super(context);
		init();
	}

	/** 
	 * Handles dragging when a touch starts on the drag handle and
	 * dragging is enabled; otherwise the list handles the event.*/
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = true;
		int action = ev.getAction();
		int x = (int)ev.getX();
		int y = (int)ev.getY();
		// Drag mode starts only when a down event lands inside a row's drag handle. Once set,
		// isDrag keeps it true for the rest of the gesture.
		if (action == MotionEvent.ACTION_DOWN && isDraggingEnabled && isDrag(ev)) mDragMode = true;
		if(!mDragMode || !isDraggingEnabled) return super.onTouchEvent(ev);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mStartPosition = pointToPosition(x, y);
				if(mStartPosition != INVALID_POSITION){
					int mItemPosition = mStartPosition - getFirstVisiblePosition();
					// The offset is the touch distance from the row top minus the list's screen
					// offset (rawY - y). That way y - offset puts the floating view at the row's
					// screen top. For example, row top 100, y 130 and rawY 330 give an offset of
					// -170 and a window y of 300.
					mDragPointOffset = y - getChildAt(mItemPosition).getTop(); 
					mDragPointOffset -= ((int)ev.getRawY()) - y;
					startDrag(mItemPosition,y);
					// x stays 0, so the floating copy only moves vertically.
					drag(0,y);// replace 0 with x if desired
				}
				break;
			case MotionEvent.ACTION_MOVE:
				drag(0,y);// replace 0 with x if desired 				
				break;
			case MotionEvent.ACTION_UP:
			// Up, cancel and any other action end the drag.
			default:
				mDragMode = false;
				if(mStartPosition != INVALID_POSITION){
					int mEndPosition = pointToPosition(x,y); 
					// Drops on a footer row, or where no row is found, count as invalid. No drop
					// callback fires, but the floating view is still removed.
					if(mEndPosition > getCount()-getFooterViewsCount()-1) mEndPosition = INVALID_POSITION;
					// Subtracting the first visible position turns the adapter position into a
					// child index.
					stopDrag(mStartPosition - getFirstVisiblePosition(),mEndPosition);
				}
				break;
		}
		return res;
	}
	
	private void drag (int x, int y){
		if(mDragView != null){
			WindowManager.LayoutParams mWindowParams = (WindowManager.LayoutParams) mDragView.getLayoutParams();
			mWindowParams.x=x;
			mWindowParams.y=y-mDragPointOffset;
			mWm.updateViewLayout(mDragView, mWindowParams);
		}
	}
	
	
	private void init(){
		mWm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * This notifies the listener and the adapter, copies the row into a bitmap shown in its own
	 * window, and hides the row. The adapter must implement DragNDropAdapter, or the cast throws.
	 */
	private void startDrag(int itemIndex,int y){
		View item = getChildAt(itemIndex);
		if(item == null) return;
		long startId = getItemIdAtPosition(mStartPosition);
		if (mDragNDropListener != null) { 
			mDragNDropListener.onItemDrag(this, item, mStartPosition, startId); 
		}
		DragNDropAdapter mAdapter;
		ListAdapter adapter = getAdapter();
		// Header or footer views make ListView wrap the adapter, so it is unwrapped to reach the
		// DragNDropAdapter.
		if (adapter instanceof WrapperListAdapter) {
			mAdapter = (DragNDropAdapter) ((WrapperListAdapter) adapter).getWrappedAdapter();
		} else {
			mAdapter = (DragNDropAdapter)adapter;
		}
		mAdapter.onItemDrag(this, item, mStartPosition, startId);

		item.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());

		WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP;
		mWindowParams.x=0;
		mWindowParams.y=y-mDragPointOffset;
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The floating window takes neither focus nor touches, so the move events keep reaching
		// this list.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
		| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
		|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;
		Context mContext = getContext();
		ImageView v = new ImageView(mContext);
		v.setImageBitmap(bm);
		mWm.addView(v, mWindowParams);
		mDragView = v;
		item.setVisibility(View.INVISIBLE);
		item.invalidate();
	}
	
	private void stopDrag(int itemIndex, int newPosition){
		// Without a floating view no drag was started, so there is nothing to undo.
		if(mDragView == null) return;
		View item = getChildAt(itemIndex);
		if (newPosition != INVALID_POSITION) { 
			long startId = getItemIdAtPosition(mStartPosition); 
			if (mDragNDropListener != null) { 
				mDragNDropListener.onItemDrop(this, item,mStartPosition, newPosition, startId); 
			} 
			DragNDropAdapter mAdapter;
			ListAdapter adapter = getAdapter();
			if (adapter instanceof WrapperListAdapter) {
				mAdapter = (DragNDropAdapter) ((WrapperListAdapter) adapter).getWrappedAdapter();
			} else {
				mAdapter = (DragNDropAdapter)adapter;
			}
			mAdapter.onItemDrop(this, item,mStartPosition, newPosition, startId);
		} 
		
		// The floating view is removed whether or not the drop position was valid.
		mDragView.setVisibility(GONE);
		mWm.removeView(mDragView);
		mDragView.setImageDrawable(null);
		mDragView = null;
		// This releases the drawing cache enabled in startDrag and shows the row again.
		item.setDrawingCacheEnabled(false); 
		item.destroyDrawingCache(); 
		item.setVisibility(View.VISIBLE); 
		
		mStartPosition = INVALID_POSITION;
		invalidateViews();
	}
	
	public View getDragView() {
		return mDragView;
	}
	
	/**
	 * This returns true while already dragging. Otherwise it tests whether the touch falls inside
	 * the handle's bounds, edges included.
	 */
	public boolean isDrag(MotionEvent ev){
		if(mDragMode) return true;
		if(mDragHandler == 0) return false;
		int x = (int)ev.getX();
		int y = (int)ev.getY();
		
		int itemnum = pointToPosition(x, y);
		if (itemnum == INVALID_POSITION)
			return false;
		View item = getChildAt(itemnum - getFirstVisiblePosition());
		View dragHandle = item.findViewById(mDragHandler);
		if(dragHandle == null) return false;
		// The handle offsets are taken relative to its parent, so the bounds hold only when the
		// handle is a direct child of the row.
		int top = item.getTop() + dragHandle.getTop();
		int bottom = top + dragHandle.getHeight();
		int left = item.getLeft() + dragHandle.getLeft();
		int right = left + dragHandle.getWidth();
		if (left <= x && x <= right && top <= y && y <= bottom) return true;
		return false;
	}
	
	/**
	 * @return true if {@link DragNDropListView} is in drag mode, otherwise returns false.
	 */
	public boolean isDragging() {
		return mDragMode;
	}

	/**
	 * Sets {@link DragNDropAdapter} that provides data to this {@link DragNDropListView}
	 * and takes the drag handle resource ID from it.
	 * @param adapter
	 * @see DragNDropAdapter
	 */
	public void setDragNDropAdapter(DragNDropAdapter adapter) {
		mDragHandler = adapter.getDragHandler();
		setAdapter(adapter);
	}

	/**
	 * @param isEnabled {@code true} to enable dragging feature, otherwise disable it.
	 */
	public void setDraggingEnabled(boolean isEnabled){
		this.isDraggingEnabled = isEnabled;
	}

	/**
	 * @param dragNDropListener listener notified about drag and drop events.
	 * @see OnItemDragNDropListener
	 */
	public void setOnItemDragNDropListener(OnItemDragNDropListener dragNDropListener) {
		mDragNDropListener = dragNDropListener;
	}

}
