package com.dorlera.launcherxbeta.theme;

import android.content.Context;
import android.widget.EdgeEffect;

/**
 * Edge glow the theme lists put in place of the platform's own (through reflection on
 * AbsListView); EdgeGlowEffectOverride moves the glow's centre with the finger.
 */
public class EdgeEffectOverride extends EdgeEffect {

    public EdgeEffectOverride(Context context) {
        super(context);
    }
}
