/*
 * Serves as the base model for one preview tile, holding the title, thumbnail, in-use flag and
 * badge that PreviewAdapter reads directly as fields. Its hooks for clicks, weather updates and
 * repeat taps have empty bodies, so subclasses override only the ones they need.
 */
package com.dorlera.liveweathereffect;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.dorlera.launcherxbeta.Launcher;

public class PreviewItem {
	private static final String TAG = "PreviewItem";

	public static boolean isApplying = false;

	public int mId = -1;
	public Drawable mThumbnail = null;
	public boolean mInUsing = false;
	public Launcher mLauncher;

	public boolean mIsCanLongClick = false;

	public Drawable isPrime;

	/**
	 * When false, a tap does not move the in-use mark to this item.
	 */
	public boolean mIsNeedShowLabel = true;

	public String mMoreAction = null;

	public Bitmap mThumbnailBitmap = null;

	/**
	 * When false, tapping this item while it is in use only calls showMsgWhenAdded.
	 */
	public boolean mCanRepeatedlySet = false;

	public String mTitle;

	public PreviewItem() {
		this(null, null);
	}

	public PreviewItem(String title, Drawable thumbnail) {
		this(title, thumbnail, false);
	}

	/**
	 * initState runs last, so an override sees the title, thumbnail and flag already set.
	 */
	public PreviewItem(String title, Drawable thumbnail, boolean inUsing) {
		mTitle = title;
		mThumbnail = thumbnail;
		mInUsing = inUsing;
		isPrime = null;
		initState();
	}

	public void initState() {
	}

	public boolean getInUsing() {
		return mInUsing;
	}

	public Object getTag() {
		return null;
	}

	public Drawable getThumbnail() {
		return mThumbnail;
	}

	public Bitmap getThumbnailBitmap() {
		return null;
	}

	public void handleOnClick() {
	}

	public void handleOnClickSetMore(Handler handler) {
	}

	public boolean isMorePreview(String moreAction) {
		return (moreAction != null) && (!"".equals(moreAction));
	}

	/**
	 * More items keep their thumbnail. Otherwise the drawable is dropped and getThumbnailBitmap is
	 * called; in this class it returns null, and the result is discarded either way.
	 */
	public void reLoadThumbnail() {
		if (isMorePreview(this.mMoreAction))
			return;

		this.mThumbnail = null;
		if (getThumbnail() == null)
			getThumbnailBitmap();
	}

	/**
	 * Detaches the drawable's callback and recycles the bitmap, so the item must not be drawn
	 * afterwards.
	 */
	public void recycle() {
		if (mThumbnail != null) {
			mThumbnail.setCallback(null);
			mThumbnail = null;
		}
		if (mThumbnailBitmap != null) {
			mThumbnailBitmap.recycle();
			mThumbnailBitmap = null;
		}

	}

	public void setInUsing(boolean inUsing) {
		mInUsing = inUsing;
	}

	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	public void showMsgWhenAdded() {
	}

	public void updateWeatherMark() {
	}
}
