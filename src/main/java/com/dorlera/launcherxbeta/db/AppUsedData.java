package com.dorlera.launcherxbeta.db;

/**
 * Holds one row of the favorite table, one field per column.
 */
public class AppUsedData {
	public int rowId;
	/**组件名称**/
	public String componentName;
	/**包名**/
	public String packageName;
	/**是否安装**/
	public int installed;
	/**使用次数**/
	public int useCount;
	/**最后访问时间**/
	public int lastAccess;
}
