/*
 * Holds permission names as string constants. Four lie in the app's own namespace, covering
 * settings read and write and two broadcast receipts; the shortcut install and uninstall names use
 * the com.android.launcher namespace.
 */
package com.dorlera.launcherxbeta;

public final class Manifest {
    public static final class permission {
        public static final String READ_SETTINGS = "com.dorlera.launcherxbeta.permission.READ_SETTINGS";
        public static final String RECEIVE_FIRST_LOAD_BROADCAST = "com.dorlera.launcherxbeta.permission.RECEIVE_FIRST_LOAD_BROADCAST";
        public static final String RECEIVE_LAUNCH_BROADCASTS = "com.dorlera.launcherxbeta.permission.RECEIVE_LAUNCH_BROADCASTS";
        public static final String WRITE_SETTINGS = "com.dorlera.launcherxbeta.permission.WRITE_SETTINGS";
        public static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
        public static final String UNINSTALL_SHORTCUT = "com.android.launcher.permission.UNINSTALL_SHORTCUT";
    }
}
