/*
 * Turns a choice from an item's context menu into an action, chosen by the numeric menu id. It
 * first takes a package name from the bound item: an app, a shortcut or a pending-add item. It
 * then uninstalls, opens app details, shares, resizes, edits, sets gestures, moves the view front
 * or back, or removes the item. The workspace, item and view are fixed at construction. The third
 * argument to onItemClick is cast to DropTarget.DragObject before the switch, so it must be one
 * (or null) for every id.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.dorlera.launcherxbeta.widget.IMenuItemClickListener;

final class MenuItemClickListener implements IMenuItemClickListener {
	final Workspace mWorkspace;
	/**
	 * Not final: the removal case fills it from the drag info when it is null.
	 */
	private ItemInfo mItemInfo;
	private View mView;
	
	MenuItemClickListener(Workspace workspace, ItemInfo itemInfo, View view){
		mWorkspace = workspace;
		mItemInfo = itemInfo;
		mView = view;
	}

	@SuppressLint("StringFormatMatches")
	@Override
	public final void onItemClick(int menuItemId, View view, Object obj) {
		DropTarget.DragObject dragObject = (DropTarget.DragObject) obj;
		// Stays null for any other item type, such as a folder or widget. Uninstall and details
		// then do nothing, and share sends null values.
		String packageName = null;
		
		if (mItemInfo instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) mItemInfo;
			packageName = appInfo.componentName.getPackageName();
		} else if (mItemInfo instanceof ShortcutInfo) {
			ShortcutInfo shortcutInfo = (ShortcutInfo) mItemInfo;
			packageName = shortcutInfo.getPackageName();
		} else if (mItemInfo instanceof PendingAddItemInfo) {
			PendingAddItemInfo pendingAddItemInfo = (PendingAddItemInfo) mItemInfo;
			packageName = pendingAddItemInfo.componentName.getPackageName();
		}
		
		
		switch (menuItemId) {
		case 103: {
			if (packageName != null) {
				// The system uninstall flow is reached through a "package:" URI.
				Intent intent = new Intent(Intent.ACTION_DELETE,
						Uri.parse("package:" + packageName));
				mWorkspace.mLauncher.startActivity(intent);
			}
			break;
		}
		
		case 101: {
			if (packageName != null) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", packageName, null));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Exceptions are swallowed, so a device with no details screen leaves the menu
				// without crashing.
				try {
					mWorkspace.mLauncher.startActivity(intent);
				} catch (Exception e) {
				}
			}
			break;
		}
		case 104:
			// The two checks are independent; a view of neither type gets no resize frame.
			if (view instanceof LauncherAppWidgetHostView) {
				mWorkspace.mLauncher.getDragLayer().addResizeFrame((LauncherAppWidgetHostView) view, 
						mWorkspace.getCurrentCellLayout());
			}
			if (view instanceof WidgetLayout) {
				mWorkspace.mLauncher.getDragLayer().addResizeFrame((WidgetLayout) view, 
						mWorkspace.getCurrentCellLayout());
			}
			break;
		case 105:
			// Item types 2 and -4 are folders; everything else uses the plain edit dialog
			if (mItemInfo.itemType != 2 && mItemInfo.itemType != -4) {
				mWorkspace.mLauncher.getAppEditDialog(mView, Launcher.State.WORKSPACE).initDialog(mItemInfo);
			} else {
				Bitmap processedBitmap = null;
				// A folder without a custom icon reads its bitmap from the view, which must then
				// be a FolderIcon. A null or recycled bitmap opens no dialog.
				if (((FolderInfo) mItemInfo).customIcon == false) {
					FolderIcon folderIcon = (FolderIcon) mView;
					processedBitmap = folderIcon.originalIcon();
				} else {
					processedBitmap = ((FolderInfo) mItemInfo).mIcon;
				}
				if (processedBitmap == null) {
					break;
				}
				if (!processedBitmap.isRecycled()) {
					mWorkspace.mLauncher.getAppEditDialog(mView, Launcher.State.WORKSPACE).initDialog(mItemInfo, processedBitmap);
				}
			}
			break;			
		case 107:
			mWorkspace.mLauncher.getGestureSettingDialog(mItemInfo, mView).initDialog();
			break;
		case 202:
			if (mView.getParent() != null) {
				// The ranking is stored before bringToFront moves the view to the end of the child
				// list, so it is drawn last.
				mWorkspace.updateItemFrontRankingInDatabase(mView);
				mView.bringToFront();
			}
			break;
		case 203:
			if (mView.getParent() != null) {
				// ViewGroup has no send-to-back call, so the view is removed and re-added at index
				// 0 to be drawn first. Its ranking is reset to 0 to match.
				ViewGroup parentGroup = (ViewGroup) mView.getParent();
				mWorkspace.updateItemBackRankingInDatabase(mView);
				ItemInfo itemInfo = (ItemInfo) mView.getTag();
				itemInfo.mItemRanking = 0;
				parentGroup.removeView(mView);
				parentGroup.addView(mView, 0);
			}
			break;
		case 102: {
			// The view is detached and unregistered as a drop target first, so later drags no
			// longer land on it.
			CellLayout parent = mWorkspace.getParentCellLayout(view);
			if (parent != null) {
				parent.removeView(view);
			}

			if (view instanceof DropTarget)
				mWorkspace.mDragController.removeDropTarget((DropTarget) view);

			if (mItemInfo == null)
				mItemInfo = (ItemInfo) dragObject.dragInfo;

			// The item is treated as one of three kinds: an app or shortcut (on the workspace or
			// in a folder), a folder with its contents, or a widget.
			if (DeleteDropTarget.isWorkspaceOrFolderApplication(dragObject)) {
				LauncherModel.deleteItemFromDatabase(mWorkspace.mLauncher,
						mItemInfo);

				View folderView = view;
				Folder folder = null;
				// Walks up the ancestors until an enclosing Folder is found, then tells it the
				// shortcut is gone.
				while (folderView != null) {
					folderView = (View) folderView.getParent();
					if (folderView instanceof Folder) {
						folder = (Folder) folderView;
						break;
					}
				}

				if (folder != null) {
					folder.onRemove((ShortcutInfo) mItemInfo);
				}

			} else if (DeleteDropTarget
					.isWorkspaceFolder(dragObject)) {
				FolderInfo folderInfo = (FolderInfo) mItemInfo;
				mWorkspace.mLauncher.removeFolder(folderInfo);
				LauncherModel.deleteFolderContentsFromDatabase(
						mWorkspace.mLauncher, folderInfo);
			} else if (DeleteDropTarget
					.isWorkspaceOrFolderWidget(dragObject)) {
				mWorkspace.mLauncher.removeAppWidget(((LauncherAppWidgetInfo) mItemInfo));
				LauncherModel.deleteItemFromDatabase(
						mWorkspace.mLauncher, mItemInfo);

				final LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) mItemInfo;
				final LauncherAppWidgetHost widgetHost = mWorkspace.mLauncher.getAppWidgetHost();

				if (widgetHost != null) {
					// Freeing the widget id runs on its own thread, keeping that host call off the
					// caller's thread.
					new Thread("deleteAppWidgetId") {
						@Override
						public void run() {
							widgetHost.deleteAppWidgetId(widgetInfo.appWidgetId);
						}
					}.start();
				}
			}
			break;
		}
		case 106: {
			CharSequence title = null;
			// The title is found only for apps and shortcuts; other items format a null title into
			// the share text.
			if (packageName != null) {
				if (mItemInfo instanceof AppInfo) {
					AppInfo appInfo = (AppInfo) mItemInfo;
					title = appInfo.title;
				} else if (mItemInfo instanceof ShortcutInfo) {
					ShortcutInfo shortcutInfo = (ShortcutInfo) mItemInfo;
					title = shortcutInfo.title;
				}
			}

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,
					mWorkspace.mLauncher.getString(R.string.share_app_title));
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					String.format(mWorkspace.mLauncher.getString(R.string.share_app_content),
							title, packageName));
			mWorkspace.mLauncher.startActivity(Intent.createChooser(shareIntent,
					mWorkspace.mLauncher.getString(R.string.share_app_via)));
			break;
		}
		}
	}
}
