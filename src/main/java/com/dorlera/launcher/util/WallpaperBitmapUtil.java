/*
 * Loads a cached wallpaper image, temp.png, from a dot-prefixed or a plain Wallpapers folder under
 * the launcher's external path, downsampled to about the size of a bundled drawable. Bitmaps can
 * also be saved as PNG files. The folder getters create their folder when absent, so calling them
 * has a side effect.
 */
package com.dorlera.launcher.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.BackupUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class WallpaperBitmapUtil {

	/**
	 * The drawable's intrinsic size is only the decode target. The dot-prefixed folder's file
	 * wins, the plain folder is the fallback, and null means neither decoded.
	 */
	public static BitmapDrawable getDefaultWallpaper(Resources res) {
		final Drawable wallpaperDrawable =  res.getDrawable(R.drawable.portal_ring_inner_holo);
		final int drawableWidth = wallpaperDrawable.getIntrinsicWidth();
		final int drawableHeight = wallpaperDrawable.getIntrinsicHeight();
		
		Bitmap backgroundBitmap = decodeSampledFile(getHiddenWallpapersDir()+"/temp.png", drawableWidth, drawableHeight);

		if(backgroundBitmap == null)
			backgroundBitmap = decodeSampledFile(getWallpapersDir()+"/temp.png", drawableWidth, drawableHeight);

		if(backgroundBitmap == null)
			return null;

		return new BitmapDrawable(backgroundBitmap);
	}
	

	
	

	/**
	 * The sample size is the larger of the rounded width and height ratios, used only when above
	 * 1. Example: 2160x3840 into 540x960 gives 4 and 4, so the sample size is 4. An out-of-memory
	 * error or other decode failure returns null.
	 */
	public static Bitmap decodeSampledFile(String fileName, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		
		
		    // First decode with inJustDecodeBounds=true to check dimensions
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(fileName, options);
		    // Calculate inSampleSize
		    int inSampleSize = 1;
		    int scale = Math.max((int)(0.5+((double)options.outWidth / (double)maxWidth)), (int)(0.5+((double)options.outHeight
		    		/ (double)maxHeight)));

		    if (scale > 1)
		       inSampleSize = scale;
		    	
		   

		    // Decode bitmap with inSampleSize set
		    options.inJustDecodeBounds = false;
			try {
			    options.inSampleSize = inSampleSize;
			    bitmap = BitmapFactory.decodeFile(fileName, options);
		    } catch(OutOfMemoryError ex) {
		    } catch(Exception ex) {
		    }
			
	
		
		return bitmap;
	}
	
	
	
	
	public static File getHiddenWallpapersDir() {
		// try to use external storage

   		String externalPackageDir = BackupUtil.getExternalGunnerLauncherPath();

		// mkdir creates only this last folder, so the launcher path itself must already exist.
		File externalPackageDirFile = new File(externalPackageDir+"/.Wallpapers/");
		
		if(!externalPackageDirFile.exists()) {
			externalPackageDirFile.mkdir();
		}

		return externalPackageDirFile;
	}
	
	
	
	
	/**
	 * Function to save a bitmap to a file
	 */
	public static void saveBitmap(Bitmap b, String strFilePath) {

	    File f = new File(strFilePath);
	    // strFilePath must contain a separator. Its parent folders are created with mkdirs before
	    // the file.
	    File dirs = new File(strFilePath.substring(0, strFilePath.lastIndexOf(File.separator)));
	    if(!dirs.exists()) {
	    	dirs.mkdirs();
	    }

	    try {
			f.createNewFile();
		    // Writes PNG through a buffer. An IOException is swallowed, so a failed save is
		    // silent.
		    FileOutputStream fOut = new FileOutputStream(f);
		    BufferedOutputStream bos = new BufferedOutputStream(fOut);
		    b.compress(Bitmap.CompressFormat.PNG, 100, bos);
		    bos.close();
	    } catch (IOException e) {
	    } 
	}

	
	
	
	public static File getWallpapersDir() {
		// try to use external storage

   		String externalPackageDir = BackupUtil.getExternalGunnerLauncherPath();

		File externalPackageDirFile = new File(externalPackageDir+"/Wallpapers/");
		
		if(!externalPackageDirFile.exists()) {
			externalPackageDirFile.mkdir();
		}

		return externalPackageDirFile;
	}
	
	
}
