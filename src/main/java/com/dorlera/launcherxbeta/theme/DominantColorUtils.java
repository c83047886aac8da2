/*
 * Chooses a representative color from the swatches of a ColorHSLUtils palette, ranking them by
 * population through getWeight and then darkening the winner until its luminance is low enough.
 * mValue is a single static HSL scratch array reused by every call.
 */
package com.dorlera.launcherxbeta.theme;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

import java.util.Collections;
import java.util.List;

public final class DominantColorUtils {
    private static float[] mValue = new float[3];

    // Weight of a swatch; saturated yellow-orange swatches (hue 43-45) are scaled down to 80%
    private static int getWeight(ColorHSLUtils.ConvertColorUtils colorUtils) {
        float[] colorValue = colorUtils.getHSL();
        boolean inRange = (45.0f >= colorValue[0] && colorValue[0] >= 43.0f);
        if (inRange) {
            inRange = (1.0f >= colorValue[1] && colorValue[1] >= 0.9f);
            if (inRange) {
                inRange = (0.65f >= colorValue[2] && colorValue[2] >= 0.55f);
                if (inRange) {
                    float scaled = colorUtils.mPopulation * 0.8f;
                    // Rounds half away from zero, so a population of 101 becomes 80.8 and then 81.
                    return (int) (scaled < 0.0f ? scaled - 0.5D : scaled + 0.5D);
                }
            }
        }
        return colorUtils.mPopulation;
    }

    // Picks the heaviest non-pale swatch (preferring non-dark ones) and darkens it until its
    // luminance is at most 0.55; returns the given color if no swatch qualifies
    public static int getHSLColor(ColorHSLUtils colorUtils, int color) {
        List<ColorHSLUtils.ConvertColorUtils> colorList = Collections.unmodifiableList(colorUtils.mColorList);
        ColorHSLUtils.ConvertColorUtils convertColorUtils = null;
        int i = 0;
        ColorHSLUtils.ConvertColorUtils tmpColorUtils;
        float[] candidateHsl;
        boolean lightColorF1, lightColorF2, candidateHeavier;
        while (i < colorList.size()) {
            tmpColorUtils = colorList.get(i);
            candidateHsl = tmpColorUtils.getHSL();
            // Pale swatches, with saturation under 0.25 and lightness at least 0.75, are never
            // picked.
            lightColorF1 = (candidateHsl[1] < 0.25f && candidateHsl[2] >= 0.75f);
            if (!lightColorF1) {
                if (convertColorUtils != null) {
                    float[] pickedHsl = convertColorUtils.getHSL();
                    // A swatch counts as dark when its lightness is at most 0.25 and saturation
                    // times lightness is at most 0.04.
                    lightColorF1 = (pickedHsl[2] <= 0.25f && pickedHsl[1] * pickedHsl[2] <= 0.04f);
                    lightColorF2 = (candidateHsl[2] <= 0.25f && candidateHsl[1] * candidateHsl[2] <= 0.04f);
                    candidateHeavier = (getWeight(convertColorUtils) < getWeight(tmpColorUtils));
                    // A non-dark candidate always replaces a dark pick; otherwise a heavier
                    // candidate replaces the pick unless that would trade a non-dark pick for a
                    // dark one.
                    if ((!candidateHeavier || lightColorF2 && !lightColorF1) && (!lightColorF1 || lightColorF2)) {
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
            double lightAlpha = ColorUtils.calculateLuminance(convertColorUtils.mRgb);
            color = convertColorUtils.mRgb;
            while (lightAlpha > lightMin) {
                ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), mValue);
                // Each pass lowers HSL lightness by 0.05; if that would go below zero, the last
                // color is returned even though its luminance is still above the limit.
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
