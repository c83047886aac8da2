/*
 * Drains the favorite manager's pending component list in the background and records one usage per
 * entry. onPreExecute copies and clears the shared list on the thread that calls execute.
 * Components added after that point are therefore left for the next task, and none is recorded
 * twice.
 */
package com.dorlera.launcher.db;

import android.content.ComponentName;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ComponentNameTask extends AsyncTask {
	
	final FavoriteMan favoriteMan;
	
	List pendingNames;

    ComponentNameTask(FavoriteMan favoriteMan) {
    	this.favoriteMan = favoriteMan;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        ComponentName componentName;
        for(Iterator iterator = pendingNames.iterator(); iterator.hasNext(); FavoriteMan.recordUsage(favoriteMan, componentName.flattenToString(), componentName.getPackageName()))
            componentName = (ComponentName)iterator.next();

        return null;
    }

    @Override
    protected final void onPreExecute() {
        pendingNames = new ArrayList(FavoriteMan.getPending(favoriteMan));
        FavoriteMan.getPending(favoriteMan).clear();
    }
}
