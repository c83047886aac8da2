/*
 * Seeds the launcher database with a four-by-one desktop item whose provider is PickWidget, starts
 * the launcher and finds the widget's view in the workspace. It then taps each of the widget's
 * four image slots in order. Every tap must start one activity whose URI uses the "market" scheme,
 * and the URI's "id" parameter is recorded. The four recorded ids must be four consecutive entries
 * of the expected list, wrapping at the end, starting from whichever entry the first slot holds.
 */
package com.dorlera.gunnerwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.dorlera.launcherxbeta.ItemInfo;
import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.LauncherAppWidgetInfo;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 37: the "picks" widget on the desktop shows four picks from picks_config; a tap opens the pick's store page. */
@RunWith(RobolectricTestRunner.class)
public class PickWidgetTest {

    @Test
    public void picksShowAndTapOpensStorePage() {
        // Makes AsyncTask work run at once on the calling thread, so the widget's loading is done
        // by the time the looper idles below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StartHarness.forgetEarlierTests();
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(-1003, ItemInfo.ITEM_TYPE_LAUNCHERX_WIDGET);
        info.providerName = new ComponentName(RuntimeEnvironment.getApplication(), PickWidget.class);
        info.spanX = 4;
        info.spanY = 1;
        // Writes the item to the desktop container on a newly generated screen at cell (0, 0),
        // before the launcher starts, so the launcher's first load picks it up.
        LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), info, ItemInfo.CONTAINER_DESKTOP,
                LauncherAppState.getLauncherProvider().generateNewScreenId(), 0, 0, false);
        Launcher10 launcher = StartHarness.startLauncher();
        // Runs main-looper tasks due within the next second, so the workspace has bound the widget
        // before it is searched.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        PickWidget widget = com.dorlera.launcherxbeta.LauncherAppWidgetHostTest.find(launcher.mWorkspace, PickWidget.class);
        String[] picks = {"com.dorlera.launcherxprime", "com.google.android.apps.maps", "com.google.android.keep",
                "com.google.android.calendar"};
        int[] slots = {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4};
        // The store ids, in slot order.
        String[] opened = new String[4];
        for (int i = 0; i < 4; i++) {
            View image = widget.findViewById(slots[i]);
            assertNotNull(((android.widget.ImageView) image).getDrawable());
            image.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own click started.
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            opened[i] = store.getData().getQueryParameter("id");
            assertEquals("market", store.getData().getScheme());
        }
        // four consecutive picks of the list, starting anywhere
        java.util.List<String> all = Arrays.asList(picks);
        // The widget may show the list from any entry; e.g. if the first slot opens
        // "com.google.android.keep", start is 2 and the expected order is entries 2, 3, 0, 1.
        int start = all.indexOf(opened[0]);
        for (int i = 0; i < 4; i++) {
            // The modulo wraps the index past the last entry: with start 2, i = 2 gives (2 + 2) %
            // 4 = 0.
            assertEquals(picks[(start + i) % 4], opened[i]);
        }
    }
}
