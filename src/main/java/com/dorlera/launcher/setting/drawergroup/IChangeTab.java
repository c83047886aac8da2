/*
 * Callback interface whose single method receives a total and an index.
 */
package com.dorlera.launcher.setting.drawergroup;

public interface IChangeTab {
    public void onChange(int total, int index);
}
