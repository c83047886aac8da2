/*
 * Accessibility service that opens the system notification shade on request. showStatusBar either
 * uses a dialog to ask the user to enable accessibility or starts this service with a cmd extra.
 * onStartCommand then performs the notifications global action. If that fails, it broadcasts a
 * request for the launcher to prompt the user. Accessibility events themselves are ignored.
 */
package com.dorlera.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.Utils;

public class NotificationAccessibilityServiceForSamsung extends AccessibilityService
{

    private boolean skipPhoneEvent = false;

    /**
     * The enabled check looks up the component string of the launcherxbeta
     * NotificationAccessibilityService, while the else branch starts this class.
     */
    public static void showStatusBar(final Launcher launcher)
    {
        //@formatter:off
        if (!Utils.isEnableAccessibility(launcher,
                "com.dorlera.launcherxbeta/com.dorlera.launcherxbeta.accessibility.NotificationAccessibilityService"))
        {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(launcher)
                    .titleGravity(GravityEnum.START)
                    .contentColorRes(android.R.color.white)
                    .positiveColorRes(android.R.color.white)
                    .negativeColorRes(android.R.color.white)
                    .backgroundColorRes(R.color.material_blue_grey_800)
                    .theme(Theme.DARK);
            builder.title("Show StatusBar");
            builder.content(R.string.pref_desktop_show_notification_content);
            builder.negativeText(R.string.no);
            builder.positiveText(R.string.yes);
            // Only the positive button does anything: it opens the system accessibility settings
            // through startActivityForResult, so the result returns to the launcher.
            builder.callback(new MaterialDialog.ButtonCallback()
            {
                @Override
                public void onPositive(MaterialDialog dialog)
                {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    launcher.startActivityForResult(intent, 2001);
                }
                @Override
                public void onNegative(MaterialDialog dialog)
                {
                }
                @Override
                public void onNeutral(MaterialDialog materialDialog)
                {
                }

            });
            builder.build().show();
        }
        else
        {
            // 已启服务，直接显示状态条
            Intent intent = new Intent(launcher, NotificationAccessibilityServiceForSamsung.class);
            intent.putExtra("cmd", "openNotifs");
            launcher.startService(intent);
        }
        //@formatter:on
    }

    /**
     * No event handling; this service acts only on start commands.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent paramAccessibilityEvent)
    {

    }

    @Override
    public void onInterrupt()
    {

    }

    @Override
    protected void onServiceConnected()
    {

    }

    @Override
    public int onStartCommand(final Intent paramIntent, int paramInt1, final int paramInt2)
    {
        String str1 = null;
        // A null intent leaves the command null, and the call then does nothing.
        if (paramIntent != null)
            str1 = paramIntent.getStringExtra("cmd");
        // 使用AccessibilityService提供的GLOBAL_ACTION_NOTIFICATIONS或者GLOBAL_ACTION_QUICK_SETTINGS，需API level>=16
        if (str1 != null)
        {
            Object localObject = null;
            if (str1.equals("openNotifs"))
            {
                localObject = Integer.valueOf(GLOBAL_ACTION_NOTIFICATIONS);
            }
            else if (str1.equals("openQuickSettings"))
            {
                localObject = Integer.valueOf(GLOBAL_ACTION_QUICK_SETTINGS);
            }
            // 无论哪种命令，都执行打开通知栏的动作
            if (!performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS))
            {
                // Reached only when performGlobalAction returns false; any exception from sending
                // the broadcast is swallowed.
                Intent intent = new Intent();
                intent.setAction("com.gunnerlauncher.show_enable_accessibility_snackbar");
                try
                {
                    sendBroadcast(intent);
                }
                catch (Exception exception)
                {
                }
            }
        }
        // START_NOT_STICKY: the system does not recreate the service just to redeliver a command
        // after killing it.
        return START_NOT_STICKY;
    }
}
