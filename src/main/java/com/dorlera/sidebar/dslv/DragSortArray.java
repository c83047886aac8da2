/*
 * A tiny int-to-int map that holds at most three entries and evicts the least recently written key
 * when a new key arrives. insertionOrder keeps the write order of the keys alongside positionMap.
 */
package com.dorlera.sidebar.dslv;

import android.util.SparseIntArray;

import java.util.ArrayList;

final class DragSortArray {
	private SparseIntArray positionMap;
	private ArrayList insertionOrder;
	private int capacity;
	final DragSortListView listView;
	
	public DragSortArray(final DragSortListView listView) {
		this.listView = listView;
		positionMap = new SparseIntArray(3);
		insertionOrder = new ArrayList(3);
		capacity = 3;
	}

	/**
	 * A return of -1 means the key is absent.
	 */
	public final int get(int key) {
		return positionMap.get(key, -1);
	}
	
	public final void clear() {
		positionMap.clear();
		insertionOrder.clear();
	}
	
	public final void put(int key, int value) {
		int previousIndex = positionMap.get(key, -1);
		
		// Writing the value a key already holds does nothing and does not refresh that key's
		// recency.
		if (previousIndex != value) {
			if (previousIndex == -1) {
				// Evict the oldest entry once the cache is full
				if (positionMap.size() == capacity) {
					// Example: after writing keys 5, 8 and 2, writing key 9 removes 5.
					int oldestKey = (Integer)insertionOrder.remove(0);
					positionMap.delete(oldestKey);
				}
			} else {
				// Integer.valueOf selects remove(Object) rather than remove(int index). The re-add
				// below then moves the key to the newest slot.
				insertionOrder.remove(Integer.valueOf(key));
			}

			positionMap.put(key, value);
			insertionOrder.add(Integer.valueOf(key));
		}
	}
}
