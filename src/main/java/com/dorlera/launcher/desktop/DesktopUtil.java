/*
 * Keeps per-app replacement icons in two places: the bitmaps as PNG files in a hidden .changeicon
 * folder on external storage, and the chosen icon names in the change_icon shared preferences.
 * Both are keyed by package and class joined with an underscore, or by the package alone when the
 * class is null. An older colon-joined key is still honoured: getIconName moves a name stored
 * under it to the new key, and removeIcon and loadLegacyIcon fall back to it. The static file
 * methods need no instance; the name methods need the one from getInstance.
 */
package com.dorlera.launcher.desktop;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.dorlera.launcher.util.BitmapUtil;
import com.dorlera.launcherxbeta.utils.BackupUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class DesktopUtil {

    private SharedPreferences prefs;
    private static DesktopUtil instance;
    private static final String iconDir = BackupUtil.getExternalGunnerLauncherPath() + "/.changeicon";

    private DesktopUtil(Context context) {
        prefs = context.getSharedPreferences("change_icon", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used to open the preferences.
     */
    public static DesktopUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DesktopUtil(context);
        }
        return instance;
    }

    public static void saveIcon(Bitmap bmp, String pkg, String cls) {
        if (bmp != null) {
            String msg = "saveBmp,pkg=" + pkg + "//cls=" + cls;
            try {
                // Overwrites any earlier icon file for the same key.
                FileOutputStream fos = new FileOutputStream(getIconFile(pkg, iconKey(pkg, cls)));
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                try {
                    fos.close();
                } catch (Exception e) {
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap loadIcon(String pkg, String cls) {
        File f = getIconFile(pkg, iconKey(pkg, cls));
        return BitmapUtil.decodeFile(f.getAbsolutePath());
    }

    public static Bitmap loadLegacyIcon(String pkg, String cls) {
        File f = getIconFile(pkg, legacyKey(pkg, cls));
        return BitmapUtil.decodeFile(f.getAbsolutePath());
    }

    /**
     * Creates the folder as a side effect of every lookup, and returns null when the package is
     * null.
     */
    private static File getIconFile(String pkg, String key) {
        File f = null;
        if (pkg != null) {
            File f1 = new File(iconDir);
            if (!f1.exists()) f1.mkdirs();
            f = new File(f1, key);
        }
        return f;
    }

    private static String legacyKey(String pkg, String cls) {
        return cls != null ? pkg + ":" + cls : pkg;
    }

    /**
     * For package com.a and class com.a.Main this gives com.a_com.a.Main, where legacyKey gives
     * com.a:com.a.Main.
     */
    private static String iconKey(String pkg, String cls) {
        return cls != null ? pkg + "_" + cls : pkg;
    }

    public final String getIconName(String packagename, String clas) {
        // A name found under the legacy key is removed there and saved under the new key, so the
        // migration happens once per app.
        String result = prefs.getString(legacyKey(packagename, clas), null);
        if (result != null) {
            prefs.edit().remove(legacyKey(packagename, clas)).commit();
            setIconName(packagename, clas, result);
        } else {
            result = prefs.getString(iconKey(packagename, clas), null);
        }
        return result;
    }

    public final boolean setIconName(String packagename, String clas, String icon) {
        boolean result = false;
        // An empty package or class stores nothing and returns false.
        if (!packagename.equals("") && !clas.equals("")) {
            result = prefs.edit().putString(iconKey(packagename, clas), icon).commit();
        }
        return result;
    }

    /**
     * Both preference entries may be cleared, but the legacy entry only when no new-style file
     * exists. The result is true only when a file was deleted.
     */
    public final boolean removeIcon(String packagename, String clas) {
        boolean result = false;
        prefs.edit().remove(iconKey(packagename, clas)).commit();
        File icon = getIconFile(packagename, iconKey(packagename, clas));
        if (icon.exists()) {
            icon.delete();
            result = true;
        } else {
            prefs.edit().remove(legacyKey(packagename, clas)).commit();
            icon = getIconFile(packagename, legacyKey(packagename, clas));
            if (icon.exists()) {
                icon.delete();
                result = true;
            }
        }
        return result;
    }

    public static boolean isCustomIcon(ComponentName info) {
        try {
            final String pkg = info.getPackageName();
            final String cls = info.getClassName();
            // Only the new-style file counts; any exception here yields false.
            final String path = getIconFile(pkg, iconKey(pkg, cls)).getAbsolutePath();
            if (new File(path).exists()) return true;
        } catch (Exception e) {
        }

        return false;
    }
}
