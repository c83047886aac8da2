/*
 * Drives drag and drop on the home screen with touch events dispatched to the drag layer. Each
 * gesture is a DOWN, a direct call to the long-click handler, MOVEs and an UP, and the main looper
 * runs after each event. setUp stores a Mail shortcut and a Clock shortcut before any launcher
 * exists. start() then builds the launcher, sets a 4 x 5 grid, pauses and resumes it, and returns
 * Mail's page, the CellLayout each test works on. Touch points are cell or view centres in
 * drag-layer coordinates, and each result is checked through the item's fields, the page's
 * occupancy and children, and the item's row in the favorites table.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlera.gunnerwidget.ClearWidget;
import com.dorlera.gunnerwidget.weather.WeatherFixture;
import com.dorlera.gunnerwidget.weather.WeatherWidget;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.weatherstub.WeatherServer.Day;
import com.dorlera.weatherstub.WeatherServer.Place;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Drag and drop on the home screen: move, page turn, dock, folder, delete, from the drawer, widget resize. */
@RunWith(RobolectricTestRunner.class)
public class DragAndDropTest {
    /**
     * The launcher under test, set by start(). Every touch helper dispatches to its drag layer, so
     * start() must run before any of them.
     */
    private Launcher10 mLauncher;
    /**
     * Screen id of Mail's page, kept from setUp so that items can be saved onto it and the page
     * can be found again after the launcher loads.
     */
    private long mScreen;

    @Before
    public void setUp() {
        StartHarness.installApps();
        // Mail is stored first and takes cell (0, 0) of its page, where the tests read it back.
        mScreen = StartHarness.addToDesktop("com.example.mail").screenId;
        StartHarness.addToDesktop("com.example.clock"); // on the page after Mail's
    }

    /**
     * Starts the launcher on a 4 x 5 grid showing Mail's page. (Tests run before may have left another grid in the
     * process-wide device profile, and pages in front of Mail's.)
     */
    private CellLayout start() {
        ActivityController<Launcher10> controller = Robolectric.buildActivity(Launcher10.class).setup();
        mLauncher = controller.get();
        // Setting the grid alone does not change the pages already built. The pause and resume
        // below bring the 4 x 5 grid into effect.
        PreferenceUtils.setDesktopGridPortCol(mLauncher, 4);
        PreferenceUtils.setDesktopGridPortRow(mLauncher, 5);
        controller.pause().resume();
        // Lets the posted loading work run for 100 ms of looper time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Showing Mail's page makes its cells the ones the touch points land on.
        mLauncher.mWorkspace.setCurrentPage(mLauncher.mWorkspace.getPageIndexForScreenId(mScreen));
        return mLauncher.mWorkspace.getScreenWithId(mScreen);
    }

    /** Saves an item on Mail's page, before the launcher starts. */
    private void addItem(ItemInfo item, int x, int y) {
        // Only the database row is written here. start() builds the launcher later, and the
        // launcher loads the row with the rest of the page.
        LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), item, ItemInfo.CONTAINER_DESKTOP,
                mScreen, x, y, false);
    }

    private static ShortcutInfo shortcut(String pkg) {
        // The shortcut's intent targets pkg + ".MainActivity", the activity name the sample apps
        // use, and its icon comes from the shared icon cache.
        return new ShortcutInfo(new ComponentName(pkg, pkg + ".MainActivity"),
                LauncherAppState.getInstance().getIconCache());
    }

    private void touch(int action, int[] p) {
        // The event is given the current uptime, and the drag layer receives it the way it would
        // receive a real touch.
        MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
        mLauncher.getDragLayer().dispatchTouchEvent(ev);
        ev.recycle();
        // Runs whatever the event posted, such as drag-start or drop handling, before the next
        // event is sent.
        ShadowLooper.idleMainLooper();
    }

    private int[] centre(View v) {
        Rect r = new Rect();
        // The rect is in drag-layer coordinates, the same space as the touch events, so its centre
        // can be touched directly.
        mLauncher.getDragLayer().getDescendantRectRelativeToSelf(v, r);
        return new int[] {r.centerX(), r.centerY()};
    }

    private int[] centre(CellLayout cl, int x, int y) {
        int[] p = new int[2];
        int[] loc = new int[2];
        // cellToCenterPoint gives the centre in the CellLayout's own coordinates, and adding the
        // layout's offset in the drag layer moves it into touch space. For example, a cell centre
        // at (90, 120) in a layout placed at (0, 200) is touched at (90, 320).
        cl.cellToCenterPoint(x, y, p);
        mLauncher.getDragLayer().getLocationInDragLayer(cl, loc);
        return new int[] {p[0] + loc[0], p[1] + loc[1]};
    }

    /** A long press on v, which starts its drag; the drag layer takes the touch from the next move on. */
    private void pickUp(View v, View.OnLongClickListener owner) {
        touch(MotionEvent.ACTION_DOWN, centre(v));
        // Calling the handler directly avoids waiting out the long-press timeout. The DOWN before
        // it gives the drag its start point.
        owner.onLongClick(v);
        // A MOVE to the same point lets the drag layer take the gesture without shifting the item.
        touch(MotionEvent.ACTION_MOVE, centre(v));
    }

    /** Drags v to the point and releases it there. */
    private void drag(View v, View.OnLongClickListener owner, int[] to) {
        pickUp(v, owner);
        // One MOVE to the target is enough, and the UP drops the item where that MOVE left it.
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
    }

    /** The stored value of the item's column, or null when the item has no row. */
    private Long stored(ItemInfo item, String column) {
        // Queries the item's own row by id and fetches every column, so any column name can be
        // read.
        try (Cursor c = mLauncher.getContentResolver().query(LauncherProvider.getContentUri(
                LauncherProvider.TABLE_FAVORITES, item.id), null, null, null, null)) {
            // A missing row gives null instead of throwing, which lets tests assert deletions. A
            // column name that does not exist makes getColumnIndexOrThrow throw.
            return c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(column)) : null;
        }
    }

    /** The first view under v (depth first) that passes the test. */
    private static View find(View v, java.util.function.Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        // The loop condition checks for a ViewGroup on each pass, so a leaf view runs zero rounds.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void dragMovesIconToAnotherCellPageAndTheDock() {
        CellLayout page = start();
        View icon = page.getChildAt(0, 0);
        // The icon's tag is the ShortcutInfo whose fields and row the checks follow.
        ShortcutInfo mail = (ShortcutInfo) icon.getTag();

        drag(icon, mLauncher, centre(page, 2, 1));
        assertEquals(2, mail.cellX);
        assertEquals(1, mail.cellY);
        // Both cells are checked because a move must free the source cell as well as take the
        // target.
        assertTrue(page.isOccupied(2, 1));
        assertFalse(page.isOccupied(0, 0));
        // The row holds the same cell as the item, so the drop was saved and not only drawn.
        assertEquals(2L, (long) stored(mail, "cellX"));
        assertEquals(1L, (long) stored(mail, "cellY"));

        // Held at the right edge, the next page turns in; the drop lands on it.
        pickUp(icon, mLauncher);
        touch(MotionEvent.ACTION_MOVE, new int[] {mLauncher.getDragLayer().getWidth() - 2, centre(icon)[1]});
        // Runs 600 ms of looper time so that the timed page turn takes place.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View root = mLauncher.getWindow().getDecorView();
        // Drawing the window once into a throwaway bitmap runs the views' per-frame scroll work,
        // so the turned page settles before its cells are located.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        CellLayout next = (CellLayout) mLauncher.mWorkspace.getChildAt(mLauncher.mWorkspace.getCurrentPage() + 1);
        touch(MotionEvent.ACTION_MOVE, centre(next, 1, 1));
        touch(MotionEvent.ACTION_UP, centre(next, 1, 1));
        // The move is stored by screen id, and the old page is left with no children.
        assertEquals(next.mScreenId, mail.screenId);
        assertEquals(next.mScreenId, (long) stored(mail, "screen"));
        assertEquals(icon, next.getChildAt(1, 1));
        assertEquals(0, page.getShortcutsAndWidgets().getChildCount());

        CellLayout dock = mLauncher.mHotseat.getCellLayout();
        // A drop on the dock changes the item's container, not only its cell, and the stored
        // container follows.
        drag(icon, mLauncher, centre(dock, 3, 0));
        assertEquals(ItemInfo.CONTAINER_HOTSEAT, mail.container);
        assertEquals(icon, dock.getChildAt(3, 0));
        assertEquals(ItemInfo.CONTAINER_HOTSEAT, (long) stored(mail, "container"));
    }

    @Test
    public void dropOnIconMakesFolderAndDeleteTargetRemovesIt() {
        // Camera is stored at (1, 0), beside Mail, before the launcher loads.
        addItem(shortcut("com.example.camera"), 1, 0);
        CellLayout page = start();
        View camera = page.getChildAt(1, 0);
        ShortcutInfo mail = (ShortcutInfo) page.getChildAt(0, 0).getTag();

        // Dropping one icon on another merges them: a FolderIcon takes the target cell and frees
        // the dragged icon's cell.
        drag(camera, mLauncher, centre(page, 0, 0));
        View folderIcon = page.getChildAt(0, 0);
        assertTrue(folderIcon instanceof FolderIcon);
        assertFalse(page.isOccupied(1, 0));
        FolderInfo folder = ((FolderIcon) folderIcon).getFolderInfo();
        assertEquals(2, folder.contents.size());
        // Both shortcuts now store the folder's id as their container, while the folder itself
        // sits on the desktop.
        assertEquals(folder.id, (long) stored(mail, "container"));
        assertEquals(folder.id, (long) stored((ItemInfo) camera.getTag(), "container"));
        assertEquals(ItemInfo.CONTAINER_DESKTOP, (long) stored(folder, "container"));

        // The Delete target shows once the drag starts; a drop on it removes the folder and its apps.
        pickUp(folderIcon, mLauncher);
        // The delete target is found by type anywhere under the drag layer.
        View delete = find(mLauncher.getDragLayer(), v -> v instanceof DeleteDropTarget);
        assertTrue(delete.isShown());
        touch(MotionEvent.ACTION_MOVE, centre(delete));
        touch(MotionEvent.ACTION_UP, centre(delete));
        assertEquals(0, page.getShortcutsAndWidgets().getChildCount());
        assertFalse(page.isOccupied(0, 0));
        // stored() returns null when no row matches, so null means the folder's row was deleted.
        // The Mail shortcut inside the folder is gone too.
        assertNull(stored(folder, "_id"));
        assertNull(stored(mail, "_id"));
        // The target hides again once the drag ends.
        assertFalse(delete.isShown());
    }

    @Test
    public void appDraggedFromDrawerBecomesDesktopShortcut() {
        CellLayout page = start();
        CellLayout dock = mLauncher.mHotseat.getCellLayout();
        find(dock, v -> v instanceof BubbleTextView && ((BubbleTextView) v).isAllAppButton()).performClick();
        // A second of looper time lets the drawer finish opening before its views are searched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only a shown view counts, so an entry with the same tag on a page that is not shown
        // cannot be picked.
        View notes = find(mLauncher.mAppsCustomizeContent, v -> v.getTag() instanceof AppInfo
                && "Notes".equals(String.valueOf(((AppInfo) v.getTag()).title)) && v.isShown());

        // The drawer's content view is the long-click owner here, so the drag starts from the
        // drawer's own handler.
        pickUp(notes, mLauncher.mAppsCustomizeContent);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Once the drag starts, the drawer hides and the home page is under the finger.
        assertFalse(mLauncher.mAppsCustomizeTabHost.isShown());
        touch(MotionEvent.ACTION_MOVE, centre(page, 3, 2));
        touch(MotionEvent.ACTION_UP, centre(page, 3, 2));
        // The drop turns the drawer's AppInfo into a new ShortcutInfo at (3, 2) on Mail's page.
        ShortcutInfo added = (ShortcutInfo) page.getChildAt(3, 2).getTag();
        assertEquals("com.example.notes", added.intent.getComponent().getPackageName());
        assertEquals(mScreen, (long) stored(added, "screen"));
        assertEquals(3L, (long) stored(added, "cellX"));
        assertEquals(2L, (long) stored(added, "cellY"));
        // The drawer's view keeps its AppInfo tag, so the drawer entry was copied, not moved.
        assertTrue(notes.getTag() instanceof AppInfo);
    }

    @Test
    public void resizeFrameWidensWidget() {
        // The widget info for -1001 is stored at (0, 2). The checks below show it starts two
        // columns wide.
        addItem(LauncherXWidgetUtil.getWidgetInfo(-1001), 0, 2);
        CellLayout page = start();
        View widget = page.getChildAt(0, 2);
        // A press and release without moving lifts the widget and drops it back in place, after
        // which the quick menu is clicked.
        pickUp(widget, mLauncher);
        touch(MotionEvent.ACTION_UP, centre(widget));
        mLauncher.mQuickMenu.findViewById(104).performClick();
        // Runs the click's posted work, so the frame around the widget is in place before its edge
        // is touched.
        ShadowLooper.idleMainLooper();

        Rect r = new Rect();
        mLauncher.getDragLayer().getDescendantRectRelativeToSelf(widget, r);
        // The touch starts on the widget's right edge and moves right by one cell width.
        touch(MotionEvent.ACTION_DOWN, new int[] {r.right, r.centerY()});
        touch(MotionEvent.ACTION_MOVE, new int[] {r.right + page.getCellWidth(), r.centerY()});
        touch(MotionEvent.ACTION_UP, new int[] {r.right + page.getCellWidth(), r.centerY()});
        ItemInfo info = (ItemInfo) widget.getTag();
        // Widening a 2-column widget by one cell gives spanX 3, so at x = 0 it now covers columns
        // 0 to 2, and cell (2, 2) becomes taken.
        assertEquals(3, (int) info.spanX);
        assertTrue(page.isOccupied(2, 2));
        assertEquals(3, (long) stored(info, "spanX"));
    }

    @Test
    public void dropOnTakenCellsGoesToNearestFreeOnesAndWidgetIsRefusedByDock() {
        addItem(LauncherXWidgetUtil.getWidgetInfo(-1001), 0, 2);
        // Camera at (3, 3) blocks the target, because a 2 x 2 widget placed at (2, 2) would cover
        // columns 2 to 3 and rows 2 to 3.
        addItem(shortcut("com.example.camera"), 3, 3);
        CellLayout page = start();
        View widget = page.getChildAt(0, 2);
        ItemInfo info = (ItemInfo) widget.getTag();
        // Held by its top-left cell and dropped with it on (2, 2), where it would cover Camera: it goes to the
        // nearest free 2x2 place, (2, 1), not to the first free one, (1, 0).
        touch(MotionEvent.ACTION_DOWN, centre(page, 0, 2));
        mLauncher.onLongClick(widget);
        touch(MotionEvent.ACTION_MOVE, centre(page, 0, 2));
        touch(MotionEvent.ACTION_MOVE, centre(page, 2, 2));
        touch(MotionEvent.ACTION_UP, centre(page, 2, 2));
        assertEquals(2, info.cellX);
        assertEquals(1, info.cellY);
        assertEquals(widget, page.getChildAt(2, 1));
        // Camera stays where it was, so the widget is moved aside and the icon blocking it is not
        // pushed.
        assertTrue(page.getChildAt(3, 3).getTag() instanceof ShortcutInfo);

        // The dock refuses the widget, so the drag ends with the widget back at (2, 1), and its
        // row keeps the desktop container and column 2.
        drag(widget, mLauncher, centre(mLauncher.mHotseat.getCellLayout(), 0, 0));
        assertEquals(ItemInfo.CONTAINER_DESKTOP, (long) stored(info, "container"));
        assertEquals(2, (long) stored(info, "cellX"));
        assertEquals(widget, page.getChildAt(2, 1));
        // Cell (3, 2) lies under the widget at (2, 1), which spans two columns and two rows, so it
        // is still taken.
        assertTrue(page.isOccupied(3, 2));
    }

    /** Opens the widget drawer, drags the first entry with this label to the point and releases it there. */
    private void dropFromWidgetDrawer(String label, int[] to) {
        // Opens the drawer on its Widgets content and gives it a second of looper time to show.
        mLauncher.showAllApps(null, false, AppsCustomizePagedView.ContentType.Widgets, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The entry is matched by content description and must be shown, and the drawer's content
        // view is the long-click owner, as for apps.
        pickUp(find(mLauncher.mAppsCustomizeContent, v -> v instanceof PagedViewWidget && v.isShown()
                && label.equals(String.valueOf(v.getContentDescription()))), mLauncher.mAppsCustomizeContent);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
    }

    @Test
    public void widgetsAndShortcutsDraggedFromWidgetDrawerAreAdded() {
        // Registers a clock widget provider with a configure activity, a label for the drawer
        // entry and a 100 x 100 minimum size.
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        clock.configure = new ComponentName("com.example.clock", "com.example.clock.Configure");
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.nonLocalizedLabel = "Clock widget";
        clock.providerInfo.applicationInfo = new ApplicationInfo();
        clock.minWidth = 100;
        clock.minHeight = 100;
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(manager).addInstalledProvider(clock);
        CellLayout page = start();
        ShadowActivity launcher = shadowOf(mLauncher);

        // an app widget: the launcher may not bind it, so the user is asked; then it is configured
        dropFromWidgetDrawer("Clock widget", centre(page, 1, 2));
        // The launcher may not bind yet, so the drop asks with an ACTION_APPWIDGET_BIND request
        // carrying the widget id it allocated.
        Intent bind = launcher.getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        int id = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(manager).setAllowedToBindAppWidgets(true); // what the system does when the user allows it
        // The id is bound to the provider before the result is returned, so the launcher finds it
        // bound when it carries on.
        manager.bindAppWidgetIdIfAllowed(id, clock.provider);
        launcher.receiveResult(bind, Activity.RESULT_OK, null);
        // The provider names a configure activity, so the launcher next starts that activity for a
        // result with the same widget id.
        Intent configure = launcher.getNextStartedActivityForResult().intent;
        assertEquals(clock.configure, configure.getComponent());
        assertEquals(id, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        launcher.receiveResult(configure, Activity.RESULT_OK, null);
        // After configure returns OK, the widget view is on the page, and its id is stored in the
        // row's APPWIDGET_ID column.
        AppWidgetHostView widget = (AppWidgetHostView) find(page, v -> v instanceof AppWidgetHostView);
        assertEquals(id, widget.getAppWidgetId());
        assertEquals(id, (long) stored((ItemInfo) widget.getTag(), LauncherProvider.APPWIDGET_ID));

        // a built-in widget is added at once
        dropFromWidgetDrawer(mLauncher.getString(R.string.system_action_text), centre(page, 2, 4));
        // The built-in entry needs no bind or configure step: its view is a ClearWidget, and its
        // row stores the id -1001.
        ItemInfo builtIn = (ItemInfo) find(page, v -> v instanceof ClearWidget).getTag();
        assertEquals(-1001, (long) stored(builtIn, LauncherProvider.APPWIDGET_ID));

        // a shortcut entry runs the app's CREATE_SHORTCUT activity and adds what it makes
        dropFromWidgetDrawer("Launcher X", centre(page, 3, 0));
        Intent create = launcher.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, create.getAction());
        // The CREATE_SHORTCUT activity belongs to the launcher's own package.
        assertEquals(mLauncher.getPackageName(), create.getComponent().getPackageName());
        // The result carries the shortcut's intent and name, as a CREATE_SHORTCUT activity returns
        // them, and the new icon is then found by its label.
        launcher.receiveResult(create, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut("com.example.notes").intent)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Notes"));
        ShortcutInfo notes = (ShortcutInfo) find(page, v -> v instanceof BubbleTextView
                && "Notes".equals(((BubbleTextView) v).getText().toString())).getTag();
        // The shortcut is stored on Mail's page, where it was dropped.
        assertEquals(mScreen, (long) stored(notes, "screen"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as on a phone
    public void weatherWidgetAtTwoByTwoHasRoomForItsViewsAndItsLocationOpensTheCitySearch() {
        // offline: the widget fetches nothing and shows no city
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View widget = dropWeatherWidget();
        // Checks that the clock row and the location, condition, unit and refresh views all fit
        // the 2 x 2 widget at a 360 x 640 dp screen size.
        assertInside(widget, R.id.weather_textclock_time, R.id.time_pm, R.id.weather_widget_l1f,
                R.id.weather_imageview, R.id.weather_location_layout, R.id.weather_textview_location_f,
                R.id.weather_textview_condition, R.id.weather_btn_sign, R.id.weather_img_button_refresh);
        int[] location = centre(widget.findViewById(R.id.weather_location_layout));
        touch(MotionEvent.ACTION_DOWN, location);
        touch(MotionEvent.ACTION_UP, location);
        // Tapping the location opens a DialogFragment tagged weather_dialog, found through the
        // launcher's fragment manager and required to be showing.
        assertTrue(((DialogFragment) mLauncher.getFragmentManager().findFragmentByTag("weather_dialog"))
                .getDialog().isShowing());
    }

    /** Starts the launcher and drops the weather widget at its 2 x 2 size on Mail's page. */
    private View dropWeatherWidget() {
        CellLayout page = start();
        dropFromWidgetDrawer(mLauncher.getString(R.string.system_widget_text), centre(page, 1, 2));
        // Dropped at (1, 2), the 2 x 2 widget covers columns 1 to 2 and rows 2 to 3, inside the 4
        // x 5 grid and clear of Mail at (0, 0).
        return find(page, v -> v instanceof WeatherWidget);
    }

    /** Each view lies inside the widget, and a text view's lines are not cut by its own height. */
    private void assertInside(View widget, int... ids) {
        Rect bounds = new Rect();
        mLauncher.getDragLayer().getDescendantRectRelativeToSelf(widget, bounds);
        for (int id : ids) {
            View v = widget.findViewById(id);
            Rect r = new Rect();
            mLauncher.getDragLayer().getDescendantRectRelativeToSelf(v, r);
            String name = mLauncher.getResources().getResourceEntryName(id);
            // A view that is empty or reaches outside the widget fails, and the message gives its
            // resource name and both rects.
            assertTrue(name + " " + r + " in " + bounds, !r.isEmpty() && bounds.contains(r));
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                // The laid-out text must fit the view's height minus its compound padding. For
                // example, a 60 px view with 10 px of padding at the top and bottom fits text up
                // to 40 px tall.
                assertTrue(name + " cut", t.getLayout().getHeight()
                        <= t.getHeight() - t.getCompoundPaddingTop() - t.getCompoundPaddingBottom());
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weatherWidgetSignAtTwoByTwoSwitchesTheUnitAndFetchesAgain() throws Exception {
        // try-with-resources closes the fixture even when an await fails.
        try (WeatherFixture fixture = new WeatherFixture()) {
            View widget = dropWeatherWidget();
            TextView sign = (TextView) widget.findViewById(R.id.weather_btn_sign);
            TextView condition = (TextView) widget.findViewById(R.id.weather_textview_condition);
            // Waits for the first fetch to fill the condition line before checking the unit shown.
            WeatherFixture.await(() -> "Rain, 54°F".equals(condition.getText().toString()));
            assertEquals("°F", sign.getText().toString());
            touch(MotionEvent.ACTION_DOWN, centre(sign));
            touch(MotionEvent.ACTION_UP, centre(sign));
            // 54°F and 12°C are the same reading, since (54 - 32) × 5 / 9 ≈ 12.2 is shown as 12,
            // so the switch converts the fetched value and fetches again.
            WeatherFixture.await(() -> "Rain, 12°C".equals(condition.getText().toString()));
            assertEquals("°C", sign.getText().toString());
            touch(MotionEvent.ACTION_DOWN, centre(sign));
            touch(MotionEvent.ACTION_UP, centre(sign));
            WeatherFixture.await(() -> "Rain, 54°F".equals(condition.getText().toString()));
        }
        StartHarness.forgetEarlierTests(); // later tests' launchers would load the widget, each fetch waiting for a location
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weatherWidgetAtTwoByTwoShowsItsWeatherWholeAndRefreshes() throws Exception {
        // The place's temperatures are in Celsius, as the checks show: a current 21.1°C is shown
        // as 70°F, and today's 8 and 14 become "46 ~ 57°F".
        try (WeatherFixture fixture = new WeatherFixture(new Place("Springfield, IL", 39.8, -89.6, "Sunny", 21.1,
                "2:00 PM CST", new Day("Mon", "clear", "Sunny", 8, 14), new Day("Tue", "partlycloudy",
                "Partly Cloudy", 15, 25), new Day("Wed", "tstorms", "Thunderstorms", 0, 15)))) {
            View widget = dropWeatherWidget();
            TextView range = (TextView) widget.findViewById(R.id.weather_textview_today_range);
            // The today range is waited for first, since it shows that the fetch has been applied.
            WeatherFixture.await(() -> "46 ~ 57°F".equals(range.getText().toString()));
            TextView location = (TextView) widget.findViewById(R.id.weather_textview_location_f);
            TextView condition = (TextView) widget.findViewById(R.id.weather_textview_condition);
            assertEquals("Springfield, IL", location.getText().toString());
            assertEquals("Sunny, 70°F", condition.getText().toString());
            assertInside(widget, R.id.weather_textview_location_f, R.id.weather_textview_condition,
                    R.id.weather_btn_sign, R.id.weather_img_button_refresh);
            // One line each means the location and condition are not wrapped at this width.
            assertEquals(1, location.getLineCount());
            assertEquals(1, condition.getLineCount());
            // Clearing the condition first means the await below passes only after the refresh
            // writes it again.
            condition.setText(null);
            int[] refresh = centre(widget.findViewById(R.id.weather_img_button_refresh));
            touch(MotionEvent.ACTION_DOWN, refresh);
            touch(MotionEvent.ACTION_UP, refresh);
            WeatherFixture.await(() -> "Sunny, 70°F".equals(condition.getText().toString()));
            int[] pm = centre(widget.findViewById(R.id.time_pm)); // the clock row, beside the clock
            touch(MotionEvent.ACTION_DOWN, pm);
            touch(MotionEvent.ACTION_UP, pm);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // A tap on the clock row shows the weather_widget_l2 panel, whose forecast views are
            // then checked to fit.
            assertTrue(widget.findViewById(R.id.weather_widget_l2).isShown());
            assertInside(widget, R.id.weather_textview_last_update, R.id.weather_textview_today,
                    R.id.weather_imageview_today, R.id.weather_textview_today_range,
                    R.id.weather_textview_today_describe, R.id.weather_textview_tomorrow,
                    R.id.weather_imageview_tomorrow, R.id.weather_textview_tomorrow_range,
                    R.id.weather_textview_tomorrow_describe, R.id.weather_textview_the_day_after_tomorrow,
                    R.id.weather_imageview_the_day_after_tomorrow,
                    R.id.weather_textview_the_day_after_tomorrow_range,
                    R.id.weather_textview_the_day_after_tomorrow_describe);
            TextView partlyCloudy = (TextView) widget.findViewById(R.id.weather_textview_tomorrow_describe);
            // The last line of the tomorrow description has no ellipsis, so "Partly Cloudy" is
            // shown whole.
            assertEquals(0, partlyCloudy.getLayout().getEllipsisCount(partlyCloudy.getLineCount() - 1));
        }
        StartHarness.forgetEarlierTests();
    }
}
