/*
 * Installs one made-up widget provider beside the made-up apps, opens the launcher's drawer on its
 * widget tab and checks the listed entries. It then types queries into the drawer search. Each
 * entry shows as a label followed by its size in cells, so the expected lists alternate name and
 * size. The queries cover three cases: appwidget for widgets only, # for shortcuts only, and a
 * dotted query that also searches package names.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

import com.dorlera.launcherxbeta.AppsCustomizePagedView.ContentType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 31: the widget drawer lists widgets and shortcuts, and its search understands the query prefixes. */
@RunWith(RobolectricTestRunner.class)
public class WidgetDrawerSearchViewTest {

    @Test
    public void widgetDrawerListsAndFiltersWidgetsAndShortcuts() {
        // The static model is reset first so this test's application gets its own database and app
        // list.
        StartHarness.forgetEarlierTests();
        StartHarness.installApps();
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        clock.label = "Clock widget";
        // The provider's ActivityInfo and ApplicationInfo are built by hand with package, class
        // and label, giving the entry a name and the package the dotted query matches.
        clock.providerInfo = new android.content.pm.ActivityInfo();
        clock.providerInfo.packageName = "com.example.clock";
        clock.providerInfo.name = "com.example.clock.ClockWidget";
        clock.providerInfo.nonLocalizedLabel = "Clock widget";
        clock.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        clock.providerInfo.applicationInfo.packageName = "com.example.clock";
        // This 100 by 100 minimum size is what the drawer is expected to show as 2 × 2 below.
        clock.minWidth = 100;
        clock.minHeight = 100;
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(clock);
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        AppsCustomizeTabHostTest.idle();
        launcher.showAllApps(null, false, ContentType.Widgets, true);
        AppsCustomizeTabHostTest.idle();
        // Three built-in groups come first, then the Clock widget, then two Launcher X shortcut
        // entries of 1 × 1.
        assertEquals(Arrays.asList("System widgets", "2 × 2", "System actions", "2 × 2", "Launcher actions", "2 × 2",
                "Clock widget", "2 × 2", "Launcher X", "1 × 1", "Launcher X", "1 × 1"),
                AppsCustomizeTabHostTest.drawerApps(launcher));
        DrawerSearchView search = AppDrawerSearchViewTest.openSearch(launcher);
        search.mSearchbar.setText("appwidget"); // widgets only
        AppsCustomizeTabHostTest.idle();
        assertEquals(Arrays.asList("Clock widget", "2 × 2"), found(search));
        search.mSearchbar.setText("#"); // shortcuts only
        AppsCustomizeTabHostTest.idle();
        assertEquals(Arrays.asList("Launcher X", "1 × 1", "Launcher X", "1 × 1"), found(search));
        search.mSearchbar.setText("example.clock"); // a query with a dot also matches package names
        AppsCustomizeTabHostTest.idle();
        assertEquals(Arrays.asList("Clock widget", "2 × 2"), found(search));
    }

    /**
     * Reads the results from the search view's content layout, in the same label-then-size pairs
     * as the drawer list.
     */
    static List<String> found(DrawerSearchView search) {
        return AppsCustomizeTabHostTest.texts(search.mContentLayout, new ArrayList<String>());
    }
}
