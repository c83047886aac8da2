/*
 * Checks that preference writes reach a launcher that is already running. `setUp` builds a set-up
 * `Launcher10` and keeps its controller and default `SharedPreferences`; each test writes keys and
 * then reads views or window state. Most changes are asserted straight after `commit`, with no
 * lifecycle step between. The page indicator style is checked only after pause and resume. The
 * orientation test writes through the settings screen's own `ListPreference` instead of the
 * preferences file.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.dorlera.launcherxbeta.pageindicator.LineIndicator;
import com.dorlera.launcherxbeta.pageindicator.LollipopIndicator;
import com.dorlera.launcherxbeta.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings written while the launcher runs are applied at once or when it comes back to the front. */
@RunWith(RobolectricTestRunner.class)
public class Launcher10SettingsTest {
    /**
     * Kept so a test can drive pause and resume on the same activity.
     */
    private ActivityController<Launcher10> mController;
    private Launcher10 mLauncher;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        StartHarness.installApps();
        mController = Robolectric.buildActivity(Launcher10.class).setup();
        mLauncher = mController.get();
        // The default preferences file, the one the settings screens also write.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mLauncher);
    }

    /** Rotation of the second page when the desktop is scrolled half way to it. */
    private float halfScrollRotation() {
        Workspace ws = mLauncher.mWorkspace;
        // Half of page 1's left edge is the midpoint between the pages: if page 1 starts at
        // x=1080, the workspace scrolls to 540.
        ws.scrollTo(ws.getChildAt(1).getLeft() / 2, 0);
        // Drawing into a throwaway bitmap runs the workspace's draw pass, which is where the page
        // rotation is read from. The bitmap's pixels are never looked at.
        ws.draw(new Canvas(Bitmap.createBitmap(ws.getWidth(), ws.getHeight(), Bitmap.Config.ARGB_8888)));
        return ws.getChildAt(1).getRotationY();
    }

    @Test
    public void transitionEffectChangesPageScrolling() {
        mPrefs.edit().putString("preference_desktop_transition_effect", "6").commit(); // cube in
        // With the cube effect the half-scrolled page must be turned by more than 0.01.
        assertNotEquals(0f, halfScrollRotation(), 0.01f);
        mPrefs.edit().putString("preference_desktop_transition_effect", "0").commit(); // none
        // Switching to "none" on the same running launcher must leave the page flat, so the new
        // value replaces the old without a restart.
        assertEquals(0f, halfScrollRotation(), 0.01f);
    }

    @Test
    public void pageIndicatorStyleChanges() {
        PageIndicator indicator = (PageIndicator) mLauncher.findViewById(R.id.page_indicator);
        // The indicator style before any preference is written.
        assertTrue(indicator.indicatorDrawable instanceof LollipopIndicator);
        mPrefs.edit().putString("preference_desktop_scroll_indicator", "3").commit();
        // The new style is only checked after pause and resume, not right after the commit.
        mController.pause().resume();
        assertTrue(indicator.indicatorDrawable instanceof LineIndicator);
    }

    @Test
    public void searchBarStyleChanges() {
        mPrefs.edit().putString("preference_qsb_style", "0").commit();
        // Style "0" hides the bar as soon as the value is committed.
        assertEquals(View.GONE, mLauncher.getQsbBar().getVisibility());
        mPrefs.edit().putString("preference_qsb_style", "4").commit(); // KitKat
        assertEquals(View.VISIBLE, mLauncher.getQsbBar().getVisibility());
        // The KitKat-style bar must include a voice button.
        assertTrue(mLauncher.getQsbBar().findViewById(R.id.voice_button) != null);
    }

    @Test
    public void statusBarHidesWithTranslucentClone() {
        View clone = mLauncher.findViewById(R.id.clone_statusbar);
        Global._IS_PREMIUM_VERSION_ = true; // the translucent clone is a paid desktop setting
        // The flag is cleared straight after the commit, so the checks below rely on the change
        // being applied during the commit itself. The finally block leaves later tests on the free
        // setting even if the commit throws.
        try {
            mPrefs.edit().putBoolean("preference_desktop_transparent_statusbar_clone", true)
                    .putBoolean("preference_desktop_hide_statusbar", true).commit();
        } finally {
            Global._IS_PREMIUM_VERSION_ = false;
        }
        // Masking with `FLAG_FULLSCREEN` tests just that one window flag.
        assertTrue((mLauncher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, clone.getVisibility());
        // The clone only stands in for a hidden status bar.
        mPrefs.edit().putBoolean("preference_desktop_hide_statusbar", false).commit();
        // Only the hide switch is turned off here; the clone setting stays true, yet the clone
        // must hide and the fullscreen flag must clear.
        assertEquals(0, mLauncher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.GONE, clone.getVisibility());
    }

    @Test
    public void screenOrientationChosenInSettingsIsApplied() {
        // The hub is opened straight at its theme UI page.
        Intent page = new Intent().putExtra(LauncherSettingActivity.CATEGORY_NAME, LauncherSettingActivity.THEMEUI_PAGE);
        LauncherSettingActivity settings = Robolectric.buildActivity(LauncherSettingActivity.class, page).setup().get();
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // The adapter is walked item by item and the orientation preference is picked out by its
        // key, since the list holds other items too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ListPreference
                    && "preference_theme_screen_orientation".equals(((ListPreference) item).getKey())) {
                // What the list dialog does when "Landscape" is picked.
                ((ListPreference) item).setValue("3");
            }
        }
        // The check is made on the launcher started in `setUp`, not on the settings activity, so
        // the value must reach the running home screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mLauncher.getRequestedOrientation());
    }
}
