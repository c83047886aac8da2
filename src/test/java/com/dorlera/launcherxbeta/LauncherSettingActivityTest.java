/*
 * Opens the settings hub, optionally at a category passed through `CATEGORY_NAME`, and checks
 * which fragment fills the content frame, what the category rows show and the dialogs the hub
 * raises. `open` installs the apps and builds the hub. `page` drains the main looper so pending
 * fragment transactions are committed before it looks up the frame. `row` clicks a list position
 * and returns a newly built view for it. The premium flag is static, so `unpaid` resets it after
 * every test.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlera.launcherxbeta.settings.HomeReset;
import com.dorlera.launcherxbeta.settings.LauncherSettingDesktop;
import com.dorlera.launcherxbeta.settings.LauncherSettingDock;
import com.dorlera.launcherxbeta.settings.LauncherSettingUnreadCounts;
import com.dorlera.launcherxbeta.utils.Global;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The settings hub: its category list, the default-launcher row, the Prime gate and the "happy?" prompt. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingActivityTest {
    @After
    public void unpaid() {
        Global._IS_PREMIUM_VERSION_ = false;
    }

    static LauncherSettingActivity open(int page) {
        StartHarness.installApps();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherSettingActivity.class);
        // A negative page adds no extra, so the hub opens its default category, the desktop page
        // per the first test.
        if (page >= 0) intent.putExtra(LauncherSettingActivity.CATEGORY_NAME, page);
        return Robolectric.buildActivity(LauncherSettingActivity.class, intent).setup().get();
    }

    static android.app.Fragment page(LauncherSettingActivity hub) {
        shadowOf(Looper.getMainLooper()).idle();
        // Fragment transactions run on the main looper, so idling first makes the lookup see the
        // committed page.
        return hub.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    static View row(LauncherSettingActivity hub, int position) {
        ListView list = (ListView) hub.findViewById(R.id.settingsList);
        // The click passes a null view and uses the position as the id too.
        list.performItemClick(null, position, position);
        // A fresh view built from the adapter shows the row's state after the click.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void hubShowsDesktopFirstAndOpensTheTappedCategory() {
        LauncherSettingActivity hub = open(-1);
        assertTrue(page(hub) instanceof LauncherSettingDesktop);
        row(hub, LauncherSettingActivity.DOCK_PAGE);
        assertTrue(page(hub) instanceof LauncherSettingDock);
        // With the dock page shown, the hub's switch is visible.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.switch_compat).getVisibility());
    }

    @Test
    public void defaultLauncherRowOpensTheHomeChooser() {
        LauncherSettingActivity hub = open(-1);
        ListView list = (ListView) hub.findViewById(R.id.settingsList);
        // Row 0 carries the default-launcher toggle.
        View toggle = list.getAdapter().getView(0, null, list).findViewById(R.id.icon_setting_default);
        // In the plain test setup the toggle shows the default drawable; the next test gets the
        // other drawable by changing how the home intent resolves.
        assertEquals(R.drawable.setting_launcher_default, shadowOf(((android.widget.ImageView) toggle).getDrawable()).getCreatedFromResId());
        toggle.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(hub).getNextStartedActivityForResult();
        // The request code and the home category identify the chooser launch.
        assertEquals(2101, chooser.requestCode);
        assertTrue(chooser.intent.hasCategory(Intent.CATEGORY_HOME));
        // After the click the `HomeReset` component is left disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, hub.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(hub, HomeReset.class)));
    }

    @Test
    public void withNoDefaultHomeTheRowShowsNotDefaultAndOpensTheChooser() {
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.applicationInfo = new ApplicationInfo();
        chooser.activityInfo.packageName = chooser.activityInfo.applicationInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ResolverActivity";
        // The home intent now resolves to the system resolver activity, which the platform returns
        // when no default home is set.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(HomeReset.createHomeIntent(), chooser);
        LauncherSettingActivity hub = open(-1);
        ListView list = (ListView) hub.findViewById(R.id.settingsList);
        ImageView toggle = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.icon_setting_default);
        assertEquals(R.drawable.setting_launcher_nodefault, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertTrue(shadowOf(hub).getNextStartedActivityForResult().intent.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void unreadCountsPageNeedsPrime() {
        ShadowChoreographer.setPaused(true); // the Prime offer's slide show animates forever
        LauncherSettingActivity hub = open(LauncherSettingActivity.UNREADCOUNTS_PAGE);
        // Opening the unread-counts page without Prime shows no fragment, only a dialog.
        assertNull(page(hub));
        assertNotNull(ShadowDialog.getLatestDialog());
        ListView list = (ListView) hub.findViewById(R.id.settingsList);
        View unread = list.getAdapter().getView(LauncherSettingActivity.UNREADCOUNTS_PAGE, null, list);
        // The category row carries a visible Prime label.
        assertEquals(View.VISIBLE, unread.findViewById(R.id.txt_prime).getVisibility());

        Global._IS_PREMIUM_VERSION_ = true;
        // With the flag set, the same page opens its fragment; `unpaid` clears the flag
        // afterwards.
        assertTrue(page(open(LauncherSettingActivity.UNREADCOUNTS_PAGE)) instanceof LauncherSettingUnreadCounts);
    }

    @Test
    public void happyRowSendsTheUserToTheStorePage() {
        LauncherSettingActivity hub = open(-1);
        row(hub, LauncherSettingActivity.HAPPY_PAGE);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Answering yes on the prompt must open the app's store page and close the dialog.
        prompt.findViewById(R.id.txt_yes).performClick();
        Intent store = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.dorlera.launcherxbeta"), store.getData());
        assertTrue(!prompt.isShowing());
    }
}
