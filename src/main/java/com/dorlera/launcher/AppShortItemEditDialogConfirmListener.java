/*
 * Handles a confirm click by reading the typed title and setting titleChanged against oldTitle,
 * working through the dialog's static accessors. Shortcuts and app entries are then passed to
 * applyTitle. Folders whose title or icon changed get their preview, title and database row
 * updated here. It finishes by clearing applyAll and calling onItemEditFinished.
 */
package com.dorlera.launcher;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlera.launcherxbeta.R;

/**
 * The confirm button's listener. It repeats onPositive in AppShortItemEditDialog.
 */
final class AppShortItemEditDialogConfirmListener implements
		DialogInterface.OnClickListener {
	final AppShortItemEditDialog dialog;
	private final EditText editText;

	AppShortItemEditDialogConfirmListener(AppShortItemEditDialog dialog,
			EditText editText) {
		this.dialog = dialog;
		this.editText = editText;
	}

	/**
	 * The button index is not used, and every click is treated as a confirm.
	 */
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		String str = this.editText.getText().toString();
		AppShortItemEditDialog.setTitleChanged(dialog, !AppShortItemEditDialog.getOldTitle(dialog)
				.equals(str));
		if (((AppShortItemEditDialog.getItemInfo(dialog) instanceof ShortcutInfo))
				|| ((AppShortItemEditDialog.getItemInfo(dialog) instanceof AppInfo))) {
			dialog.applyTitle(str);
		} else if ((!(AppShortItemEditDialog.getItemInfo(dialog) instanceof FolderInfo))
				|| (AppShortItemEditDialog.getItemInfo(dialog) == null)
				|| ((!AppShortItemEditDialog.isTitleChanged(dialog)) && (!AppShortItemEditDialog
						.isIconChanged(dialog)))
				|| (!(AppShortItemEditDialog.getItemInfo(dialog) instanceof FolderInfo))) {

		} else {
			if (AppShortItemEditDialog.isIconChanged(dialog)) {
				Bitmap bm = ((BitmapDrawable) dialog.icon.getDrawable())
						.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
				ImageView preview = (ImageView) AppShortItemEditDialog
						.getItemView(dialog).findViewById(
								R.id.preview_background);
				preview.setPadding(10, 10, 10, 10);
				preview.setImageBitmap(bm);
			}
			// The in-memory title, the folder icon and the open folder's name field are all
			// updated, so they match the saved row.
			if (AppShortItemEditDialog.isTitleChanged(dialog)) {
				((FolderInfo) AppShortItemEditDialog.getItemInfo(dialog)).title = str;
				((FolderIcon) AppShortItemEditDialog.getItemView(dialog))
						.onTitleChanged(str);
				((FolderIcon) AppShortItemEditDialog.getItemView(dialog)).mFolder.mFolderName
						.setText(str);
			}
			ContentValues localContentValues = new ContentValues();
			if (AppShortItemEditDialog.isTitleChanged(dialog)) {
				localContentValues.put("title", str);
			}
			if (AppShortItemEditDialog.isIconChanged(dialog)) {

				BitmapDrawable bd = (BitmapDrawable) dialog.icon
						.getDrawable();
				if (bd != null) {
					Bitmap bm = bd.getBitmap().copy(Bitmap.Config.ARGB_8888,
							true);
					byte[] arrayOfByte = ItemInfo.flattenBitmap(bm);
					// Example: with applyAll checked and a valid bitmap, the row still gets
					// iconType 0 with no icon bytes, and hasCustomIcon is set to false.
					if (AppShortItemEditDialog.isApplyAll(dialog)
							|| arrayOfByte == null) {
						localContentValues.put("iconType", Integer.valueOf(0));
						((FolderInfo) AppShortItemEditDialog
								.getItemInfo(dialog)).hasCustomIcon = false;
					} else {
						localContentValues.put("iconType", Integer.valueOf(2));
						localContentValues.put("icon", arrayOfByte);
						((FolderInfo) AppShortItemEditDialog
								.getItemInfo(dialog)).hasCustomIcon = true;
						((FolderInfo) AppShortItemEditDialog
								.getItemInfo(dialog)).customIconBitmap = bm;
					}
				}
			}
			// The row is written even when only the title or only the icon changed.
			LauncherModel.updateItemInDatabaseHelper(AppShortItemEditDialog
					.getLauncher(dialog), localContentValues,
					AppShortItemEditDialog.getItemInfo(dialog));
		}
		// applyAll is cleared on every confirm, including the cases the empty branch skipped.
		AppShortItemEditDialog.setApplyAll(dialog, false);
		AppShortItemEditDialog.getLauncher(dialog).onItemEditFinished();
	}
}
