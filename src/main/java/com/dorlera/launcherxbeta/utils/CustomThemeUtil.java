/*
 * Stores user-chosen icons as PNG files in a hidden folder under the external launcher folder, and
 * keeps file names in the "change_icon" SharedPreferences. Each icon is keyed by package and class
 * joined with "_" (getPkgClsName1) or ":" (getPkgClsName2). The file helpers are static, while the
 * preference helpers need the single instance from getInstance. getFileName moves a ":" entry to
 * its "_" key, and removeThemeInfo falls back to ":" only when no "_" file exists.
 */
package com.dorlera.launcherxbeta.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class CustomThemeUtil {
    private static final String CHANGE_ICON_PATH = BackupUtil.getExternalGunnerLauncherPath() + "/.changeicon";
    private static CustomThemeUtil gInstance;

    private CustomThemeUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences("change_icon", Context.MODE_PRIVATE);
    }

    /**
     * Creates one instance on the first call; later calls ignore their context argument.
     */
    public static CustomThemeUtil getInstance(Context context) {
        if (gInstance == null)
            gInstance = new CustomThemeUtil(context);
        return gInstance;
    }

    /**
     * Writes the bitmap as full-quality PNG to the "_"-named file, replacing any earlier file. A
     * null bitmap writes nothing, and a file that cannot be opened is only logged.
     */
    public static void saveBitmap(Bitmap bitmap, String pkgName, String clsName) {
        if (bitmap != null)
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(getFilePath(pkgName, getPkgClsName1(pkgName, clsName)));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
    }

    /**
     * True only when the "_"-named file exists; any exception, such as one from a null component,
     * gives false.
     */
    public static boolean isCustomIcon(ComponentName componentName) {
        boolean ret = false;
        try {
            String pkgName = componentName.getPackageName();
            String clsName = componentName.getClassName();
            File path = getFilePath(pkgName, getPkgClsName1(pkgName, clsName));
            File file = new File(path.getAbsolutePath());
            if (file.exists())
                ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public static Bitmap getIconBitmap1(String pkgName, String clsName) {
        File path = getFilePath(pkgName, getPkgClsName1(pkgName, clsName));
        return BitmapUtil.getBitmapFromFile(path.getAbsolutePath());
    }

    /**
     * Reads the ":"-named file, a layout that saveBitmap does not write.
     */
    public static Bitmap getIconBitmap2(String pkgName, String clsName) {
        File path = getFilePath(pkgName, getPkgClsName2(pkgName, clsName));
        return BitmapUtil.getBitmapFromFile(path.getAbsolutePath());
    }

    /**
     * Creates the icon folder on demand, so even lookups may create it; returns null when pkgName
     * is null.
     */
    private static File getFilePath(String pkgName, String clsName) {
        File dirFolder = null;
        if (pkgName == null)
            dirFolder = null;
        else {
            dirFolder = new File(CHANGE_ICON_PATH);
            if (!dirFolder.exists())
                dirFolder.mkdirs();
            dirFolder = new File(dirFolder, clsName);
        }
        return dirFolder;
    }

    private static String getPkgClsName2(String pkgName, String clsName) {
        String name;
        if (clsName != null)
            name = pkgName + ":" + clsName;
        else
            name = pkgName;
        return name;
    }

    private static String getPkgClsName1(String pkgName, String clsName) {
        String name;
        if (clsName != null)
            name = pkgName + "_" + clsName;
        else
            name = pkgName;
        return name;
    }

    public static void removeCustomIcons() {
        deleteDirectory(new File(CHANGE_ICON_PATH));
    }

    /**
     * Deletes the children recursively, then the path itself, and returns whether that last delete
     * succeeded. A path that does not exist gives false, and a null listing returns true at once.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    private SharedPreferences mSharedPreferences;

    /**
     * Reads the ":" key first. If it holds a name and clsName is set, isExistTheme copies the name
     * to the "_" key, and the ":" key is removed only if that commit succeeds. If the ":" key is
     * empty, the "_" key is read instead.
     */
    public final String getFileName(String pkgName, String clsName) {
        String fileName = mSharedPreferences.getString(getPkgClsName2(pkgName, clsName), null);
        if (fileName != null) {
            if (clsName != null && isExistTheme(pkgName, clsName, fileName))
                mSharedPreferences.edit().remove(getPkgClsName2(pkgName, clsName)).commit();
        } else
            fileName = mSharedPreferences.getString(getPkgClsName1(pkgName, clsName), null);
        return fileName;
    }

    public final boolean isExistTheme(String pkgName, String clsName, String fileName) {
        if (pkgName.equals("") || clsName.equals(""))
            return false;
        // Writes fileName under the "_" key and returns whether the commit succeeded; an empty
        // package or class name writes nothing.
        if (mSharedPreferences.edit().putString(getPkgClsName1(pkgName, clsName), fileName).commit())
            return true;
        return false;
    }

    public final boolean removeThemeInfo(String pkgName, String clsName) {
        boolean result = false;
        // The "_" entry is always removed. Returns true when a file was found, whether or not its
        // delete succeeded.
        mSharedPreferences.edit().remove(getPkgClsName1(pkgName, clsName)).commit();
        File filePath = getFilePath(pkgName, getPkgClsName1(pkgName, clsName));
        if (filePath.exists()) {
            result = true;
            filePath.delete();
        } else {
            mSharedPreferences.edit().remove(getPkgClsName2(pkgName, clsName)).commit();
            filePath = getFilePath(pkgName, getPkgClsName2(pkgName, clsName));
            if (filePath.exists()) {
                result = true;
                filePath.delete();
            }
        }
        return result;
    }
}
