/*
 * An image button that opens a drop-down menu in a ListPopupWindow and reports the chosen item as
 * MenuItemData. The view registers itself as its own click listener and keeps any listener set
 * from outside in mClickListener, so onClick decides whether to pass a click on or to toggle the
 * popup. On each show the popup sizes itself with getBackgroundSize, which measures items near the
 * last chosen position. An item click stores that position, notifies the menu listener and
 * dismisses the popup.
 */
package com.dorlera.launcherxbeta.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import com.dorlera.launcherxbeta.R;

public class SimpleSpinner extends ImageView implements View.OnClickListener {
    private SimpleListPopupWindow mSimpleListPopupWindow;
    /**
     * Last chosen item; -1 before any choice, which getBackgroundSize treats as 0.
     */
    private int mCurPos = -1;
    private ListAdapter mAdapter;
    private Rect mRect = new Rect();
    private View.OnClickListener mClickListener = null;
    private IMenuClickListener mMenuItemClickListener = null;
    private ViewGroup mViewGroup;

    public SimpleSpinner(Context context) {
        this(context, null);
    }

    public SimpleSpinner(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the base setter directly because the override below only stores the listener, so
        // this is the only route that wires onClick to the view.
        super.setOnClickListener(this);
        mSimpleListPopupWindow = new SimpleListPopupWindow(context, attrs, defStyle);
        mSimpleListPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.quicktooltip_menu_popup));
    }

    /**
     * Returns the widest measured item plus the background's left and right padding, or 0 when
     * there is no adapter.
     */
    final int getBackgroundSize(ListAdapter adapter, Drawable background) {
        int size = 0;
        if (adapter != null) {
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int startPosition = Math.max(0, mCurPos);
            final int end = Math.min(adapter.getCount(), startPosition + 15);
            // Takes at most 15 items from the chosen position on, moving the start back when fewer
            // than 15 remain. With 20 items and position 12, end is 20 and start is 12 - (15 - 8)
            // = 5, so items 5 to 19 are measured.
            final int start = Math.max(0, startPosition - (15 - (end - startPosition)));
            View convertView = null;
            int type = 0;
            for (int i = start; i < end; i++) {
                final int positionType = adapter.getItemViewType(i);
                // A recycled view is handed back to getView only for items of the same view type.
                if (positionType != type) {
                    type = positionType;
                    convertView = null;
                }
                // getView receives a parent for its layout params; one FrameLayout is created on
                // first use and reused.
                if (mViewGroup == null) {
                    mViewGroup = new FrameLayout(getContext());
                }
                convertView = adapter.getView(i, convertView, mViewGroup);
                // Views without layout params get wrap-content ones, so measuring with unspecified
                // specs gives their natural width.
                if (convertView.getLayoutParams() == null) {
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                convertView.measure(widthMeasureSpec, heightMeasureSpec);
                size = Math.max(size, convertView.getMeasuredWidth());
            }

            if (background != null) {
                background.getPadding(mRect);
                size += mRect.left + mRect.right;
            }
        }

        return size;
    }

    public final void hideMenuPopupWindow() {
        if (mSimpleListPopupWindow != null && mSimpleListPopupWindow.isShowing()) {
            mSimpleListPopupWindow.dismiss();
        }
    }

    public final void refreshLayout(int pos) {
        mCurPos = pos;
        requestLayout();
        invalidate();
    }

    public final void showMenuPopupWindow(View view) {
        // Toggles the popup: a call while it is showing dismisses it instead.
        if (!mSimpleListPopupWindow.isShowing()) {
            mSimpleListPopupWindow.setAnchorView(view);
            mSimpleListPopupWindow.show();
        } else {
            mSimpleListPopupWindow.dismiss();
        }
    }

    public final void setDropDownListAdapter(DropDownListAdapter adapter) {
        mAdapter = adapter;
        mSimpleListPopupWindow.setAdapter(adapter);
    }

    public final void setMenuClickListener(IMenuClickListener l) {
        mMenuItemClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // A selected view, or one with no outside listener, opens or closes the menu; otherwise
        // the click goes to the outside listener.
        if (!v.isSelected() && mClickListener != null) {
            mClickListener.onClick(v);
        } else {
            showMenuPopupWindow(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the popup from staying on screen after the spinner leaves its window.
        if (mSimpleListPopupWindow != null && mSimpleListPopupWindow.isShowing()){
            mSimpleListPopupWindow.dismiss();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    public interface IMenuClickListener {
        void onMenuItemClick(MenuItemData data);
    }

    class SimpleListPopupWindow extends ListPopupWindow {
        public SimpleListPopupWindow(final Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, 0, defStyle);

            setModal(true);
            setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);

            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView parent, View view, int position, long id) {
                    // Records the position first, so the next width measurement starts from the
                    // chosen item.
                    refreshLayout(position);
                    if (mMenuItemClickListener != null && mAdapter != null) {
                        // The adapter's items must be MenuItemData, or this cast throws
                        // ClassCastException.
                        mMenuItemClickListener.onMenuItemClick((MenuItemData) mAdapter.getItem(position));
                    }
                    dismiss();
                }
            });
        }

        public void show() {
            final int widths = getBackgroundSize(mAdapter, getBackground());
            final int paddingLeft = getPaddingLeft();
            final int width = SimpleSpinner.this.getWidth();
            final int paddingRight = getPaddingRight();
            final int maxSize = width - paddingLeft - paddingRight;
            // The popup is never narrower than the spinner's width less its horizontal padding.
            int size = Math.max(widths, maxSize);
            setContentWidth(size);
            super.show();
            // The list view exists only once show has run, so the dividers are removed after
            // super.show().
            getListView().setDivider(null);
            getListView().setDividerHeight(0);
        }
    }
}
