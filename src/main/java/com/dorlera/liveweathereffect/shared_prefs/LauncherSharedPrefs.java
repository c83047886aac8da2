/*
 * Merges every other SharedPreferences file in the launcher's shared_prefs directory into one
 * combined preferences file, then deletes the originals. A marker under LAUNCHER_SYNC_SP tracks
 * progress: absent at first, "0" once a merge starts, and "1" after it finishes, so later calls
 * return at once.
 */
package com.dorlera.liveweathereffect.shared_prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;

public class LauncherSharedPrefs {
    public static final String LAUNCHER_SHARED_PREFS = "com.dorlera.launcher_unique_shared_prefs";
    public static final String LAUNCHER_SYNC_SP = "sync_original datas";

    public static SharedPreferences getLauncherPrefs(Context context) {
        return getLauncherPrefs(context, 0);
    }

    public static SharedPreferences getLauncherPrefs(Context context, int mode) {
        return context.getSharedPreferences(LAUNCHER_SHARED_PREFS, mode);
    }

    public static void saveOriginalFiles(Context context) {
        int i;
        SharedPreferences uniqueSp = getLauncherPrefs(context);
        // Any value other than "1", whether absent or a "0" left by an unfinished attempt, runs
        // the merge again.
        if (!"1".equals(uniqueSp.getString(LAUNCHER_SYNC_SP, null))) {
            SharedPreferences.Editor uniqueE;
            if (uniqueSp.getString(LAUNCHER_SYNC_SP, null) == null) {
                uniqueE = uniqueSp.edit();
                uniqueE.putString(LAUNCHER_SYNC_SP, "0");
                uniqueE.commit();
            }
            File[] files = new File("/data/data/com.dorlera.launcher/shared_prefs").listFiles();
            // listFiles returns null when the directory is missing or unreadable. The marker then
            // stays "0" and the next call retries.
            if (files != null) {
                uniqueE = uniqueSp.edit();
                for (i = 0; i < files.length; i++) {
                    // Skips the combined file itself, so its own keys are never copied back into
                    // it.
                    if (!(files[i] == null || (LAUNCHER_SHARED_PREFS + ".xml").equals(files[i].getName()))) {
                        String origFileName = files[i].getName();
                        // Strips the last four characters, ".xml", so "launcher.xml" opens
                        // preferences named "launcher".
                        SharedPreferences origSp = context.getSharedPreferences(origFileName.substring(0, origFileName.length() - 4), 0);
                        // Copies only Integer, Long, String, Float and Boolean values; other types
                        // are dropped. When two files share a key, the one listed later wins, and
                        // listFiles gives no fixed order.
                        for (Map.Entry<String, ?> entry : origSp.getAll().entrySet()) {
                            String entryKey = entry.getKey();
                            Object entryV = entry.getValue();
                            if (entryV instanceof Integer) {
                                uniqueE.putInt(entryKey, ((Integer) entryV).intValue());
                            } else if (entryV instanceof Long) {
                                uniqueE.putLong(entryKey, ((Long) entryV).longValue());
                            } else if (entryV instanceof String) {
                                uniqueE.putString(entryKey, (String) entryV);
                            } else if (entryV instanceof Float) {
                                uniqueE.putFloat(entryKey, ((Float) entryV).floatValue());
                            } else if (entryV instanceof Boolean) {
                                uniqueE.putBoolean(entryKey, ((Boolean) entryV).booleanValue());
                            }
                        }
                        // Each file is deleted once its entries are queued; the queued values
                        // reach storage only at the single commit below.
                        files[i].delete();
                    }
                }
                // The marker is put last, so it overrides a same-named key from any source file.
                // It is committed together with all copied entries.
                uniqueE.putString(LAUNCHER_SYNC_SP, "1");
                uniqueE.commit();
            }
        }
    }
}
