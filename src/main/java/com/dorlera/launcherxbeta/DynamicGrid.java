package com.dorlera.launcherxbeta;

import android.content.Context;

/**
 * Holds the DeviceProfile made for the screen and settings at the time it was built.
 */
public class DynamicGrid {
    private final DeviceProfile mProfile;

    public DynamicGrid(Context context) {
        mProfile = new DeviceProfile(context);
    }

    public DeviceProfile getDeviceProfile() {
        return mProfile;
    }

    @Override
    public String toString() {
        return "DynamicGrid(" + mProfile.numRows + "x" + mProfile.numColumns + ", dock "
                + mProfile.numHotseatIcons + ", drawer " + mProfile.allAppsNumRows + "x" + mProfile.allAppsNumCols + ")";
    }
}
