/*
 * Edits the number of dock icons through a grid picker's column count. setInitValues loads the
 * stored count into curCols, and setFinalValues writes curCols back. Both do this only when the
 * preference key is preference_dock_icons, and any other key leaves curCols and the stored setting
 * untouched.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

@SuppressLint("NewApi")
public class RowPickerPreference extends GridPickerPreference {


    public RowPickerPreference(Context context) {
        super(context);
        init(null);
    }

    public RowPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RowPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RowPickerPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(attrs);
    }

    /**
     * attrs is not read; only the row picker layout is set.
     */
    public void init(AttributeSet attrs) {
        layoutId = R.layout.preference_rowpicker;
    }

    /**
     * getKey() must be non-null here, because contentEquals is called on it.
     */
    protected void setFinalValues() {
        String key = getKey();
        if (key.contentEquals("preference_dock_icons")) {
            PreferenceUtils.setDockIcons(getContext(), curCols);
        }
    }

    /**
     * Loads the same setting that setFinalValues writes, so a count round-trips through curCols.
     */
    public void setInitValues() {
        String key = getKey();
        if (key.contentEquals("preference_dock_icons")) {
            curCols = PreferenceUtils.getDockIcons(getContext());
        }
    }

    /**
     * Leaves the inflated layout as it is.
     */
    protected void setInitViews(View root) {
    }
}
