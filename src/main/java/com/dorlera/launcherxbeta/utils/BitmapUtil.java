package com.dorlera.launcherxbeta.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;

/**
 * Bitmap loading helpers: resources, files, content uris and drawables. Failures (also out of
 * memory) give null.
 */
public final class BitmapUtil {
    /** Largest side of a wallpaper bitmap made for colour extraction. */
    private static final int WALLPAPER_MAX_SIZE = 512;

    private BitmapUtil() {
    }

    /**
     * Decodes a drawable resource. density (dpi, 0 = the resources' own) picks the density
     * version of the resource; width and height (0 = natural size) scale the result; opts (may
     * be null) are passed to the decoder.
     */
    public static Bitmap getBitmapFromRes(Resources res, int resId, int density, int width, int height,
            BitmapFactory.Options opts) {
        if (res == null || resId == 0) return null;
        Bitmap bitmap = null;
        try {
            if (density > 0) {
                bitmap = toBitmap(res.getDrawableForDensity(resId, density), width, height);
            } else {
                bitmap = BitmapFactory.decodeResource(res, resId, opts);
                if (bitmap == null && (opts == null || !opts.inJustDecodeBounds)) {
                    bitmap = toBitmap(res.getDrawable(resId), width, height);
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return scale(bitmap, width, height);
    }

    /** Decodes a drawable resource scaled to width x height. */
    public static Bitmap getBitmapFromRes(Resources res, int resId, int width, int height, BitmapFactory.Options opts) {
        return getBitmapFromRes(res, resId, 0, width, height, opts);
    }

    /** Draws the drawable into a width x height bitmap (its own size for 0). */
    public static Bitmap getBitmapFromRes(Drawable drawable, int width, int height, BitmapFactory.Options opts) {
        try {
            return scale(toBitmap(drawable, width, height), width, height);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Bitmap getBitmapFromFile(String path) {
        if (path == null) return null;
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Decodes the file subsampled to about width x height (not below it). */
    public static Bitmap getBitmapFromFile(String path, int width, int height) {
        if (path == null) return null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = getScale(opts, width, height);
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, opts);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Decodes the image of a content, file or android.resource uri. */
    public static Bitmap getBitmapFromOtherResource(Context context, Uri uri) {
        if (uri == null) return null;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
    }

    /** A bitmap of the wallpaper drawable, at most WALLPAPER_MAX_SIZE on its larger side. */
    public static Bitmap drawableToBitmapForWallpaper(Drawable drawable) {
        if (drawable == null) return null;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            w = WALLPAPER_MAX_SIZE;
            h = WALLPAPER_MAX_SIZE;
        }
        float ratio = Math.min(1f, (float) WALLPAPER_MAX_SIZE / Math.max(w, h));
        int width = Math.max(1, (int) (w * ratio));
        int height = Math.max(1, (int) (h * ratio));
        try {
            return scale(toBitmap(drawable, width, height), width, height);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The power-of-two sample size that decodes the image of opts (bounds decoded) to no less
     * than width x height. 1 when a size is 0 or the image is smaller.
     */
    public static int getScale(BitmapFactory.Options opts, int width, int height) {
        int scale = 1;
        if (width <= 0 || height <= 0) return scale;
        while (opts.outWidth / (scale * 2) >= width && opts.outHeight / (scale * 2) >= height) {
            scale *= 2;
        }
        return scale;
    }

    public static void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = width > 0 ? width : Math.max(1, drawable.getIntrinsicWidth());
        int h = height > 0 ? height : Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
