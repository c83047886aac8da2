/*
 * Shows itself only while a drag it can handle is under way and, on drop, removes the item: a
 * shortcut's database row, a folder with its contents, or a widget with its database row and host
 * id. The same three checks decide visibility at drag start, acceptance and which removal runs.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Drop target that removes a dragged desktop shortcut, folder or widget.
 */
public class DeleteDropTarget extends ButtonDropTarget {

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static boolean fromWorkspace(DropTarget.DragObject d) {
        return d != null && d.dragSource instanceof Workspace;
    }

    /** A shortcut dragged from the desktop, dock or a folder. */
    public static boolean isWorkspaceOrFolderApplication(DropTarget.DragObject d) {
        // Unlike the other two checks, this one also accepts drags whose source is a Folder.
        return d != null && (d.dragSource instanceof Workspace || d.dragSource instanceof Folder)
                && d.dragInfo instanceof ShortcutInfo;
    }

    /** A folder dragged from the desktop or dock. */
    public static boolean isWorkspaceFolder(DropTarget.DragObject d) {
        return fromWorkspace(d) && d.dragInfo instanceof FolderInfo;
    }

    /** A widget dragged from the desktop. */
    public static boolean isWorkspaceOrFolderWidget(DropTarget.DragObject d) {
        return fromWorkspace(d) && d.dragInfo instanceof LauncherAppWidgetInfo;
    }

    private static boolean willAcceptDrop(DropTarget.DragObject d) {
        return isWorkspaceOrFolderApplication(d) || isWorkspaceFolder(d)
                || isWorkspaceOrFolderWidget(d);
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        // A DragObject holding only source and info is built so the drop-time checks can be reused
        // before any drop exists.
        DropTarget.DragObject d = new DropTarget.DragObject();
        d.dragSource = source;
        d.dragInfo = info;
        mActive = willAcceptDrop(d);
        // GONE rather than INVISIBLE, so the target takes no room in the bar while it cannot
        // accept.
        setVisibility(mActive ? VISIBLE : GONE);
    }

    @Override
    public void onDragEnd() {
        // Visibility stays as set in onDragStart; only acceptance is turned off.
        mActive = false;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        return willAcceptDrop(d);
    }

    @Override
    public void onDrop(DragObject d) {
        // The cast expects dragInfo to be an ItemInfo; items that match none of the three checks
        // are left as they are.
        final ItemInfo item = (ItemInfo) d.dragInfo;
        if (isWorkspaceOrFolderApplication(d)) {
            LauncherModel.deleteItemFromDatabase(mLauncher, item);
        } else if (isWorkspaceFolder(d)) {
            FolderInfo folderInfo = (FolderInfo) item;
            // The folder view is removed before its rows are deleted.
            mLauncher.removeFolder(folderInfo);
            LauncherModel.deleteFolderContentsFromDatabase(mLauncher, folderInfo);
        } else if (isWorkspaceOrFolderWidget(d)) {
            final LauncherAppWidgetInfo widget = (LauncherAppWidgetInfo) item;
            mLauncher.removeAppWidget(widget);
            LauncherModel.deleteItemFromDatabase(mLauncher, widget);
            final LauncherAppWidgetHost host = mLauncher.getAppWidgetHost();
            // Ids below 0 are skipped, and no thread is started without a host.
            if (host != null && widget.appWidgetId >= 0) {
                // The id is released off the UI thread, as the host may block.
                new Thread("deleteAppWidgetId") {
                    @Override
                    public void run() {
                        host.deleteAppWidgetId(widget.appWidgetId);
                    }
                }.start();
            }
        }
    }
}
