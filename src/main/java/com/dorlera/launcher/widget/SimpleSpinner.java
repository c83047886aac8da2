/*
 * TextView acting as the button of a drop-down list: a click toggles a SimpleListPopupWindow fed
 * from the adapter set here, and picking an item stores its position and notifies the item
 * listener. The spinner stays its own click listener; a listener passed to setOnClickListener is
 * stored separately and runs instead of the popup unless the view is selected. The selected
 * position starts at -1. The popup's width comes from the dropDownWidth attribute, and content is
 * measured here when it wraps.
 */
package com.dorlera.launcher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.util.TrackUtil;
import com.dorlera.launcherxbeta.widget.DropDownListAdapter;

public class SimpleSpinner extends TextView implements View.OnClickListener {
    /**
     * Index order matters: the constructor reads 0 as list view style, 2 as popup background and 3
     * as drop-down width.
     */
    public static final int[] ATTRIBUTES = new int[]{android.R.attr.listViewStyle, android.R.attr.dropDownSelector,
            android.R.attr.popupBackground, android.R.attr.dropDownWidth};
    private OnWidgetItemSelectListener itemSelectListener = null;
    private OnClickListener userClickListener = null;
    private ListAdapter adapter;
    private Rect backgroundPadding;
    private int dropDownWidth;
    /**
     * Parent handed to the adapter's getView while measuring; created lazily and used only as that
     * parent.
     */
    private ViewGroup dropDownView;
    private SimpleListPopupWindow popupWindow;
    private int popupStyleRes;
    private int selectedPosition = -1;

    public SimpleSpinner(Context context) {
        this(context, null);
    }

    public SimpleSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.backgroundPadding = new Rect();
        // Registers through super because the override of setOnClickListener stores the caller's
        // listener instead.
        super.setOnClickListener(this);
        TypedArray ta = context.obtainStyledAttributes(attrs, ATTRIBUTES, defStyle, 0);
        // Defaults to -2, wrap content, when the attribute is absent.
        this.dropDownWidth = ta.getLayoutDimension(3, -2);
        this.popupStyleRes = ta.getResourceId(0, 0);
        // The list view style resource, if set, becomes the theme of the popup's context.
        Context popupContext = this.popupStyleRes != 0 ? new ContextThemeWrapper(context, this.popupStyleRes) : context;
        SimpleListPopupWindow popup = new SimpleListPopupWindow(this, popupContext, attrs, defStyle);
        popup.setBackgroundDrawable(ta.getDrawable(2));
        ta.recycle();
        this.popupWindow = popup;
    }

    static OnWidgetItemSelectListener getItemSelectListener(SimpleSpinner mSpinner) {
        return mSpinner.itemSelectListener;
    }

    static ListAdapter getAdapter(SimpleSpinner mSpinner) {
        return mSpinner.adapter;
    }

    static int getDropDownWidth(SimpleSpinner mSpinner) {
        return mSpinner.dropDownWidth;
    }

    final int measureContentWidth(ListAdapter listAdapter, Drawable background) {
        int width = 0;
        if (listAdapter != null) {
            int i;
            // Mode 0 is UNSPECIFIED, so each item reports its natural width.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, 0);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, 0);
            // At most 15 items are measured, pulled back from the end: with 20 items and selection
            // 10, start 10 and end 20 give start 10 - (15 - 10) = 5, so items 5 to 19.
            int start = Math.max(0, this.selectedPosition);
            int end = Math.min(listAdapter.getCount(), start + 15);
            start = Math.max(0, start - (15 - (end - start)));
            View itemView = null;
            int itemType = 0;
            for (i = start; i < end; i++) {
                int positionType = listAdapter.getItemViewType(i);
                // A previous view is reused only while consecutive items share a view type.
                if (positionType != itemType) {
                    itemType = positionType;
                    itemView = null;
                }
                if (this.dropDownView == null) {
                    this.dropDownView = new FrameLayout(getContext());
                }
                itemView = listAdapter.getView(i, itemView, this.dropDownView);
                if (itemView.getLayoutParams() == null) {
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                }
                itemView.measure(widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, itemView.getMeasuredWidth());
            }
            // The result includes the background's left and right padding; a null adapter gives 0.
            if (background != null) {
                background.getPadding(this.backgroundPadding);
                width += this.backgroundPadding.left + this.backgroundPadding.right;
            }
        }
        return width;
    }

    public final void dismissPopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        requestLayout();
        invalidate();
    }

    public final void setAdapter(DropDownListAdapter spinnerAdapter) {
        this.adapter = spinnerAdapter;
        // Kept here as well because popup sizing and WidgetItemClickListener read the adapter from
        // the spinner.
        this.popupWindow.setAdapter(spinnerAdapter);
    }

    public final void togglePopup(View owner) {
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            return;
        }
        // Below API 16 with the hide-notification-bar setting on, the owner's parent is the
        // anchor.
        View anchorView = Build.VERSION.SDK_INT < 16 && SharePrefSetting.isHideNotificationBar(getContext()) ? (View) owner.getParent() : owner;
        this.popupWindow.setAnchorView(anchorView);
        this.popupWindow.show();
    }

    public final void setOnItemSelectListener(OnWidgetItemSelectListener itemSelectedListener) {
        this.itemSelectListener = itemSelectedListener;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void onClick(View v) {
        // Any exception from tracking is swallowed so it cannot affect the click.
        if (v.isSelected() || this.userClickListener == null) {
            togglePopup(v);
            try {
                TrackUtil.trackEvent("DrawerMenu", "openDrawerMenu");
                return;
            } catch (Exception e) {
                return;
            }
        }
        this.userClickListener.onClick(v);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps the popup from staying up after the view leaves its window.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    public void setOnClickListener(OnClickListener l) {
        this.userClickListener = l;
    }
}
