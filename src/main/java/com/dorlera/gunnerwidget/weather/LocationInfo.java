/*
 * Holds one location string and a list of locations, empty on construction.
 */
package com.dorlera.gunnerwidget.weather;

import java.util.ArrayList;
import java.util.List;

public final class LocationInfo
{
    List locations;
    String location;
    
	public LocationInfo()
    {
        locations = new ArrayList();
    }
}
