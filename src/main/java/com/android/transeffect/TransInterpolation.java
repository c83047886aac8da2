/*
 * An eased curve mapping 0 to 0 and 1 to 1, steepest near 0.
 */
package com.android.transeffect;

public final class TransInterpolation
{
    private float value = 0.5F;

    public final float getInterpolation(float r) {
        return (1F-value/(value+r))/(1F-value/(value+1F));
    }
}
