/*
 * Contract for an object that exposes bitmap-loading data and accepts a listener for it.
 */
package com.dorlera.launcherxbeta.theme;

public interface IBitmapDataListener {
    BitmapLoadUtils.BitmapUtilData getBitmapUtilData();

    void setBitmapDataListener(IBitmapUtilListener bitmapDataListener);
}
