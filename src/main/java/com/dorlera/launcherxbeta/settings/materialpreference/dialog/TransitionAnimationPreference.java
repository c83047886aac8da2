/*
 * Extends the summary list dialog preference so that the drawer transition animation setting also
 * rewrites related drawer appearance settings. Two public fields link it to sibling preferences
 * and start as null, so the owning screen must assign them. setPreferenceView1 reads the stored
 * animation through PreferenceUtils rather than this preference's own value, writes the matching
 * card, color, transparency, mode and label settings, refreshes the background picker if one is
 * linked, and then lets the superclass redraw this row.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

import com.dorlera.launcherxbeta.settings.materialpreference.SwitchCompatPreference;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.ColorPickerPreference;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

public class TransitionAnimationPreference
        extends SummaryListPreference {

    /**
     * Switch kept in step by setPreferenceView1; it is used there without a null check, so it must
     * be assigned before that method runs.
     */
    public SwitchCompatPreference mPrefDrawerShowPagesAsCards = null;
    /**
     * Background color picker; if it stays null, only the stored settings change and no picker row
     * is refreshed.
     */
    public ColorPickerPreference mPrefDrawerBackground = null;

    public TransitionAnimationPreference(Context context) {
        super(context);
    }

    public TransitionAnimationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransitionAnimationPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TransitionAnimationPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    void setPreferenceView1() {
        // Animation 4 shows the drawer pages as cards on a light background
        if (PreferenceUtils.getDrawerTransitionAnimation(getContext()) == 4) {
            mPrefDrawerShowPagesAsCards.setChecked(true);
            PreferenceUtils.setDrawerShowPagesAsCards(getContext(), true);
            PreferenceUtils.setDrawerBackgroundColor(getContext(), Color.WHITE);
            PreferenceUtils.setDrawerBackgroundTransparency(getContext(), 0);
            PreferenceUtils.setDrawerBackgroundMode(getContext(), 0);
            PreferenceUtils.setDrawerIconLabelColor(getContext(), Color.BLACK);
            // The picker is refreshed only after every setting has been written, so anything it
            // reads there already holds the new values.
            if (mPrefDrawerBackground != null) {
                mPrefDrawerBackground.reInit();
                mPrefDrawerBackground.setPreferenceView();
            }
        } else {
            mPrefDrawerShowPagesAsCards.setChecked(false);
            PreferenceUtils.setDrawerShowPagesAsCards(getContext(), false);
            PreferenceUtils.setDrawerBackgroundColor(getContext(), Color.BLACK);
            PreferenceUtils.setDrawerBackgroundTransparency(getContext(), 255);
            PreferenceUtils.setDrawerBackgroundMode(getContext(), 0);
            PreferenceUtils.setDrawerIconLabelColor(getContext(), Color.WHITE);
            if (mPrefDrawerBackground != null) {
                mPrefDrawerBackground.reInit();
                mPrefDrawerBackground.setPreferenceView();
            }
        }
        // Fills this row's summary and state icon from selectedIndex.
        super.setPreferenceView();
    }
}
