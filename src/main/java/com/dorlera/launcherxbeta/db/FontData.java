/*
 * Holds one font's package, app, path, name and style, plus a display string and a
 * semicolon-joined info string built from them.
 */
package com.dorlera.launcherxbeta.db;

/**
 * 字体数据类
 * 
 */
public final class FontData {

	/**存放字体包名**/
    public String mPkgName = null;
    /**存放字体应用名**/
    public String mAppName = null;
    /**存放字体全路径**/
    public String mPath = null;
    /**存放字体名称**/
    public String mFontName = null;
    /**存放字体类型**/
    public String mStyleName = null;

    /**构造当前字体字符串**/
    public String mFontString = null;

    public FontData(String pkgName, String appName, String path, String fontName, String styleName) {
        mPkgName = pkgName;
        mAppName = appName;
        mPath = path;
        mFontName = fontName;
        mStyleName = styleName;

        // Builds name[style][app], skipping null parts; Sans, Bold, Fonts gives Sans[Bold][Fonts].
        // Built once here, so later field changes do not update it.
        mFontString = "";
        if (mFontName != null) {
            mFontString = mFontString + mFontName;
        }

        if (mStyleName != null) {
            mFontString = mFontString + "[";
            mFontString = mFontString + mStyleName;
            mFontString = mFontString + "]";
        }

        if (mAppName != null) {
            mFontString = mFontString + "[";
            mFontString = mFontString + mAppName;
            mFontString = mFontString + "]";
        }
    }

    /**
     * Joins fields with semicolons and ends with one; only name and app are null-checked, so a
     * null style, package or path appears as null. Example: Sans, Bold, no app, package p, path /f
     * gives Sans;Bold;p;/f;.
     */
    public final String getFontInfo() {
        String ret = "";
        if (mFontName != null) {
            ret = ret + mFontName;
        }
        ret = ret + ";";
        ret = ret + mStyleName;
        if (mAppName != null) {
            ret = ret + ";";
            ret = ret + mAppName;
        }
        ret = ret + ";";
        ret = ret + mPkgName;
        ret = ret + ";";
        ret = ret + mPath;
        ret = ret + ";";
        return ret;
    }

    @Override
	public final String toString() {
        return mFontString;
    }
}
