/*
 * Offers the summary list dialog preference under its own type without adding behavior; each
 * constructor forwards its arguments to the matching SummaryListPreference constructor, which
 * reads the list data and row layout from the XML attributes.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class TransitionEffectPreference extends SummaryListPreference {

    public TransitionEffectPreference(final Context context) {
        super(context);

    }

    public TransitionEffectPreference(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    public TransitionEffectPreference(final Context context, final AttributeSet attributeSet, final int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    /**
     * Annotated for Lollipop, like the four-argument superclass constructor it calls.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TransitionEffectPreference(final Context context, final AttributeSet attributeSet, final int defaultStyle,
                                      final int defaultStyleResource) {
        super(context, attributeSet, defaultStyle, defaultStyleResource);
    }
}
