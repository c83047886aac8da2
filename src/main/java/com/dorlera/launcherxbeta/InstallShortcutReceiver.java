package com.dorlera.launcherxbeta;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Adds a home-screen shortcut on request of another app (INSTALL_SHORTCUT, with the shortcut's
 * intent, name and icon as in Intent.EXTRA_SHORTCUT_*): in the first free cell of the desktop
 * pages, or on a new page when all are full. With the extra "duplicate" false, a shortcut whose
 * intent is already on the desktop or dock is not added again.
 */
public class InstallShortcutReceiver extends BroadcastReceiver {
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";

    @Override
    public void onReceive(Context context, Intent data) {
        if (!ACTION_INSTALL_SHORTCUT.equals(data.getAction())) {
            return;
        }
        ShortcutInfo info = infoFromShortcutIntent(context, data);
        if (info == null) {
            return;
        }
        LauncherProvider provider = LauncherAppState.getLauncherProvider(context);
        if (!data.getBooleanExtra(EXTRA_SHORTCUT_DUPLICATE, true) && exists(provider, info.intent)) {
            return;
        }
        long[] cell = findEmptyCell(provider);
        LauncherModel.addItemToDatabase(context, info, ItemInfo.CONTAINER_DESKTOP, cell[0], (int) cell[1],
                (int) cell[2], false);
        // The running launcher shows the new shortcut at once.
        LauncherAppState.getInstance().getModel().forceReload();
    }

    /**
     * The shortcut described by data's Intent.EXTRA_SHORTCUT_* extras (as INSTALL_SHORTCUT and the
     * CREATE_SHORTCUT activities give it), or null without an intent or a name.
     */
    static ShortcutInfo infoFromShortcutIntent(Context context, Intent data) {
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        if (intent == null || name == null) {
            return null;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.title = name;
        info.intent = intent;
        Bitmap icon = getIcon(context, data);
        if (icon != null) {
            info.customIcon = true;
            info.setIcon(icon);
        }
        return info;
    }

    /** True when a shortcut with this intent is on the desktop or the dock. */
    static boolean exists(LauncherProvider provider, Intent intent) {
        Cursor c = provider.query(LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES),
                new String[] { LauncherProvider._ID }, LauncherProvider.INTENT + "=? AND "
                        + LauncherProvider.CONTAINER + " IN (?,?)", new String[] { intent.toUri(0),
                        String.valueOf(ItemInfo.CONTAINER_DESKTOP), String.valueOf(ItemInfo.CONTAINER_HOTSEAT) },
                null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /** The bitmap icon, else the icon resource of the sending app, else null (default icon). */
    private static Bitmap getIcon(Context context, Intent data) {
        Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (bitmap instanceof Bitmap) {
            return (Bitmap) bitmap;
        }
        Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        if (extra instanceof Intent.ShortcutIconResource) {
            Intent.ShortcutIconResource res = (Intent.ShortcutIconResource) extra;
            try {
                Resources resources = context.getPackageManager().getResourcesForApplication(res.packageName);
                int id = resources.getIdentifier(res.resourceName, null, null);
                return Utilities.createIconBitmap(resources.getDrawable(id), context);
            } catch (Exception e) {
                // the default icon is used
            }
        }
        return null;
    }

    /** {screenId, cellX, cellY} of the first free desktop cell, row by row, page by page. */
    private static long[] findEmptyCell(LauncherProvider provider) {
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        int cols = Math.max(1, (int) grid.numColumns);
        int rows = Math.max(1, (int) grid.numRows);
        ArrayList<Long> screens = new ArrayList<Long>();
        Cursor sc = provider.query(LauncherProvider.getContentUri(LauncherProvider.TABLE_WORKSPACE_SCREENS),
                new String[] { LauncherProvider._ID }, null, null, LauncherProvider.SCREEN_RANK);
        try {
            while (sc.moveToNext()) screens.add(sc.getLong(0));
        } finally {
            sc.close();
        }
        for (long screen : screens) {
            boolean[][] occupied = new boolean[cols][rows];
            Cursor c = provider.query(LauncherProvider.getContentUri(LauncherProvider.TABLE_FAVORITES),
                    new String[] { LauncherProvider.CELLX, LauncherProvider.CELLY, LauncherProvider.SPANX,
                            LauncherProvider.SPANY }, LauncherProvider.CONTAINER + "=? AND "
                            + LauncherProvider.SCREEN + "=?", new String[] {
                            String.valueOf(ItemInfo.CONTAINER_DESKTOP), String.valueOf(screen) }, null);
            try {
                while (c.moveToNext()) {
                    int spanX = Math.max(1, (int) Math.ceil(c.getFloat(2)));
                    int spanY = Math.max(1, (int) Math.ceil(c.getFloat(3)));
                    for (int x = Math.max(0, c.getInt(0)); x < Math.min(cols, c.getInt(0) + spanX); x++) {
                        for (int y = Math.max(0, c.getInt(1)); y < Math.min(rows, c.getInt(1) + spanY); y++) {
                            occupied[x][y] = true;
                        }
                    }
                }
            } finally {
                c.close();
            }
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    if (!occupied[x][y]) return new long[] { screen, x, y };
                }
            }
        }
        long screen = provider.generateNewScreenId();
        ContentValues values = new ContentValues();
        values.put(LauncherProvider._ID, screen);
        values.put(LauncherProvider.SCREEN_RANK, screens.size());
        provider.insert(LauncherProvider.getContentUri(LauncherProvider.TABLE_WORKSPACE_SCREENS), values);
        return new long[] { screen, 0, 0 };
    }
}
