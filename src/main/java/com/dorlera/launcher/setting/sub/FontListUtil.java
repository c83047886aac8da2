/*
 * Holder pairing a typeface with its style int, read by FontListAdapter through static getters; it
 * also keeps the owning preference.
 */
package com.dorlera.launcher.setting.sub;

import android.graphics.Typeface;

final class FontListUtil {
	
	
	private Typeface typeface;
    private int style;
    final FontListPreference preference;
    
	public FontListUtil(FontListPreference mPreference, Typeface mTypeface, int mStyle) {
		preference = mPreference;
		typeface = mTypeface;
		style = mStyle;
	}

	static Typeface getTypeface(FontListUtil fontListUtil) {
		return fontListUtil.typeface;
	}

	static int getStyle(FontListUtil fontListUtil) {
		return fontListUtil.style;
	}



	
}
