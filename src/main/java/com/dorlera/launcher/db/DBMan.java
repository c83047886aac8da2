package com.dorlera.launcher.db;

/**
 * One entry of the font list: a font in one style, from one source. The field names follow the
 * argument order of FontStyleMan.createTypeface, which callers pass them to.
 */
public final class DBMan {

	/** Font name, e.g. "SANS_SERIF". */
	public String fontType;
	/** Style, e.g. "BOLD" or "Light". */
	public String fontStyle;
	/** Source: "system", "sdcard", or the app name of a font app. */
	public String fontPath;
	/** Package of the font app; null for system fonts. */
	public String fontFamily;
	/** Font file or asset path. */
	public String packageName;
	/** Shown text, e.g. "Roboto[BOLD][sdcard]". */
	public CharSequence name;

	public DBMan(String pkgName, String appName, String fontSrc, String fontName, String style) {
		fontType = fontName;
		fontStyle = style;
		fontPath = appName;
		fontFamily = pkgName;
		packageName = fontSrc;
		name = fontName + "[" + style + "][" + appName + "]";
	}

	/**
	 * "name;style;source;package;path;", the form saved as the selected font and read back by
	 * FontStyleMan.loadSavedTypeface.
	 */
	public String getPrefValue() {
		return fontType + ";" + fontStyle + ";" + fontPath + ";" + fontFamily + ";" + packageName + ";";
	}
}
