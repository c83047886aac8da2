/*
 * Keeps a LanguageUtil reference, but translate returns its argument unchanged, with no lookup.
 */
package com.dorlera.launcher.util;

public class BaseLanguage
{

    final LanguageUtil languageUtil;

    public BaseLanguage(LanguageUtil languageutil)
    {
        super();
        languageUtil = languageutil;
    }

    public String translate(String s)
    {
        return s;
    }
}
