/*
 * Handles a tap in the theme list dialog. It either shows the premium prompt through the owning
 * ColorThemeDialog, or closes the alert dialog and hands the tapped item to the callback. The
 * callback runs only after the dialog is dismissed.
 */
package com.dorlera.launcher.theme;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dorlera.launcher.util.ComponentUtil;

import java.util.ArrayList;

final class ColorThemeItemClickListener implements AdapterView.OnItemClickListener {
    final ColorThemeDialog dialog;
    private final Context context;
    private final ArrayList items;
    private final AlertDialog alertDialog;
    private final ColorThemeInterface callback;

    ColorThemeItemClickListener(ColorThemeDialog dialog, Context context, AlertDialog alertDialog, ColorThemeInterface callback, ArrayList items) {
        this.dialog = dialog;
        this.context = context;
        this.alertDialog = alertDialog;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position > Integer.MAX_VALUE - 1
                && !ComponentUtil.shouldShowPrimePrompt(context, "com.dorlera.launcher.prokey", "com.dorlera.launcher.PREMIUN_KEY")) {
            // show premium dialog
            dialog.showPremiumDialog(context);
        } else {
            // apply theme
            alertDialog.dismiss();
            // items must line up with the list's positions, since the tapped position indexes it
            // directly; a shorter list throws IndexOutOfBoundsException.
            callback.onThemeSelected(items.get(position));
        }
    }
}
