/*
 * Adds a snow cap to an icon bitmap. It finds the top edge of the icon's drawn pixels and scatters
 * random snowflake bitmaps along that edge. The flakes go onto two cached layers as tall and wide
 * as the icon. One updateSnow overload returns a new, taller bitmap with the icon pushed down
 * under the snow. The other draws the layers and the icon straight onto a caller's canvas.
 * setContext must run before any constructor, since both constructors load the flake drawables
 * through the static context.
 */
package com.dorlera.liveweathereffect.weatherIcon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.dorlera.launcherxbeta.LauncherApplication;
import com.dorlera.launcherxbeta.R;

import java.util.Random;

public class IconSnowEffect {

    private static final int SNOWFLAKE_TYPES = 6;
    /**
     * Static and shared by every instance; it stays null until setContext is called.
     */
    private static Context mContext;
    private static final int SNOW_THICKNESS_MAX = 20;
    /**
     * Static cap on snow depth, shared by all instances; each constructor overwrites it, so the
     * last instance built decides it for all.
     */
    private static int SNOWTHICKNESS = 0;
    private static float mScreenDensity;
    private Bitmap[] mSnowflake = new Bitmap[SNOWFLAKE_TYPES];
    /**
     * Layer drawn above the icon; the flakes sit lower here (double depth) than on the down layer.
     */
    private Bitmap mSnowUpBitmap = null;
    private Bitmap mSnowDownBitmap = null;
    private Random mRandom = new Random();
    /**
     * Guards only resetThickness; makeSnowBitmap and updateSnow replace the layers without taking
     * it.
     */
    private Integer LOCK = 0;

    /**
     * Sets a thinner cap than the bitmap constructor: density below 3 gives 20>>2 = 5, otherwise
     * 20>>1 = 10.
     */
    public IconSnowEffect() {
        Resources r = mContext.getResources();
        mScreenDensity = LauncherApplication.getDensity();
        if (mScreenDensity < 3) {
            SNOWTHICKNESS = SNOW_THICKNESS_MAX >> 2;
        } else {
            SNOWTHICKNESS = SNOW_THICKNESS_MAX >> 1;
        }
        mSnowflake[0] = ((BitmapDrawable) r.getDrawable(R.drawable.snowflake1)).getBitmap();
        mSnowflake[1] = ((BitmapDrawable) r.getDrawable(R.drawable.snowflake2)).getBitmap();
        mSnowflake[2] = ((BitmapDrawable) r.getDrawable(R.drawable.snowflake3)).getBitmap();
        mSnowflake[3] = ((BitmapDrawable) r.getDrawable(R.drawable.snowflake4)).getBitmap();
        mSnowflake[4] = ((BitmapDrawable) r.getDrawable(R.drawable.snowflake5)).getBitmap();
        mSnowflake[5] = ((BitmapDrawable) r.getDrawable(R.drawable.snowflake6)).getBitmap();
    }

    /**
     * Sets a thicker cap: density below 3 gives 20>>1 = 10, otherwise the full 20.
     */
    public IconSnowEffect(Bitmap iconbmp) {
        Resources r = mContext.getResources();
        mScreenDensity = LauncherApplication.getDensity();
        if (mScreenDensity < 3) {
            SNOWTHICKNESS = SNOW_THICKNESS_MAX >> 1;
        } else {
            SNOWTHICKNESS = SNOW_THICKNESS_MAX;
        }
        mSnowflake[0] = ((BitmapDrawable) r.getDrawable(R.drawable.snowflake1)).getBitmap();
        mSnowflake[1] = ((BitmapDrawable) r.getDrawable(R.drawable.snowflake2)).getBitmap();
        mSnowflake[2] = ((BitmapDrawable) r.getDrawable(R.drawable.snowflake3)).getBitmap();
        mSnowflake[3] = ((BitmapDrawable) r.getDrawable(R.drawable.snowflake4)).getBitmap();
        mSnowflake[4] = ((BitmapDrawable) r.getDrawable(R.drawable.snowflake5)).getBitmap();
        mSnowflake[5] = ((BitmapDrawable) r.getDrawable(R.drawable.snowflake6)).getBitmap();
    }

    /**
     * Must be called before either constructor, which reads resources through this context.
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    // Finds the topmost non-transparent pixel of each column and scatters snowflakes along that outline.
    public void makeSnowBitmap(Bitmap iconbmp) {

        // Left and right bounds of the columns that hold drawn pixels; iNearright is only set once
        // a second such column is found.
        int iNearleft = 0;
        int iNearright = 0;
        boolean foundLeft = false;
        int width = iconbmp.getWidth();
        int height = iconbmp.getHeight();
        // Per column, the row of the first drawn pixel; columns with none keep 0, the top row.
        int[] dis = new int[width];
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // getPixel returns the full ARGB colour, so only a pixel whose value is exactly 0
                // counts as empty.
                int alpha = iconbmp.getPixel(i, j);
                if (alpha != 0) {
                    if (!foundLeft) {
                        iNearleft = i;
                        foundLeft = true;
                    } else {
                        iNearright = i;
                    }
                    dis[i] = j;
                    break;
                }
            }
        }
        // The old layers are recycled before new ones replace them, so their pixel memory is freed
        // even when the size changes.
        if (mSnowUpBitmap != null) {
            mSnowUpBitmap.recycle();
        }
        if (mSnowDownBitmap != null) {
            mSnowDownBitmap.recycle();
        }

        mSnowUpBitmap = Bitmap.createBitmap(width, height, iconbmp.getConfig());
        mSnowDownBitmap = Bitmap.createBitmap(width, height, iconbmp.getConfig());
        Canvas nCanvas = new Canvas(mSnowUpBitmap);
        Canvas dCanvas = new Canvas(mSnowDownBitmap);

        // For example, drawn columns 10 to 50 give lengthsnow 40, and positions run 11..49 going
        // right, or 49..11 going left.
        int lengthsnow = iNearright - iNearleft;
        // Picks at random whether flakes are laid from the left edge rightwards or from the right
        // edge leftwards.
        boolean highlight = mRandom.nextBoolean();
        for (int i = 1; i < lengthsnow;) {
            int index = mRandom.nextInt(SNOWFLAKE_TYPES);
            Bitmap snowf = mSnowflake[index].copy(mSnowflake[index].getConfig(), true);
            // Random offset from 0 to SNOWTHICKNESS-1 below the surface row, so the snow line
            // looks uneven.
            int depth = (int) (Math.random() * SNOWTHICKNESS);
            int snowwidth = mSnowflake[index].getWidth();
            int snowheight = mSnowflake[index].getHeight();
            int pos = 0;
            if (highlight) {
                pos = i + iNearleft;
            } else {
                pos = iNearright - i;
            }
            // Near the far end the space left is narrower than the flake, so a strip of random
            // width is cut from its left side. With lengthsnow 40, a 12-px flake and i 30, the
            // strip width is 0..9. nextInt gets a positive bound because i < lengthsnow.
            if ((lengthsnow - i) < snowwidth) {
                int start = lengthsnow - i;
                int snowlength = mRandom.nextInt(start);
                Rect rect_src = new Rect(0, 0, snowlength, snowheight);
                Rect rect_dst = new Rect();
                if (highlight) {
                    rect_dst.set(pos, dis[pos] + depth, pos + snowlength, dis[pos]
                            + depth
                            + rect_src.bottom);
                } else {
                    rect_dst.set(pos - snowlength, dis[pos] + depth, pos, dis[pos]
                            + depth
                            + rect_src.bottom);
                }
                nCanvas.drawBitmap(snowf, rect_src, rect_dst, null);
                dCanvas.drawBitmap(snowf, rect_src, rect_dst, null);
            }
            float nleft;
            if (highlight) {
                nleft = pos;
            } else {
                nleft = pos - snowwidth;
            }
            // The up layer sits at twice the depth and the down layer at the plain depth, so the
            // two layers differ.
            float ntop = dis[pos] + depth * 2;
            nCanvas.drawBitmap(snowf, nleft, ntop, null);
            float dleft;
            if (highlight) {
                dleft = pos;
            } else {
                dleft = pos - snowwidth;
            }
            float dtop = dis[pos] + depth;
            dCanvas.drawBitmap(snowf, dleft, dtop, null);
            // The position moves on only half the time, by 1 or 2 columns, so several flakes often
            // stack at one column.
            if (!mRandom.nextBoolean()) {
                i += mRandom.nextInt(2) + 1;
            }
        }
    }

    /**
     * Frees both layers and sets them to null, so the next updateSnow call rebuilds them from the
     * icon it gets.
     */
    public void resetThickness() {
        synchronized (LOCK) {
            if (mSnowUpBitmap != null) {
                mSnowUpBitmap.recycle();
                mSnowUpBitmap = null;
            }
            if (mSnowDownBitmap != null) {
                mSnowDownBitmap.recycle();
                mSnowDownBitmap = null;
            }
        }
    }

    /**
     * Returns a new bitmap every time: null for a null icon, a mutable copy when thickness is 0 or
     * less, otherwise the icon with snow added. thickness is capped at SNOWTHICKNESS, and alpha
     * values of 256 or more become 255.
     */
    public Bitmap updateSnow(Bitmap iconbmp, int thickness, int uplphaValue, int downAlphaValue) {
        Bitmap bitmap = null;
        if (iconbmp == null) {
            bitmap = null;
        } else if (thickness > 0) {

                         // Layers are only built when missing; their size is not checked here.
                         if(mSnowUpBitmap == null || mSnowDownBitmap == null){
			 makeSnowBitmap(iconbmp) ;
			 }
            Paint paint = new Paint();
            if (thickness > SNOWTHICKNESS) {
                thickness = SNOWTHICKNESS;
            }

            if (uplphaValue >= 256) {
                uplphaValue = 255;
            }
            if (downAlphaValue >= 256) {
                downAlphaValue = 255;
            }
            // For example, a 48x48 icon with thickness 30 and a cap of 10 gives a 48x58 bitmap
            // with the icon drawn at y=10.
            bitmap = Bitmap.createBitmap(iconbmp.getWidth(), iconbmp.getHeight()
                    + thickness, iconbmp.getConfig());
            Canvas mCanvas = new Canvas(bitmap);
            paint.setAlpha(uplphaValue);
            mCanvas.drawBitmap(mSnowUpBitmap, 0, 0, paint);
            mCanvas.drawBitmap(iconbmp, 0, thickness, null);
            paint.setAlpha(downAlphaValue);
            // The down layer is drawn 6 px above the icon's top, so its flakes overlap the icon's
            // upper edge.
            mCanvas.drawBitmap(mSnowDownBitmap, 0, thickness - 6, paint);
        } else {
            // A copy rather than the icon itself, so the caller always owns what comes back.
            bitmap = iconbmp.copy(iconbmp.getConfig(), true);
        }
        return bitmap;
    }

    /**
     * Draws onto the caller's canvas without enlarging anything: alpha is the snow height offset,
     * capped at SNOWTHICKNESS. The up layer goes alpha px above y, the icon at (x, y) with the
     * caller's paint, and the down layer 6 px above y. When alpha is 0 or less, only the icon is
     * drawn.
     */
    public void updateSnow(Canvas canvas, Bitmap iconbmp, int x, int y, int iIconWidth, int iIconHeight, Paint paint, int alpha, int uplphaValue, int downAlphaValue) {
        if (iconbmp != null) {
            Bitmap iconnow = null;
            // The icon is scaled to the target size first, so the layers built from it match where
            // it is drawn.
            if (iconbmp.getWidth() == iIconWidth && iconbmp.getHeight() == iIconHeight) {
                iconnow = Bitmap.createBitmap(iconbmp);
            } else {
                iconnow = Bitmap.createScaledBitmap(iconbmp, iIconWidth, iIconHeight, true);
            }
            if (alpha > 0) {
                // The layers are also rebuilt when the target size differs from the cached up
                // layer, so one instance follows the latest drawn size.
                if (mSnowUpBitmap == null || mSnowDownBitmap == null || mSnowUpBitmap.getWidth() != iIconWidth || mSnowUpBitmap.getHeight() != iIconHeight) {
                    makeSnowBitmap(iconnow);
                }
                if (alpha > SNOWTHICKNESS) {
                    alpha = SNOWTHICKNESS;
                }
                Paint paint1 = new Paint();
                if (uplphaValue >= 256) {
                    uplphaValue = 255;
                }
                if (downAlphaValue >= 256) {
                    downAlphaValue = 255;
                }

                paint1.setAlpha(uplphaValue);
                canvas.drawBitmap(mSnowUpBitmap, x, y - alpha, paint1);
                canvas.drawBitmap(iconnow, x, y, paint);
                paint1.setAlpha(downAlphaValue);
                canvas.drawBitmap(mSnowDownBitmap, x, y - 6, paint1);
            } else {
                canvas.drawBitmap(iconnow, x, y, paint);
            }
            // Bitmap.createBitmap can return its source when nothing changes, so this check keeps
            // the caller's bitmap from being recycled.
            if (iconnow != iconbmp) {
                iconnow.recycle();
            }
        }
    }
}
