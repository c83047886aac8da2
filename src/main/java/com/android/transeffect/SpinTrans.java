/*
 * Spins each page 180° per unit of scroll progress. On pagers taller than wide, each page also
 * shifts sideways by progress times half the height-minus-width excess. No id in BaseTransEffect's
 * switch creates it.
 */
package com.android.transeffect;

import android.view.View;

import com.dorlera.launcherxbeta.PagedView;

public final class SpinTrans  implements TransInterface {


    @Override
    public final void onTransitionAnimation(PagedView cl, int child) {

        for (int i = 0; i < cl.getChildCount(); i++) {
            final View star = cl.getPageAt(i);

            if (star != null) {
                final float f = cl.getScrollProgress(child, star, i);
                final float rotation = 180.0f * f;
                star.setRotation(rotation);
                if (cl.getMeasuredHeight() > cl.getMeasuredWidth()) {
                    star.setTranslationX(-f * ((cl.getMeasuredHeight() - cl.getMeasuredWidth()) / 2.0f));
                }
            }
        }

    }
}
