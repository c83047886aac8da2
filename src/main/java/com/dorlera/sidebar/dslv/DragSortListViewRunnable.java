/*
 * A base for frame-by-frame animations. start() records the time and posts the runnable to the
 * list. Each run turns elapsed time into a fraction of duration, eases it, passes it to onUpdate
 * and posts again. At a fraction of 1 or more it sends onUpdate(1) and onStop() instead. stop()
 * sets a flag, so the next run returns without another update or onStop.
 */
package com.dorlera.sidebar.dslv;

import android.os.SystemClock;

class DragSortListViewRunnable implements Runnable {
	final DragSortListView listView;
	private boolean cancelled;
	private float accelA;
	private float offsetB;
	private float slopeA;
	private float slopeB;
	private long startTime;
	private float midpoint;
	private float duration;
	
	public DragSortListViewRunnable(final DragSortListView listView, int duration) {
		this.listView = listView;
		this.midpoint = 0.5F;
		this.duration = duration;
		// With midpoint 0.5: accelA = 2, slopeA = 2, offsetB = -0.5, slopeB = 2. The middle branch
		// needs 0.5 <= t < 0.5, so it is never reached, and the curve is two parabolas that meet
		// at 0.5.
		this.accelA = 1.0F / (2.0F * midpoint * (1.0F - midpoint));
		this.slopeA = accelA;
		this.offsetB = midpoint / (2.0F * (midpoint - 1.0F));
		this.slopeB = 1.0F / (1.0F - midpoint);
	}

	public void onStart() {
		
	}
	
	public void onUpdate(float f) {
		
	}
	
	public void onStop() {
		
	}

	public final void start() {
		this.startTime = SystemClock.uptimeMillis();
		this.cancelled = false;
		onStart();
		listView.post(this);
	}
	
	public final void stop() {
		this.cancelled = true;
	}
	
	public void run() {
		float timeDiff;
		
		if (cancelled) return;

		// duration is a float, so the division keeps fractions.
		timeDiff = (SystemClock.uptimeMillis() - startTime) / duration;
		
		if (timeDiff >= 1.0F) {
			onUpdate(1.0F);
			onStop();
		} else {
			float variable;
			
			// Ease in, linear middle, ease out
			if (timeDiff < midpoint) {
				// Example: t = 0.25 gives 2 * 0.0625 = 0.125, and t = 0.75 falls to the last
				// branch, giving 1 - 2 * 0.0625 = 0.875.
				variable = slopeA * timeDiff * timeDiff;
			} else {
				if (timeDiff < 1.0F - midpoint) {
					variable = offsetB + slopeB * timeDiff;
				} else {
					variable = 1.0F - accelA * (timeDiff - 1.0F) * (timeDiff - 1.0F);
				}
			}

			onUpdate(variable);
			listView.post(this);
		}
	}
}
