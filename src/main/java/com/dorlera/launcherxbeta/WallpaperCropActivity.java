package com.dorlera.launcherxbeta;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.InputStream;

/**
 * Sets the image given as the intent data as the wallpaper, scaled to cover the default
 * wallpaper size (the image is centre-cropped by the system). Result RESULT_OK on success.
 */
public class WallpaperCropActivity extends Activity {

    /**
     * Two screens wide (so the wallpaper can scroll with the pages), one screen high, using the
     * largest dimensions the display takes in either orientation.
     */
    public static Point getDefaultWallpaperSize(Resources res, WindowManager windowManager) {
        Point minDims = new Point();
        Point maxDims = new Point();
        windowManager.getDefaultDisplay().getCurrentSizeRange(minDims, maxDims);
        int maxDim = Math.max(maxDims.x, maxDims.y);
        int minDim = Math.max(minDims.x, minDims.y);
        return new Point(Math.max(minDim * 2, maxDim), maxDim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        final Point size = getDefaultWallpaperSize(getResources(), getWindowManager());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = setWallpaper(uri, size);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            Toast.makeText(WallpaperCropActivity.this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                        }
                        setResult(ok ? RESULT_OK : RESULT_CANCELED);
                        finish();
                    }
                });
            }
        }).start();
    }

    private boolean setWallpaper(Uri uri, Point size) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            // Power-of-two sampling that keeps the image at least as large as the target size.
            int sample = 1;
            while (opts.outHeight / (sample * 2) >= size.y && opts.outWidth / (sample * 2) >= size.x) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            if (bitmap == null) {
                return false;
            }
            WallpaperManager wm = WallpaperManager.getInstance(this);
            wm.suggestDesiredDimensions(size.x, size.y);
            wm.setBitmap(bitmap);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
