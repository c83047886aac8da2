package com.dorlera.launcher;

public interface DrawerGroupInterface {

	public void onItemScrolled(int index, float mCurPosition);
}
