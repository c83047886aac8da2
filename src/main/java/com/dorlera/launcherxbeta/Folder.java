/*
 * Builds a vertical panel with a scrolling GridLayout of BubbleTextViews above an editable name,
 * and keeps it in step with its FolderInfo through the folder listener callbacks. bind must run
 * before use, since rebuild and the drag and drop callbacks read mInfo. A long-press starts a move
 * drag from this panel and hides the item in both the panel and the icon. onDropCompleted then
 * either takes the item out of the folder or shows it again. While attached, the panel is a drop
 * target, and a shortcut dropped on it is appended to the folder and saved to the database.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The open panel of a folder: its shortcuts as BubbleTextViews in a grid, in reading order, and
 * its name, which can be edited. The launcher shows it on the DragLayer. Items can be dragged
 * out, and shortcuts dropped on it are added to the folder.
 */
public class Folder extends LinearLayout implements DragSource, DropTarget,
        FolderInfo.FolderListener, View.OnLongClickListener, TextView.OnEditorActionListener {
    protected Launcher mLauncher;
    protected FolderInfo mInfo;
    private FolderIcon mFolderIcon;
    private IconCache mIconCache;
    /** The folder name; editing it renames the folder. */
    public EditText mFolderName;
    private final GridLayout mContent;
    private final ArrayList<View> mItemsInReadingOrder = new ArrayList<View>();
    private ShortcutInfo mCurrentDragInfo;
    private View mCurrentDragView;

    public Folder(Context context) {
        super(context);
        // In any other context mLauncher stays null, so clicks, long-press drags, saving the title
        // and drop-target registration are all skipped.
        if (context instanceof Launcher) mLauncher = (Launcher) context;
        setOrientation(VERTICAL);
        setClickable(true);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        int color = PreferenceUtils.getFolderBackgroundColor(context);
        // The transparency setting is taken from 255; a transparency of 64 gives alpha 191.
        int alpha = 255 - PreferenceUtils.getFolderBackgroundTransparency(context);
        // mutate keeps the colour filter off other users of the same resource drawable.
        Drawable bg = getResources().getDrawable(R.drawable.quantum_panel).mutate();
        // Keeps the colour's RGB and swaps in the computed alpha; 0xFF2196F3 with alpha 191
        // becomes 0xBF2196F3, which multiplies over the panel.
        bg.setColorFilter(new PorterDuffColorFilter(color & 0x00ffffff | (alpha << 24),
                PorterDuff.Mode.MULTIPLY));
        setBackground(bg);

        mContent = new GridLayout(context);
        ScrollView scroll = new ScrollView(context);
        // The grid sits in a ScrollView so a folder taller than the screen can scroll.
        scroll.addView(mContent);
        addView(scroll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mFolderName = new EditText(context);
        mFolderName.setBackground(null);
        mFolderName.setGravity(Gravity.CENTER);
        mFolderName.setSingleLine(true);
        mFolderName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mFolderName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mFolderName.setTextColor(PreferenceUtils.getFolderIconLabelColor(context));
        mFolderName.setOnEditorActionListener(this);
        addView(mFolderName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the folder's items and name; icon is the folder's icon on its page. */
    void bind(FolderInfo info, FolderIcon icon, IconCache iconCache) {
        mInfo = info;
        mFolderIcon = icon;
        mIconCache = iconCache;
        setTag(info);
        // Registering makes onAdd, onRemove and onTitleChanged keep this panel current.
        info.addListener(this);
        mFolderName.setText(info.title);
        rebuild();
    }

    /** Lays out one view per item, ordered by cell row, then column. */
    private void rebuild() {
        mContent.removeAllViews();
        // Sorts a copy so the folder's own list keeps its order.
        ArrayList<ShortcutInfo> items = new ArrayList<ShortcutInfo>(mInfo.contents);
        Collections.sort(items, new Comparator<ShortcutInfo>() {
            @Override
            public int compare(ShortcutInfo a, ShortcutInfo b) {
                // Row first, then column: (x2,y0) comes before (x0,y1).
                return a.cellY != b.cellY ? a.cellY - b.cellY : a.cellX - b.cellX;
            }
        });
        int maxCols = Math.max(1, PreferenceUtils.getFolderMaxGridCols(getContext()));
        // Columns are ceil(sqrt(n)), capped by the setting and at least 1. For 7 items that is
        // ceil(2.65) = 3, cut to 2 by a cap of 2; 0 items still give 1 column.
        mContent.setColumnCount(Math.max(1, Math.min(maxCols,
                (int) Math.ceil(Math.sqrt(items.size())))));
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        for (ShortcutInfo item : items) {
            BubbleTextView v = new BubbleTextView(getContext());
            v.applyFromShortcutInfo(item, mIconCache);
            if (mLauncher != null) v.setOnClickListener(mLauncher);
            v.setOnLongClickListener(this);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // Profile cell sizes are used only when positive; otherwise GridLayout sizes the child
            // itself.
            if (grid.folderCellWidthPx > 0) lp.width = grid.folderCellWidthPx;
            if (grid.folderCellHeightPx > 0) lp.height = grid.folderCellHeightPx;
            mContent.addView(v, lp);
        }
    }

    public int getItemCount() {
        return mContent.getChildCount();
    }

    /** The item views, first row first. */
    public ArrayList<View> getItemsInReadingOrder() {
        // The same list is refilled on each call, so an earlier result changes too. Child order is
        // rebuild's sorted order.
        mItemsInReadingOrder.clear();
        for (int i = 0; i < mContent.getChildCount(); i++) {
            mItemsInReadingOrder.add(mContent.getChildAt(i));
        }
        return mItemsInReadingOrder;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false so the editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String title = mFolderName.getText().toString();
            mInfo.setTitle(title);
            if (mLauncher != null) LauncherModel.updateItemInDatabase(mLauncher, mInfo);
            mFolderName.clearFocus();
            return true;
        }
        return false;
    }

    // ----- FolderInfo.FolderListener -----

    @Override
    public void onAdd(ShortcutInfo item) {
        rebuild();
    }

    /** Removes the item's view; an item still in the folder is taken out of it first. */
    @Override
    public void onRemove(ShortcutInfo item) {
        // If the item is still listed, this only removes it from the folder and returns. The
        // rebuild runs only when the item is already gone from contents.
        if (mInfo.contents.contains(item)) {
            mInfo.remove(item);
            return;
        }
        rebuild();
    }

    @Override
    public void onTitleChanged(CharSequence title) {
        // The text is left alone when it already matches, as with a name typed in this field.
        if (!String.valueOf(title).equals(mFolderName.getText().toString())) {
            mFolderName.setText(title);
        }
    }

    @Override
    public void onItemsChanged() {
        if (mFolderIcon != null) mFolderIcon.invalidate();
    }

    // ----- dragging items out -----

    @Override
    public boolean onLongClick(View v) {
        // Only shortcuts can be dragged, and only with a drag controller; returning false leaves
        // the long click unhandled.
        if (!(v.getTag() instanceof ShortcutInfo) || mLauncher == null
                || mLauncher.getDragController() == null) {
            return false;
        }
        mCurrentDragInfo = (ShortcutInfo) v.getTag();
        mCurrentDragView = v;
        mLauncher.getDragController().startDrag(v, this, mCurrentDragInfo,
                DragController.DRAG_ACTION_MOVE);
        // The original view is hidden while the drag view stands in for it.
        v.setVisibility(INVISIBLE);
        if (mFolderIcon != null) {
            // Listed as hidden so the icon's preview leaves the item out during the drag.
            mFolderIcon.mHiddenItems.add(mCurrentDragInfo);
            mFolderIcon.invalidate();
        }
        return true;
    }

    /** An item dropped elsewhere leaves the folder; otherwise it shows again. */
    @Override
    public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete,
            boolean success) {
        // Ignores drags that did not start from a long-press here.
        if (mCurrentDragInfo == null) return;
        if (mFolderIcon != null) mFolderIcon.mHiddenItems.remove(mCurrentDragInfo);
        // A drop accepted by another target takes the item out of the folder. A failed drop, or
        // one back on this panel, shows the item again.
        if (success && target != this) {
            mInfo.remove(mCurrentDragInfo);
        } else {
            mCurrentDragView.setVisibility(VISIBLE);
        }
        if (mFolderIcon != null) mFolderIcon.invalidate();
        // Cleared so a later callback does not act on a finished drag.
        mCurrentDragInfo = null;
        mCurrentDragView = null;
    }

    // ----- DropTarget: registered while the panel is shown -----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, and removed on detach, so a panel off screen gets no
        // drop calls.
        if (mLauncher != null && mLauncher.getDragController() != null) {
            mLauncher.getDragController().addDropTarget(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLauncher != null && mLauncher.getDragController() != null) {
            mLauncher.getDragController().removeDropTarget(this);
        }
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        // Only shortcuts pass, which makes the cast in onDrop hold.
        return d.dragInfo instanceof ShortcutInfo;
    }

    /** A shortcut from elsewhere is added at the end of the folder. */
    @Override
    public void onDrop(DragObject d) {
        // An item dropped back on its own panel is not added again; onDropCompleted shows it once
        // more.
        if (d.dragSource == this) return;
        ShortcutInfo item = (ShortcutInfo) d.dragInfo;
        int cols = Math.max(1, mContent.getColumnCount());
        int n = mInfo.contents.size();
        // The slot comes from the current count: with 5 items and 3 columns the new item goes to
        // cellX 2, cellY 1.
        item.cellX = n % cols;
        item.cellY = n / cols;
        mInfo.add(item);
        // Saved under the folder's id, with screen 0.
        LauncherModel.addOrMoveItemInDatabase(mLauncher, item, mInfo.id, 0, item.cellX, item.cellY);
    }

    @Override
    public void onDragEnter(DragObject d) {
    }

    @Override
    public void onDragOver(DragObject d) {
    }

    /** Dragging one of its items out of the panel closes it, to reach the page below. */
    @Override
    public void onDragExit(DragObject d) {
        // Fires only for this panel's own drag that is still in progress; after the drop,
        // dragComplete keeps the panel open.
        if (d.dragSource == this && !d.dragComplete && mLauncher != null) {
            mLauncher.closeFolder();
        }
    }
}
