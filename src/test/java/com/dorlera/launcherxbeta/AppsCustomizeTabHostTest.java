/*
 * Exercises the app drawer through the launcher's views and shadow state. openDrawer resets
 * earlier state, installs the sample apps, builds the launcher and taps the dock's all-apps
 * button, and idle() follows each step so that posted work and timed animations finish. texts()
 * walks a view tree depth first and collects the visible labels in order, and the tests use it to
 * read what the drawer lists. The tests cover closing with back, a custom tab filled from the app
 * chooser's result, and the drawer menu's store and settings entries. They also cover hidden apps
 * kept in a preference string and two sort orders, most used and install time.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.dorlera.launcherxbeta.selectapp.ChoseAppsActivity;
import com.dorlera.launcherxbeta.widget.MenuItemData;
import com.dorlera.launcherxbeta.widget.SimpleSpinner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The app drawer (jobs 25-29): opening it from the dock, its tabs, menu, hidden apps and sorting. */
@RunWith(RobolectricTestRunner.class)
public class AppsCustomizeTabHostTest {

    /** Starts the launcher and opens the drawer with the dock's all-apps button. */
    static Launcher10 openDrawer() {
        StartHarness.forgetEarlierTests();
        StartHarness.installApps();
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        // The launcher loads its apps and pages through posted work, so the looper runs before the
        // hotseat is searched for its button.
        idle();
        allAppsButton(launcher.mHotseat).performClick();
        idle();
        return launcher;
    }

    /**
     * Moves the main looper's clock forward two seconds, so every runnable and animation step due
     * within that span runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * A depth-first search for the first BubbleTextView flagged as the all-apps button. It returns
     * null when the tree has none, so a caller that clicks the result then fails with a
     * NullPointerException.
     */
    static BubbleTextView allAppsButton(View v) {
        if (v instanceof BubbleTextView && ((BubbleTextView) v).isAllAppButton()) {
            return (BubbleTextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BubbleTextView b = allAppsButton(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The labels shown in a view tree, in order. */
    static List<String> texts(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden pages
        // and filtered-out cells add nothing. Empty labels are skipped too.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            // Children are visited in index order, so for a page holding Camera and then Clock the
            // list grows "Camera", "Clock".
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    texts(((ViewGroup) v).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    /**
     * Collects into a fresh list each time, so every call reflects the drawer at that moment.
     */
    static List<String> drawerApps(Launcher launcher) {
        return texts(launcher.mAppsCustomizeContent, new ArrayList<String>());
    }

    @Test
    public void dockButtonOpensDrawerWithAppsAToZ() {
        Launcher10 launcher = openDrawer();
        assertEquals(View.VISIBLE, launcher.mAppsCustomizeTabHost.getVisibility());
        // The seven labels are the sample apps plus the launcher's own entry, sorted
        // alphabetically.
        assertEquals(Arrays.asList("Camera", "Clock", "Launcher X", "Mail", "Maps", "Music", "Notes"),
                drawerApps(launcher));
        launcher.onBackPressed();
        idle();
        // Back closes the drawer by making the tab host INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, launcher.mAppsCustomizeTabHost.getVisibility());
    }

    @Test
    public void tabMenuEditsTabAndPicksItsApps() {
        Launcher10 launcher = openDrawer();
        // createTab adds the tab's data, but the tab strip shows the new tab only after
        // initTabList rebuilds it. Index 1 follows the all-apps tab at index 0.
        FolderInfo tab = launcher.createTab("Work");
        launcher.mAppsCustomizeTabHost.initTabList();
        TabCustomView tabView = (TabCustomView) launcher.mAppsCustomizeTabHost.mTabGroup.getChildAt(1);
        assertEquals("Work", tabView.getText().toString());
        tabView.performLongClick();
        // The popup is a private field, so it is read by reflection and its rows are clicked
        // directly.
        ListPopupWindow menu = ReflectionHelpers.getField(tabView, "mTabMenuListPopupWindow");
        menu.getListView().performItemClick(null, 0, 0); // 401 edit tab
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.select_apps).performClick();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ChoseAppsActivity.class.getName(), chooser.getComponent().getClassName());
        // the chooser returns Mail for the tab
        ArrayList<android.content.ComponentName> picked = new ArrayList<>();
        picked.add(new android.content.ComponentName("com.example.mail", "com.example.mail.MainActivity"));
        // This is the result the launcher reads: a parcelable list of ComponentName under
        // BOUND_SELECTED_APPS, here holding only Mail.
        shadowOf(launcher).receiveResult(chooser, android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ChoseAppsActivity.BOUND_SELECTED_APPS, picked));
        idle();
        tabView.performClick();
        idle();
        // Selecting the tab shows only the apps assigned to it, so the drawer now lists Mail
        // alone.
        assertEquals(Arrays.asList("Mail"), drawerApps(launcher));
    }

    @Test
    public void drawerMenuOpensStoreAndSettings() {
        Launcher10 launcher = openDrawer();
        // The drawer's menu button is a SimpleSpinner, and its popup list is also read by
        // reflection.
        SimpleSpinner menuButton = launcher.mAppsCustomizeTabHost.mSpinner;
        menuButton.performClick();
        ListPopupWindow menu = ReflectionHelpers.getField(menuButton, "mSimpleListPopupWindow");
        menu.getListView().performItemClick(null, 0, 0); // 300 play store
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The store is opened by action and category, not by package.
        assertEquals(Intent.ACTION_MAIN, store.getAction());
        assertTrue(store.hasCategory(Intent.CATEGORY_APP_MARKET));
        // The button is clicked again to show the popup before the second row is picked.
        menuButton.performClick();
        menu.getListView().performItemClick(null, 1, 1); // 305 launcher settings
        assertEquals(LauncherSettingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hiddenAppsLeaveDrawerUntilTabMenuShowsThem() {
        Launcher10 launcher = openDrawer();
        // what the drawer settings store after the app chooser (request 200)
        PreferenceManager.getDefaultSharedPreferences(launcher).edit().putString("preference_drawer_hide_apps",
                "com.example.mail/com.example.mail.MainActivity;com.example.maps/com.example.maps.MainActivity;").commit();
        // Only the preference changes, yet after the looper runs the drawer drops both apps, so
        // the drawer reacts to the stored value itself. Entries use the same package/class plus
        // semicolon form that the security settings store for locked apps.
        idle();
        assertEquals(Arrays.asList("Camera", "Clock", "Launcher X", "Music", "Notes"), drawerApps(launcher));
        TabCustomView appsTab = (TabCustomView) launcher.mAppsCustomizeTabHost.mTabGroup.getChildAt(0);
        appsTab.performLongClick();
        ListPopupWindow menu = ReflectionHelpers.getField(appsTab, "mTabMenuListPopupWindow");
        menu.getListView().performItemClick(null, 0, 0); // 400 show hidden apps
        idle();
        // All seven apps come back, including the two named in the preference.
        assertEquals(7, drawerApps(launcher).size());
    }

    @Test
    public void launchesFillTheSidebarsRecentRowAndTheMostUsedOrder() throws Exception {
        // This test builds the launcher itself to keep its ActivityController, which the pause and
        // resume below need.
        StartHarness.forgetEarlierTests();
        StartHarness.installApps();
        ActivityController<Launcher10> controller = Robolectric.buildActivity(Launcher10.class).setup();
        Launcher10 launcher = controller.get();
        allAppsButton(launcher.mHotseat).performClick();
        idle();
        FolderIconTest.find(launcher.mAppsCustomizeContent, "Mail").performClick();
        for (int i = 0; i < 10; i++) { // the eleventh launch stores the counts
            FolderIconTest.find(launcher.mAppsCustomizeContent, "Maps").performClick();
        }
        controller.pause().resume(); // back from the apps
        // Clears the starts queued by the eleven launches, so the next intent read is the one from
        // the recent row.
        shadowOf(launcher).clearNextStartedActivities();
        // Position 2 of the sidebar adapter is taken as the recent-apps row. Building its view
        // straight from the adapter avoids laying out the sidebar.
        View recent = launcher.mSlidingMenuView.getAdapter().getView(2, null, launcher.mSlidingMenuView);
        recent.findViewById(R.id.recent_app_layout2).performClick();
        // Mail was launched once, before the ten launches of Maps, and the row's second slot opens
        // it.
        assertEquals("com.example.mail", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());

        // A marker task queued on AsyncTask's serial executor runs only after the tasks queued
        // before it. Waiting for it, up to five seconds, lets the launch counts be written before
        // the sort reads them.
        CountDownLatch stored = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(stored::countDown);
        stored.await(5, TimeUnit.SECONDS);
        // The menu item is sent straight to the tab host rather than through the popup.
        launcher.mAppsCustomizeTabHost.onMenuItemClick(new MenuItemData(304, "Sort"));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(4); // most used
        idle();
        // Maps, with ten launches, comes before Mail, with one. Camera is third, first among the
        // apps never launched.
        assertEquals(Arrays.asList("Maps", "Mail", "Camera"), drawerApps(launcher).subList(0, 3));
    }

    @Test
    public void sortDialogOrdersDrawerByInstallTime() {
        // The apps must be installed before their package info can be changed. openDrawer then
        // builds the launcher, which reads these times.
        StartHarness.installApps();
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        long time = 1000;
        for (String pkg : new String[] {"com.example.notes", "com.example.camera", "com.example.mail",
                "com.example.clock", "com.example.maps", "com.example.music", "com.dorlera.launcherxbeta"}) {
            // Install times rise by 1000 per package in array order, from 1000 for Notes to 7000
            // for the launcher's own package, so oldest first means array order.
            shadowOf(pm).getInternalMutablePackageInfo(pkg).firstInstallTime = time;
            time += 1000;
        }
        Launcher10 launcher = openDrawer();
        launcher.mAppsCustomizeTabHost.onMenuItemClick(new MenuItemData(304, "Sort"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(2); // oldest install first
        idle();
        assertEquals(Arrays.asList("Notes", "Camera", "Mail"), drawerApps(launcher).subList(0, 3));
        // The choice is saved as the index of the picked item, 2, under
        // preference_drawer_app_sorting.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(launcher).getInt("preference_drawer_app_sorting", 0));
    }
}
