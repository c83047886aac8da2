/*
 * Wraps a caller-supplied colour array as a parcelable palette. The id, the name and the array are
 * read and written in the same order by CREATOR and writeToParcel. The palette always has five
 * columns.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.palette;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Palette over a fixed array of colours.
 */
public class ArrayPalette extends AbstractPalette {

    /**
     * Reads the id, then the name, then the colours. This order must match writeToParcel.
     */
    public static final Parcelable.Creator<ArrayPalette> CREATOR = new Parcelable.Creator<ArrayPalette>() {
        @Override
        public ArrayPalette createFromParcel(Parcel in) {
            return new ArrayPalette(in.readString(), in.readString(), in.createIntArray());
        }

        @Override
        public ArrayPalette[] newArray(int size) {
            return new ArrayPalette[size];
        }
    };

    private final String mId;
    private final String mName;
    private final int[] mColors;

    /**
     * The array is kept as given, not copied, so later changes to it by the caller show up in the
     * palette.
     */
    public ArrayPalette(String id, String name, int[] colors) {
        mId = id;
        mName = name;
        mColors = colors;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getNumberOfColors() {
        return mColors.length;
    }

    @Override
    public int getColor(int colorPosition) {
        // No bounds check is done, so a position outside 0 to length-1 throws
        // ArrayIndexOutOfBoundsException.
        return mColors[colorPosition];
    }

    /**
     * The colour as #AARRGGBB.
     */
    @Override
    public String getColorName(int colorPosition) {
        // %08X prints the int as unsigned hex padded to eight digits. For example, 0xFF000000
        // gives "#FF000000".
        return String.format("#%08X", mColors[colorPosition]);
    }

    @Override
    public int getNumberOfColumns() {
        // The palette always has five columns, whatever the number of colours.
        return 5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match CREATOR's reads.
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeIntArray(mColors);
    }
}
