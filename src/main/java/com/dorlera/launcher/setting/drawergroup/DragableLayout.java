/*
 * Acts as a list row that is both drag source and drop target. It tints its background when a drag
 * enters and clears the tint on over or drop. On drop it reports its own position tag and the
 * dragged view's tag to the IChangeTab listener.
 */
package com.dorlera.launcher.setting.drawergroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorlera.launcherxbeta.R;

public class  DragableLayout extends LinearLayout implements IDragDrop {
	private IChangeTab mListener;
	private ListView lst;
	public DragableLayout(Context context, AttributeSet attrs) {  
		super(context, attrs);  
	}  
	public void onDragEnter(Object dragInfo) {
		setBackgroundColor(0x80800080);
	}
	 
	public void onDragOver(Object dragInfo) {
		setBackgroundColor(0);
	}
	 
	public void onDrop(Object dragInfo) {
		setBackgroundColor(0);
		if(mListener!=null){
			// dragInfo must be a View whose tag is an Integer position, as DragDropTabAdapter
			// passes; the arguments go as (target, source).
			mListener.onChange((Integer)getTag(), (Integer)((View) dragInfo).getTag());
		}
	}
	 
	public void startDrag(DragController dragController, Object dragInfo){
		// The shadow is built from the drawer_tab_layout child, not the whole row.
		dragController.startDrag(this, dragInfo, new DragController.DragShadowBuilder(findViewById(R.id.drawer_tab_layout)), lst);
	}
	
	public void setChangeListener(IChangeTab changeListener) {
		mListener = changeListener;
	}
	
	public void setListView(ListView listview) {
		lst = listview;
	}
}
