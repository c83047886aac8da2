/*
 * Runs WeatherDataGetting.searchCities for the query on a background thread and caches the
 * returned list, delivering it only while started. On start, a cached list is delivered at once,
 * and a fresh load is forced only when nothing is cached or content changed. Stopping or resetting
 * cancels any load in progress.
 */
package com.dorlera.gunnerwidget.weather;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.List;

final class WeatherLoader extends AsyncTaskLoader<List> {
    private List		results;
    private String	query;

    public WeatherLoader(String query, Context context) {
        super(context);
        this.query = query;
    }

    @Override
    public final void deliverResult(List data) {
        deliverData(data);
    }

    private void deliverData(List data) {
        results = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public final List loadInBackground() {
    	return WeatherDataGetting.searchCities(query);
    }

	@Override
	protected final void onReset() {
		super.onReset();
        cancelLoad();
	}

	@Override
	protected final void onStartLoading() {
        if (results != null) {
            deliverData(results);
        }
        if (takeContentChanged() || results == null) {
            forceLoad();
        }		
	}

	@Override
	protected final void onStopLoading() {
        cancelLoad();
	}
}
