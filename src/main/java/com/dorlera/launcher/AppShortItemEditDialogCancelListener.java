/*
 * Ends an item edit when the dialog closes. onDismiss forwards to onCancel, which calls
 * onItemEditFinished, so confirmed and cancelled dismissals are reported the same way.
 */
package com.dorlera.launcher;

import android.content.DialogInterface;

final class AppShortItemEditDialogCancelListener implements
		DialogInterface.OnDismissListener {
	final AppShortItemEditDialog dialog;

	AppShortItemEditDialogCancelListener(AppShortItemEditDialog dialog) {
		this.dialog = dialog;
	}

	public final void onCancel(DialogInterface paramDialogInterface) {
        AppShortItemEditDialog.getLauncher(dialog).onItemEditFinished();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		onCancel(dialog);
	}
}
