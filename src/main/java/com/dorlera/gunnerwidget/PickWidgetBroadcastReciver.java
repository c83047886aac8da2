/*
 * Pauses and resumes a PickWidget's rotation as the screen turns off and on, using the widget's
 * handler and rotateTask. PickWidget registers it on attach and unregisters it on detach.
 */
package com.dorlera.gunnerwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PickWidgetBroadcastReciver extends BroadcastReceiver {
    final PickWidget widget;

    PickWidgetBroadcastReciver(PickWidget pickWidget) {
        this.widget = pickWidget;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF") && PickWidget.getPickHandler(this.widget) != null && PickWidget.getRotateTask(this.widget) != null) {
            PickWidget.getPickHandler(this.widget).removeCallbacks(PickWidget.getRotateTask(this.widget));
        }
        if (intent.getAction().equals("android.intent.action.SCREEN_ON") && PickWidget.getPickHandler(this.widget) != null && PickWidget.getRotateTask(this.widget) != null) {
            // As with a focus gain, screen-on raises tick, so this post changes icons only once
            // tick passes 20.
            PickWidget.setTick(this.widget, PickWidget.getTick(this.widget) + 1);
            PickWidget.getPickHandler(this.widget).post(PickWidget.getRotateTask(this.widget));
        }
    }
}
