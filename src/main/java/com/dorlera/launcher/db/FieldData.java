/*
 * In-memory copy of one favorite table row, filled by FavoriteMan.
 */
package com.dorlera.launcher.db;

public final class FieldData {

	public int id;
	public String componentName;
	public String packageName;
	public int installed;
	public int count;
	public int lastAccess;

}
