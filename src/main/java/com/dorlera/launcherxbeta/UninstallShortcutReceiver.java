package com.dorlera.launcherxbeta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * Removes home-screen shortcuts on request of another app (UNINSTALL_SHORTCUT, with the
 * shortcut's intent and name): the first one with that intent and name, or all of them when the
 * extra "duplicate" is true. Without a name, the intent alone decides.
 */
public class UninstallShortcutReceiver extends BroadcastReceiver {
    public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    @Override
    public void onReceive(Context context, Intent data) {
        if (!ACTION_UNINSTALL_SHORTCUT.equals(data.getAction())) {
            return;
        }
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (intent == null) {
            return;
        }
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        boolean all = data.getBooleanExtra(InstallShortcutReceiver.EXTRA_SHORTCUT_DUPLICATE, false);
        LauncherProvider provider = LauncherAppState.getLauncherProvider(context);
        boolean removed = false;
        Cursor c = provider.query(LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES),
                new String[] { LauncherProvider._ID, LauncherProvider.TITLE }, LauncherProvider.INTENT + "=?",
                new String[] { intent.toUri(0) }, LauncherProvider._ID);
        try {
            while (c.moveToNext()) {
                if (name == null || name.equals(c.getString(1))) {
                    provider.delete(LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES, c.getLong(0)),
                            null, null);
                    removed = true;
                    if (!all) break;
                }
            }
        } finally {
            c.close();
        }
        if (removed) {
            LauncherAppState.getInstance().getModel().forceReload();
        }
    }
}
