/*
 * Opens the activities picker the way a launcher's CREATE_SHORTCUT request would, waits for its
 * list to fill, then checks grouping, long press and tap. Groups read as letter headings followed
 * by app names, taken from the NAME key of each group map. A long press on Mail's first child
 * should start that activity directly, while a plain tap finishes the picker with a shortcut aimed
 * at the same component.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "activities" shortcut provider: an A-Z list of every app's exported activities. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutActivitiesActivityTest {
    @Test
    public void tapReturnsAShortcutAndLongPressLaunches() throws Exception {
        StartHarness.installApps();
        Activity activity = Robolectric.buildActivity(ShortcutActivitiesActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listview);
        // The adapter is only set once loading finishes, so the loop sleeps and drains the main
        // looper up to 500 times, about five seconds at 10 ms each, before going on.
        for (int i = 0; i < 500 && list.getExpandableListAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int mail = -1;
        StringBuilder groups = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            Object name = ((Map<?, ?>) adapter.getGroup(g)).get("NAME");
            groups.append(name).append(' ');
            if ("Mail".equals(name)) {
                mail = g;
            }
        }
        // The joined names serve as the failure message to show the full order, and startsWith
        // allows further groups after Notes.
        assertTrue(groups.toString(), groups.toString().startsWith("C Camera Clock L Launcher X M Mail Maps Music N Notes"));

        list.expandGroup(mail);
        shadowOf(Looper.getMainLooper()).idle();
        // Child rows get flat positions only once the group is expanded and the looper has run.
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(mail, 0));
        // A null view is passed, so the flat position alone identifies the row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, child, 0);
        ComponentName main = new ComponentName("com.example.mail", "com.example.mail.MainActivity");
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

        list.performItemClick(null, child, 0);
        assertTrue(activity.isFinishing());
        Intent shortcut = shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(main, shortcut.getComponent());
    }
}
