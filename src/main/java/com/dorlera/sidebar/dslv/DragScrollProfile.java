/*
 * Contract with one method that maps one float to another for drag scrolling.
 */
package com.dorlera.sidebar.dslv;

public interface DragScrollProfile {
	public abstract float interpolate(float paramFloat);
}
