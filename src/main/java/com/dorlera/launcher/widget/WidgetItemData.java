/*
 * Plain item record of an id, a title and a checked flag that starts false.
 */
package com.dorlera.launcher.widget;

public final class WidgetItemData {
    public boolean checked;
    public int id;
    public String title;

    public WidgetItemData(int id, String title) {
        this.id = id;
        this.title = title;
        this.checked = false;
    }
}
