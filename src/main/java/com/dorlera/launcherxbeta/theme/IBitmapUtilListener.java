/*
 * Contract for a listener that carries bitmap-loading data, a chained listener, and one boolean
 * flag.
 */
package com.dorlera.launcherxbeta.theme;

public interface IBitmapUtilListener {

	BitmapLoadUtils.BitmapUtilData getBitmapUtilData();

	void setBitmapUtilListener(IBitmapUtilListener listener);

	void setValue(boolean b);

	boolean getValue();
}
