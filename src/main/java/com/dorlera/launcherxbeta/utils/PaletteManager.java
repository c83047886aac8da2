/*
 * Caches color palettes by key, holding up to 200 in least-recently-used order. getPalette either
 * hands back a cached palette at once or generates one from the bitmap in the background with 24
 * colors, stores it and then calls the callback. getInstance lazily creates one shared instance,
 * but the public constructor also allows separate instances with their own caches.
 */
package com.dorlera.launcherxbeta.utils;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.util.LruCache;

public class PaletteManager {

    public interface Callback {
        void onPaletteReady(Palette palette);
    }
    
    private static PaletteManager gPaletteManager;
    
    public static PaletteManager getInstance() {
    	if(gPaletteManager == null) {
    		gPaletteManager = new PaletteManager();
    	}
    	
    	return gPaletteManager;
    }

    private LruCache<String /* key */, Palette> cache = new LruCache<>(200);
    public PaletteManager(){
    	
    }
    
    public void getPalette(final String key,  Bitmap bitmap,
			Boolean bRefresh, final Callback callback) {
		// bRefresh is unboxed, so null throws. Refresh always regenerates, replacing any cached
		// palette.
		if (bRefresh) {
			Palette.generateAsync(bitmap, 24, new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    cache.put(key, palette);
                    callback.onPaletteReady(palette);
                }
            });
		} else {
			// On a hit the callback runs on the caller's thread before this method returns.
			Palette cachePalette = cache.get(key);
			if (cachePalette != null) {
				callback.onPaletteReady(cachePalette);
			} else {
				Palette.generateAsync(bitmap, 24, new Palette.PaletteAsyncListener() {
	                @Override
	                public void onGenerated(Palette palette) {
	                    cache.put(key, palette);
	                    callback.onPaletteReady(palette);
	                }
	            });
			}
		}
	}

    public void getPalette(final String key, Bitmap bitmap, final Callback callback){
    	getPalette(key, bitmap, false, callback);	
    }

}
