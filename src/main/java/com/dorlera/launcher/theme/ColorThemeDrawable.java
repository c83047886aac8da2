/*
 * Holds one theme entry: the icon and label shown in the list, and the package name used to spot
 * duplicates. clearIcon drops the icon when the adapter finds its bitmap has been recycled.
 */
package com.dorlera.launcher.theme;

import android.graphics.drawable.Drawable;

public final class ColorThemeDrawable {
	final ColorThemeDialog owner;
	private Drawable icon;
	private String label;
	private String packageName;

	public ColorThemeDrawable(ColorThemeDialog dialog, Drawable icon, String label, String packageName) {
		this.owner = dialog;
		this.icon = icon;
		this.label = label;
		this.packageName = packageName;
	}

	static String packageNameOf(ColorThemeDrawable drawable) {
		return drawable.packageName;
	}

	public final Drawable getIcon() {
		return this.icon;
	}

	public final void clearIcon() {
		this.icon = null;
	}

	public final String getLabel() {
		return this.label;
	}

	public final String getPackageName() {
		return this.packageName;
	}
}
