/*
 * Background task that deletes every favorite row for one package through
 * FavoriteMan.removeByPackage and ignores whether any row was removed.
 */
package com.dorlera.launcher.db;

import android.os.AsyncTask;

final class FavoriteTask extends AsyncTask {

	private final String packageName;
	final FavoriteMan favoriteMan;

    FavoriteTask(FavoriteMan favoriteMan, String packageName) {
    	
    	this.favoriteMan = favoriteMan;
        this.packageName = packageName;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        favoriteMan.removeByPackage(packageName);
        return null;
    }
}
