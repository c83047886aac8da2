/*
 * Opens the drawer's search on a launcher whose drawer is already open, types a query, and checks
 * both the filtered list and the store intents. openSearch expects the search view to be the drag
 * layer's last child once the looper has run. The market icon must search the store for the typed
 * text, and after a clear it must open the store itself.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 30: the drawer's search filters the apps by name and hands the query to the store. */
@RunWith(RobolectricTestRunner.class)
public class AppDrawerSearchViewTest {

    /**
     * The search view is added on top of the drag layer after the button click, so the layer's
     * last child is taken. The idle lets any posted work add it first.
     */
    static DrawerSearchView openSearch(Launcher launcher) {
        launcher.mAppsCustomizeTabHost.mBtnSearch.performClick();
        AppsCustomizeTabHostTest.idle();
        ViewGroup layer = launcher.getDragLayer();
        return (DrawerSearchView) layer.getChildAt(layer.getChildCount() - 1);
    }

    @Test
    public void typedQueryFiltersAppsAndMarketSearchesIt() {
        Launcher10 launcher = AppsCustomizeTabHostTest.openDrawer();
        DrawerSearchView search = openSearch(launcher);
        search.mSearchbar.setText("MA");
        AppsCustomizeTabHostTest.idle();
        // Matching ignores case: "MA" keeps Mail and Maps and drops the other apps, in drawer
        // order.
        assertEquals(Arrays.asList("Mail", "Maps"),
                AppsCustomizeTabHostTest.texts(search.mContentLayout, new ArrayList<String>()));
        search.findViewById(R.id.searchbar_icon_market).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The query reaches the store unchanged, in the q parameter of a market search URI.
        assertEquals("market://search?c=apps&q=MA", market.getDataString());
        // the clear button empties the query: the market icon then opens the store itself
        search.findViewById(R.id.searchbar_icon_clear).performClick();
        search.findViewById(R.id.searchbar_icon_market).performClick();
        market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, market.getAction());
        // The header is still visible after the clear, so clearing resets the query without
        // closing the search.
        assertEquals(View.VISIBLE, search.mHeader.getVisibility());
    }
}
