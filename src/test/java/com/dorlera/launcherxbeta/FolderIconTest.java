/*
 * Robolectric tests that build a launcher with two desktop shortcuts and drag one onto the other
 * to form a folder. They then check that the folder opens, takes a new name and keeps its contents
 * after a reload, and that preview preferences change how the folder icon is drawn.
 * startWithMapsAndMail writes both shortcuts to the database before the activity is built, so the
 * launcher's first load picks them up. dragOnto feeds a synthetic touch sequence through the drag
 * layer, and find locates icons by their label.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Rect;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.dorlera.launcherxbeta.foldericon.FolderIconPreviewFan;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Folders on the desktop: made by a drop, opened and renamed (job 33); their look (job 34). */
@RunWith(RobolectricTestRunner.class)
public class FolderIconTest {

    /** Saves Maps and Mail side by side on a desktop page, then starts the launcher. */
    static ActivityController<Launcher10> startWithMapsAndMail() {
        StartHarness.forgetEarlierTests();
        StartHarness.installApps();
        // A new screen id is generated and registered, so the two shortcuts get a page of their
        // own.
        long screen = LauncherAppState.getLauncherProvider().generateNewScreenId();
        LauncherModel.addWorkspaceScreen(screen);
        // x goes up once per item, so Maps lands in cell (0,0) and Mail in cell (1,0), side by
        // side on the same row.
        int x = 0;
        for (String pkg : new String[] {"com.example.maps", "com.example.mail"}) {
            ShortcutInfo item = new ShortcutInfo(new ComponentName(pkg, pkg + ".MainActivity"),
                    LauncherAppState.getInstance().getIconCache());
            LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), item, ItemInfo.CONTAINER_DESKTOP,
                    screen, x++, 0, false);
        }
        // The activity is built only after the database writes, and idle then drains the queued
        // load and bind work before anything is looked up.
        ActivityController<Launcher10> controller = Robolectric.buildActivity(Launcher10.class).setup();
        AppsCustomizeTabHostTest.idle();
        return controller;
    }

    /** Long-presses from's view and drags it onto to's view. */
    static void dragOnto(Launcher launcher, View from, View to) {
        DragLayer layer = launcher.getDragLayer();
        Rect a = new Rect();
        Rect b = new Rect();
        // Both rectangles are in drag-layer coordinates, the same space the events dispatched to
        // the layer use.
        layer.getDescendantRectRelativeToSelf(from, a);
        layer.getDescendantRectRelativeToSelf(to, b);
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.centerX(), a.centerY(), 0));
        // The long click is called directly rather than waiting for a press timeout, and the down
        // event sent just before it gives the layer the drag's starting point.
        launcher.onLongClick(from);
        // Each of the four moves covers a quarter of the horizontal distance, so going from 50 to
        // 250 gives 100, 150, 200 and 250, while y jumps straight to the target's row.
        for (int i = 1; i <= 4; i++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE,
                    a.centerX() + i * (b.centerX() - a.centerX()) / 4f, b.centerY(), 0));
        }
        // Idling before the up event lets the target react to the icon hovering over it before the
        // drop happens.
        AppsCustomizeTabHostTest.idle();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, b.centerX(), b.centerY(), 0));
        AppsCustomizeTabHostTest.idle();
    }

    @Test
    public void iconDroppedOnIconMakesFolderThatOpensAndIsRenamed() {
        Launcher10 launcher = startWithMapsAndMail().get();
        // Mail is dropped on Maps, so Maps is the receiving icon and is listed first in the
        // folder.
        dragOnto(launcher, find(launcher.mWorkspace, "Mail"), find(launcher.mWorkspace, "Maps"));
        FolderIcon icon = LauncherAppWidgetHostTest.find(launcher.mWorkspace, FolderIcon.class);
        icon.performClick();
        AppsCustomizeTabHostTest.idle();
        Folder folder = icon.getFolder();
        // An opened folder is placed in the drag layer, so its parent shows that the click opened
        // it.
        assertSame(launcher.getDragLayer(), folder.getParent());
        folder.mFolderName.setText("Trips");
        // The done action commits the typed name.
        folder.mFolderName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        launcher.getModel().forceReload(); // what the database holds
        AppsCustomizeTabHostTest.idle();
        // The icon is looked up again because the reload rebuilds the workspace views from the
        // database.
        icon = LauncherAppWidgetHostTest.find(launcher.mWorkspace, FolderIcon.class);
        // The collected texts hold both shortcut labels followed by the folder's name field, in
        // view order.
        assertEquals(Arrays.asList("Maps", "Mail", "Trips"),
                AppsCustomizeTabHostTest.texts(icon.getFolder(), new ArrayList<String>()));
        assertEquals("Trips", icon.mFolderName.getText().toString());
    }

    @Test
    public void previewStyleSettingsRedrawFolderIcon() {
        ActivityController<Launcher10> controller = startWithMapsAndMail();
        dragOnto(controller.get(), find(controller.get().mWorkspace, "Mail"), find(controller.get().mWorkspace, "Maps"));
        // The preferences are changed between pause and resume, so the launcher reads them on
        // resume and redraws the folder icon that already exists.
        controller.pause();
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
                .putString("preference_folder_preview_style", "3")
                .putString("preference_folder_preview_background", "2").commit();
        controller.resume();
        AppsCustomizeTabHostTest.idle();
        FolderIcon icon = LauncherAppWidgetHostTest.find(controller.get().mWorkspace, FolderIcon.class);
        // Preview style "3" is expected to install the fan preview, which is read through the
        // private mPreview field.
        assertEquals(FolderIconPreviewFan.class, ReflectionHelpers.getField(icon, "mPreview").getClass());
        // Background "2" is checked through the resource id that the shadow recorded when the
        // drawable was created.
        assertEquals(R.drawable.portal_dark_ring_inner_holo,
                shadowOf(icon.mPreviewBackground.getDrawable()).getCreatedFromResId());
    }

    /**
     * Depth-first search that returns the first BubbleTextView whose text equals label, or null
     * when none matches; label must not be null.
     */
    static View find(View v, String label) {
        if (v instanceof BubbleTextView && label.equals(((BubbleTextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
