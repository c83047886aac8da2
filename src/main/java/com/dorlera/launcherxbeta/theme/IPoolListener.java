/*
 * Contract for an object that holds one bitmap-utility listener through a getter and a setter.
 */
package com.dorlera.launcherxbeta.theme;

public interface IPoolListener {
	
	IBitmapUtilListener getListener();
	
	void setListener(IBitmapUtilListener listener);
}
