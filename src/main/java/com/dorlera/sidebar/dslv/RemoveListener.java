/*
 * Declares one callback, onRemove, which receives a single int value.
 */
package com.dorlera.sidebar.dslv;

public interface RemoveListener {
	public abstract void onRemove(int id);
}
