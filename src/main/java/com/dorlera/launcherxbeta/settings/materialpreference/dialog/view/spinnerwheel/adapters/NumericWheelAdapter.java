package com.dorlera.launcherxbeta.settings.materialpreference.dialog.view.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items for the numbers min..max; item i shows min + i in the given format.
 */
public class NumericWheelAdapter {
    private final Context mContext;
    private final int mMinValue;
    private final int mMaxValue;
    private final String mFormat;
    private int mItemResourceId;
    private int mItemTextResourceId;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        mContext = context;
        mMinValue = minValue;
        mMaxValue = maxValue;
        mFormat = format;
    }

    /**
     * Layout inflated for each item; 0 uses a plain TextView.
     */
    public void setItemResource(int itemResourceId) {
        mItemResourceId = itemResourceId;
    }

    /**
     * Id of the TextView inside the item layout; 0 means the layout itself is the TextView.
     */
    public void setItemTextResource(int itemTextResourceId) {
        mItemTextResourceId = itemTextResourceId;
    }

    public int getItemsCount() {
        return Math.max(0, mMaxValue - mMinValue + 1);
    }

    public CharSequence getItemText(int index) {
        int value = mMinValue + index;
        return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
    }

    /**
     * Returns the view of item index, reusing convertView when given.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mItemResourceId != 0
                    ? LayoutInflater.from(mContext).inflate(mItemResourceId, parent, false)
                    : new TextView(mContext);
        }
        View text = mItemTextResourceId != 0 ? view.findViewById(mItemTextResourceId) : view;
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
        }
        return view;
    }
}
