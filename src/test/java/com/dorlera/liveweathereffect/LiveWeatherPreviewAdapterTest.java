package com.dorlera.liveweathereffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.utils.Global;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.liveweathereffect.realliveweather.GLFogView;
import com.dorlera.liveweathereffect.settings.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The live-weather row of the toggle bar, over the running launcher.
 * DEFECT (busy Launcher.java): nothing opens the toggle bar (ToggleBar / this adapter) yet, so the
 * test builds the adapter over the launcher as the toggle bar would.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWeatherPreviewAdapterTest {
    /** Taps the thumbnail of the entry at position of a fresh toggle-bar row. */
    private static void tap(Launcher10 launcher, int position) {
        LiveWeatherPreviewAdapter row = new LiveWeatherPreviewAdapter(launcher);
        assertEquals(4, row.getCount());
        View item = row.getView(position, null, new FrameLayout(launcher));
        item.findViewById(R.id.preview_image).performClick();
    }

    private static boolean showsFog(Launcher10 launcher) {
        ViewGroup layer = (ViewGroup) launcher.getWorkspace().getParent();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof GLFogView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void paidFogIsAppliedAndStored() {
        Launcher10 launcher = StartHarness.startLauncher();
        Global._IS_PREMIUM_VERSION_ = true;
        try {
            tap(launcher, 3);
        } finally {
            Global._IS_PREMIUM_VERSION_ = false;
        }
        assertEquals(204, Setting.getWeatherType());
        assertEquals(204, PreferenceUtils.getLauncherPrefs(launcher).getInt("liveWeather_type", 200));
        assertTrue(showsFog(launcher));
    }

    @Test
    public void unpaidFogShowsTheUpsellOnly() {
        Launcher10 launcher = StartHarness.startLauncher();
        tap(launcher, 3);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_color1));
        assertEquals(200, Setting.getWeatherType());
        assertTrue(!showsFog(launcher));
    }
}
