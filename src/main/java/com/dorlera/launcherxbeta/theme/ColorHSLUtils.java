package com.dorlera.launcherxbeta.theme;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.graphics.ColorUtils;

import java.util.Collections;
import java.util.List;

/**
 * The main colours of a bitmap, each with how many pixels it stands for. Built off the UI thread
 * by getAsyncTask from ThemeColorUtils' colour boxes.
 */
public final class ColorHSLUtils {

    /**
     * Receives the finished colours on the UI thread.
     */
    public interface IColorListener {
        void onValue(ColorHSLUtils colorHSL);
    }

    /**
     * One colour of the result: mRgb is the RGB colour, mPopulation the number of pixels it
     * stands for. getHSL gives hue (0-360), saturation and lightness (0-1).
     */
    public static final class ConvertColorUtils {
        public final int mRgb;
        public final int mPopulation;
        private float[] mHsl;

        public ConvertColorUtils(int color, int population) {
            mRgb = color;
            mPopulation = population;
        }

        public ConvertColorUtils(int red, int green, int blue, int population) {
            this(Color.rgb(red, green, blue), population);
        }

        public float[] getHSL() {
            if (mHsl == null) {
                mHsl = new float[3];
                ColorUtils.RGBToHSL(Color.red(mRgb), Color.green(mRgb), Color.blue(mRgb), mHsl);
            }
            return mHsl;
        }
    }

    /** Largest bitmap side read; bigger bitmaps are scaled down first. */
    private static final int MAX_SIDE = 100;

    final List<ConvertColorUtils> mColorList;

    ColorHSLUtils(List<ConvertColorUtils> colorList) {
        mColorList = Collections.unmodifiableList(colorList);
    }

    /**
     * Starts finding at most maxColors colours of bitmap in the background and hands the result
     * to listener.
     */
    public static AsyncTask<Void, Void, ColorHSLUtils> getAsyncTask(final Bitmap bitmap, final int maxColors,
                                                                    final IColorListener listener) {
        return new AsyncTask<Void, Void, ColorHSLUtils>() {
            @Override
            protected ColorHSLUtils doInBackground(Void... params) {
                Bitmap source = bitmap;
                int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (side > MAX_SIDE) {
                    float scale = MAX_SIDE / (float) side;
                    source = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), false);
                }
                return new ColorHSLUtils(ThemeColorUtils.fromBitmap(source, maxColors).mDataList);
            }

            @Override
            protected void onPostExecute(ColorHSLUtils result) {
                if (listener != null) {
                    listener.onValue(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
