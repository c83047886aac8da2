/*
 * Matches characters that the helper's collator sorts after "Z", using the helper's title and a
 * fixed one-character short label.
 */
package com.dorlera.launcherxbeta;

class LetterTitleCharater extends TitleCharaterHelper.BaseCharater {
    LetterTitleCharater() {
    }

    public boolean isSameCharater(char c) {
        return TitleCharaterHelper.getCollator().compare("Z", String.valueOf(c)) < 0;
    }

    public String getTitle() {
        return TitleCharaterHelper.getTitle();
    }

    public String getShort() {
        return "\u2026";
    }
}
