/*
 * Builds fixed storage path strings: a package folder under the data directory, a launcher folder
 * on external storage, and its backups subfolder. Nothing is checked or created.
 */
package com.dorlera.launcher.util;

import android.os.Environment;

public final class BackupUtil
{

    public static final String dataDir = (new StringBuilder(String.valueOf(Environment.getDataDirectory()))).append("/data/com.dorlera.launcherxbeta").toString();

    public static String getAppDir()
    {
        return (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()))).append("/GunnerLauncher").toString();
    }

    public static String getBackupDir()
    {
        return (new StringBuilder(String.valueOf(getAppDir()))).append("/backups").toString();
    }
}
