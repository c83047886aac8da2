/*
 * Linearly interpolates two colours packed as ARGB ints, channel by channel, as an animator type
 * evaluator shared through one static instance.
 */
package com.dorlera.launcherxbeta.utils;

import android.animation.TypeEvaluator;

public final class TypeCustomEvaluator implements TypeEvaluator<Object> {

    private static TypeCustomEvaluator gInstance = new TypeCustomEvaluator();

    public static TypeCustomEvaluator getInstance() {
        return gInstance;
    }

    /**
     * Both values must be Integers. Each channel is start + (int)(fraction × difference),
     * truncated toward zero; for example, 0xFF000000 to 0xFFFFFFFF at 0.5 gives red 0 + (int)127.5
     * = 127, so the result is 0xFF7F7F7F. Alpha uses >>> so it stays in the range 0 to 255.
     */
    @Override
    public Object evaluate(float fraction, Object oStartValue, Object oEndValue) {
        int sx = (int) oStartValue;
        int a1 = (sx >>> 24);
        int r1 = ((sx >> 16) & 0xff);
        int g1 = ((sx >> 8) & 0xff);
        int b1 = (sx & 0xff);

        int ex = (int) oEndValue;
        int a2 = (ex >>> 24);
        int r2 = ((ex >> 16) & 0xff);
        int g2 = ((ex >> 8) & 0xff);
        int b2 = (ex & 0xff);

        int a = a1 + (int) (fraction * (a2 - a1));
        int r = r1 + (int) (fraction * (r2 - r1));
        int g = g1 + (int) (fraction * (g2 - g1));
        int b = b1 + (int) (fraction * (b2 - b1));

        int result = (a << 24) | (r << 16) | (g << 8) | b;
        return (result);
    }
}
