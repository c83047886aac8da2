/*
 * One row of the drawer table, mapped column for column by DrawerMan.
 */
package com.dorlera.launcher.db;

public final class DrawerItem {

	public int id;
	public int index;
	public String componentName;
	public String appName;
}
