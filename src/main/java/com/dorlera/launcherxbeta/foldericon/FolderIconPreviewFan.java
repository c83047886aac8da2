/*
 * Draws a folder icon's preview as a row of up to three item icons. The folder's first item sits
 * unshrunk in the middle, and the next two sit left and right, smaller and darkened, partly hidden
 * behind it. initValues caches sizes and offsets, applyIconDrawableSetting turns an item index
 * into a slot position, scale and darkening alpha, and drawIcon paints one item's own drawable
 * with those values. draw paints the side slots first and item 0 last so it covers them; while
 * isAnim is set it paints only mAnimDrawable, which startAnimation moves into the center slot.
 * animateView uses the same slot math to aim a dropped view at where its icon will show.
 */
package com.dorlera.launcherxbeta.foldericon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.dorlera.launcherxbeta.DragLayer;
import com.dorlera.launcherxbeta.DragView;
import com.dorlera.launcherxbeta.Folder;
import com.dorlera.launcherxbeta.FolderIcon;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * Fan style folder preview: up to three icons, the first one drawn in front.
 */

public class FolderIconPreviewFan extends FolderIconPreviewBase {

	/**
	 * Shared by every instance; turns on anti-aliasing and bitmap filtering for the scaled-down
	 * icon draws.
	 */
	private static final DrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * One slot object reused for every icon drawn by draw and animateView, so its fields are only
	 * valid right after applyIconDrawableSetting fills them.
	 */
	private FolderIconDrawable mFolderDrawable = new FolderIconDrawable(0, 0, 0, 0);
	/**
	 * Holds the moving icon while isAnim is set; startAnimation sets its drawable and its update
	 * listener writes its position and scale.
	 */
	private FolderIconDrawable mAnimDrawable = new FolderIconDrawable(0, 0, 0, 0);

	/**
	 * Offset of the preview inside the icon view, added to every slot in drawIcon and animateView;
	 * mdx centers the preview across the measured width.
	 */
	private int mdx;

	private int mdy;

	/**
	 * True between the animator's start and end callbacks; draw then shows only mAnimDrawable,
	 * even when the folder has no items.
	 */
	boolean isAnim = false;

	private int mPreviewSize;
	private int mIconSize;
	/**
	 * Starts at -1 so the first initValues call with a real width always rebuilds the cached
	 * sizes.
	 */
	private int mMeasureWidth = -1;
	private float mIconScale = 1.0f;
	private float mThemeScale = 1.0f;

	private float mItemScale;
	/**
	 * mItemCenterScale is the canvas scale of the center icon, mItemSize is that icon's drawn
	 * width, and mItemScale is the extra sideways push per unit of slot distance.
	 */
	private float mItemCenterScale;
	private int mItemSize;

	public FolderIconPreviewFan(FolderIcon folderIcon) {
		super(folderIcon);
	}

	@Override
	public final int getPreviewStyle() {
		return 3;
	}

	@Override
	public final void initValues(int iconSize, int measureWidth) {
		mIconScale = FolderIcon.getIconScale(mFolderIcon.getContext(), mFolderIcon.getFolderInfo());
		mThemeScale = PreferenceUtils.getThemeAllIconSize(mFolderIcon.getContext()) / 100.0f;
		float scaleValue = 0.72f * mIconScale;
		int size = (int) (iconSize * scaleValue);
		// Derived sizes are rebuilt only when the scaled icon size or the width changes, though
		// the two scales above are read on every call.
		if (mIconSize != size || mMeasureWidth != measureWidth) {
			mIconSize = size;
			mMeasureWidth = measureWidth;
			mPreviewSize = (int) (FolderIcon.getIconSize(mFolderIcon.getContext(), mFolderIcon.getFolderInfo()) * scaleValue);
			// With mPreviewSize and mIconSize both 100 this gives 0.8, mItemSize 80 and mItemScale
			// 19.2, so the center icon spans 80% of the preview.
			mItemCenterScale = 0.8f * mPreviewSize / (mIconSize * 1);
			mItemSize = (int) (mIconSize * mItemCenterScale);
			mItemScale = 0.24f * mItemSize;
			mdx = (mMeasureWidth - mPreviewSize) / 2;
			mdy = (int) (FolderIcon.FolderRingAnimator.sPreviewPadding * scaleValue );
		}
	}

	private FolderIconDrawable applyIconDrawableSetting(int i, FolderIconDrawable drawable) {
		LauncherAppState app = LauncherAppState.getInstance();
		app.getDynamicGrid().getDeviceProfile();

		// Remaps indexes to slots: 0 and anything 3 or more go to the center slot 1, index 1 to
		// the left slot 0, and index 2 stays in the right slot; t is then -0.5, 0 or 0.5.
		if (i == 0) {
			i = 1;
		} else if (i <= 1) {
			i = i - 1;
		} else if (i >= 3) {
			i = 1;
		}
		float t = ((1 * 1.0f) * (i - 1)) / 2.0f;

		// Side icons shrink to 80% and get alpha 40 darkening; the center icon keeps scale 1 and
		// alpha 0.
		float scaleRate = 1 - 0.4f * Math.abs(t);

		float wantCenterX = (mPreviewSize) / 2;
		float vavg = Math.abs(t) * mItemScale;
		float inSize = scaleRate * mItemSize;
		float totalRateSpace = (1 - scaleRate) * mItemSize;

		float dx = 0;
		float dy = 0;

		// Centers the shrunk icon vertically inside the preview background view.
		dy = (mFolderIcon.mPreviewBackground.getHeight() - inSize) / 2 + mFolderIcon.mPreviewBackground.getTop();
		// The side icons mirror each other around wantCenterX. With the numbers above, the left
		// one starts at -15.6 and the right one ends at 115.6, each 65.6 from the center 50, and
		// both tuck under the center icon spanning 10 to 90.
		if (t < 0) {
			dx = wantCenterX - (mItemSize / 2 + vavg + totalRateSpace);
		} else if (t > 0) {
			dx = wantCenterX + (mItemSize / 2 + vavg + totalRateSpace) - inSize;
		} else {
			dx = wantCenterX - mItemSize / 2;
		}

		float scale = mItemCenterScale * scaleRate;

		int alpha = (int) (80 * Math.abs(t));

		// Passing null yields a fresh object, which keeps startAnimation's target apart from the
		// reused mFolderDrawable.
		if (drawable == null) {
			drawable = new FolderIconDrawable(dx, dy, scale, alpha);
		} else {
			drawable.mdx = dx;
			drawable.mdy = dy;
			drawable.mScale = scale;
			drawable.mAlpha = alpha;
		}

		return drawable;
	}

	private void drawIcon(Canvas canvas, FolderIconDrawable drawable) {
		canvas.save();
		canvas.translate(drawable.mdx + mdx, drawable.mdy + mdy);
		canvas.scale(drawable.mScale, drawable.mScale);
		canvas.setDrawFilter(mDrawFilter);

		// The drawable is the item TextView's own top compound drawable, so its bounds, bitmap
		// filtering and color filter are put back after drawing; otherwise the item view would
		// show the preview's size and darkening.
		Rect oldBounds = new Rect();
		if (drawable.mDrawable != null) {
			oldBounds.set(drawable.mDrawable.getBounds());
			drawable.mDrawable.setBounds(0, 0, mIconSize, mIconSize);
			boolean oldFilterBitmap = isFilterBitmap(drawable.mDrawable);
			drawable.mDrawable.setFilterBitmap(true);
			// SRC_ATOP tints only the icon's opaque pixels, black at the slot's alpha, keeping its
			// shape.
			drawable.mDrawable.setColorFilter(Color.argb(drawable.mAlpha, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			drawable.mDrawable.draw(canvas);
			drawable.mDrawable.clearColorFilter();
			drawable.mDrawable.setFilterBitmap(oldFilterBitmap);
			drawable.mDrawable.setBounds(oldBounds);
		}
		canvas.restore();
	}

	@Override
	public final void draw(Canvas canvas) {
		if (mFolderIcon.getFolderInfo().customIcon) {
			return;
		}
		final Folder folder = mFolderIcon.getFolder();

		if (folder == null) {
			return;
		}
		// While animating, the folder may still be empty, so the item-0 lookup below is skipped.
		if (folder.getItemCount() == 0 && !isAnim) {
			return;
		}

		ArrayList<View> items = folder.getItemsInReadingOrder();

		if (isAnim) {
			initValues(mAnimDrawable.mDrawable);
		} else {
			Drawable first = ((TextView) items.get(0)).getCompoundDrawables()[1];
			initValues(first);
		}

		if (!isAnim) {
			// With three items centerIndex is 1: item 1 is drawn left, then item 2 right, then
			// item 0 over both. With two items the first loop is empty and item 1 still lands
			// left; with one, only item 0 is drawn.
			int nItemNums = Math.min(items.size(), 3);
			int centerIndex = (nItemNums - 1) / 2;
			for (int i = 1; i < centerIndex + 1; i++) {
				View item = items.get(i);
				Drawable orgDrawable = ((TextView) item).getCompoundDrawables()[1];
				mFolderDrawable = applyIconDrawableSetting(i, mFolderDrawable);
				mFolderDrawable.mDrawable = orgDrawable;
				drawIcon(canvas, mFolderDrawable);
			}
			int count = nItemNums;
			for (int i = count - 1; i >= centerIndex + 1; i--) {
				View item = items.get(i);
				Drawable orgDrawable = ((TextView) item).getCompoundDrawables()[1];
				mFolderDrawable = applyIconDrawableSetting(i, mFolderDrawable);
				mFolderDrawable.mDrawable = orgDrawable;
				drawIcon(canvas, mFolderDrawable);
			}

			if (count > 0) {
				View firstitem = items.get(0);
				Drawable firstDrawable = ((TextView) firstitem).getCompoundDrawables()[1];
				mFolderDrawable = applyIconDrawableSetting(0, mFolderDrawable);
				mFolderDrawable.mDrawable = firstDrawable;
				drawIcon(canvas, mFolderDrawable);
			}
		} else {
			drawIcon(canvas, mAnimDrawable);
		}
	}

	@Override
	public final void startAnimation(Drawable firstDrawable, int duration, AnimatorListenerAdapter listener) {
		// The icon starts at scale 1, its intrinsic size centered in the preview and shifted down
		// by half the top padding, and moves linearly to the center slot's position and scale.
		initValues(firstDrawable);
		int index = 0;
		final FolderIconDrawable folderDrawable = applyIconDrawableSetting(index, null);
		final float x = (mPreviewSize - firstDrawable.getIntrinsicWidth()) / 2;
		final float y = (mPreviewSize - firstDrawable.getIntrinsicHeight()) / 2 + mFolderIcon.getPaddingTop() / 2;

		mAnimDrawable.mDrawable = firstDrawable;
		ValueAnimator valueanimator = ValueAnimator.ofFloat(0.0F, 1.0F);
		valueanimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator valueanimator) {
				float t = (Float) valueanimator.getAnimatedValue();
				mAnimDrawable.mdx = x + (folderDrawable.mdx - x) * t;
				mAnimDrawable.mdy = y + (folderDrawable.mdy - y) * t;
				mAnimDrawable.mScale = 1 + (folderDrawable.mScale - 1) * t;
				mFolderIcon.invalidate();
			}
		});
		valueanimator.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animator) {
				// Clearing isAnim before the caller's listener runs means any redraw it triggers
				// already shows the normal preview.
				isAnim = false;
				listener.onAnimationEnd(animator);
			}

			public void onAnimationStart(Animator animator) {
				isAnim = true;
				listener.onAnimationStart(animator);
			}
		});
		valueanimator.setDuration(duration);
		valueanimator.start();
	}

	@Override
	public final void animateView(DragLayer dragLayer, final DragView animView, Rect from, Rect to, float finalScale, int indexInFolder, Runnable postAnimationRunnable) {
		final int coord[] = new int[2];

		mFolderDrawable = applyIconDrawableSetting(indexInFolder, mFolderDrawable);
		// These offsets now include the preview offset; draw recomputes every field before it uses
		// the object again.
		mFolderDrawable.mdx += mdx;
		mFolderDrawable.mdy += mdy;

		// The target is the slot's top-left plus half its drawn width: slot dx 10, mdx 20, scale
		// 0.8 and mIconSize 100 give 70, which becomes 84 at finalScale 1.2.
		coord[0] = Math.round(mFolderDrawable.mdx + mFolderDrawable.mScale * mIconSize / 2);
		coord[1] = Math.round(mFolderDrawable.mdy + mFolderDrawable.mScale * mIconSize / 2);
		// Now we animate to the center of the icon.
		coord[0] = Math.round(coord[0] * finalScale);
		coord[1] = Math.round(coord[1] * finalScale);

		// Shifts the target rect so the view's center, not its corner, lands on that point.
		to.offset(coord[0] - animView.getMeasuredWidth() / 2, coord[1] - animView.getMeasuredHeight() / 2);

		// Items 0 to 2 shrink into a visible slot and end half transparent; later items, which map
		// to the center slot, fade out fully.
		float alpha = indexInFolder < 3 ? 0.5f : 0.0f;

		float finalAlpha = alpha;
		dragLayer.animateView(animView, from, to, finalAlpha, finalScale, finalScale, finalScale, finalScale, 400, new DecelerateInterpolator(2),
				new AccelerateInterpolator(2), postAnimationRunnable, 0, null);
	}
}
