package com.dorlera.launcher.util;

/**
 * Maps app labels to the form used for A-Z sorting. Only the identity mapping of BaseLanguage
 * exists, so labels are returned as they are.
 */
public final class LanguageUtil {
    private static LanguageUtil sInstance;
    private final BaseLanguage mLanguage = new BaseLanguage(this);

    public static synchronized LanguageUtil getInstance() {
        if (sInstance == null) {
            sInstance = new LanguageUtil();
        }
        return sInstance;
    }

    public String translate(String s) {
        return mLanguage.translate(s);
    }
}
