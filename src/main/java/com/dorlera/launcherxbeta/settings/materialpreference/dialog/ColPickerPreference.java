/*
 * Grid picker preference that reads and writes a row count only when its key is
 * "preference_dock_pages". setInitValues loads the stored dock page count into curRows, and
 * setFinalValues writes curRows back through PreferenceUtils. Every constructor passes its
 * attributes to init, which swaps in the colpicker layout.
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
public class ColPickerPreference extends GridPickerPreference {

    public ColPickerPreference(final Context context) {
        super(context);
        init(null);
    }


    public ColPickerPreference(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }


    public ColPickerPreference(final Context context, final AttributeSet attributeSet,
            final int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        init(attributeSet);
    }

    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ColPickerPreference(final Context context, final AttributeSet attributeSet,
            final int defaultStyle, final int defaultStyleResource) {
        super(context, attributeSet, defaultStyle, defaultStyleResource);
        init(attributeSet);
    }

  
    public void init(final AttributeSet attributeSet) {



        // This runs after the superclass constructor, so it replaces any layoutId that the
        // superclass set while it was being built.
        layoutId = R.layout.preference_colpicker;


    }

    @Override
    protected void setFinalValues() {
        // getKey() must be non-null because contentEquals is called on it. For any other key,
        // curRows is not saved anywhere.
        if(getKey().contentEquals("preference_dock_pages")) {
            PreferenceUtils.setDockPages(getContext(), curRows);
        }
    }

    @Override
    public void setInitValues() {

        // For other keys, curRows keeps whatever value it already had.
        if(getKey().contentEquals("preference_dock_pages")) {
            curRows = PreferenceUtils.getDockPages(getContext());
            }
        }

    @Override
    protected void setInitViews(final View root) {

    }

}
