/*
 * Two-state preference whose widget area is inflated from mp_switch_preference. On each bind it
 * copies the stored checked state into the switch view. Toggling is left to TwoStatePreference's
 * row click, so the switch shows the value but does not change it.
 */
package com.dorlera.launcherxbeta.settings.materialpreference;

import android.content.Context;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.dorlera.launcherxbeta.R;

/**
 * Two-state preference shown with the app's switch (layout mp_switch_preference). The row click
 * toggles the value; the switch only displays it.
 */
public class SwitchCompatPreference extends TwoStatePreference {

    public SwitchCompatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each constructor sets the widget layout, so rows built from either constructor get the
        // switch.
        setWidgetLayoutResource(R.layout.mp_switch_preference);
    }

    public SwitchCompatPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.mp_switch_preference);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Runs on every bind, so a recycled row always shows this preference's current value.
        View switchView = view.findViewById(R.id.switch_compat);
        // The instanceof check skips the update when the layout has no CompoundButton with that
        // id.
        if (switchView instanceof CompoundButton) {
            ((CompoundButton) switchView).setChecked(isChecked());
        }
    }
}
