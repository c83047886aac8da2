/*
 * Forwards location events to Weather_Update. A new fix cancels the shared handler's queued work,
 * is stored, and then runs the location result step. A status change runs that step only for
 * status 1; enable and disable events do nothing.
 */
package com.dorlera.gunnerwidget.weather;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class CustomLocationListener
    implements LocationListener
{

    @Override
    public final void onLocationChanged(Location location)
    {
        // Every pending callback and message on the shared handler is dropped first, so nothing
        // queued before this fix runs after it.
        Weather_Update.getHandler().removeCallbacksAndMessages(null);
        Weather_Update.setLocation(location);
        Weather_Update.onLocationResult();
    }

    @Override
    public final void onProviderDisabled(String s)
    {
    }

    @Override
    public final void onProviderEnabled(String s)
    {
    }

    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle)
    {
        // Status 1 is LocationProvider.TEMPORARILY_UNAVAILABLE; the result step then runs without
        // storing a new location.
        if (i == 1)
        {
            Weather_Update.onLocationResult();
        }
    }

    CustomLocationListener()
    {
    }
}
