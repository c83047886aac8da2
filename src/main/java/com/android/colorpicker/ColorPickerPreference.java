/*
 * Preference that stores one colour int, persisting it and refreshing its view whenever setValue
 * receives a different value. Initial setup either restores the persisted int or applies the XML
 * default read by onGetDefaultValue. Across recreation the value travels in a SavedState parcel
 * written after the superclass state.
 */
package com.android.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * Preference holding one colour as a persisted int; its state survives recreation through
 * SavedState.
 */
public class ColorPickerPreference extends Preference {
    /**
     * Starts at 0, so a first setValue(0) neither persists nor notifies.
     */
    private int mValue;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Skips persistInt and notifyChanged when the value is unchanged.
     */
    public void setValue(int value) {
        if (mValue != value) {
            mValue = value;
            persistInt(value);
            notifyChanged();
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On restore, the current mValue is the fallback when nothing was persisted; otherwise
        // defaultValue is unboxed as an Integer.
        setValue(restoreValue ? getPersistedInt(mValue) : (Integer) defaultValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.value = mValue;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Another state type goes wholly to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setValue(savedState.value);
    }

    /**
     * The colour of the preference across recreation.
     */
    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new ColorPickerParcel();
        int value;

        /**
         * Reads in writeToParcel's order: superclass state, then the int.
         */
        SavedState(Parcel source) {
            super(source);
            value = source.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }
    }
}
