/*
 * A list preference that differs from its superclass only in the row layout it uses, which it
 * stores in layoutId after each constructor has run the superclass constructor.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.dorlera.launcherxbeta.R;

public class PersistentSearchbarListPreference extends SummaryListPreference {
    public PersistentSearchbarListPreference(Context context) {
        super(context);
        init();
    }

    public PersistentSearchbarListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersistentSearchbarListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PersistentSearchbarListPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * Runs last in every constructor, so this layout replaces any layoutId the superclass
     * constructor assigned; being public, a later call resets it again.
     */
    public void init() {
        layoutId = R.layout.image_listview_row;
    }
}
