/*
 * Loads the bitmaps for one icon row off the main thread. The constructor resolves the icon pack's
 * resources once per row view. loadIcons then decodes each named drawable at about the launcher
 * icon size, reusing live entries of the row's weak cache. onPostExecute puts each bitmap into its
 * slot on the main thread. A newer bind for another position cancels the task, and a cancelled
 * task leaves the slots untouched.
 */
package com.dorlera.launcher.desktop;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dorlera.launcher.util.BitmapUtil;
import com.dorlera.launcherxbeta.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

final class IconTask extends AsyncTask {
	final IconSingleListItemView view;
	int position;
	ArrayList imageViews;
	ArrayList keys;
	String packageName;

	public IconTask(IconSingleListItemView view, int position, ArrayList keys, ArrayList imageViews, String packageName) {
		this.view = view;
		this.position = position;
		this.imageViews = imageViews;
		this.keys = keys;
		this.packageName = packageName;

		// Resolved once per view and kept there. If the pack is not installed, the resources stay
		// null and every decode yields null.
		if (IconSingleListItemView.getIconResources(view) == null) {
			PackageManager manager = IconSingleListItemView.getHostContext(view).getPackageManager();
			try {
				IconSingleListItemView.setIconResources(view, manager.getResourcesForApplication(this.packageName));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private Bitmap decodeIcon(String packageName, String iconName) {
		if (IconSingleListItemView.getIconResources(view) == null || iconName == null) return null;
		final int iconSize = (int) IconSingleListItemView.getHostContext(view).getResources().getDimension(R.dimen.app_icon_size);

		// A zero id means the pack has no drawable of that name.
		final int resId = IconSingleListItemView.getIconResources(view).getIdentifier(iconName, "drawable", packageName);
		if (resId != 0) {
			final Resources res = IconSingleListItemView.getIconResources(view);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size, which is used to pick a sample size for
			// app_icon_size before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options, iconSize, iconSize);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeResource(res, resId, options);
		}
		return null;
	}

	// Returns null when the view was busy and this task had to wait.
	private HashMap loadIcons() {
		HashMap result = null;
		int i;
		String key;
		Bitmap b;
		synchronized (IconSingleListItemView.getLock(view)) {
			if (view.busy && !isCancelled()) {
				try {
					IconSingleListItemView.getLock(view).wait();
				} catch (InterruptedException ex) {
				}
			} else if (keys == null || isCancelled()) {
				result = null;
			} else {
				int count = keys.size();
				result = new HashMap(count);
				for (i = 0; i < count; ++i) {
					key = ((String) keys.get(i));
					// A cached reference whose bitmap was reclaimed or recycled is decoded again
					// and replaced. Names that fail to decode are left out of the result.
					if (IconSingleListItemView.getIconCache(view).get(key) != null) {
						b = (Bitmap) ((WeakReference) IconSingleListItemView.getIconCache(view).get(key)).get();
						if (b == null || b.isRecycled()) {
							b = decodeIcon(packageName, key);
							if (b == null || b.isRecycled()) {
								continue;
							}
							IconSingleListItemView.getIconCache(view).put(key, new WeakReference(b));
							result.put(key, b);
						} else {
							result.put(key, b);
						}
					} else {
						b = decodeIcon(packageName, key);
						if (b == null || b.isRecycled()) {
							continue;
						}
						IconSingleListItemView.getIconCache(view).put(key, new WeakReference(b));
						result.put(key, b);
					}
				}
			}
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		return loadIcons();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		int i;
		WeakReference wr;
		HashMap hs1 = (HashMap) obj;
		// This check keeps a stale task from overwriting a row that is now bound to another
		// position.
		if (isCancelled()) hs1 = null;
		if (hs1 == null || imageViews == null) {
			super.onPostExecute(hs1);
			return;
		}
		for (i = 0; i < imageViews.size(); ++i) {
			wr = (WeakReference) imageViews.get(i);
			// Slot i takes the bitmap of name i; a missing bitmap clears the slot instead of
			// leaving the placeholder.
			String key = (String) keys.get(i);
			if (wr == null || wr.get() == null) continue;
			ImageView iconView = (ImageView) wr.get();
			Bitmap bitmap = (Bitmap) hs1.get(key);
			if (iconView != null && bitmap != null) {
				iconView.setImageBitmap(bitmap);
			} else {
				iconView.setImageBitmap(null);
			}
		}
		super.onPostExecute(hs1);
	}
}
