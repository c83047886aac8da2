package com.dorlera.launcher.preference.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import com.dorlera.launcherxbeta.R;

/**
 * AlertDialog builder with the app's dark dialog look: the dialog colour as window background and
 * white button text unless set otherwise. show() gives an AlertDialog, as its callers keep one.
 */
public class MaterialDialogBuilder extends AlertDialog.Builder {
    private int mButtonTextColor = Color.WHITE;
    private int mDlgColor;

    public MaterialDialogBuilder(Context context) {
        super(context, android.R.style.Theme_Material_Dialog_Alert);
        mDlgColor = context.getResources().getColor(R.color.custom_theme_dialogcolor);
    }

    /**
     * Sets the text colour of the dialog's buttons.
     */
    public MaterialDialogBuilder setButtonTextColor(int color) {
        mButtonTextColor = color;
        return this;
    }

    /**
     * Sets the background colour of the dialog.
     */
    public MaterialDialogBuilder setDlgColor(int color) {
        mDlgColor = color;
        return this;
    }

    @Override
    public AlertDialog create() {
        final AlertDialog dialog = super.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mDlgColor));
        }
        // The buttons exist only once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                        DialogInterface.BUTTON_NEUTRAL};
                for (int w : which) {
                    Button button = dialog.getButton(w);
                    if (button != null) {
                        button.setTextColor(mButtonTextColor);
                    }
                }
            }
        });
        return dialog;
    }
}
