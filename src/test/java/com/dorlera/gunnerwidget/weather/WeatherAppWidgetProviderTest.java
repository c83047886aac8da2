package com.dorlera.gunnerwidget.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.Global;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 83: the home-screen weather widget renders the cached weather; its buttons ask for a refresh or the unit. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAppWidgetProviderTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager mWidgets = shadowOf(AppWidgetManager.getInstance(mApp));

    @After
    public void unpaid() {
        Global._IS_PREMIUM_VERSION_ = false;
    }

    @Test
    public void rendersCachedWeatherAndItsButtonsBroadcast() throws Exception {
        Global._IS_PREMIUM_VERSION_ = true;
        try (WeatherFixture fixture = new WeatherFixture()) {
            new WeatherTask(mApp).execute(); // fetches, caches and then updates the widget
            int id = mWidgets.createWidget(WeatherAppWidgetProvider.class, R.layout.weather_widget_layout);
            WeatherFixture.await(() -> "Springfield, IL".equals(text(id, R.id.weather_textview_location_f)));
            assertEquals("Rain, 54°F", text(id, R.id.weather_textview_condition));

            // the widget runs the service that its taps are broadcast to
            Intent start = shadowOf(mApp).getNextStartedService();
            assertEquals(WeatherService.class.getName(), start.getComponent().getClassName());
            Robolectric.buildService(WeatherService.class, start).create();
            mWidgets.getViewFor(id).findViewById(R.id.weather_widget_l1f).performClick();
            assertEquals(WeatherService.ACTION_UNIT, lastBroadcast().getAction());
            WeatherFixture.await(() -> "Rain, 12°C".equals(text(id, R.id.weather_textview_condition)));
            mWidgets.getViewFor(id).findViewById(R.id.weather_img_button_refresh).performClick();
            // addressed to the app: from target SDK 26 a manifest receiver gets no implicit broadcast
            assertEquals(mApp.getPackageName(), lastBroadcast().getPackage());
            assertEquals(WeatherAppWidgetProvider.ACTION_REFRESH_ANIM, lastBroadcast().getAction());
            // the provider answers its refresh button by animating it and asking the service for a refresh
            WeatherFixture.await(() -> WeatherService.ACTION_REFRESH.equals(lastBroadcast().getAction()));
        }
    }

    @Test
    public void unpaidGetsThePrimeNoticeInstead() throws Exception {
        int id = mWidgets.createWidget(WeatherAppWidgetProvider.class, R.layout.weather_widget_layout);
        // the provider replaces the weather layout by the prime notice
        WeatherFixture.await(() -> mWidgets.getViewFor(id).findViewById(R.id.weather_textview_condition) == null);
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private String text(int id, int viewId) {
        View view = mWidgets.getViewFor(id).findViewById(viewId);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
