/*
 * Builds a small palette from a bitmap by weighted median cut. fromBitmap reads every pixel and
 * passes them to ArrayUtils. The parallel mColor2 and mColor1 arrays it provides are used as
 * colors and their weights, stored in mSparseIntArray. The constructor drops near-white and
 * near-black colors and packs the rest into the front of mColor2, then either returns them
 * directly or seeds a priority queue with one box covering all of them. splitBoxes repeatedly
 * splits the largest-volume box, and collectColors turns each final box into its weighted average
 * color in mDataList.
 */
package com.dorlera.launcherxbeta.theme;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Reduces the colors of a bitmap to a small palette by splitting color boxes (median cut).
 */
final class ThemeColorUtils {

    /**
     * Copies the whole bitmap into one int array of width*height pixels, using width as the stride
     * so rows are packed without gaps.
     */
    static ThemeColorUtils fromBitmap(Bitmap bitmap, int maxColors) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new ThemeColorUtils(new ArrayUtils(pixels), maxColors);
    }

    /**
     * Grows the queue toward maxColor boxes; each pass polls the box with the largest color volume
     * and offers back two smaller boxes. It stops when the queue is empty or the polled box holds
     * a single entry.
     */
    private static void splitBoxes(PriorityQueue queue, int maxColor) {
        while (queue.size() < maxColor) {
            ColorData colorData = (ColorData)queue.poll();
            if (colorData == null) {
                return;
            }
            // The range is inclusive, so its size is end - start + 1; a box needs at least two
            // entries to be split.
            if (colorData.mEndPos - colorData.mStartPos + 1 > 1) {
                if (colorData.mEndPos - colorData.mStartPos + 1 <= 1) {
                    throw new IllegalStateException("Can not split a box with only 1 color");
                }

                // getColorIndex sorts the slice along its widest channel and returns the first
                // index at or past that channel's midpoint; capping at mEndPos - 1 keeps both
                // halves non-empty. Example: red values 10,20,30,40,50 at 0..4 give midpoint 30
                // and index 2, so the boxes become 0..2 and 3..4.
                final int cutPos = Math.min(colorData.getColorIndex(), colorData.mEndPos - 1);
                ColorData newColorData = new ColorData(
                        colorData.mColorThemeUtils, cutPos + 1, colorData.mEndPos);
                // The original box shrinks to start..cutPos and must recompute its channel bounds
                // before it is offered again, because the comparator orders boxes by the volume
                // those bounds give.
                colorData.mEndPos = cutPos;
                colorData.init();
                queue.offer(newColorData);
                queue.offer(colorData);
            } else {
                return;
            }
        }
    }

    // Swaps color channels so that the sorted dimension becomes the most significant one;
    // calling it twice with the same mode restores the original colors.
    static void setColorValues(ThemeColorUtils colorThemeUtils, int mode, int start, int end) {
        // Mode -2 swaps red and green, and mode -1 swaps red and blue; any other mode, such as -3
        // for red, leaves the values as they are because red already sits in the high byte.
        switch (mode) {
            case -2:
                for (int i = start; i <= end; i++) {
                    int c0 = colorThemeUtils.mColor2[i];
                    // Example: 0x112233 becomes 0x221133, so a plain int sort now orders by green
                    // first.
                    colorThemeUtils.mColor2[i] = Color.rgb(c0 >> 8 & 0xFF, c0 >> 16 & 0xFF, c0 & 0xFF);
                }
                break;
            case -1:
                for (int i = start; i <= end; i++) {
                    int c0 = colorThemeUtils.mColor2[i];
                    // Example: 0x112233 becomes 0x332211, so blue becomes the high byte.
                    colorThemeUtils.mColor2[i] = Color.rgb(c0 & 0xFF, c0 >> 8 & 0xFF, c0 >> 16 & 0xFF);
                }
                break;
        }
    }

    /**
     * Orders boxes by descending getColorValue, so the queue head, which splitBoxes polls next, is
     * the box spanning the largest RGB volume.
     */
    private static final Comparator mComparator = new Comparator() {
        @Override
        public final int compare(Object lhs, Object rhs) {
            ColorData colorData0, colorData1;
            colorData0 = (ColorData)lhs;
            colorData1 = (ColorData)rhs;
            return colorData1.getColorValue() - colorData0.getColorValue();
        }
    };

    /**
     * Final palette entries, each pairing a color with a weight.
     */
    final List<ColorHSLUtils.ConvertColorUtils> mDataList;

    /**
     * Maps each color to its weight from ArrayUtils.mColor1; getConvertColorUtils reads these
     * weights while averaging a box.
     */
    private final SparseIntArray mSparseIntArray;
    /**
     * Scratch buffer for HSL output, reused for every color in the filter loop.
     */
    private final float[] mColor1 = new float[3];
    /**
     * Working array of kept colors; only indices below the kept count are filled, and ColorData
     * sorts ranges of it in place.
     */
    private final int[] mColor2;

    private ThemeColorUtils(ArrayUtils arrayUtils, int maxColors) {
        final int length = arrayUtils.mLength;
        final int[] color2 = arrayUtils.mColor2;
        final int[] color1 = arrayUtils.mColor1;
        mSparseIntArray = new SparseIntArray(length);

        for (int k = 0; k < color2.length; k++) {
            mSparseIntArray.append(color2[k], color1[k]);
        }

        mColor2 = new int[length];
        int count = 0;
        final int length2 = color2.length;
        for (int ii = 0; ii < length2; ii++) {
            int color = color2[ii];
            ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), mColor1);
            // A color is dropped when its HSL lightness is at least 0.95 or at most 0.05, so
            // near-white and near-black colors never reach the palette.
            boolean extreme = false;
            if (mColor1[2] >= 0.95f) {
                extreme = true;
            }
            if (!extreme) {
                boolean dark = false;
                if (mColor1[2] <= 0.05f) {
                    dark = true;
                }
                if (dark) {
                    extreme = true;
                }
            }
            if (!extreme) {
                mColor2[count++] = color;
            }
        }
        // With no more kept colors than maxColors, each kept color becomes its own entry with its
        // recorded weight and no cut runs; if every color was dropped, count is 0 and the list is
        // empty.
        if (count <= maxColors) {
            mDataList = new ArrayList<>();
            for (int i = 0; i < count; ++i) {
                final int color = mColor2[i];
                mDataList.add(new ColorHSLUtils.ConvertColorUtils(color, mSparseIntArray.get(color)));
            }
            return;
        }
        // Otherwise one box spans indices 0..count-1 and is split until maxColors boxes exist or
        // no box can be split.
        final int lastIndex = count - 1;
        final PriorityQueue queue = new PriorityQueue(maxColors, mComparator);
        queue.offer(new ColorData(this, 0, lastIndex));
        splitBoxes(queue, maxColors);
        mDataList = collectColors(queue);
    }

    /**
     * Averages each box and applies the same lightness bounds to the averaged color, so the result
     * may hold fewer entries than there are boxes. Entries follow the PriorityQueue iterator,
     * which does not guarantee priority order.
     */
    private static ArrayList collectColors(PriorityQueue queue) {
        final ArrayList<ColorHSLUtils.ConvertColorUtils> list = new ArrayList<>(queue.size());
        for (Iterator<ColorData> iterator = queue.iterator(); iterator.hasNext();) {
            final ColorHSLUtils.ConvertColorUtils colorUtils = iterator.next().getConvertColorUtils();
            final float[] hsl = colorUtils.getHSL();
            boolean extreme = false;
            if (hsl[2] >= 0.95f) {
                extreme = true;
            }
            if (!extreme) {
                boolean dark = false;
                if (hsl[2] <= 0.05f) {
                    dark = true;
                }
                if (!dark) {
                    list.add(colorUtils);
                }
            }
        }
        return list;
    }

    /**
     * One box is the inclusive index range mStartPos..mEndPos of the owner's mColor2. The fields
     * ending in 1 hold each channel's maximum over that range and the fields ending in 2 its
     * minimum, kept current by init.
     */
    public static class ColorData {

        final ThemeColorUtils mColorThemeUtils;
        int mStartPos;
        int mEndPos;
        private int mRed1;
        private int mRed2;
        private int mGreen1;
        private int mGreen2;
        private int mBlue1;
        private int mBlue2;

        ColorData(ThemeColorUtils colorThemeUtils, int start, int end) {
            mColorThemeUtils = colorThemeUtils;
            mStartPos = start;
            mEndPos = end;
            init();
        }

        /**
         * Computes a weighted mean of the range, where each color counts as many times as its
         * weight in mSparseIntArray; the rounded channel means and the total weight form the
         * result. Example: weight 3 of (0,0,0) and weight 1 of (200,100,40) give (50,25,10) with
         * weight 4.
         */
        final ColorHSLUtils.ConvertColorUtils getConvertColorUtils() {
            int[] count;
            int red;
            int green;
            int blue;
            count = new int[] { 0 };
            red = 0;
            green = 0;
            blue = 0;

            for (int i = mStartPos; i <= mEndPos; i++) {
                final int color = mColorThemeUtils.mColor2[i];
                final int weight = mColorThemeUtils.mSparseIntArray.get(color);
                count[0] += weight;
                red += weight * Color.red(color);
                green += weight * Color.green(color);
                blue += weight * Color.blue(color);
            }

            return new ColorHSLUtils.ConvertColorUtils(Math.round((float) red / count[0]), Math.round((float) green / count[0]), Math.round((float) blue / count[0]), count[0]);
        }

        /**
         * Resets the maximums to 0 and the minimums to 255 so the first color sets both; this must
         * run again whenever mStartPos or mEndPos changes.
         */
        final void init() {
            mBlue2 = 255;
            mGreen2 = 255;
            mRed2 = 255;
            mBlue1 = 0;
            mGreen1 = 0;
            mRed1 = 0;
            for (int i = mStartPos; i <= mEndPos; i++) {
                final int color = mColorThemeUtils.mColor2[i];
                final int red = Color.red(color);
                final int green = Color.green(color);
                final int blue = Color.blue(color);
                if (red > mRed1) {
                    mRed1 = red;
                }
                if (red < mRed2) {
                    mRed2 = red;
                }
                if (green > mGreen1) {
                    mGreen1 = green;
                }
                if (green < mGreen2) {
                    mGreen2 = green;
                }
                if (blue > mBlue1) {
                    mBlue1 = blue;
                }
                if (blue < mBlue2) {
                    mBlue2 = blue;
                }
            }
        }

        /**
         * Box volume is the product of the inclusive channel spans; red 10..19 with a single green
         * and a single blue value gives 10*1*1 = 10.
         */
        final int getColorValue() {
            return (mRed1 - mRed2 + 1) * (mGreen1 - mGreen2 + 1) * (mBlue1 - mBlue2 + 1);
        }

        /**
         * Picks the widest channel, preferring red and then green on ties, sorts the range along
         * it, and returns the first index whose value reaches that channel's midpoint.
         */
        final int getColorIndex() {
            final int red = mRed1 - mRed2;
            final int green = mGreen1 - mGreen2;
            final int blue = mBlue1 - mBlue2;
            int mode;
            if (red >= green && red >= blue) {
                mode = -3;
            } else if (green >= red && green >= blue) {
                mode = -2;
            } else {
                mode = -1;
            }
            // Swapping the chosen channel into the high byte lets a plain int sort order the range
            // by that channel; the second call swaps the channels back.
            setColorValues(mColorThemeUtils, mode, mStartPos, mEndPos);
            Arrays.sort(mColorThemeUtils.mColor2, mStartPos, mEndPos + 1);
            setColorValues(mColorThemeUtils, mode, mStartPos, mEndPos);
            int midPoint;
            // The midpoint uses integer division, so a span of 10..25 gives 17.
            switch (mode) {
                case -2:
                    midPoint = (mGreen2 + mGreen1) / 2;
                    break;
                case -1:
                    midPoint = (mBlue2 + mBlue1) / 2;
                    break;
                default:
                    midPoint = (mRed2 + mRed1) / 2;
                    break;
            }
            int i;
            for (i = mStartPos; i <= mEndPos; i++) {
                final int color = mColorThemeUtils.mColor2[i];
                switch (mode) {
                    case -3:
                        if (Color.red(color) >= midPoint) {
                            return i;
                        }
                        break;
                    case -2:
                        if (Color.green(color) >= midPoint) {
                            return i;
                        }
                        break;
                    case -1:
                        // Blue uses a strict comparison while red and green accept equality, so a
                        // blue value equal to the midpoint stays in the lower half.
                        if (Color.blue(color) > midPoint) {
                            return i;
                        }
                        break;
                }
            }
            // Reached only when no color passes the midpoint test; splitBoxes then cuts right
            // after mStartPos.
            return mStartPos;
        }
    }
}
