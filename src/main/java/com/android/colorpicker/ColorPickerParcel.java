/*
 * Parcelable creator that rebuilds ColorPickerPreference.SavedState objects from a Parcel and
 * allocates arrays of that type.
 */
package com.android.colorpicker;

import android.os.Parcel;
import android.os.Parcelable;

final class ColorPickerParcel implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new ColorPickerPreference.SavedState(parcel);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new ColorPickerPreference.SavedState[i];
    }
}
