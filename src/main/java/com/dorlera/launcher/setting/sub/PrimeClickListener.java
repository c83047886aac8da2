/*
 * Handles a preference click by calling ComponentUtil.primePopup with the context given at
 * construction, and returns true so the click counts as handled.
 */
package com.dorlera.launcher.setting.sub;

import android.content.Context;
import android.preference.Preference;

import com.dorlera.launcher.util.ComponentUtil;

public class PrimeClickListener
        implements Preference.OnPreferenceClickListener {

    Context mContext;

    public PrimeClickListener(Context context) {
        mContext = context;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ComponentUtil.primePopup(mContext);
        return true;
    }
}
