/*
 * Static bitmap helpers: sample-size math for downscaled decoding, decoding from files and content
 * URIs that returns null instead of throwing, and cropping a bitmap to a circle. Each method
 * stands alone and keeps no state.
 */
package com.dorlera.launcher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.InputStream;

public final class BitmapUtil {

	/**
	 * Doubles the sample size while half of both dimensions, divided by it, still exceeds the
	 * request, and stops as soon as either side fits. Example: width 3000 and height 4000 for
	 * 500x500 give halves 1500 and 2000. Sizes 1 and 2 pass, and at 4 the height half is 500, so 4
	 * is returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        // Half of the height and width
	        final int heightRatio = height/2;
	        final int widthRatio  = width/2;
	        
	        while (heightRatio / inSampleSize > reqHeight) {
	        	if(widthRatio / inSampleSize <= reqWidth) {
	        		break;
	        	}

	            inSampleSize *= 2;
	        }
	    }
	    return inSampleSize;
	}
	
        /**
         * Full-size decode. Out-of-memory and any other failure yield null rather than
         * propagating.
         */
        public static Bitmap decodeFile(String imageFilePath) {
        try {
            return BitmapFactory.decodeFile(imageFilePath);
        } catch (OutOfMemoryError e) {
            return null;
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * Scale is the larger of the two rounded size ratios, with a minimum of 1. Example: 3000x2000
     * into 1080x1920 gives ratios 2.78 and 1.04, rounded to 3 and 1, so the sample size is 3.
     * Decode failures return null.
     */
    public static Bitmap decodeSampledFile(String filePath, int maxWidth, int maxHeight) {
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int scale = Math.max((int) ((((double) options.outWidth) / ((double) maxWidth)) + 0.5d), (int) ((((double) options.outHeight) / ((double) maxHeight)) + 0.5d));
        if (scale <= 1) {
            scale = 1;
        }
        options.inJustDecodeBounds = false;
        try {
            options.inSampleSize = scale;
            result = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
        } catch (Exception e2) {
        }
        return result;
    }


	/**
	 * The result is a square of the shorter side. Landscape input is center-cropped, so 300x200
	 * uses x from 50 to 250, while portrait input keeps its top square.
	 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		float radius = 0;
		float leftOffset = 0;
		int minimum = 0;
		float right = 0;
		int bottom = 0;
		
		// to round properly we need to find smaller dimension and use it as diameter
		if(w <= h) {
			radius = w/2;
			right = minimum = bottom = w; 
		}
		else
		{
			radius = h/2;
			leftOffset = (w-h)/2;
			minimum = h; 
			bottom = h;
			right = w - leftOffset;
		} 
		
		// now we calculate the rects for src and targets on both bitmaps
		Bitmap result = Bitmap.createBitmap(minimum, bottom, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		final int color = 0xff424242;
		final Paint paint = new Paint();

		final Rect srcRect = new Rect((int)leftOffset, 0, (int)right, bottom);
		final Rect dstRect = new Rect(0, 0, minimum, bottom);
		final RectF rectF = new RectF(dstRect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, radius, radius, paint);

		// SRC_IN keeps source pixels only where the circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

		return result;
	}
	
	
	


	public static Bitmap getBitmapFromOtherResource(Context activity, Uri uri) {
		Bitmap bitmap = null;
		
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return bitmap;
	}
}
