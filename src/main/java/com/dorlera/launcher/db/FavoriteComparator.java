/*
 * Orders apps by recorded usage, most used first, using a snapshot of component names sorted by
 * ascending count.
 */
package com.dorlera.launcher.db;

import com.dorlera.launcher.AppInfo;
import com.dorlera.launcher.LauncherModel;

import java.util.Comparator;
import java.util.List;

final class FavoriteComparator implements Comparator {

    final FavoriteMan favoriteMan;
	private final List order;

    FavoriteComparator(FavoriteMan favoriteMan, List order) {
    	
    	this.favoriteMan = favoriteMan;
    	this.order = order;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
    	
        AppInfo first = (AppInfo)lhs;
        AppInfo second = (AppInfo)rhs;
        String flattenedName = first.componentName.flattenToString();
        String flattenedName1 = second.componentName.flattenToString();
        int index = order.indexOf(flattenedName);
        int index1 = order.indexOf(flattenedName1);
        // A larger list position means a higher count, so that app sorts earlier. Names missing
        // from the list get -1 and fall behind every recorded one. Equal positions defer to the
        // launcher's app comparator. For example, the order [a, b] puts b before a.
        return index <= index1 ? index < index1 ? 1 : LauncherModel.getAppComparator().compare(first, second) : -1;
    }
}
