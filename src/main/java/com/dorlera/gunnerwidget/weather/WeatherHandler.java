/*
 * When a message arrives, restarts the dialog's loader 0 with the dialog's current query in a
 * "query" bundle entry, the dialog acting as loader callbacks; any restart exception is ignored.
 */
package com.dorlera.gunnerwidget.weather;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class WeatherHandler extends Handler {
	final WeatherDialog dialog;

	WeatherHandler(WeatherDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle args = new Bundle();
		args.putString("query", WeatherDialog.getQuery(dialog));
		try {
			dialog.getLoaderManager().restartLoader(0, args, dialog);
		} catch (Exception e) {

		}
	}
}
