/*
 * Contract for app drawer views: the widget drawer calls plus grid size, gaps, unread setup,
 * refresh passes, row counts and item insertion.
 */
package com.dorlera.launcherxbeta;

public interface IAppDrawerInterface extends IAppWidgetDrawerInterface {
    public void setCellCount(int x, int y);
    public void setGap(int w, int h);
    public void setUnreadInit();
    public void refreshApps1();
    public void refreshApps2();
	public int getAppRows();
	public int getAppRows1();
    void addItemInfo(ItemInfo itemInfo);
}
