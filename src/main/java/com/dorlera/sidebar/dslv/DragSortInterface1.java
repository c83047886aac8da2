package com.dorlera.sidebar.dslv;

public interface DragSortInterface1 {
	/**
	 * Maps an elapsed fraction to animation progress.
	 */
	public abstract float interpolate(float paramFloat);
}
