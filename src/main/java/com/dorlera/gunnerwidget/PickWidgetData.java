/*
 * Holds one entry parsed from picks_config: an icon drawable name, a package name and a market
 * link.
 */
package com.dorlera.gunnerwidget;

final class PickWidgetData {
    public String iconName;
    public String marketUrl;
    public String pkgName;
    final PickWidget widget;

    PickWidgetData(PickWidget pickWidget) {
        this.widget = pickWidget;
    }
}
