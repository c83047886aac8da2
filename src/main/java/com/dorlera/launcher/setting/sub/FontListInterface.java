/*
 * Callback invoked when a preference row view is produced; its boolean result is not read by
 * CustomPreference.
 */
package com.dorlera.launcher.setting.sub;

public interface FontListInterface {
    public boolean onViewBound();
}
