/*
 * Robolectric tests for the sidebar settings page, each opening the settings screen straight on
 * that page. The helpers are shared: open() installs the harness apps and starts the screen,
 * windows() lists the views added through a context's window manager, and touch() sends single
 * finger events at x = 5. The tests flip switches or preferences, then check the stored
 * preferences, started services, broadcasts and overlay windows. Service and editor windows are
 * found as the last entry of windows(), so each check runs right after the action that adds that
 * window.
 */
package com.dorlera.launcherxbeta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.sidebar.SwitchService;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Sidebar page: the title switch, the handle over other apps, the handle editor and the colours. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingSidebarTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * StartHarness.installApps() runs before the activity is built, and setup() takes the activity
     * through create, start and resume. The CATEGORY_NAME extra selects the sidebar page.
     */
    private LauncherSettingActivity open() {
        StartHarness.installApps();
        return Robolectric.buildActivity(LauncherSettingActivity.class, new Intent(app, LauncherSettingActivity.class)
                .putExtra(LauncherSettingActivity.CATEGORY_NAME, LauncherSettingActivity.SIDEBAR_PAGE)).setup().get();
    }

    /**
     * Lists the views that the shadow window manager of the given context has had added. The tests
     * compare its size before and after an action, or take the last entry as the newest window.
     */
    private static List<View> windows(Context context) {
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /**
     * The down time and event time are both "now" and x is fixed at 5, so only y changes between
     * the events of a gesture.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
    }

    @Test
    public void titleSwitchTurnsTheSidebarOnInsteadOfTheQuickDrawer() {
        // commit() writes synchronously, so the activity reads these three values when it is
        // created. The sidebar starts off while the drag handle and the quick drawer start on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_sidebar_enable", false)
                .putBoolean("preference_sidebar_draghandle_enable", true).putBoolean("preference_drawer_quick_drawer", true).commit();
        LauncherSettingActivity hub = open();
        PreferenceFragment page = (PreferenceFragment) hub.getFragmentManager().findFragmentById(R.id.content_frame);
        // The phone configuration preference is disabled while the sidebar is off, and the title
        // switch click below enables it.
        assertFalse(page.findPreference("preference_sidebar_config_phone").isEnabled());
        // The title bar switch turns the sidebar on and the quick drawer off in one click, as the
        // next two assertions check.
        hub.findViewById(R.id.switch_compat).performClick();
        assertTrue(PreferenceUtils.getSidebarEnable(app));
        assertFalse(PreferenceUtils.getDrawerQuickDrawer(app));
        assertTrue(page.findPreference("preference_sidebar_config_phone").isEnabled());
        // The service is only recorded as started here, not run. The next test builds it by hand
        // from the recorded intent.
        assertEquals(SwitchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void handleOverOtherAppsRunsTheSidebarService() {
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_sidebar_draghandle_enable");
        assertTrue(PreferenceUtils.getSidebarDraghandleEnable(app));
        // The captured start intent is reused to build the service, so its extras reach
        // onStartCommand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SwitchService.class.getName(), start.getComponent().getClassName());
        int before = windows(app).size();
        // startCommand(0, 1) passes flags 0 and start id 1. After it the service has added at
        // least one window, which the size comparison with before checks.
        SwitchService service = Robolectric.buildService(SwitchService.class, start).create().startCommand(0, 1).get();
        assertTrue(SwitchService.isStartSwitchService());
        assertTrue(windows(service).size() > before);
        // a swipe on the handle asks for the panel
        app.sendBroadcast(new Intent(SwitchService.ACTION_SHOW_OVERLAY));
        // The broadcast is only delivered when the main looper runs, so the panel window exists
        // only after idle().
        shadowOf(Looper.getMainLooper()).idle();
        View panel = windows(service).get(windows(service).size() - 1);
        assertTrue(panel.findViewById(R.id.new_samplelistfragment).isLaidOut());
    }

    @Test
    public void panelShownAgainDuringItsSlideOutStaysShown() {
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_sidebar_draghandle_enable");
        SwitchService service = Robolectric.buildService(SwitchService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        app.sendBroadcast(new Intent(SwitchService.ACTION_SHOW_OVERLAY));
        // Idling one second lets the show animation finish before the hide is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View panel = windows(service).get(windows(service).size() - 1);
        // hidden, then asked for again before the 200 ms slide-out ends
        app.sendBroadcast(new Intent(SwitchService.ACTION_HIDE_OVERLAY));
        app.sendBroadcast(new Intent(SwitchService.ACTION_SHOW_OVERLAY));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(panel.isAttachedToWindow());
    }

    @Test
    public void movingBetweenDockAndSidebarPagesKeepsBothSwitches() {
        // The two switches start in opposite states, so a page change that overwrote either one
        // from the other page's title switch would fail one of the assertions.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_sidebar_enable", true)
                .putBoolean("preference_dock_enable", false).commit();
        ListView categories = (ListView) open().findViewById(R.id.settingsList);
        // performItemClick(null, position, id) passes the page constant as both the list position
        // and the row id.
        categories.performItemClick(null, LauncherSettingActivity.DOCK_PAGE, LauncherSettingActivity.DOCK_PAGE);
        assertTrue(PreferenceUtils.getSidebarEnable(app));
        // Runs what the first page change posted before the second change starts.
        shadowOf(Looper.getMainLooper()).idle();
        categories.performItemClick(null, LauncherSettingActivity.SIDEBAR_PAGE, LauncherSettingActivity.SIDEBAR_PAGE);
        assertFalse(PreferenceUtils.getDockEnable(app));
    }

    @Test
    public void handleEditorStoresTheMovedHandle() {
        LauncherSettingActivity hub = open();
        // The start position is recorded before the editor opens, so the later greater-than check
        // measures the drag alone.
        int start = PreferenceUtils.getSidebarDraghandleStartPos(hub);
        StartHarness.clickPreference(hub, "preference_sidebar_draghandle_position");
        View editor = windows(hub).get(windows(hub).size() - 1);
        // The handle body is the second child, at index 1, of the left handle container. The drag
        // below moves it 40 px down, from y 100 to y 140.
        View body = ((ViewGroup) editor.findViewById(R.id.drag_handle_view_left)).getChildAt(1);
        touch(body, MotionEvent.ACTION_DOWN, 100);
        touch(body, MotionEvent.ACTION_MOVE, 140);
        touch(body, MotionEvent.ACTION_UP, 140);
        // The OK button gets only a down event. It closes the editor, stores the new position and
        // broadcasts ACTION_HANDLE_SHOW, as the three assertions check.
        touch(editor.findViewById(R.id.ok_button), MotionEvent.ACTION_DOWN, 0);
        assertTrue(PreferenceUtils.getSidebarDraghandleStartPos(hub) > start);
        assertFalse(windows(hub).contains(editor));
        // Only the newest broadcast is checked, so ACTION_HANDLE_SHOW must be the last one sent by
        // the OK button.
        assertEquals(SwitchService.ACTION_HANDLE_SHOW, shadowOf(app).getBroadcastIntents().get(
                shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void backgroundColourPickedIsTheSidebarColour() {
        LauncherSettingActivity hub = open();
        StartHarness.clickPreference(hub, "preference_sidebar_background");
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView palette = (GridView) picker.findViewById(R.id.color_picker);
        // getView builds a fresh view for palette position 2, and clicking that view selects the
        // colour without the grid being laid out.
        palette.getAdapter().getView(2, null, palette).performClick();
        int picked = PreferenceUtils.getRecentColor(app, 0);
        // Recent slot 0 holds the colour just picked. The nonzero check keeps the equality below
        // from passing on two unset values.
        assertNotEquals(0, picked);
        assertEquals(picked, PreferenceUtils.getSidebarBackgroundColor(app));
        assertFalse(picker.isShowing());
    }
}
