/*
 * Mutable request record passed as the message object to and from the font-scan handler.
 */
package com.dorlera.launcher.db;

import android.content.Context;
import android.os.Handler;

public final class DataMan {
	public Context context;
	public boolean finished;
	public String label;
	public int requestCode;
	public Handler handler;

}
