/*
 * Callback receiving whether a dialog closed positively, plus an untyped tag.
 */
package com.dorlera.launcher.setting.sub;

public interface DialogDismissListener {
    void onDismissDialog(boolean positiveResult, Object tag);
}
