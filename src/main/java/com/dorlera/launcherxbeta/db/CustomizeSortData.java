/*
 * Plain record for one row of the drawer sort table.
 */
package com.dorlera.launcherxbeta.db;

/**
 * 抽屉自定义排序的组件
 * 
 */
public class CustomizeSortData {
	public int rowId;
	public int index;
	public String componentName;
	public String appName;
}
