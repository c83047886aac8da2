/*
 * Plain holder for a location's name, lan and lot strings.
 */
package com.dorlera.gunnerwidget.weather;

public final class LocationName {
	
	public LocationName() {

	}

	String name;
	String lan;
	String lot;
}
