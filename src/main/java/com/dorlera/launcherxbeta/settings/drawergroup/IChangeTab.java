/*
 * Callback reporting that a tab moved from one position to another.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

public interface IChangeTab {
    void onChange(int fromPosition, int toPostion);	
}
