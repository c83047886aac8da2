/*
 * Callback for a move between two positions, declared with the destination first and the source
 * second.
 */
package com.dorlera.sidebar.dslv;

public interface DropListener {
	public abstract void onMove(int to, int from);
}
