package com.dorlera.launcher;

import com.dorlera.sidebar.dslv.DragScrollProfile;

/**
 * Scroll speed while a dragged app nears the list edge: slow near the start of the edge zone,
 * a jump to the end in its last fifth.
 */
final class AppCustomizeDragIconScale implements DragScrollProfile {
	final AppsCustomizeResortActivity activity;

	AppCustomizeDragIconScale(AppsCustomizeResortActivity activity) {
		this.activity = activity;
	}

	@Override
	public final float interpolate(float depth) {
		if (depth > 0.8F) {
			return activity.apps.size() / 0.001F;
		}
		return 10.0F * depth;
	}
}
