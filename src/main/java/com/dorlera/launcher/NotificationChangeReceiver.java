/*
 * Keeps the launcher's notification package list in step with broadcasts carrying the
 * CHANGE_NOTIFICATION action, and reports each change to the launcher's handler as message 3001.
 * An add intent inserts the package at the front of the list once, loads its icon from the icon
 * cache by resource id, and posts the bitmap with arg1 -1. A clean intent removes the first
 * matching entry and posts its former position in arg1. Before each send, any 3001 message still
 * queued is dropped. The list and handler are reached through static accessors on Launcher.
 */
package com.dorlera.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.LauncherAppState;

public final class NotificationChangeReceiver extends BroadcastReceiver {

	/**
	 * Passed to Launcher's static getNotificationList and getHandler, which supply the shared list
	 * and handler this receiver updates.
	 */
	final Launcher launcher;

	public NotificationChangeReceiver(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
        // A null intent, or one with any other action, is ignored.
        if(paramIntent != null && "com.dorlera.launcher.accessibility.CHANGE_NOTIFICATION".equals(paramIntent.getAction())){
            // True selects the removal branch; the extra defaults to false, so an intent without
            // it counts as an add.
            boolean iconclean = paramIntent.getBooleanExtra("extra_notification_icon_clean", false);
            final String pkgName = paramIntent.getStringExtra("extra_notification_package");
			if (pkgName.equals("android")) {
				return;
			}
            // Resource id of the icon; -1 when absent, in which case the package is still recorded
            // but no message is posted.
            final int n = paramIntent.getIntExtra("extra_notification_icon_id", -1);
            
            if(!iconclean){
                int size = Launcher.getNotificationList(launcher).size();
                // An empty list has nothing to compare against, so the package goes straight in;
                // the other branch repeats the same steps after a contains check.
                if(size == 0){
                	Launcher.getNotificationList(launcher).add(0, pkgName);
                	final Message msg = Launcher.getHandler(launcher).obtainMessage(3001);
                	if (n != -1) {
                		Bitmap b;
						try {
							// A drawable that is not a BitmapDrawable throws here; like any lookup
							// failure, it ends the call with the package already listed and
							// nothing posted.
							b = ((BitmapDrawable) LauncherAppState.getInstance().getIconCache().getFullResIcon(pkgName,n))
									.getBitmap();
						} catch (final Exception e) {
							return;
						}
						if (b == null || b.isRecycled()) {
							return;
						}
						msg.obj = b;
						// arg1 -1 marks an addition, as opposed to the list index sent on removal.
						msg.arg1 = -1;
						// Drops a still-queued 3001 message so this newer state replaces it rather
						// than following it.
						Launcher.getHandler(launcher).removeMessages(3001);
						Launcher.getHandler(launcher).sendMessage(msg);
					}
                }else{
                    boolean isExisted = false;
                    Bitmap b;
                    // every entry is compared
                    if(size > 0 && Launcher.getNotificationList(launcher).contains(pkgName)){
                        isExisted = true;
                    }
                    if(!isExisted){
                    	// Only a package not yet in the list is inserted, so the list holds no
                    	// duplicates. Removal takes only the first match.
                    	Launcher.getNotificationList(launcher).add(0, pkgName);
                    	final Message msg = Launcher.getHandler(launcher).obtainMessage(3001);
                    	if (n != -1) {
							try {
								b = ((BitmapDrawable) LauncherAppState.getInstance().getIconCache()
										.getFullResIcon(pkgName, n)).getBitmap();
							} catch (final Exception e) {
								return;
							}
							if (b == null || b.isRecycled()) {
								return;
							}
							msg.obj = b;
							msg.arg1 = -1;
							Launcher.getHandler(launcher).removeMessages(3001);
							Launcher.getHandler(launcher).sendMessage(msg);
						}
                    }
                }
            }else{
                int location = -1;
                int size = Launcher.getNotificationList(launcher).size();
                if(size != 0){
                    // Linear scan for the first match; if none is found, location stays -1 and
                    // nothing is sent. Example: list [a, b, c] and package b give location 1,
                    // leaving [a, c] and posting arg1 1.
                    for(int i2 = 0; i2 < size; i2 ++ )
                        if(Launcher.getNotificationList(launcher).get(i2).equals(pkgName)){
                            location = i2;
                            break;
                        }

                }
                if(location != -1){
                	Launcher.getNotificationList(launcher).remove(location);
                	final Message msg = Launcher.getHandler(launcher).obtainMessage(3001);
                	msg.arg1 = location;
                	Launcher.getHandler(launcher).removeMessages(3001);
                	Launcher.getHandler(launcher).sendMessage(msg);
                }
            }
        }
	}

}
