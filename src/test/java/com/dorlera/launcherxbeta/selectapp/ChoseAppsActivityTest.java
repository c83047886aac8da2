/*
 * Checks the several-apps picker in package mode and component mode. rows reads every row the list
 * adapter builds and can tap one of them, and open builds the picker from the intent the launcher
 * queued. Done either returns the ticked apps in list order or, in the component mode with value
 * 34, shows a limit toast and stays open. Preselected entries are listed ahead of the rest.
 */
package com.dorlera.launcherxbeta.selectapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The several-apps picker: rows of the launcher's apps, ticked by tapping, returned on Done. */
@RunWith(RobolectricTestRunner.class)
public class ChoseAppsActivityTest {

    /** The row titles in list order; taps the row titled tap, if given. */
    public static String rows(Activity picker, String tap) {
        ListView list = (ListView) picker.findViewById(R.id.appList);
        ListAdapter adapter = list.getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row each time, and that row's own
            // click handling is used for the tap.
            android.view.View row = adapter.getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.appNameNotification)).getText().toString();
            titles.append(title).append(' ');
            // Every row with that exact title is clicked, so a repeated title would be toggled
            // more than once.
            if (title.equals(tap)) {
                row.performClick();
            }
        }
        // Titles are joined by single spaces, so titles that contain spaces, such as "Launcher X",
        // read as several words.
        return titles.toString().trim();
    }

    /**
     * Must follow a start call on the launcher, since it consumes the launcher's next started
     * intent.
     */
    static Activity open(Launcher10 launcher) {
        Intent asked = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(ChoseAppsActivity.class, asked).setup().get();
    }

    @Test
    public void packageModeReturnsTickedPackages() {
        Launcher10 launcher = StartHarness.startLauncher();
        ChoseAppsActivity.startChoseAppsActivity(launcher, "com.example.camera;com.example.notes;", "Hide apps");
        Activity picker = open(launcher);
        // Camera and Notes come first as preselected. Tapping Notes unticks it, leaving Camera
        // ticked.
        assertTrue(rows(picker, "Notes").startsWith("Camera Notes Clock"));
        // Each call to rows builds the rows again, so the ticks must be held outside the row
        // views.
        rows(picker, "Mail");
        picker.findViewById(R.id.done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Camera then Mail, in list order: Notes was unticked and Mail ticked.
        assertEquals(Arrays.asList("com.example.camera", "com.example.mail"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(ChoseAppsActivity.INTENT_KEY_APPS));
    }

    @Test
    public void componentModeFiltersLimitsAndReturnsComponents() {
        Launcher10 launcher = StartHarness.startLauncher();
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MainActivity");
        // The second string lists packages to leave out: Mail and Music are absent from the rows
        // below.
        ChoseAppsActivity.startChoseAppsActivity(launcher, new ArrayList<>(Arrays.asList(maps)),
                "com.example.mail;com.example.music;", "New folder", 34);
        Activity folder = open(launcher);
        assertEquals("Maps Camera Clock Launcher X Notes", rows(folder, null));
        folder.findViewById(R.id.done).performClick();
        // With value 34 and only Maps ticked, Done shows the folder-limit toast instead of
        // finishing.
        assertFalse(folder.isFinishing());
        assertEquals(folder.getString(R.string.new_drawer_folder_limit), ShadowToast.getTextOfLatestToast());

        // Same preselection with value 201: Done returns components instead of failing.
        ChoseAppsActivity.startChoseAppsActivity(launcher, new ArrayList<>(Arrays.asList(maps)), "Tab apps", 201);
        Activity tab = open(launcher);
        rows(tab, "Clock");
        tab.findViewById(R.id.done).performClick();
        ArrayList<ComponentName> apps = shadowOf(tab).getResultIntent()
                .getParcelableArrayListExtra(ChoseAppsActivity.BOUND_SELECTED_APPS);
        // Maps, the preselected entry, comes before the newly ticked Clock.
        assertEquals(Arrays.asList(maps, new ComponentName("com.example.clock", "com.example.clock.MainActivity")), apps);
    }
}
