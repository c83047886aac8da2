/*
 * Opens the Desktop page, with the static Prime flag set as each test needs, and checks how its
 * rows store values. Swipe-to-open and infinite scroll clear each other. The notification switch
 * shows a dialog and stays off. The list rows store the picked row. Prime's custom touch row opens
 * a sub-page that starts TouchDetectService, and leaving that sub-page turns the setting off and
 * stops the service. The flag is reset after each test.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.swipe.TouchDetectService;
import com.dorlera.launcherxbeta.utils.Global;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Desktop page: swipe-to-open and infinite scroll exclude each other; Prime's custom touch page runs the strip. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingDesktopTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        // The flag is static and outlives a test in the same JVM, so resetting it keeps a Prime
        // test from leaking into the next one.
        Global._IS_PREMIUM_VERSION_ = false;
    }

    private LauncherSettingActivity open() {
        StartHarness.installApps();
        return Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app, LauncherSettingActivity.class)
                .putExtra(LauncherSettingActivity.CATEGORY_NAME, LauncherSettingActivity.DESKTOP_PAGE)).setup().get();
    }

    @Test
    public void swipeToOpenAndInfiniteScrollExcludeEachOther() {
        LauncherSettingActivity hub = open();
        // Infinite scroll goes on first; turning swipe-to-open on afterwards must clear it.
        StartHarness.clickPreference(hub, "preference_desktop_infinite_scroll");
        assertTrue(PreferenceUtils.getDesktopInfiniteScroll(app));
        StartHarness.clickPreference(hub, "preference_desktop_enable_swipe_to_open_app");
        assertTrue(PreferenceUtils.getDesktopEnableSwipeToOpenApp(app));
        assertFalse(PreferenceUtils.getDesktopInfiniteScroll(app));
    }

    @Test
    public void showNotificationStaysOffUntilTheServiceIsEnabled() {
        LauncherSettingActivity hub = open();
        // The tap opens a dialog instead of flipping the switch, and the stored value stays false.
        StartHarness.clickPreference(hub, "preference_desktop_show_notification");
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(PreferenceUtils.getDesktopShowNotification(app));
    }

    /** Both page variants offer the transition effect and scroll indicator lists; a row stores its value. */
    @Test
    public void transitionEffectAndScrollIndicatorWithAndWithoutPrime() {
        // The flag is set before opening, so each pass gets a freshly built page for that variant.
        for (boolean prime : new boolean[] {false, true}) {
            Global._IS_PREMIUM_VERSION_ = prime;
            LauncherSettingActivity hub = open();
            // The row indices differ by variant: without Prime, row 11 stores "11"; with Prime,
            // row 6 stores "6". The transition effect is kept as a string holding the row index,
            // while the scroll indicator reads back as an int.
            pick(hub, "preference_desktop_transition_effect", prime ? 6 : 11);
            assertEquals(prime ? "6" : "11", PreferenceUtils.getStringValue(app, "preference_desktop_transition_effect"));
            pick(hub, "preference_desktop_scroll_indicator", prime ? 3 : 0);
            assertEquals(prime ? 3 : 0, PreferenceUtils.getDesktopScrollIndicator(app));
        }
    }

    /**
     * Shared with the drawer test. It taps the row, clicks the given position in the AlertDialog's
     * list, then idles the main looper so that work posted by the click runs before the caller
     * asserts.
     */
    static void pick(LauncherSettingActivity hub, String key, int row) {
        StartHarness.clickPreference(hub, key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customTouchPageRunsTheStripUntilLeft() {
        Global._IS_PREMIUM_VERSION_ = true;
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_desktop_custom_touch_listener");
        // content_frame holds the page fragment now shown. After the tap, that is the custom touch
        // sub-page, which carries the bar position row.
        PreferenceFragment page = (PreferenceFragment) hub.getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(page instanceof LauncherSettingDesktopSwipeCustomiseTouchListener);
        assertNotNull(page.findPreference("preference_desktop_bar_position"));
        assertTrue(PreferenceUtils.getDesktopCustomTouchListener(app));
        assertEquals(TouchDetectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Fragment back-stack pops run on the main looper, so it is idled before checking that the
        // Desktop page is back.
        hub.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.getFragmentManager().findFragmentById(R.id.content_frame) instanceof LauncherSettingDesktop);
        assertFalse(PreferenceUtils.getDesktopCustomTouchListener(app));
        assertEquals(TouchDetectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
