/*
 * Builds the running launcher, opens mini mode through an edit-mode intent and drives its
 * four-entry live weather toggle bar. Taps run with paused frames and a two-second idle, so each
 * scroll and effect change has settled before the asserts. Tests check the weather type kept in
 * Setting and in the launcher prefs, the GL effect views inside the drag layer, dock icon heights
 * and which entry is marked in use. Other checks cover accelerometer shake handling, the upsell
 * for unpaid fog, and real weather read from a stored row or fetched by the weather service. Tests
 * that need the static premium flag set it and reset it in finally.
 */
package com.dorlera.liveweathereffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import com.dorlera.gunnerwidget.weather.WeatherFixture;
import com.dorlera.gunnerwidget.weather.WeatherService;
import com.dorlera.launcherxbeta.BubbleTextView;
import com.dorlera.launcherxbeta.FastBitmapDrawable;
import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.utils.Global;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.liveweathereffect.realliveweather.GLFogView;
import com.dorlera.liveweathereffect.realliveweather.GLLightningView;
import com.dorlera.liveweathereffect.realliveweather.GLSnowView;
import com.dorlera.liveweathereffect.settings.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** Job 85: the live weather toggle bar of mini (overview) mode, over the running launcher. */
@RunWith(RobolectricTestRunner.class)
public class ToggleBarTest {
    /**
     * Set by enterMiniMode, and read by showsFog and the asserts, so each test calls enterMiniMode
     * first.
     */
    private Launcher10 mLauncher;
    /**
     * Kept so a test can drive lifecycle steps after setup, such as pause in the shake test.
     */
    private ActivityController<Launcher10> mController;

    /** Opens mini mode through the launcher's edit-mode shortcut (gesture action 8); returns the opened bar. */
    private ToggleBar enterMiniMode() {
        // Called before buildActivity, so whatever it installs is present when the launcher first
        // loads.
        StartHarness.installApps();
        ActivityController<Launcher10> controller = mController = Robolectric.buildActivity(Launcher10.class).setup();
        mLauncher = controller.get();
        // Mini mode starts closed: the overview panel stays GONE until the edit-mode intent
        // arrives.
        assertEquals(View.GONE, mLauncher.getOverviewPanel().getVisibility());
        // newIntent delivers the edit-mode URI to the launcher that is already running; the
        // workspace must then be in overview mode with the panel visible.
        controller.newIntent(new Intent(Intent.ACTION_MAIN,
                Uri.parse("com.dorlera.launcherxbeta://gunner_launcher_edit_mode")));
        assertTrue(mLauncher.getWorkspace().isInOverviewMode());
        assertEquals(View.VISIBLE, mLauncher.getOverviewPanel().getVisibility());
        ToggleBar bar = (ToggleBar) mLauncher.findViewById(R.id.toggle_bar);
        assertTrue(bar.isOpened());
        // The tests use the four entries as 0 off, 1 real weather, 2 snow and 3 fog.
        assertEquals(4, bar.getChildCount());
        return bar;
    }

    /** Taps an entry and lets 2 s of frames pass (paused frames advance the clock, so the bar's scroll ends). */
    private void tap(ToggleBar bar, int position) {
        // Without the pause, the two-second idle would not step frame callbacks, and the bar's
        // scroll could still be mid-way when the asserts run.
        ShadowChoreographer.setPaused(true);
        // The click goes to the entry's preview_image, not to the entry root.
        bar.getChildAt(position).findViewById(R.id.preview_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private boolean showsFog() {
        return find(mLauncher.getDragLayer(), GLFogView.class) != null;
    }

    /** The first view of the class in v's tree, or null. */
    private static <T> T find(View v, Class<T> cls) {
        // Walks the tree depth-first, checking v itself before its children and the children in
        // index order, and stops at the first match.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        // The instanceof test in the loop condition lets a leaf view skip the loop and return null
        // without a cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int iconHeight(BubbleTextView icon) {
        // Index 1 of getCompoundDrawables is the top drawable; the snow test expects its bitmap to
        // grow while snow is on and return to the plain height when it is off.
        return ((FastBitmapDrawable) icon.getCompoundDrawables()[1]).mBitmap.getHeight();
    }

    private boolean inUse(ToggleBar bar, int position) {
        // getInUsing marks the selected entry; the real-weather test expects the mark to move from
        // entry 1 to entry 0 after off.
        return ((PreviewImage) bar.getChildAt(position).findViewById(R.id.preview_image)).getInUsing();
    }

    @Test
    public void paidFogIsShownAndStoredAndOffLeavesMiniMode() {
        // The flag is static and shared by every test, so it is set before the launcher is built
        // and cleared in finally, even when an assert fails.
        Global._IS_PREMIUM_VERSION_ = true;
        try {
            ToggleBar bar = enterMiniMode();
            tap(bar, 3);
            // Fog must be both live in Setting and stored under liveWeather_type; the prefs
            // default of 200 differs from 204, so a missing write fails the check.
            assertEquals(204, Setting.getWeatherType());
            assertEquals(204, PreferenceUtils.getLauncherPrefs(mLauncher).getInt("liveWeather_type", 200));
            assertTrue(showsFog());
            // picking an effect keeps mini mode; turning it off leaves it
            assertTrue(mLauncher.getWorkspace().isInOverviewMode());
            // Unlike picking fog, tapping off also closes mini mode, and the overview panel goes
            // back to GONE.
            tap(bar, 0);
            // The default is now 204, the reverse of the earlier check, so this passes only if 200
            // was actually written.
            assertEquals(200, PreferenceUtils.getLauncherPrefs(mLauncher).getInt("liveWeather_type", 204));
            assertFalse(showsFog());
            assertFalse(mLauncher.getWorkspace().isInOverviewMode());
            assertEquals(View.GONE, mLauncher.getOverviewPanel().getVisibility());
        } finally {
            Global._IS_PREMIUM_VERSION_ = false;
        }
    }

    @Test
    public void shakingThePhoneClearsTheFogOnlyWithTheToggleBarClosedUntilTheLauncherPauses() {
        Global._IS_PREMIUM_VERSION_ = true;
        try {
            ToggleBar bar = enterMiniMode();
            // An accelerometer is added before fog is picked, so the fog view finds one when it
            // starts listening.
            SensorManager sensors = (SensorManager) mLauncher.getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).addSensor(accelerometer);
            tap(bar, 3);
            // render is read by reflection from the GLFogView now in the drag layer; its
            // mShakeFlag field records whether a shake was taken.
            Object render = ReflectionHelpers.getField(find(mLauncher.getDragLayer(), GLFogView.class), "render");
            float g = SensorManager.GRAVITY_EARTH;
            // the phone lying still feels gravity alone; a shake adds 3 g sideways
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, g}).build());
            assertFalse((Boolean) ReflectionHelpers.getField(render, "mShakeFlag"));
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {3 * g, 0, g}).build());
            // The same 3 g sideways reading is ignored while the toggle bar is open.
            assertFalse((Boolean) ReflectionHelpers.getField(render, "mShakeFlag"));
            // Back closes the bar, and the repeated shake now sets the flag.
            mLauncher.onBackPressed();
            assertFalse(bar.isOpened());
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {3 * g, 0, g}).build());
            assertTrue((Boolean) ReflectionHelpers.getField(render, "mShakeFlag"));
            // Pausing the launcher must unregister every sensor listener, leaving the shadow
            // manager's list empty.
            mController.pause();
            assertTrue(shadowOf(sensors).getListeners().isEmpty());
        } finally {
            Global._IS_PREMIUM_VERSION_ = false;
        }
    }

    @Test
    public void unpaidFogShowsTheUpsellOnlyAndBackLeavesMiniMode() {
        // The premium flag is left at its default false here.
        ToggleBar bar = enterMiniMode();
        tap(bar, 3);
        // img_color1 marks the premium dialog, as in PremiumDialogTest; the weather type stays 200
        // and no fog view is added.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_color1));
        assertEquals(200, Setting.getWeatherType());
        assertFalse(showsFog());
        // After the dialog is dismissed, one back press must close both mini mode and the bar.
        ShadowDialog.getLatestDialog().dismiss();
        mLauncher.onBackPressed();
        assertFalse(mLauncher.getWorkspace().isInOverviewMode());
        assertFalse(bar.isOpened());
    }

    @Test
    public void freeSnowFallsOverTheDesktopAndLiesOnTheDockIcons() {
        ToggleBar bar = enterMiniMode();
        // The first BubbleTextView found in the hotseat is the icon watched, measured before any
        // effect to give the plain height.
        BubbleTextView icon = find(mLauncher.findViewById(R.id.hotseat), BubbleTextView.class);
        int plain = iconHeight(icon);
        tap(bar, 2);
        assertEquals(202, Setting.getWeatherType());
        assertNotNull(find(mLauncher.getDragLayer(), GLSnowView.class));
        // Snow makes the dock icon's bitmap taller, and off restores the exact plain height.
        assertTrue(iconHeight(icon) > plain);
        tap(bar, 0);
        assertNull(find(mLauncher.getDragLayer(), GLSnowView.class));
        assertEquals(plain, iconHeight(icon));
    }

    @Test
    public void realWeatherShowsTheStoredStormAndOffEndsIt() {
        ToggleBar bar = enterMiniMode();
        // the condition the weather service stored last
        ContentValues row = new ContentValues();
        row.put("todayForecastText", "tstorms");
        row.put("curHour", 14);
        // Creates the table by hand in weather_data.db with the two columns written here; the tap
        // on entry 1 must turn this tstorms row at hour 14 into type 208 and a GLLightningView.
        try (SQLiteDatabase db = mLauncher.openOrCreateDatabase("weather_data.db", 0, null)) {
            db.execSQL("CREATE TABLE weather_data (_id INTEGER PRIMARY KEY, todayForecastText VARCHAR, curHour SMALLINT)");
            db.insert("weather_data", null, row);
        }
        tap(bar, 1);
        assertEquals(208, Setting.getWeatherType());
        assertNotNull(find(mLauncher.getDragLayer(), GLLightningView.class));
        // The in-use mark follows the selection: entry 1 while real weather is on, entry 0 after
        // off, with entry 1 cleared.
        assertTrue(inUse(bar, 1));
        tap(bar, 0);
        assertNull(find(mLauncher.getDragLayer(), GLLightningView.class));
        assertTrue(inUse(bar, 0));
        assertFalse(inUse(bar, 1));
    }

    @Test
    public void realWeatherFetchesTheWeatherAtOnce() throws Exception {
        ToggleBar bar = enterMiniMode();
        // The fixture stays open for the whole tap and wait, and try-with-resources closes it
        // afterwards.
        try (WeatherFixture fixture = WeatherFixture.storms()) {
            tap(bar, 1);
            // the system runs the service the launcher started
            Robolectric.buildService(WeatherService.class, shadowOf(mLauncher).getNextStartedService()).create()
                    .startCommand(0, 1);
            // The condition holds once a GLLightningView is in the drag layer, that is, once the
            // weather the service fetched has been applied.
            WeatherFixture.await(() -> find(mLauncher.getDragLayer(), GLLightningView.class) != null);
        }
    }
}
