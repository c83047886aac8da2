/*
 * Implements FloatViewManager by taking a bitmap snapshot of a visible row and showing it in a
 * reused ImageView over a background color. destroyFloatView recycles the bitmap that
 * createFloatView made, so it must follow a successful create.
 */
package com.dorlera.sidebar.dslv;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

public class DragSortDrawList implements FloatViewManager {
	private Bitmap dragBitmap;
	private ImageView dragImage;
	private int backgroundColor;
	protected ListView listView;
	
	public DragSortDrawList(ListView listView) {
		this.backgroundColor = Color.BLACK;
		this.listView = listView;
	}
	
	@Override
	public final View createFloatView(int position) {
		ListView listView = this.listView;
		// The adapter position is shifted past the headers and then made relative to the first
		// visible row. Example: position 2 with one header and first visible 1 gives child 2.
		int drawPosition = position + listView.getHeaderViewsCount();
		View itemView = listView.getChildAt(drawPosition - listView.getFirstVisiblePosition());
		
		// A row that is not on screen yields no float view.
		if(itemView == null) return null;
		
		// The pressed state is cleared so the snapshot does not show the press highlight.
		itemView.setPressed(false);
		itemView.setDrawingCacheEnabled(true);
		Bitmap itemBitmap = itemView.getDrawingCache();
		// The cache is copied before it is disabled, because disabling the cache destroys the
		// cached bitmap.
		dragBitmap = Bitmap.createBitmap(itemBitmap);
		itemView.setDrawingCacheEnabled(false);
		
		// The ImageView is created once and reused on every later drag.
		if (dragImage == null) dragImage = new ImageView(listView.getContext());
		
		dragImage.setBackgroundColor(this.backgroundColor);
		dragImage.setPadding(0, 0, 0, 0);
		dragImage.setImageBitmap(dragBitmap);
		
		return dragImage;
	}
	
	@Override
	public void onSizeChanged(Point point) {
		
	}

	@Override
	public final void destroyFloatView(View view) {
		ImageView dragSource = (ImageView) view;
		
		dragSource.setImageDrawable(null);
		// dragBitmap must be non-null here, which holds only after a create that returned a view.
		dragBitmap.recycle();
		dragBitmap = null;
	}
	
	public final void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

}
