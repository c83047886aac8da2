/*
 * Orders shortcut records alphabetically by title with the given Collator, falling back to the
 * component name when titles tie.
 */
package com.dorlera.launcher;

import com.dorlera.launcherxbeta.ShortcutInfo;

import java.text.Collator;
import java.util.Comparator;

final class NameComparator implements Comparator {

    private final Collator collator;

    NameComparator(Collator collator) {
        this.collator = collator;
    }

    /**
     * A null title sorts after every non-null title, and two null titles are equal.
     */
    private int compareShortcuts(ShortcutInfo shortcutInfo, ShortcutInfo shortcutInfo2) {
        if (shortcutInfo.title == null) {
            return shortcutInfo2.title == null ? 0 : 1;
        }
        if (shortcutInfo2.title == null) {
            return -1;
        }
        // Titles are trimmed first, so " Mail" and "Mail" tie.
        int compare = this.collator.compare(shortcutInfo.title.toString().trim(), shortcutInfo2.title.toString().trim());
        if (compare != 0) {
            return compare;
        }
        // Equal titles fall back to the component name
        try {
            // If an intent or component is missing, the exception is caught and the two items
            // compare as equal, since compare is 0 here.
            return shortcutInfo.intent.getComponent().compareTo(shortcutInfo2.intent.getComponent());
        } catch (Exception e) {
            return compare;
        }
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Both arguments must be ShortcutInfo; anything else throws ClassCastException.
        return compareShortcuts((ShortcutInfo) obj, (ShortcutInfo) obj2);
    }
}
