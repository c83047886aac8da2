/*
 * Holds the white and transparent drawable resource ids that addMarkers gives to each new page
 * marker.
 */
package com.dorlera.launcher;

import com.dorlera.launcherxbeta.R;

public final class HotseatIconKind
{

	int whiteIconRes;
	int transparentIconRes;

	public HotseatIconKind()
	{
		this.whiteIconRes = R.drawable.white;
		this.transparentIconRes = R.drawable.transparent;
	}
}
