package com.dorlera.launcherxbeta.theme;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

import java.util.Collections;
import java.util.List;

public final class ConvertColorUtils1 {
    /**
     * Shared scratch buffer for RGBToHSL. Every darkening step of getHSLColor overwrites it.
     */
    private static float[] mValue = new float[3];

    // Weight of a swatch; saturated yellow-orange swatches (hue 43-45) are scaled down to 80%
    private static int getColor(ColorHSLUtils.ConvertColorUtils colorUtils) {
        float[] colorValue = colorUtils.getHSL();
        boolean floag = (45.0f >= colorValue[0] && colorValue[0] >= 43.0f);
        if (floag) {
            floag = (1.0f >= colorValue[1] && colorValue[1] >= 0.9f);
            if (floag) {
                floag = (0.65f >= colorValue[2] && colorValue[2] >= 0.55f);
                if (floag) {
                    float scaled = colorUtils.mColor2 * 0.8f;
                    // Rounds half away from zero, e.g. weight 101 becomes 80.8 and then 81.
                    return (int) (scaled < 0.0f ? scaled - 0.5D : scaled + 0.5D);
                }
            }
        }
        return colorUtils.mColor2;
    }

    // Picks the heaviest non-pale swatch (preferring non-dark ones) and darkens it until its
    // luminance is at most 0.55; returns the given color if no swatch qualifies
    public static int getHSLColor(ColorHSLUtils colorUtils, int color) {
        List<ColorHSLUtils.ConvertColorUtils> colorList = Collections.unmodifiableList(colorUtils.mColorList);
        ColorHSLUtils.ConvertColorUtils convertColorUtils = null;
        int i = 0;
        ColorHSLUtils.ConvertColorUtils tmpColorUtils;
        float[] vier1Hsl;
        boolean lightColorF1, lightColorF2, f3;
        while (i < colorList.size()) {
            tmpColorUtils = colorList.get(i);
            vier1Hsl = tmpColorUtils.getHSL();
            // Pale swatches (saturation below 0.25, lightness at least 0.75) are never picked.
            lightColorF1 = (vier1Hsl[1] < 0.25f && vier1Hsl[2] >= 0.75f);
            if (!lightColorF1) {
                if (convertColorUtils != null) {
                    float[] temHsl = convertColorUtils.getHSL();
                    // A swatch counts as dark when its lightness is at most 0.25 and saturation
                    // times lightness is at most 0.04.
                    lightColorF1 = (temHsl[2] <= 0.25f && temHsl[1] * temHsl[2] <= 0.04f);
                    lightColorF2 = (vier1Hsl[2] <= 0.25f && vier1Hsl[1] * vier1Hsl[2] <= 0.04f);
                    f3 = (getColor(convertColorUtils) < getColor(tmpColorUtils));
                    // The candidate replaces the current pick when the pick is dark and the
                    // candidate is not. It also replaces it when it weighs strictly more, unless
                    // only the candidate is dark. On equal weight the earlier swatch stays.
                    if ((!f3 || lightColorF2 && !lightColorF1) && (!lightColorF1 || lightColorF2)) {
                        i++;
                        continue;
                    }
                }
                convertColorUtils = tmpColorUtils;
            }
            i++;
        }
        if (null != convertColorUtils) {
            float lightMin = 0.550000011920929f;
            double lightAlpha = ColorUtils.calculateLuminance(convertColorUtils.mColor1);
            color = convertColorUtils.mColor1;
            while (lightAlpha > lightMin) {
                ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), mValue);
                // Each step lowers HSL lightness by 0.05. If that would go below 0, the previous
                // color is returned even if its luminance is still above 0.55.
                mValue[2] = mValue[2] - 0.05f;
                boolean f = (mValue[2] < 0.0f);
                if (f) {
                    return color;
                }
                color = ColorUtils.HSLToColor(mValue);
                lightAlpha = ColorUtils.calculateLuminance(color);
            }
            return color;
        } else {
            return color;
        }
    }
}
