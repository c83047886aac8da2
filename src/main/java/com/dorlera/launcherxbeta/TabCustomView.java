/*
 * Shows a tab that either forwards clicks to an outside listener or opens a dropdown menu, and
 * toggles that menu on long press through the listener set in the constructor. The menu is an
 * inner ListPopupWindow subclass that, before showing, sets its width from getBackgroundSize,
 * which measures the adapter's widest item. Picking an item stores its position with
 * refreshLayout, which sets the measuring window for the next show. It then passes the adapter
 * item and this tab's tag to the ITabMenuClickListener and dismisses the popup.
 * setDropDownListAdapter must be called before the menu has content, and the popup is dismissed
 * when the tab detaches.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import com.dorlera.launcherxbeta.widget.DropDownListAdapter;
import com.dorlera.launcherxbeta.widget.MenuItemData;

public class TabCustomView extends AccessibleTabView implements View.OnClickListener {
    /**
     * Last menu position picked, -1 until the first pick; getBackgroundSize starts its 15-item
     * measuring window here.
     */
    private int mCurPos = -1;

    private Rect mRect = new Rect();

    /**
     * Listener given through the overridden setOnClickListener; the click listener the framework
     * actually calls is always this view.
     */
    private View.OnClickListener mClickListener = null;

    private ListAdapter mAdapter;

    private ITabMenuClickListener mMenuItemClickListener = null;
    private TabMenuListPopupWindow mTabMenuListPopupWindow;
    /**
     * Created lazily and used only as the parent passed to adapter.getView while measuring.
     */
    private ViewGroup mViewGroup;

    /**
     * When true, onDraw draws nothing for this tab.
     */
    private boolean isSmallTab = false;

    public TabCustomView(Context context) {
        this(context,null);
    }

    public TabCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must go through super, because the overridden setOnClickListener only stores its
        // argument in mClickListener.
        super.setOnClickListener(this);
        mTabMenuListPopupWindow = new TabMenuListPopupWindow(context, attrs, defStyle);
        mTabMenuListPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.quicktooltip_menu_popup));

        setOnLongClickListener( new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenuPopupWindow(v);
                return true;
            }
        });
    }

    /**
     * Measures at most 15 items with unspecified specs and returns the widest plus the
     * background's left and right padding, or 0 for a null adapter. With 20 items and mCurPos 12,
     * start is 12 and end is 20, and the loop runs from max(0, 12 - 7) = 5 to 19, so it still
     * measures 15 items. With 5 items and mCurPos -1, it runs from 0 to 4.
     */
    final int getBackgroundSize(ListAdapter adapter, Drawable bg) {
        if (adapter == null) {
            return 0;
        }

        int width = 0;
        View itemView = null;
        int itemType = 0;
        final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // Make sure the number of items we'll measure is capped. If it's a huge data set
        // with wildly varying sizes, oh well.

        final int start = Math.max(0, mCurPos);
        final int end = Math.min(adapter.getCount(), start + 15);

        for (int i = Math.max(0, start - (15 - (end - start))); i < end; i++) {
            final int positionType = adapter.getItemViewType(i);
            // Drops the recycled view when the view type changes, so getView is never handed a
            // convert view of another type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mViewGroup == null) {
                mViewGroup = new FrameLayout(getContext());
            }

            itemView = adapter.getView(i, itemView, mViewGroup);
            // Items that have no layout params get wrap-content ones before they are measured.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            width = Math.max(width, itemView.getMeasuredWidth());
        }
        // Add background padding to measured width
        if (bg != null) {
            // getPadding fills mRect with the drawable's padding, and only the horizontal sides
            // are added.
            bg.getPadding(mRect);
            width += mRect.left + mRect.right;
        }
        return width;
    }
   
     public final void hideMenuPopupWindow() {
        if(mTabMenuListPopupWindow != null && mTabMenuListPopupWindow.isShowing()) {
            mTabMenuListPopupWindow.dismiss();
        }
        return;
    }

    /**
     * Records the picked position and asks for a new layout and redraw.
     */
    public final void refreshLayout(int pos ) {
        mCurPos = pos;
        requestLayout();
        invalidate();
        return;
    }

    class TabMenuListPopupWindow extends ListPopupWindow {

        public TabMenuListPopupWindow(Context context,AttributeSet attrs,int defStyle) {
            // Passes 0 as the default style attribute and the tab's defStyle as the style
            // resource.
            super(context, attrs, 0,defStyle);

            setModal(true);
            setPromptPosition(POSITION_PROMPT_ABOVE);
            setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView adapterview, View view, int pos, long id) {
                    // Records the position first, so the next show measures around this item. The
                    // listener needs the adapter item to be a MenuItemData and the tab's tag to be
                    // a FolderInfo.
                    refreshLayout(pos);

                    if(mMenuItemClickListener != null && mAdapter != null) {
                        mMenuItemClickListener.onTabMenuItemClick((MenuItemData)mAdapter.getItem(pos),
                            (FolderInfo)getTag());
                    }

                    dismiss();
                }
            });
        }

        /**
         * Sizes the popup to fit its widest item before showing it.
         */
        @Override
        public void show() {
            // Paddings and width come from this tab. The content is never narrower than the
            // widest measured item.
            final int pleft = getPaddingLeft();
            // getPaddingLeft/Right and getWidth resolve to the tab, while getBackground is the
            // popup's own background set in the constructor. For a 200px tab with 10px padding on
            // each side and a widest item of 150 plus 16 background padding, the width is max(166,
            // 180) = 180.
            final int rwidth = TabCustomView.this.getWidth();
            final int pright = getPaddingRight();
            final int contWidth = Math.max(
                getBackgroundSize(mAdapter, getBackground()), rwidth - pleft - pright);

            setContentWidth(contWidth);

            // The divider is cleared only after super.show, because ListPopupWindow builds its
            // list view during show.
            super.show();

            // noinspection ConstantConditions
            getListView().setDivider(null);
            getListView().setDividerHeight(0);
        }
    }

    /**
     * Toggles the popup and anchors it to the view that was clicked or long-pressed.
     */
    public final void showMenuPopupWindow(View view) {
        if(!mTabMenuListPopupWindow.isShowing()) {
            mTabMenuListPopupWindow.setAnchorView(view);
            mTabMenuListPopupWindow.show();
        }
        else {
            mTabMenuListPopupWindow.dismiss();
        }
        return;
    }

    public final void setDropDownListAdapter(DropDownListAdapter adapter) {
        // Also kept in mAdapter, which supplies measuring in show and item lookup on click.
        mAdapter = adapter;
        mTabMenuListPopupWindow.setAdapter(adapter);
        return;
    }

    public final void setMenuClickListener(ITabMenuClickListener itemClikListener) {
        mMenuItemClickListener = itemClikListener;
        return;
    }

    @Override
    public void onClick(View v) {
        // A tab that is already selected, or one with no outside listener, opens or closes the
        // menu instead of forwarding the click.
        if(v.isSelected() || mClickListener == null) {
            showMenuPopupWindow(v);
            return;
        }

        mClickListener.onClick(v);
        return;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the popup so it is not left showing after its anchor leaves the window.
        if (mTabMenuListPopupWindow != null && mTabMenuListPopupWindow.isShowing()) {
            mTabMenuListPopupWindow.dismiss();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isSmallTab){
            super.onDraw(canvas);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	return super.onTouchEvent(event);
    }

    @Override
    public void setUseSmallTabs(boolean useSmallTabs){
    	this.isSmallTab = useSmallTabs;
    }
    
    public interface ITabMenuClickListener {

        public void onTabMenuItemClick(final MenuItemData data,final FolderInfo info);
    }
}
