/*
 * Builds the real launcher with a Mail shortcut on the desktop, takes that icon's view, and wraps
 * it in a MenuItemClickListener so menu choices can be fed in directly by id without showing the
 * popup. Each choice should start one activity aimed at the Mail package, which the test reads
 * back in order from the launcher's started-activity queue.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The long-press menu of a desktop icon: app info, uninstall and share. */
@RunWith(RobolectricTestRunner.class)
public class MenuItemClickListenerTest {
    private ShortcutInfo mMail;
    private Launcher10 mLauncher;
    private View mIcon;
    private MenuItemClickListener mMenu;

    @Before
    public void setUp() {
        StartHarness.installApps();
        mMail = StartHarness.addToDesktop("com.example.mail");
        mLauncher = Robolectric.buildActivity(Launcher10.class).setup().get();
        // getChildAt(0) finds Mail because addToDesktop put it alone on a fresh page.
        mIcon = mLauncher.mWorkspace.getScreenWithId(mMail.screenId).getShortcutsAndWidgets().getChildAt(0);
        mMenu = new MenuItemClickListener(mLauncher.mWorkspace, mMail, mIcon);
    }

    @Test
    public void menuOpensAppInfoUninstallAndShare() {
        // The last argument is passed as null, so the test relies on the id alone to choose the
        // action.
        mMenu.onItemClick(101, mIcon, null);
        Intent info = shadowOf(mLauncher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.mail", info.getDataString());

        mMenu.onItemClick(103, mIcon, null);
        Intent uninstall = shadowOf(mLauncher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.mail", uninstall.getDataString());

        mMenu.onItemClick(106, mIcon, null);
        Intent share = shadowOf(mLauncher).getNextStartedActivity();
        // Share may arrive wrapped in a chooser, and unwrapping EXTRA_INTENT lets both forms pass
        // the same checks.
        Intent sent = Intent.ACTION_CHOOSER.equals(share.getAction())
                ? (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("com.example.mail"));
    }
}
