package com.dorlera.launcherxbeta;

/**
 * Listener of the drawer pages that moves the tab indicator along while they scroll.
 */
public interface DrawerGroupInterface {

	/** Same as setCurrentTabPos; the name the other version's tab strip implements. */
	public default void onItemScrolled(int index, float mCurPosition) {
		setCurrentTabPos(index, mCurPosition);
	}

	/** The tab the indicator is on. */
	public int getCurrentTab();

	/** Puts the indicator on tab position, moved by positionOffset (-1..1) toward a neighbour. */
	public void setCurrentTabPos(int position, float positionOffset);
}
