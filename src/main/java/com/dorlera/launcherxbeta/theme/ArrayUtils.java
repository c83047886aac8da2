/*
 * Sorts a color array in place and condenses it into runs. mColor2 holds each run's color, with
 * alpha above 208 forced opaque and any other color turned to 0, and mColor1 holds how many inputs
 * fell in that run. mLength counts distinct raw values, so it can exceed the number of runs
 * filled, and unused tail slots stay 0.
 */
package com.dorlera.launcherxbeta.theme;

import android.graphics.Color;

import java.util.Arrays;

final class ArrayUtils {
    final int mLength;
    final int[] mColor1;
    final int[] mColor2;

    ArrayUtils(int[] numCol) {
        // Arrays.sort is signed, so colors with alpha 0x80 and up sort first; only adjacent equal
        // results merge into one run.
        Arrays.sort(numCol);
        this.mLength = getArrayLength(numCol);
        this.mColor1 = new int[this.mLength];
        this.mColor2 = new int[this.mLength];
        this.convertColors(numCol);
    }

    private void convertColors(int[] colors) {
        if (colors.length != 0) {
            int index = 0;

            int color = 0;
            int alpha = 0;
            int alphacol = 0;
            int nextalphacol;
            int length = colors.length;

            alpha = colors[0];
            // Example: 0xE0112233 has alpha 224, above 208, so it becomes 0xFF112233, while a
            // color with alpha 16 gives 0.
            if (Color.alpha(alpha) > 208) {
                alphacol = alpha & 0xFFFFFF | 0xFF000000;
            }
            alpha = alphacol;
            this.mColor2[0] = alphacol;
            this.mColor1[0] = 1;
            if (length != 1) {
                for (int i = 1; i < length; i++) {
                    color = colors[i];
                    if (Color.alpha(color) > 208) {
                        nextalphacol = color & 0xFFFFFF | 0xFF000000;
                    } else {
                        nextalphacol = 0;
                    }
                    if (nextalphacol == alpha) {
                        this.mColor1[index]++;
                    } else {
                        alpha = nextalphacol;
                        index++;
                        this.mColor2[index] = alpha;
                        this.mColor1[index] = 1;
                    }
                }
            }
        }
    }

    private static int getArrayLength(int[] colors) {
        int len = 0;
        if (colors.length < 2) {
            return colors.length;
        }
        len = 1;
        int Checker = colors[0];
        int len2 = colors.length;
        int i = 1;
        while (i < len2) {
            if (colors[i] != Checker) {
                Checker = colors[i];
                len++;
            }
            i++;
        }
        return len;
    }
}
