/*
 * Drives the home screen activity through its main user paths. A saved desktop shortcut is shown
 * and launched; the swipe-left custom page follows its switch and starts the chosen app; search
 * and voice buttons start an activity or show the "not found" toast; and the overview panel
 * buttons open wallpaper, settings and the widget list. `setUp` installs the test apps, and items
 * placed with `StartHarness.addToDesktop` before the activity is built are loaded at start.
 * Launches are observed through Robolectric's queue of started activities, which
 * `getNextStartedActivity` drains one intent at a time. `markX` measures where the page indicator
 * paints its mark, so the last test can follow it across pages in each style.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dorlera.launcherxbeta.theme.WallpaperPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The home screen: saved items are shown and launched; the swipe-left page opens the chosen app. */
@RunWith(RobolectricTestRunner.class)
public class Launcher10Test {
    @Before
    public void setUp() {
        StartHarness.installApps();
    }

    @Test
    public void homeScreenShowsSavedAppAndLaunchesIt() {
        ShortcutInfo maps = StartHarness.addToDesktop("com.example.maps");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class, home).setup().get();
        // Confirms the home intent resolves to `Launcher10`, the activity this test builds.
        assertEquals(Launcher10.class.getName(),
                launcher.getPackageManager().resolveActivity(home, 0).activityInfo.name);

        // The icon is looked up on the screen id stored on the saved `ShortcutInfo`. Child 0 is
        // taken, and its text is checked next to confirm it is Maps.
        View icon = launcher.mWorkspace.getScreenWithId(maps.screenId).getShortcutsAndWidgets().getChildAt(0);
        assertEquals("Maps", ((TextView) icon).getText().toString());
        icon.performClick();
        // The click must start exactly the component saved in the shortcut's intent.
        assertEquals(maps.intent.getComponent(), shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void swipeToLeftPageOpensChosenApp() {
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        // A fresh launcher has no custom page until the switch is on.
        assertFalse(launcher.mWorkspace.hasCustomContent());
        // The desktop settings store the chosen app, then the switch.
        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .putString("preference_desktop_swipe_choose_application", "com.example.notes;com.example.notes.MainActivity")
                .putBoolean("preference_desktop_enable_swipe_to_open_app", true).commit();
        // The commit alone must add the page, with no restart.
        assertTrue(launcher.mWorkspace.hasCustomContent());

        // Page 0 is the custom page left of the desktop; landing on it must start the app whose
        // package and class the preference held, separated by ';'.
        launcher.mWorkspace.setCurrentPage(0);
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.MainActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
        // "Swipe back to launcher" is a premium option, off here: no edge strip is started.
        assertNull(shadowOf(launcher).getNextStartedService());

        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .putBoolean("preference_desktop_enable_swipe_to_open_app", false).commit();
        // Turning the switch off removes the page again.
        assertFalse(launcher.mWorkspace.hasCustomContent());
    }

    @Test
    public void swipeToLeftPageWithChosenAppUninstalledStartsNothing() {
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .putString("preference_desktop_swipe_choose_application", "com.example.gone;com.example.gone.Main")
                .putBoolean("preference_desktop_enable_swipe_to_open_app", true).commit();
        // With `checkActivities` on, Robolectric throws `ActivityNotFoundException` for an intent
        // no installed activity handles. The asserts then show the launcher absorbs that failure:
        // nothing is started and the launcher keeps running.
        shadowOf(launcher.getApplication()).checkActivities(true); // the chosen app was uninstalled since
        launcher.mWorkspace.setCurrentPage(0);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void searchBarButtonsStartSearchAndVoiceSearch() {
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        // no global search app is installed here: the global search says so
        launcher.findViewById(R.id.search_box).performClick(); // the bar of the default style
        // The default-style search box answers the click with the not-found toast.
        assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
        // Style "3" brings separate search and voice buttons, which the test then finds by id on
        // the launcher.
        PreferenceManager.getDefaultSharedPreferences(launcher).edit().putString("preference_qsb_style", "3").commit();
        // Clears the earlier toast so the next assert sees only the one from this click.
        ShadowToast.reset();
        launcher.findViewById(R.id.search_button).performClick();
        assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
        launcher.findViewById(R.id.voice_button).performClick();
        // While `checkActivities` is off, the voice intent is recorded as started even with no app
        // to handle it.
        assertEquals("android.speech.action.WEB_SEARCH", shadowOf(launcher).getNextStartedActivity().getAction());
        // nor a voice search app: the voice button says so too, instead of crashing
        shadowOf(launcher.getApplication()).checkActivities(true);
        ShadowToast.reset();
        // The same click with activity checks on must fall back to the toast.
        launcher.findViewById(R.id.voice_button).performClick();
        assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overviewPanelButtonsOpenWallpapersWidgetsAndSettings() {
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        // The panel buttons are clicked after the workspace enters overview mode.
        launcher.mWorkspace.enterOverviewMode(false);
        launcher.findViewById(R.id.wallpaper_button).performClick();
        assertEquals(WallpaperPickerActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        launcher.findViewById(R.id.settings_button).performClick();
        assertEquals(LauncherSettingActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The settings click started exactly one activity, so the queue is now empty.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        launcher.findViewById(R.id.widget_button).performClick();
        // The widget button starts no activity; it shows the apps-customize host on its widgets
        // content.
        assertEquals(View.VISIBLE, launcher.mAppsCustomizeTabHost.getVisibility());
        assertEquals(AppsCustomizePagedView.ContentType.Widgets, launcher.mAppsCustomizeContent.getContentType());
    }

    /** Where the indicator's page mark sits: the x of its painted pixels, weighted by green (the marks' colour). */
    static float markX(PageIndicator indicator) {
        // The indicator is asked to show before it is drawn into the bitmap.
        indicator.showIndicatorAnimation(true);
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        float sum = 0;
        float weight = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Each pixel counts by green times alpha. An opaque pure-green pixel at x=10 adds
                // 255*255 to the weight and 10*255*255 to the sum, so a mark made of such pixels
                // gives a mean x of 10.
                weight += Color.green(pixel) * Color.alpha(pixel);
                sum += x * Color.green(pixel) * Color.alpha(pixel);
            }
        }
        // Also guards the division below against a zero weight.
        assertTrue("the indicator paints", weight > 0);
        return sum / weight;
    }

    /**
     * Native graphics mode makes drawing write real pixels into the bitmap, which `markX` reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageIndicatorPaintsAndFollowsPageInEveryStyle() {
        // The items are placed before the activity is built so they load with it.
        StartHarness.addToDesktop("com.example.mail");
        StartHarness.addToDesktop("com.example.maps");
        ActivityController<Launcher10> controller = Robolectric.buildActivity(Launcher10.class).setup();
        Workspace workspace = controller.get().mWorkspace;
        PageIndicator indicator = (PageIndicator) controller.get().findViewById(R.id.page_indicator);
        for (String style : new String[] {"1", "2", "3"}) { // KitKat, Lollipop, Line
            // The style is written between pause and resume, the order in which the indicator
            // picks it up.
            controller.pause();
            PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
                    .putString("preference_desktop_scroll_indicator", style).commit();
            controller.resume();
            AppsCustomizeTabHostTest.idle();
            float first = markX(indicator);
            // A swipe of -150 must move the mark to the right; swiping 150 back must return it to
            // within 0.5 px of where it started.
            HotseatTest.swipe(workspace, -150);
            float next = markX(indicator);
            assertTrue(style + ": " + first + " -> " + next, next > first);
            HotseatTest.swipe(workspace, 150);
            assertEquals(style, first, markX(indicator), 0.5f);
        }
    }
}
