/*
 * Activity and static helpers for finding and re-triggering the system's HOME activity.
 * getDefaultHome resolves a HOME intent and treats the system chooser as no default, while
 * getComponentName returns whatever resolves. relaunchHome and onCreate enable this component,
 * resolve or start a HOME intent, and then disable the component again. In relaunchHome the
 * disable happens before HOME is started, while onCreate starts HOME both before and after the
 * disable.
 */
package com.dorlera.launcherxbeta.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class HomeReset extends Activity {
    /**
     * Built from a fixed package string, unlike relaunchHome, which uses the running package's
     * name.
     */
    private static final ComponentName selfComponent = new ComponentName("com.dorlera.launcherxbeta", 
            HomeReset.class.getName());
    
    /**
     * Returns the default home component, or null when no home app is chosen.
     */
    public static ComponentName getDefaultHome (PackageManager pm) {
        ComponentName retval = null;
        ComponentName currentDefaultHome = null;
        try {
            // Figure out what the default home application is
            final Intent homeFilter = new Intent(Intent.ACTION_MAIN, null);
            homeFilter.addCategory(Intent.CATEGORY_HOME);
            homeFilter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when nothing handles HOME. getPackageName then throws,
            // and the catch returns that same null.
            currentDefaultHome = homeFilter.resolveActivity(pm);
            if ("android".equals(currentDefaultHome.getPackageName()) &&
                    "com.android.internal.app.ResolverActivity".equals(currentDefaultHome.getClassName())) {
                // the chooser resolves the intent, so no home app is explicitly selected
                return retval;
            }
            retval = currentDefaultHome;
        } catch (Exception e) {
            Log.e("HomeReseter", "Exception when trying to find default home", e);
            retval = currentDefaultHome;
        }
        return retval;
    }
    
    /**
     * The component HOME resolves to, the system chooser included when no home app is chosen;
     * null only when nothing resolves.
     */
    public static ComponentName getComponentName(PackageManager pm) {
        return createHomeIntent().resolveActivity(pm);
    }

    /**
     * Shared by the static helpers; NEW_TASK lets it be started from a non-activity context.
     */
    public static Intent createHomeIntent() {
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return homeIntent;
    }
    
    public static void relaunchHome(Activity activity) {
        final PackageManager pm = activity.getPackageManager();
        // Enable, resolve and disable all happen before startActivity, so this component is
        // disabled again by the time HOME launches; DONT_KILL_APP keeps the process alive through
        // each state change.
        pm.setComponentEnabledSetting(new ComponentName(activity.getPackageName(), 
                HomeReset.class.getName()), 
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        final Intent homeIntent = createHomeIntent();
        homeIntent.putExtra("homereset_return_to_settings", true);
        pm.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        pm.setComponentEnabledSetting(new ComponentName(activity.getPackageName(), 
                HomeReset.class.getName()),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        activity.startActivity(homeIntent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reset home application and set it again
        final Context context = getApplicationContext();
        
        PackageManager pm = getPackageManager();
        
        // HOME is started once while this component is enabled, and again after it has been
        // disabled.
        pm.setComponentEnabledSetting(selfComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent startMain = new Intent(Intent.ACTION_MAIN, null);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags replaces the flags added on the line above, leaving only NEW_TASK.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
        
        pm.setComponentEnabledSetting(selfComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        
        Intent startMainAgain = new Intent(Intent.ACTION_MAIN, null);
        startMainAgain.addCategory(Intent.CATEGORY_HOME);
        startMainAgain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The second launch also carries MULTIPLE_TASK, replacing the earlier flags, so it can
        // open in a new task even when one already exists.
        startMainAgain.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMainAgain);
    }
}
