package com.dorlera.sidebar.dslv;

public interface DragSortInterface4 {
	public abstract void onRemove(int id);
}
