/*
 * Accessibility service that turns window-state and notification events into CHANGE_NOTIFICATION
 * broadcasts limited to this app's package. It also opens the notification shade or quick settings
 * when started with a cmd extra. A window coming to the front sends a clean-up broadcast for its
 * package; a posted notification sends its package, icon id, text and large icon. skipPhoneEvent
 * links the two paths: a forwarded missed-call notification causes the next phone window event to
 * be dropped. showStatusBar is the launcher's entry point: it either prompts for accessibility or
 * sends the open command.
 */
package com.dorlera.launcherxbeta.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.Utils;

public class NotificationAccessibilityService extends AccessibilityService
{

    // 电话通知被标记后，跳过下一次电话的窗口状态事件
    private boolean skipPhoneEvent = false;

    /**
     * Plain start and stop of this service; stopNotificationService only delegates to
     * stopAccessService.
     */
    public static void startAccessService(Context paramContext)
    {
        paramContext.startService(new Intent(paramContext, NotificationAccessibilityService.class));

    }

    public static void stopAccessService(Context paramContext)
    {
        paramContext.stopService(new Intent(paramContext, NotificationAccessibilityService.class));

    }

    /**
     * Called when the last setting that needs notification access is turned off.
     */
    public static void stopNotificationService(Context paramContext)
    {
        stopAccessService(paramContext);
    }

    /**
     * Same flow as the Samsung class. If the service is not enabled, a dialog offers to open
     * accessibility settings with request code 2001 back to the launcher. Otherwise the service is
     * started with cmd openNotifs, which onStartCommand handles.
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
            Intent intent = new Intent(launcher, NotificationAccessibilityService.class);
            intent.putExtra("cmd", "openNotifs");
            launcher.startService(intent);
        }
        //@formatter:on
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent paramAccessibilityEvent)
    {
        String str = null;
        // 窗口状态改变时的事件
        if (paramAccessibilityEvent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        {
            // A null package name makes equals throw, and the catch then returns without
            // broadcasting.
            try
            {
                // 通过事件拿到app的包名
                str = (String) paramAccessibilityEvent.getPackageName();
                // 如果是电话且已被标记，跳过这一次
                if (str.equals("com.android.phone"))
                {
                    // The flag is consumed here: one phone window event is swallowed, and later
                    // ones go through.
                    if (this.skipPhoneEvent)
                    {
                        this.skipPhoneEvent = false;
                        return;
                    }
                }
            }
            catch (Exception e)
            { // 不用处理
                return;
            }
            // Sent for every other window change, including phone windows when the flag is not
            // set.
            Intent intentRemove = new Intent("com.dorlera.launcher.accessibility.CHANGE_NOTIFICATION");
            intentRemove.setPackage(getPackageName());
            intentRemove.putExtra("extra_notification_package", str);
            // 需要删除状态灯
            intentRemove.putExtra("extra_notification_icon_clean", true);
            // 发送广播，状态灯改变
            getApplicationContext().sendBroadcast(intentRemove);
        }
        // 通知状态改变时的事件
        else if (paramAccessibilityEvent.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED)
        {
            // 获取通知的app的包名
            str = (String) paramAccessibilityEvent.getPackageName();
            // 获取通知的信息
            Parcelable localParcelable = paramAccessibilityEvent.getParcelableData();
            // Events whose data is not a Notification, including null data, are ignored.
            if (!(localParcelable instanceof Notification))
            {
                return;
            }
            Notification localNotification = (Notification) localParcelable;
            // Any exception here, such as a null package name, drops the event silently.
            try
            {
                // 电话通知只处理特定图标，并标记跳过下一次事件
                if (str.equals("com.android.phone"))
                {
                    // From the phone app, only missed-call notifications are forwarded, and each
                    // one sets skipPhoneEvent.
                    if (localNotification.icon != android.R.drawable.stat_notify_missed_call)
                    {
                        return;
                    }
                    this.skipPhoneEvent = true;
                }
                // get bitmap
                Bitmap localBitmap = localNotification.largeIcon;
                // 新建广播
                Intent localIntent = new Intent("com.dorlera.launcher.accessibility.CHANGE_NOTIFICATION");
                localIntent.setPackage(getPackageName());
                // 获取通知的app包名
                localIntent.putExtra("extra_notification_package", str);
                // The icon is sent as a resource id. The text is the event's text list turned into
                // a string, brackets included, e.g. [Missed call].
                localIntent.putExtra("extra_notification_icon_id", localNotification.icon);
                // 获取通知的文本信息
                localIntent.putExtra("extra_notification_text", paramAccessibilityEvent.getText().toString());
                // The large icon goes inside a nested Bundle under extra_notification; it is null
                // when the notification has none.
                Bundle localBundle = new Bundle();
                // 获取通知的图标
                localBundle.putParcelable("extra_notification_large_bitmap", localBitmap);
                // 放入Intent
                localIntent.putExtra("extra_notification", localBundle);
                // 发送广播，状态灯改变
                getApplicationContext().sendBroadcast(localIntent);
            }
            catch (Exception localException)
            {
            }

        }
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
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
    {
        String str1 = null;
        if (paramIntent != null)
            str1 = paramIntent.getStringExtra("cmd");
        if (str1 != null)
        {
            // Unknown commands leave this null and do nothing; known ones map to the matching
            // global action.
            Integer localObject = null;
            if (str1.equals("openNotifs"))
            {
                localObject = Integer.valueOf(GLOBAL_ACTION_NOTIFICATIONS);
            }
            else if (str1.equals("openQuickSettings"))
            {
                localObject = Integer.valueOf(GLOBAL_ACTION_QUICK_SETTINGS);
            }
            // 执行失败时通知桌面提示用户开启辅助功能
            if ((localObject != null) && (!performGlobalAction(localObject.intValue())))
            {
                // Sent only when performGlobalAction returns false; failures while sending are
                // swallowed.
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
        // START_NOT_STICKY: after being killed, the service is not recreated just to redo a
        // command.
        return START_NOT_STICKY;
    }
}
