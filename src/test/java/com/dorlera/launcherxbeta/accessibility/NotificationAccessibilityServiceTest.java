/*
 * Checks both directions of the notification accessibility service. A start command with cmd
 * "openNotifs" must perform the global action that opens the notification shade. A
 * notification-state event must be relayed as a broadcast carrying the source package and the
 * event text. The service is driven directly through Robolectric's service controller, and its
 * broadcasts are read back from the application's shadow.
 */
package com.dorlera.launcherxbeta.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The accessibility service: opens the notification shade on command and relays notifications to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAccessibilityServiceTest {
    @Test
    public void opensTheShadeAndRelaysNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, NotificationAccessibilityService.class).putExtra("cmd", "openNotifs");
        // create runs onCreate, then startCommand(0, 1) passes the intent to onStartCommand with
        // flags 0 and start id 1.
        NotificationAccessibilityService service = Robolectric.buildService(NotificationAccessibilityService.class, open)
                .create().startCommand(0, 1).get();
        // The shadow records every global action the service performed, so the check does not
        // depend on order.
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS));

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.example.mail");
        // getText() is a list of text items; the relayed extra is that list's string form, "[2 new
        // messages]".
        event.getText().add("2 new messages");
        // The event carries a built Notification as parcelable data, with a small icon set so the
        // builder accepts it.
        event.setParcelableData(new Notification.Builder(app, "mail").setSmallIcon(android.R.drawable.ic_dialog_email).build());
        service.onAccessibilityEvent(event);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is the relay of this event.
        Intent relayed = sent.get(sent.size() - 1);
        assertEquals("com.dorlera.launcher.accessibility.CHANGE_NOTIFICATION", relayed.getAction());
        assertEquals("com.example.mail", relayed.getStringExtra("extra_notification_package"));
        assertEquals("[2 new messages]", relayed.getStringExtra("extra_notification_text"));

        // of the phone app's notifications, the missed call is relayed
        AccessibilityEvent call = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        call.setPackageName("com.android.phone");
        // This event has no text, only the missed-call icon in its notification.
        call.setParcelableData(new Notification.Builder(app, "calls").setSmallIcon(android.R.drawable.stat_notify_missed_call).build());
        service.onAccessibilityEvent(call);
        sent = shadowOf(app).getBroadcastIntents();
        // Only the package is checked for the phone app's relay.
        assertEquals("com.android.phone", sent.get(sent.size() - 1).getStringExtra("extra_notification_package"));
    }
}
