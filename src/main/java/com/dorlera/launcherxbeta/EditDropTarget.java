/*
 * Turns the drop-target button into an "edit" target that is shown only while an item is dragged
 * from the apps-customize view, and that opens the app edit dialog when an app or shortcut is
 * dropped on it. Drag callbacks switch the icon tint and text color between the hover color and
 * the original colors.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class EditDropTarget extends ButtonDropTarget {
    /**
     * Text colors captured after inflation, restored whenever the hover tint is removed.
     */
    private ColorStateList mOriginalTextColor;
    /**
     * Icon tinted during hover; either the one already set on the button or the edit icon added at
     * inflation.
     */
    private Drawable mDrawable;

    public EditDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Captured before any hover tint is applied, so it holds the colors from the layout.
        mOriginalTextColor = getTextColors();

        // Get the hover color
        Resources r = getResources();
        mHoverColor = r.getColor(R.color.edit_target_hover_tint);

        // Falls back to the edit icon only when the layout gave the button no drawable.
        mDrawable = getCurrentDrawable();
        if (mDrawable == null) {
            mDrawable = r.getDrawable(R.drawable.ic_droptarget_edit);
            setCompoundDrawablesRelativeWithIntrinsicBounds(mDrawable, null, null, null);
        }
        // Landscape phones clear the label; large screens keep it in either orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                !LauncherAppState.getInstance().isScreenLarge()) {
            // On phones, the edit drop target hides the text to save on space
            setText("");
        }
    }

    @Override
    public final boolean acceptDrop(final DragObject dragObject) {
        if (dragObject.dragInfo instanceof AppInfo || dragObject.dragInfo instanceof ShortcutInfo) {
            Object item = (ItemInfo) dragObject.dragInfo;
            AppEditDialog mAppEditDialog = mLauncher.getAppEditDialog(null, Launcher.State.APPS_CUSTOMIZE);
            mAppEditDialog.initDialog((ItemInfo) item);
        }
        dragObject.deferDragViewCleanupPostAnimation = false;
        return false;
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        // The whole parent group is shown or hidden, not just this button; sources other than the
        // apps-customize view also leave the target inactive.
        boolean isVisible = true;
        // Hide this button unless we are dragging something from AppsCustomize
        if (source instanceof AppsCustomizePagedView) {
            mActive = true;
        } else {
            mActive = false;
            isVisible = false;
        }

        // Resets any tint left from a previous drag, which a completed drop does not clear in
        // onDragExit.
        mDrawable.setColorFilter(null);
        this.setTextColor(mOriginalTextColor);
        if (getParent() != null) {
            ViewGroup group = (ViewGroup) getParent();
            if (isVisible) {
                group.setVisibility(View.VISIBLE);
            } else {
                group.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onDragEnd() {
        super.onDragEnd();
        mActive = false;
    }

    @Override
    public final void onDragEnter(DragObject dragObject) {
        super.onDragEnter(dragObject);
        mDrawable.setColorFilter(mHoverColor, PorterDuff.Mode.SRC_ATOP);

        this.setTextColor(mHoverColor);
    }

    @Override
    public final void onDragExit(DragObject dragObject) {
        super.onDragExit(dragObject);
        // After a completed drop the hover colors stay until the next onDragStart resets them.
        if (!dragObject.dragComplete) {
            mDrawable.setColorFilter(null);

            this.setTextColor(mOriginalTextColor);
        }
    }
}
