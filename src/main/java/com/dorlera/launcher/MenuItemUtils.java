/*
 * Carries out the actions picked from a workspace item's popup menu: opening the app's system
 * details page, deleting the item, starting an uninstall, resizing widgets, editing, sharing,
 * reopening the menu, and moving the item to the front or back of its stacking order. An instance
 * is built for one workspace, one item record and the view showing it, and onItemAction dispatches
 * on the action code it is given. Most actions go through the launcher held statically by
 * Workspace. Delete and reorder also write to the launcher database, so the change is kept.
 */
package com.dorlera.launcher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcher.widget.OnItemActionListener;
import com.dorlera.launcherxbeta.R;
import com.dorlera.vote.VoteActivity;

import java.util.ArrayList;

final class MenuItemUtils implements OnItemActionListener {

    /**
     * Workspace that owns the item, used to find the item's cell layout, drag controller and
     * current drop layout.
     */
    final Workspace mWorkspace;

    /**
     * Item record the menu was opened for; it may be null, in which case deletion uses the drag
     * object's info.
     */
    private final ItemInfo mItemInfo;

    /**
     * View showing the item; edit, menu and reorder actions use it, while delete and resize use
     * the view passed to onItemAction.
     */
    private final View mView;

    MenuItemUtils(Workspace workspace, ItemInfo itemInfo, View view) {
        this.mWorkspace = workspace;
        this.mItemInfo = itemInfo;
        this.mView = view;
    }

    /**
     * Returns true when the item is a private folder that still holds apps;
     * in that case the private folder dialog is shown instead of removing it.
     */
    private static boolean showPrivateFolderDialogIfNeeded(ItemInfo itemInfo) {
        // Only folders of type -4 count as private folders; every other item is removed normally.
        if (!(itemInfo instanceof FolderInfo) || itemInfo.itemType != -4) {
            return false;
        }
        boolean isEmpty = true;
        // The private-folder app list is read from shared preferences, and a null or empty list,
        // or one holding only null entries, counts as empty, so the folder may be deleted.
        ArrayList componentNames = ComponentUtil.parseComponentNames(SharePrefSetting.getPrivateFolderApps(Workspace.mLauncher));
        if (componentNames != null && !componentNames.isEmpty()) {
            for (int i = 0; i < componentNames.size(); i++) {
                if (componentNames.get(i) != null) {
                    isEmpty = false;
                }
            }
        }
        if (isEmpty) {
            return false;
        }
        EditModePagedView.showPrivateFolderDialog(Workspace.mLauncher);
        return true;
    }

    @Override // com.dorlera.launcher.widget.OnItemActionListener
    @SuppressLint({"StringFormatMatches"})
    public final void onItemAction(int i, View view, Object obj) {
        Bitmap bitmap;
        DropTarget.DragObject dragObject = (DropTarget.DragObject) obj;
        // The package name is known only for apps, shortcuts and pending items; for folders and
        // widgets it stays null, so the details, uninstall and share actions have no package to
        // use.
        String packageName = this.mItemInfo instanceof AppInfo ? ((AppInfo) this.mItemInfo).componentName.getPackageName() : this.mItemInfo instanceof ShortcutInfo ? ((ShortcutInfo) this.mItemInfo).getPackageName() : this.mItemInfo instanceof PendingAddItemInfo ? ((PendingAddItemInfo) this.mItemInfo).componentName.getPackageName() : null;
        switch (i) {
            case 101:
                if (packageName != null) {
                    Launcher launcher = Workspace.mLauncher;
                    Intent intent = new Intent();
                    // Newer platforms have a settings action for app details; older ones get an
                    // explicit settings component with the package passed as extras.
                    if (Build.VERSION.SDK_INT >= 9) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", packageName, null));
                    } else {
                        intent.setAction("android.intent.action.VIEW");
                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.InstalledAppDetails"));
                        intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
                        intent.putExtra("pkg", packageName);
                    }
                    intent.addFlags(268435456);
                    StartIntent.startActivity(launcher, intent);
                    return;
                }
                return;
            case 102:
                // A private folder that still holds apps shows the dialog and stays on the
                // workspace.
                if (showPrivateFolderDialogIfNeeded(this.mItemInfo)) {
                    return;
                }
                // The view is detached from its cell layout first, and it is unregistered as a
                // drop target so later drags cannot land on a view that is no longer shown.
                CellLayout cellLayout = this.mWorkspace.getParentCellLayoutForView(view);
                if (cellLayout != null) {
                    cellLayout.removeView(view);
                }
                if (view instanceof DropTarget) {
                    Workspace.getDragController(this.mWorkspace).removeDropTarget((DropTarget) view);
                }
                Launcher launcher2 = Workspace.mLauncher;
                // With no stored item record, the item being dragged is deleted instead.
                ItemInfo itemInfo = this.mItemInfo == null ? (ItemInfo) dragObject.dragInfo : this.mItemInfo;
                // The drag object decides what is removed: an app row, a folder with all its
                // contents, or a widget; any other kind is only detached from the screen.
                if (DeleteDropTarget.isWorkspaceOrFolderApplication(dragObject)) {
                    LauncherModel.deleteItemFromDatabase(launcher2, itemInfo);
                    return;
                } else if (DeleteDropTarget.isWorkspaceFolder(dragObject)) {
                    FolderInfo folderInfo2 = (FolderInfo) itemInfo;
                    Launcher.removeFolder(folderInfo2);
                    LauncherModel.deleteFolderContentsFromDatabase(launcher2, folderInfo2);
                    return;
                } else if (!DeleteDropTarget.isWorkspaceOrFolderWidget(dragObject)) {
                    return;
                } else {
                    launcher2.removeAppWidget((LauncherAppWidgetInfo) itemInfo);
                    LauncherModel.deleteItemFromDatabase(launcher2, itemInfo);
                    LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) itemInfo;
                    LauncherAppWidgetHost appWidgetHost = launcher2.getAppWidgetHost();
                    if (appWidgetHost != null) {
                        // The widget id is released on a separate thread named deleteAppWidgetId;
                        // if the launcher has no widget host, nothing is released.
                        new LauncherAppWidgetRemoveThread("deleteAppWidgetId", appWidgetHost, launcherAppWidgetInfo).start();
                        return;
                    }
                    return;
                }
            case 103:
                if (packageName != null) {
                    // Uninstall needs a known package; when that package is the launcher's own,
                    // the vote screen is started as well.
                    StartIntent.startActivity(Workspace.mLauncher, new Intent("android.intent.action.DELETE", Uri.parse("package:" + packageName)));
                    if ("com.dorlera.launcher".equals(packageName)) {
                        VoteActivity.start(Workspace.mLauncher);
                        return;
                    }
                    return;
                }
                return;
            case 104:
                // The two checks are independent, and each adds a resize frame tied to the current
                // drop layout.
                if (view instanceof LauncherAppWidgetHostView) {
                    Workspace.mLauncher.getDragLayer().addResizeFrame((LauncherAppWidgetHostView) view, this.mWorkspace.getCurrentDropLayout());
                }
                if (view instanceof WidgetLayout) {
                    Workspace.mLauncher.getDragLayer().addWidgetLayoutResizeFrame((WidgetLayout) view, this.mWorkspace.getCurrentDropLayout());
                    return;
                }
                return;
            case 105:
                // Folders are edited with a preview image; every other item goes to the plain
                // editor below.
                if (this.mItemInfo.itemType == 2 || this.mItemInfo.itemType == -4) {
                    FolderInfo folderInfo = (FolderInfo) this.mItemInfo;
                    if (folderInfo.hasCustomIcon) {
                        bitmap = folderInfo.customIcon;
                    } else {
                        Bitmap previewBitmap = null;
                        if (this.mItemInfo.itemType == 2) {
                            Resources resources = Workspace.mLauncher.getResources();
                            Drawable drawable = resources.getDrawable(R.drawable.ic_folder_preview_stack);
                            int folderPreviewStyle = SharePrefSetting.getFolderPreviewStyle(Workspace.mLauncher);
                            // Preference values 1 to 4 choose a different preview drawable; any
                            // other value keeps the stack drawable loaded above.
                            switch (folderPreviewStyle) {
                                case 1:
                                    drawable = resources.getDrawable(R.drawable.ic_folder_preview_fan);
                                    break;
                                case 2:
                                    drawable = resources.getDrawable(R.drawable.ic_folder_preview_grid2);
                                    break;
                                case 3:
                                    drawable = resources.getDrawable(R.drawable.ic_folder_preview_grid3);
                                    break;
                                case 4:
                                    drawable = resources.getDrawable(R.drawable.ic_folder_preview_line);
                                    break;
                            }
                            Bitmap styleBitmap = drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null;
                            Drawable backgroundDrawable = ((ImageView) this.mView.findViewById(R.id.preview_background)).getDrawable();
                            if (backgroundDrawable != null) {
                                // Draw the preview style on top of the folder background
                                Bitmap backgroundBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
                                // The result takes the background's size and config, and the style
                                // bitmap is drawn unscaled at the top-left corner, so a style
                                // image larger than the background is cut off.
                                previewBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());
                                Canvas canvas = new Canvas(previewBitmap);
                                canvas.drawBitmap(backgroundBitmap, new Matrix(), null);
                                canvas.drawBitmap(styleBitmap, 0.0f, 0.0f, null);
                            } else {
                                previewBitmap = styleBitmap;
                            }
                        } else if (this.mItemInfo.itemType == -4) {
                            Drawable privateBackgroundDrawable = ((ImageView) this.mView.findViewById(R.id.preview_background)).getDrawable();
                            // Private folders use only the background image, with no style layered
                            // on top.
                            previewBitmap = privateBackgroundDrawable != null ? ((BitmapDrawable) privateBackgroundDrawable).getBitmap() : null;
                        }
                        bitmap = previewBitmap;
                    }
                    // Without a usable, unrecycled bitmap the folder editor is not opened at all.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Workspace.mLauncher.createItemEditor(this.mView, Launcher.State.WORKSPACE).editWithPreview(this.mItemInfo, bitmap);
                        return;
                    }
                    return;
                }
                Workspace.mLauncher.createItemEditor(this.mView, Launcher.State.WORKSPACE).edit(this.mItemInfo);
                return;
            case 106:
                CharSequence charSequence = null;
                // A title is taken only for apps and shortcuts that have a package; otherwise the
                // share text is formatted with a null title.
                if (packageName != null) {
                    if (this.mItemInfo instanceof AppInfo) {
                        charSequence = ((AppInfo) this.mItemInfo).title;
                    } else if (this.mItemInfo instanceof ShortcutInfo) {
                        charSequence = ((ShortcutInfo) this.mItemInfo).title;
                    }
                }
                Launcher launcher3 = Workspace.mLauncher;
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("text/plain");
                intent2.putExtra("android.intent.extra.SUBJECT", launcher3.getString(R.string.share_app_title));
                // The share text is filled from a format string with the title first and the
                // package name second.
                intent2.putExtra("android.intent.extra.TEXT", String.format(launcher3.getString(R.string.share_app_content), charSequence, packageName));
                StartIntent.startActivity(launcher3, Intent.createChooser(intent2, launcher3.getString(R.string.share_app_via)));
                return;
            case 107:
                // Opens a new popup menu for the same item and view.
                Workspace.mLauncher.createItemMenu(this.mItemInfo, this.mView).show();
                return;
            case 202:
                // Move the item to the front
                if (this.mView.getParent() != null) {
                    // The stored ranking is updated first; bringToFront then moves the view to the
                    // end of its parent's child list, where it is drawn last and so on top.
                    this.mWorkspace.updateItemFrontRankingInDatabase(this.mView);
                    this.mView.bringToFront();
                    return;
                }
                return;
            case 203:
                // Move the item to the back
                if (this.mView.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) this.mView.getParent();
                    this.mWorkspace.updateItemBackRankingInDatabase(this.mView);
                    ((ItemInfo) this.mView.getTag()).mItemRanking = 0;
                    viewGroup.removeView(this.mView);
                    viewGroup.addView(this.mView, 0);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
