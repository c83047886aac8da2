/*
 * Base for descriptions of other launchers whose layouts can be imported. queryLauncherInfos
 * builds one description per known home app found on the device. importLayout reads that
 * launcher's favorites and screens through content URIs built from getSettingsPackage and writes
 * them into this app's tables via DatabaseFields. getIcon loads the row icon from getPackageName.
 */
package com.dorlera.launcher.fileselectview;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.List;

public abstract class OtherLauncherInfo
{

    public OtherLauncherInfo()
    {
    }

    /**
     * Queries activities handling MAIN with category HOME and maps four known package names to
     * their descriptions; any other home app is skipped. A package with several home activities is
     * added once per activity.
     */
    public static List queryLauncherInfos(Context context)
    {
        ArrayList arraylist = new ArrayList();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        java.util.Iterator iterator = context.getPackageManager().queryIntentActivities(intent, 0).iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            String packageName = ((ResolveInfo)iterator.next()).activityInfo.packageName;
            if(TextUtils.equals(packageName, "com.teslacoilsw.launcher"))
                arraylist.add(new NovaLauncherSettingInfo());
            else
            if(TextUtils.equals(packageName, "com.anddoes.launcher"))
                arraylist.add(new ApexLauncherInfo());
            else
            if(TextUtils.equals(packageName, "org.adw.launcher"))
                arraylist.add(new AWDLauncherInfo());
            else
            if(TextUtils.equals(packageName, "com.sec.android.app.launcher"))
                arraylist.add(new SecLauncherSettingInfo());
        } while(true);
        return arraylist;
    }

	/**
	 * Returns false only if the favorites query or readFavorites throws, and then nothing has been
	 * written. A null favorites cursor still ends in true, with no favorites written.
	 */
	public final boolean importLayout(Context context, OtherLauncherInfo info) 
	{
		boolean flag;
		flag = false;
		ContentResolver contentResolver = context.getContentResolver();
		DatabaseFields dbFields = new DatabaseFields();
		try 
		{
			Cursor favoritesCursor = contentResolver.query(Uri.parse((new StringBuilder(
					"content://")).append(getSettingsPackage())
					.append("/favorites?notify=true").toString()), null, null,
					null, null);
			dbFields.readFavorites(context, favoritesCursor, info);
		} catch (Exception e) {
			return flag;
		}
		// Screens are optional: if the query throws, screen rows are derived from the favorites.
		// readScreens catches its own errors, and a null cursor yields no rows, so in those cases
		// no screens are written.
		try {
			Cursor screens = contentResolver.query(Uri
					.parse("content://" + getSettingsPackage()
							+ "/workspaceScreens?notify=true"), null, null,
					null, null);
			dbFields.readScreens(screens);
		} catch (Exception e) {
			dbFields.buildScreenList();
		}
		// saveAll clears and rewrites each local table only when the matching list has rows.
		dbFields.saveAll(contentResolver);
		
		return true;
	}

    /**
     * Returns null when the package is not installed; the bundled icon is used only if the lookup
     * returns null.
     */
    public final Drawable getIcon(Context context)
    {
        android.content.pm.PackageManager packagemanager = context.getPackageManager();
        android.graphics.drawable.Drawable drawable;
        try {
			drawable = packagemanager.getApplicationIcon(getPackageName());
			if(drawable == null)
				drawable = context.getResources().getDrawable(R.mipmap.ic_launcher_application);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			drawable = null;
		}
        return drawable;
    }

    /**
     * Used as the content provider authority for the favorites and workspaceScreens URIs.
     */
    public abstract String getSettingsPackage();

    /**
     * Package whose application icon getIcon loads.
     */
    public abstract String getPackageName();

    /**
     * Text shown in the list row.
     */
    public abstract String getLabel();
}
