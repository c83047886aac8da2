package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Desktop page: swipe-to-open and infinite scroll exclude each other; Prime's custom touch page runs the strip. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingDesktopTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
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
        StartHarness.clickPreference(hub, "preference_desktop_infinite_scroll");
        assertTrue(PreferenceUtils.getDesktopInfiniteScroll(app));
        StartHarness.clickPreference(hub, "preference_desktop_enable_swipe_to_open_app");
        assertTrue(PreferenceUtils.getDesktopEnableSwipeToOpenApp(app));
        assertFalse(PreferenceUtils.getDesktopInfiniteScroll(app));
    }

    @Test
    public void customTouchPageRunsTheStripUntilLeft() {
        Global._IS_PREMIUM_VERSION_ = true;
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_desktop_custom_touch_listener");
        PreferenceFragment page = (PreferenceFragment) hub.getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(page instanceof LauncherSettingDesktopSwipeCustomiseTouchListener);
        assertNotNull(page.findPreference("preference_desktop_bar_position"));
        assertTrue(PreferenceUtils.getDesktopCustomTouchListener(app));
        assertEquals(TouchDetectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        hub.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.getFragmentManager().findFragmentById(R.id.content_frame) instanceof LauncherSettingDesktop);
        assertFalse(PreferenceUtils.getDesktopCustomTouchListener(app));
        assertEquals(TouchDetectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
