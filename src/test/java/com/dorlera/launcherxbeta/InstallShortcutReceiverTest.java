/*
 * Sends the launcher's install and uninstall shortcut broadcasts and checks that the workspace
 * views and the favourites table agree after each step. `send` builds the broadcast with the
 * shared target intent, the "News" title, a blank 48x48 icon and the duplicate flag, then drains
 * the main looper so delivery and the UI update finish before any assertion. `findNews` looks for
 * the icon on screen, and `countRows` counts stored rows through the provider.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Other apps add and remove home-screen shortcuts by broadcast; the running launcher shows the change. */
@RunWith(RobolectricTestRunner.class)
public class InstallShortcutReceiverTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The broadcast extras and the row query both use this one intent, so `countRows` sees only
     * rows made by this test's shortcuts.
     */
    private final Intent mTarget = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/news"));

    private void send(String action, boolean duplicate) {
        // The action is appended to the launcher prefix, e.g. "INSTALL_SHORTCUT" gives
        // "com.android.launcher.action.INSTALL_SHORTCUT".
        mApp.sendBroadcast(new Intent("com.android.launcher.action." + action)
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, mTarget).putExtra(Intent.EXTRA_SHORTCUT_NAME, "News")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888))
                .putExtra("duplicate", duplicate));
        // Broadcasts are delivered on the main looper here, so without this idle the caller would
        // assert before the receiver ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The desktop icon that opens the target, or null. */
    private static View findNews(Launcher launcher) {
        // Both the desktop pages and the hotseat are scanned, so the icon is found wherever the
        // launcher put it.
        for (CellLayout page : launcher.mWorkspace.getWorkspaceAndHotseatCellLayouts()) {
            for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
                View v = page.getShortcutsAndWidgets().getChildAt(i);
                // `contentEquals` compares characters, so the match works whatever `CharSequence`
                // the title is. Only the first match is returned, so a second copy is caught by
                // the row count, not here.
                if (v.getTag() instanceof ShortcutInfo && "News".contentEquals(((ShortcutInfo) v.getTag()).title)) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void shortcutIsAddedOnceAndRemovedOnRequest() {
        StartHarness.installApps();
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        send("INSTALL_SHORTCUT", true);
        send("INSTALL_SHORTCUT", false); // no second copy
        View icon = findNews(launcher);
        assertNotNull(icon);
        // One row after two installs shows the second broadcast added no copy.
        assertEquals(1, countRows());
        icon.performClick();
        // Clicking the icon must start an activity whose data URI is the target's own.
        assertEquals(mTarget.getData(), shadowOf(launcher).getNextStartedActivity().getData());

        send("UNINSTALL_SHORTCUT", false);
        // The uninstall carries the same intent; both the stored row and the icon must be gone
        // afterwards.
        assertEquals(0, countRows());
        assertNull(findNews(launcher));
    }

    private int countRows() {
        // Rows are matched on the intent column equal to the target's `toUri(0)` string, and
        // try-with-resources closes the cursor.
        try (Cursor c = LauncherAppState.getLauncherProvider().query(LauncherProvider.getContentUri(
                LauncherProvider.TABLE_FAVORITES), null, LauncherProvider.INTENT + "=?",
                new String[] {mTarget.toUri(0)}, null)) {
            return c.getCount();
        }
    }
}
