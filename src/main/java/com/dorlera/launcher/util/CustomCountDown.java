/*
 * Timer that runs five seconds with one-second ticks and then dismisses the given dialog, ignoring
 * any exception from the dismiss. Ticks do nothing.
 */
package com.dorlera.launcher.util;

import android.app.AlertDialog;
import android.os.CountDownTimer;

final class CustomCountDown extends CountDownTimer {
    private final AlertDialog dialog;

    public CustomCountDown(AlertDialog alertdialog) {
        super(5000L, 1000L);
        dialog = alertdialog;
    }

    public final void onFinish() {
        try {
            dialog.dismiss();
        } catch (Exception ex) {

        }
    }

    public final void onTick(long l) {
    }
}
