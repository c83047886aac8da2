/*
 * Supplies a Lollipop-only edge glow effect for a given view. onPull turns the view's horizontal
 * position in its window into a fraction of its width and passes that with the pull distance to
 * the two-argument onPull. A static initializer makes the top and bottom edge glow fields of
 * ScrollView and AbsListView reflectively accessible.
 */
package com.dorlera.launcherxbeta.theme;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
public class EdgeGlowEffectOverride extends EdgeEffectOverride {
	private View mView;
	private int mLocation[] = new int[2];
	private boolean mFlag;

	/**
	 * Returns the field with accessibility enabled, or null when the class declares no field of
	 * that name.
	 */
	private static Field setAccessible(Class clazz, String f) {
		Field field = null;
		try {
			field = clazz.getDeclaredField(f);
			field.setAccessible(true);
		} catch (NoSuchFieldException e) {
		}
		return field;
	}

	@Override
	public void onPull(float deltaDistance) {
		mView.getLocationInWindow(mLocation);
		// Example: a view at window x -120 and 480 wide gives 0.25 when mFlag is set, and 1 - 0.25
		// = 0.75 otherwise.
		float quotient = -(float) mLocation[0];
		if (mFlag) {
			quotient /= (float) mView.getWidth();
		} else {
			quotient = 1.0f - quotient / (float) mView.getWidth();
		}
		onPull(deltaDistance, quotient);
	}

	private EdgeGlowEffectOverride(View view, Object obj, boolean flag) {
		super(view.getContext());
		// The version check runs before any field is assigned.
		VersionUtils.checkLollipop(EdgeGlowEffectOverride.class);
		mView = view;
		mFlag = flag;
	}

	public static EdgeGlowEffectOverride getInstance(AbsListView gv, Object edgeEffectObj, boolean flag) {
		return new EdgeGlowEffectOverride(gv, null, flag);
	}

	static {
		setAccessible(ScrollView.class, "mEdgeGlowTop");
		setAccessible(ScrollView.class, "mEdgeGlowBottom");
		
		setAccessible(AbsListView.class, "mEdgeGlowTop");
		setAccessible(AbsListView.class, "mEdgeGlowBottom");
	}
}
