/*
 * Parcelable creator that rebuilds IconListPreference.SavedState objects from a parcel and
 * allocates arrays of that type.
 */
package com.dorlera.launcher.setting.sub;

import android.os.Parcel;
import android.os.Parcelable;

final class FontParcel implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new IconListPreference.SavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new IconListPreference.SavedState[size];
    }
}
