/*
 * Builds fixed paths for a wallpaper backup under the launcher's files directory and for the
 * system wallpaper info file, always using user id 1, plus a preference key name with the same
 * suffix. backupCurrentImageWallpaper makes sure the backup directory exists before passing the
 * backup file to the store step. copyFile streams bytes between two already-open streams. The
 * private constructor throws, so the class cannot be instantiated.
 */
package com.dorlera.liveweathereffect;

import android.app.WallpaperManager;
import android.content.Context;

import com.android.internal.util.JournaledFile;
import com.dorlera.liveweathereffect.aidl.AidlService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WallpaperUtils {
    private static final boolean DEBUG = true;
    static final String LIVE_WEATHER_WALLPAPER_BAK_PREF_BASE_NAME = "live_weather_wallpaper_bak_pref";
    static final String LIVE_WEATHER_WP_PREF_KEY_NAME = "live_weather_wp_pref_key_name";
    private static final String TAG = "WallpaperUtils";
    private static final File WALLPAPER_BAK_DIR = new File("/data/data/com.dorlera.launcher/files");
    private static final String WALLPAPER_BAK_FILE_NAME = "wallpaper_bak";
    private static final String WALLPAPER_INFO = "wallpaper_info.xml";
    private static final String WALLPAPER_SYS_JOURNALED_FILE_BASE_DIR = "/data/system/users";

    private WallpaperUtils() {
        // Throws even when reached through reflection, so no instance can ever exist.
        throw new AssertionError();
    }

    public static void backupCurrentImageWallpaper(WallpaperManager wm) {
        storeCurrentImageWallpaperFile(wm, getWallpaperBakDir(), getWallpaperBakFile());
    }

    private static void storeCurrentImageWallpaperFile(WallpaperManager wm, File bakDir, File bakF) {
        // exists() is checked first, so mkdirs runs only when the directory is missing. If mkdirs
        // returns false, the store step is silently skipped.
        if (bakDir.exists() || bakDir.mkdirs()) {
            storeCurrentImageWallpaperFile(wm, bakF);
        }
    }

    private static void storeCurrentImageWallpaperFile(WallpaperManager wm, File bakF) {
    }

    private static void copyFile(FileInputStream fis, FileOutputStream fos) throws IOException {
        // If either stream is null, it returns without copying. It never closes the streams; the
        // caller owns them.
        if (fis != null && fos != null) {
            // Reads up to 32768 bytes at a time and writes exactly the n bytes read. The loop
            // stops when read returns 0 or -1 at end of stream.
            byte[] buff = new byte[32768];
            while (true) {
                int n = fis.read(buff);
                if (n > 0) {
                    fos.write(buff, 0, n);
                } else {
                    return;
                }
            }
        }
    }

    public static void restorePreviousWallpaper(Context context, WallpaperManager wm, AidlService aidl) {
    }

    private static File getWallpaperBakFile() {
        // Resolves to /data/data/com.dorlera.launcher/files/1/wallpaper_bak.
        return new File(getWallpaperBakDir(), WALLPAPER_BAK_FILE_NAME);
    }

    private static File getWallpaperBakDir() {
        return getWallpaperBakDir(1);
    }

    /**
     * With userId 1 this gives /data/data/com.dorlera.launcher/files/1.
     */
    private static File getWallpaperBakDir(int userId) {
        StringBuilder path = new StringBuilder();
        path.append(WALLPAPER_BAK_DIR).append("/").append(userId);
        return new File(path.toString());
    }

    private static JournaledFile makeJournaledFile() {
        StringBuilder base = new StringBuilder();
        // Gives /data/system/users/1/wallpaper_info.xml, paired with a companion file of the same
        // name plus ".tmp".
        base.append(WALLPAPER_SYS_JOURNALED_FILE_BASE_DIR).append("/").append(1).append("/").append(WALLPAPER_INFO);
        String base2 = base.toString();
        return new JournaledFile(new File(base2), new File(base2 + ".tmp"));
    }

    static String getlLiveWeatherWallpaperSFName() {
        StringBuilder sb = new StringBuilder();
        // Returns "live_weather_wp_pref_key_name_1".
        sb.append(LIVE_WEATHER_WP_PREF_KEY_NAME).append("_").append(1);
        return sb.toString();
    }
}
