package com.dorlera.launcherxbeta;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Static helpers: icon bitmaps, resource bitmaps, view coordinates, safe activity start.
 */
public final class Utilities {
    /** Side of the icon bitmaps: the largest size an icon is shown at (150%). */
    private static final int ICON_BITMAP_DP = 72;
    private static int sIconBitmapSize = -1;
    private static final Rect sOldBounds = new Rect();
    private static final Canvas sCanvas = new Canvas();

    static {
        sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }

    private Utilities() {
    }

    public static boolean isLmpOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    static int getIconBitmapSize(Context context) {
        if (sIconBitmapSize < 0) {
            sIconBitmapSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_BITMAP_DP,
                    context.getResources().getDisplayMetrics());
        }
        return sIconBitmapSize;
    }

    /**
     * A square icon bitmap of the launcher's icon size, with the drawable scaled into it keeping
     * its aspect ratio. A null drawable gives an empty bitmap.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        synchronized (sCanvas) {
            int size = getIconBitmapSize(context);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            if (icon == null) return bitmap;
            int width = size;
            int height = size;
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();
            if (sourceWidth > 0 && sourceHeight > 0) {
                float ratio = (float) sourceWidth / sourceHeight;
                if (sourceWidth > sourceHeight) {
                    height = (int) (width / ratio);
                } else if (sourceHeight > sourceWidth) {
                    width = (int) (height * ratio);
                }
            }
            int left = (size - width) / 2;
            int top = (size - height) / 2;
            sCanvas.setBitmap(bitmap);
            sOldBounds.set(icon.getBounds());
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(sCanvas);
            icon.setBounds(sOldBounds);
            sCanvas.setBitmap(null);
            return bitmap;
        }
    }

    /** The bitmap at the launcher's icon size (itself if it has that size already). */
    public static Bitmap resampleIconBitmap(Bitmap bitmap, Context context) {
        int size = getIconBitmapSize(context);
        if (bitmap.getWidth() == size && bitmap.getHeight() == size) {
            return bitmap;
        }
        return createIconBitmap(new BitmapDrawable(context.getResources(), bitmap), context);
    }

    /** A drawable of the icon bitmap, bounded to the bitmap's size. */
    public static Drawable createIconDrawable(Bitmap icon) {
        FastBitmapDrawable d = new FastBitmapDrawable(icon);
        d.setFilterBitmap(true);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    /** The drawable resource drawn into a width x height bitmap; null if it cannot be loaded. */
    public static Bitmap getBitmapFromRes(Resources res, int resId, int width, int height) {
        if (res == null || resId == 0 || width <= 0 || height <= 0) return null;
        try {
            Drawable d = res.getDrawable(resId);
            if (d == null) return null;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, width, height);
            d.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A width x height bitmap tiled with the image resource, decoded at the given density
     * (DisplayMetrics.density); null if the resource cannot be decoded.
     */
    public static Bitmap getBitmapFromRes(Context context, int resId, int width, int height, float density) {
        if (width <= 0 || height <= 0) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = (int) (density * 160);
        Bitmap tile;
        try {
            tile = BitmapFactory.decodeResource(context.getResources(), resId, opts);
        } catch (Throwable e) {
            tile = null;
        }
        if (tile == null) return getBitmapFromRes(context.getResources(), resId, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        return bitmap;
    }

    /**
     * Maps coord (in descendant's coordinates) into root's coordinates, through the scroll,
     * position and transform of every view between them. Returns the product of their scales.
     */
    public static float getDescendantCoordRelativeToParent(View descendant, View root, int[] coord,
            boolean includeRootScroll) {
        ArrayList<View> ancestorChain = new ArrayList<View>();
        float[] pt = { coord[0], coord[1] };
        View v = descendant;
        while (v != root && v != null) {
            ancestorChain.add(v);
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        ancestorChain.add(root);
        float scale = 1.0f;
        for (int i = 0; i < ancestorChain.size(); i++) {
            View v0 = ancestorChain.get(i);
            if (v0 == null) break;
            if (v0 != descendant || includeRootScroll) {
                pt[0] -= v0.getScrollX();
                pt[1] -= v0.getScrollY();
            }
            v0.getMatrix().mapPoints(pt);
            pt[0] += v0.getLeft();
            pt[1] += v0.getTop();
            scale *= v0.getScaleX();
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    /** Starts the activity for a result; a missing activity shows a toast instead. */
    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /** Moves the parser to the first start tag and checks that it is firstElementName. */
    public static void beginDocument(XmlPullParser parser, String firstElementName)
            throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // skip to the first tag
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        if (!parser.getName().equals(firstElementName)) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName()
                    + ", expected " + firstElementName);
        }
    }
}
