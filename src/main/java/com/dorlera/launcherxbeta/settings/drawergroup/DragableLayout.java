/*
 * Row layout that acts as a drop target in the drawer tab list: it changes its background while a
 * drag is over it and, on drop, reports its own position and the dragged view's position to the
 * registered change listener.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class DragableLayout extends LinearLayout implements IDragDrop {
    
    private ListView lst;
    private IChangeTab mListener;
    
    public DragableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }   
    
    public void setListView(ListView lstView) {
        lst = lstView;
    }

    @Override
    public void startDrag(DragController controller, Object data) {

    }

    @Override
    public void onDragEnter(Object data) {
        setBackgroundColor(0x80800080);
    }
    
    @Override
    public void onDragOver(Object data) {
        // Clears the background set in onDragEnter.
        setBackgroundColor(0);
    }

    @Override
    public void onDrop(Object data) {
        setBackgroundColor(0);
        // The own tag must be an Integer and data must be a View whose tag is an Integer, or these
        // casts fail.
        if(mListener!=null)
            mListener.onChange((Integer) getTag(), (Integer) ((View)data).getTag());
    }

    public void setChangeListener(IChangeTab listener) {
        mListener = listener;
    }
    
}
