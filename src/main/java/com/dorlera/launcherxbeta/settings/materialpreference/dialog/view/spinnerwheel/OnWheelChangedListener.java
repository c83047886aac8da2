package com.dorlera.launcherxbeta.settings.materialpreference.dialog.view.spinnerwheel;

/**
 * Told when the current item of a wheel changes; values are item indexes.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
