package com.dorlera.launcherxbeta;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Process-wide state of the launcher: the model, the icon cache, the device profile and the
 * database provider. Made on first use after setApplicationContext.
 */
public class LauncherAppState {
    private static Context sContext;
    private static LauncherAppState sInstance;
    private static LauncherProvider sLauncherProvider;

    private final IconCache mIconCache;
    private final LauncherModel mModel;
    private DynamicGrid mDynamicGrid;

    /** Must be called (by the application) before the first getInstance. */
    public static void setApplicationContext(LauncherApplication context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LauncherAppState getInstance() {
        if (sInstance == null) {
            if (sContext == null && LauncherApplication.getInstance() != null) {
                setApplicationContext(LauncherApplication.getInstance());
            }
            if (sContext == null) {
                throw new IllegalStateException("LauncherAppState used before setApplicationContext");
            }
            sInstance = new LauncherAppState();
        }
        return sInstance;
    }

    private LauncherAppState() {
        mIconCache = new IconCache(sContext);
        mModel = new LauncherModel(this, mIconCache);

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        sContext.registerReceiver(mModel, filter);
        sContext.registerReceiver(mModel, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    Context getContext() {
        return sContext;
    }

    /** Stops listening to package changes. */
    public void onTerminate() {
        try {
            sContext.unregisterReceiver(mModel);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    /** Makes the launcher the receiver of the model's bindings. */
    public LauncherModel setLauncher(LauncherModel.Callbacks launcher) {
        mModel.initialize(launcher);
        return mModel;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    /** The grid made by the last initDynamicGrid (made from the application if none yet). */
    public synchronized DynamicGrid getDynamicGrid() {
        if (mDynamicGrid == null) {
            mDynamicGrid = new DynamicGrid(sContext);
        }
        return mDynamicGrid;
    }

    /**
     * Makes the grid for the context's screen and the current settings, if there is none yet or
     * force is set, and returns its profile.
     */
    public synchronized DeviceProfile initDynamicGrid(Context context, boolean force) {
        if (mDynamicGrid == null || force) {
            mDynamicGrid = new DynamicGrid(context);
        }
        return mDynamicGrid.getDeviceProfile();
    }

    public boolean isScreenLarge() {
        return DeviceProfile.isTabletDevice(sContext);
    }

    static synchronized void setLauncherProvider(LauncherProvider provider) {
        if (sLauncherProvider == null) sLauncherProvider = provider;
    }

    /** The database provider (made here when the system has not made it). */
    public static LauncherProvider getLauncherProvider() {
        return getLauncherProvider(sContext != null ? sContext : LauncherApplication.getInstance());
    }

    static synchronized LauncherProvider getLauncherProvider(Context context) {
        if (sLauncherProvider == null) {
            LauncherProvider provider = new LauncherProvider();
            provider.attachInfo(context.getApplicationContext() != null ? context.getApplicationContext() : context, null);
            sLauncherProvider = provider;
        }
        return sLauncherProvider;
    }
}
