/*
 * Writes a widget item into the launcher database before the activity starts, then checks how the
 * workspace shows and handles it. `startWith` makes a new screen, registers it with the model,
 * stores the item at cell 0,0 and builds `Launcher10` with window focus. `find` then walks the
 * view tree to reach the widget's view. The tests cover a bound app widget deleted through the
 * long-press quick menu, the built-in memory cleaner and search bar widgets, and a long press on a
 * built-in widget. Each test clears earlier state with `StartHarness.forgetEarlierTests` before
 * installing the apps.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlera.gunnerwidget.ClearWidget;
import com.dorlera.gunnerwidget.WidgetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Widgets on the desktop: Android app widgets (job 35) and the built-in LauncherX widgets (job 36). */
@RunWith(RobolectricTestRunner.class)
public class LauncherAppWidgetHostTest {

    /**
     * Depth-first, in child order: returns `v` itself if it matches, otherwise the first match
     * among its descendants, or null when none matches.
     */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Launcher10 startWith(ItemInfo widget) {
        Context context = RuntimeEnvironment.getApplication();
        // The screen id comes from the provider and is added to the model before the item is
        // written, so the item points at a screen the workspace knows.
        long screen = LauncherAppState.getLauncherProvider().generateNewScreenId();
        LauncherModel.addWorkspaceScreen(screen);
        LauncherModel.addItemToDatabase(context, widget, ItemInfo.CONTAINER_DESKTOP, screen, 0, 0, false);
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().windowFocusChanged(true).get();
        AppsCustomizeTabHostTest.idle();
        return launcher;
    }

    @Test
    public void boundAppWidgetShowsOnDesktopAndQuickMenuDeletesIt() {
        StartHarness.forgetEarlierTests();
        StartHarness.installApps();
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.packageName = "com.example.clock";
        clock.providerInfo.applicationInfo = new ApplicationInfo();
        // The provider's minimum size is 100x100; the 2x2 span is set on the item directly below,
        // not derived from this size.
        clock.minWidth = 100;
        clock.minHeight = 100;
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(manager).addInstalledProvider(clock);
        // Allows `bindAppWidgetIdIfAllowed` to succeed rather than refuse the bind.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        int id = 7;
        manager.bindAppWidgetIdIfAllowed(id, clock.provider);
        // The same id is bound to the provider and stored on the item, and the host view found
        // below must carry it.
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(id, clock.provider);
        info.spanX = 2;
        info.spanY = 2;
        Launcher10 launcher = startWith(info);

        AppWidgetHostView hostView = find(launcher.mWorkspace, AppWidgetHostView.class);
        assertEquals(id, hostView.getAppWidgetId());
        launcher.onLongClick(hostView); // a long press on a desktop item
        // The drag begun by the long press is cancelled before the menu item is clicked.
        launcher.getDragController().cancelDrag();
        launcher.getDragLayer().findViewById(102).performClick(); // quick menu: delete
        AppsCustomizeTabHostTest.idle();
        assertNull(find(launcher.mWorkspace, AppWidgetHostView.class));
        // Reloading from the database shows the delete reached the stored row as well as the view.
        launcher.getModel().forceReload();
        AppsCustomizeTabHostTest.idle();
        assertNull(find(launcher.mWorkspace, AppWidgetHostView.class));
    }

    @Test
    public void builtInWidgetsShowOnDesktop() throws Exception {
        StartHarness.forgetEarlierTests();
        StartHarness.installApps();
        // The first built-in widget is written on another new screen directly; the second goes
        // through `startWith`, so both are on the desktop at start.
        LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), LauncherXWidgetUtil.getWidgetInfo(-1001),
                ItemInfo.CONTAINER_DESKTOP, LauncherAppState.getLauncherProvider().generateNewScreenId(), 0, 0, false);
        Launcher10 launcher = startWith(LauncherXWidgetUtil.getWidgetInfo(-1002));
        ClearWidget cleaner = find(launcher.mWorkspace, ClearWidget.class); // system action: memory cleaner
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 768 shifted left by 20 is 768 * 1048576 = 805306368 bytes, which the widget must show as
        // "768MB free".
        memory.availMem = 768L << 20;
        shadowOf((ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        cleaner.findViewById(R.id.btn_fastclean).performClick();
        TextView free = (TextView) cleaner.findViewById(R.id.last_mem);
        // The text is polled up to 300 times with 10 ms sleeps, about 3 s, idling the main looper
        // each round instead of checking once.
        for (int i = 0; i < 300 && !free.getText().toString().startsWith("768"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("768MB free", free.getText().toString());
        WidgetUtil search = find(launcher.mWorkspace, WidgetUtil.class); // launcher action: search bar
        // The search bar view's tag holds the negative id it was created from.
        assertEquals(-1002, ((LauncherAppWidgetInfo) search.getTag()).appWidgetId);
    }

    @Test
    public void longPressOnWidgetShowsItsMenuOnly() {
        StartHarness.forgetEarlierTests();
        StartHarness.installApps();
        Launcher10 launcher = startWith(LauncherXWidgetUtil.getWidgetInfo(-1001));
        ClearWidget cleaner = find(launcher.mWorkspace, ClearWidget.class);
        // Switches to the page holding the cleaner so the touch coordinates land on it.
        launcher.mWorkspace.setCurrentPage(launcher.mWorkspace.indexOfChild(launcher.mWorkspace.getParentCellLayout(cleaner)));
        // Drops earlier starts so the final null check covers only this press.
        shadowOf(launcher).clearNextStartedActivities();
        int[] pos = new int[2];
        cleaner.getLocationInWindow(pos);
        float x = pos[0] + cleaner.getWidth() / 2f;
        // Three quarters of the way down keeps the press off the clean button and on the widget
        // body.
        float y = pos[1] + cleaner.getHeight() * 3 / 4f; // below the clean button
        View window = launcher.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Dispatching through the decor view sends the events down the whole hierarchy, as a real
        // touch would be.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the long-press timeout plus 100 ms lets the long-press callback run before
        // the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertNotNull(launcher.getDragLayer().findViewById(102)); // its quick menu: delete
        assertNull(shadowOf(launcher).getNextStartedActivity()); // no settings hub
    }
}
