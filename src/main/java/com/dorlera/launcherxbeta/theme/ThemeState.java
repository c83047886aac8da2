/*
 * Defines four fixed theme kinds in an enum-like class, each a subclass instance holding the names
 * of an XML resource, an asset file and a string array resource that ThemeParseUtils looks up in a
 * theme package. buildThemeList and isExistTheme pass the instance itself to ThemeParseUtils,
 * whose identity checks pick the handling. A nonzero isDockTheme makes a kind also consider
 * PATTERN resources.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;

public abstract class ThemeState {

    public static ThemeState ICON = new IconTheme("ICON", 0, "drawable", "drawable.xml", "icon_pack");
    public static ThemeState WALLPAPER = new WallpaperTheme("WALLPAPER", 1, "theme_wallpapers", null, "wallpaperlist");
    public static ThemeState DOCK = new DockTheme("DOCK", 2, null, null, "dock_backgroundlist");
    public static ThemeState PATTERN = new PatternTheme("PATTERN", 3, "theme_patterns", null, null);

    /**
     * Filled in the static block after the four constants exist; values() returns a copy so
     * callers cannot change this array.
     */
    private static final ThemeState[] values = new ThemeState[4];
    static {
        values[0] =  ICON;
        values[1] =  WALLPAPER;
        values[2] =  DOCK;
        values[3] =  PATTERN;
    }


    public final String mResName;
    public final String mTypeName;
    public final String mListName;

    /**
     * The name argument is not stored; the ordinal is kept and returned by ordinal().
     */
    ThemeState(String name, int orinal, String resname, String typename, String listname)
    {
        this.oridnalValue = orinal;
        this.mResName = resname;
        this.mTypeName = typename;
        this.mListName = listname;
    }

    public abstract int getPreviewSize();

    public Intent getIntent()
    {
        return null;
    }

    protected int isDockTheme()
    {
        return 0;
    }

    public ArrayList getGunnerAppList(Resources res)
    {
       return null;
    }

    /**
     * Builds the preview list: when a default bitmap is given, the list starts with that bitmap
     * and an empty string entry and mInit is set. Whatever ThemeParseUtils adds for this kind
     * follows.
     */
    public final ThemeAppFragment.DefaultThemeList buildThemeList(Context mApplicationContext,
                                                                   final Resources resources, final String packageName, Bitmap defaultBitmap)
    {
        ThemeAppFragment.DefaultThemeList previewList = new ThemeAppFragment.DefaultThemeList();
        boolean retVal = false;
        if(defaultBitmap != null)
        {
            previewList.addData(new ThemeAppFragment.AppThemeInfo(defaultBitmap));
            retVal = true;
        }

        if(retVal) {
            previewList.addData("");
            previewList.mInit = true;
        }
        // Stamps the shared UptimeInfo with the current uptime before and after parsing, creating
        // the instance if it is absent.
        if(UptimeInfo.gInstance == null)
            UptimeInfo.gInstance = new UptimeInfo();
        UptimeInfo.gInstance.gUptime =  SystemClock.uptimeMillis();
        retVal = ThemeParseUtils.parseThemeXML(resources, packageName, this, previewList);
        if(UptimeInfo.gInstance == null)
            UptimeInfo.gInstance = new UptimeInfo();
        SystemClock.uptimeMillis();
        UptimeInfo.gInstance.gUptime = SystemClock.uptimeMillis();

        // For dock themes a label string is added before the pattern entries. If the pattern parse
        // fails, mInit is cleared and the label, if it was added, is removed from mDataInfoList.
        if(isDockTheme() == 1) {

            // The label is added only when this kind's own parse returned true, which is what
            // allows the removal below.
            if(retVal) {

                previewList.addData(mApplicationContext.getResources()
                        .getString(R.string.pref_desktop_lock_dialog_content));

            }

            if(!ThemeParseUtils.parseThemeXML(resources, packageName, ThemeState.PATTERN, previewList)) {

                previewList.mInit = false;
                if(retVal) {
                    previewList.mDataInfoList.remove(previewList.mDataInfoList.size()-1);
                }
            }

        }

        return previewList;
    }

    /**
     * True if ThemeParseUtils finds this kind's resources; otherwise a kind with a nonzero
     * isDockTheme falls back to PATTERN's resources. buildThemeList tests for exactly 1, while
     * this test accepts any nonzero value.
     */
    public final boolean isExistTheme(final Resources resources, final String packageName)
    {
        boolean retVal = false;
        retVal = ThemeParseUtils.parseThemeXML(resources, packageName, this);
        if(retVal == false) {

            int dockTheme = this.isDockTheme();
            if(dockTheme != 0) {
                retVal = ThemeParseUtils.parseThemeXML(resources, packageName, ThemeState.PATTERN);
            }

        }
        return retVal;
    }

    

    public boolean isEnabled()
    {
        return true;
    }

    private int oridnalValue;

    public static ThemeState[] values()
    {
        return values.clone();
    }

    public int ordinal()
    {
        return oridnalValue;
    }


}
