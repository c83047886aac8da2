/*
 * Paints a folder preview as up to four member icons laid out two by two, and animates a new icon
 * settling into place, using the same flow as the plain grid with different geometry. initValues
 * caches the item size, preview size and offsets from the current icon scale.
 * applyIconDrawableSetting maps a slot to an offset and scale, and drawIcon draws a drawable
 * there. While the isAnim flag is set, from animation start to end, draw paints only the animated
 * drawable instead of the grid.
 */
package com.dorlera.launcherxbeta.foldericon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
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
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;

public class FolderIconPreviewGridPlatform extends FolderIconPreviewBase {
	/**
	 * Set and cleared by the startAnimation listener; draw reads it to choose the animation or the
	 * grid path.
	 */
	boolean isAnim=false;
    /**
     * Reused for each slot by draw and animateView, so its offsets are valid only until the next
     * applyIconDrawableSetting call.
     */
    private FolderIconDrawable mFolderDrawable = new FolderIconDrawable(0, 0, 0, 0);
    private FolderIconDrawable mAnimDrawable = new FolderIconDrawable(0, 0, 0, 0);
    /**
     * -1 guarantees that the first initValues call computes the layout.
     */
    private int mMeasureWidth = -1;
	private int mItemSize;
	private int mdx;
	private int mdy;
	private int mPreviewSize;
	/**
	 * Static, shared by all instances; it turns on anti-aliasing and bitmap filtering for each
	 * icon drawn.
	 */
	private static final DrawFilter mDrawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private float mIconScale = 1.0f;
    private float mThemeScale = 1.0f;

	public FolderIconPreviewGridPlatform(FolderIcon folderIcon) {
		super(folderIcon);
    }

    @Override
    public final int getPreviewStyle() {
    	return 2;
	}
	
    @Override
	public final void initValues(int itemSize, int measureWidth) {
        mIconScale = FolderIcon.getIconScale(mFolderIcon.getContext(), mFolderIcon.getFolderInfo());
        // The theme's icon size percentage as a factor: 100 gives 1.0; it only enters the vertical
        // slot offset.
        mThemeScale = PreferenceUtils.getThemeAllIconSize(mFolderIcon.getContext()) / 100.0f;
        // Items shrink to 64% of the icon scale; itemSize 100 at scale 1 gives mItemSize 64.
        float scale = 0.64f * mIconScale;
        int dItemSize = (int) (itemSize * scale); 
    	// The cached layout is kept unless the item size or the measured width has changed.
    	if(mItemSize != dItemSize
    			|| mMeasureWidth != measureWidth) {
    		mItemSize = dItemSize;
    		mMeasureWidth = measureWidth;
    		mPreviewSize = (int)(scale *
                FolderIcon.getIconSize(mFolderIcon.getContext(), mFolderIcon.getFolderInfo()));
            mdx = (mMeasureWidth - mPreviewSize) / 2;
            // The top offset is five preview paddings, scaled like the items.
            mdy = (int)(scale * 5 *
            		FolderIcon.FolderRingAnimator.sPreviewPadding); 
    	}
	}
    

    private FolderIconDrawable applyIconDrawableSetting(int index,
    		FolderIconDrawable folderDrawable) {
        // Two items fit across the preview; with mPreviewSize 64 and mItemSize 64, scale is 0.5
        // and each icon is drawn 32 px wide.
        float scale = 1.0f * mPreviewSize / (mItemSize * 2);
        float dx ;
        float dy ;
        if(index < 4){
        	int r = index % 2;
        	int c = index / 2;
            // Slots step by 0.8 of the drawn width after a margin of 0.1 of it: at scale 0.5 and
            // mItemSize 64 the step is 25.6 and the margin 3.2, so index 1 gets dx 28.8.
            dx = r * (scale * 0.8f * mItemSize) + scale * 0.1f * mItemSize;
            // Grid rows start below the top padding and are raised by sPreviewPadding times (1.5 -
            // 0.75 * icon scale * theme scale); with both scales at 1 that is 0.75 of a padding.
            dy = c * (scale * 0.8f * mItemSize) + mFolderIcon.getPaddingTop() 
            		+ scale * 0.1f * mItemSize 
            		- FolderIcon.FolderRingAnimator.sPreviewPadding * (1.5f - 0.75f * mIconScale * mThemeScale);
        } else {
        	// An index of 4 or more is centred using the same 0.8 step and 0.1 margin, plus half
        	// the top padding.
        	dx = (mPreviewSize - scale * 0.8f * mItemSize) / 2 
        			+ scale * 0.1f * mItemSize;
            dy = (mPreviewSize - scale * 0.8f * mItemSize) / 2 
            		+ scale * 0.1f * mItemSize + mFolderIcon.getPaddingTop() / 2;
        }
        // With null a new holder is created; otherwise the caller's holder is overwritten and made
        // fully opaque.
        if (folderDrawable == null) {
            folderDrawable = new FolderIconDrawable(dx, dy, scale, 255);
        } else {
            folderDrawable.mdx = dx;
            folderDrawable.mdy = dy;
            folderDrawable.mScale = scale;
            folderDrawable.mAlpha = 255;
        }
        return folderDrawable;
    }
    
    private void drawIcon(Canvas canvas, FolderIconDrawable folderDrawable) {      
    	canvas.save();
        // Holder offsets are relative to the preview; adding mdx/mdy places them in the view.
        canvas.translate(folderDrawable.mdx + mdx, folderDrawable.mdy + mdy);
        canvas.scale(folderDrawable.mScale, folderDrawable.mScale);
        canvas.setDrawFilter(mDrawFilter);
        // The bounds are restored after drawing, because the drawable is shared with the item's
        // TextView.
        Rect oldBounds = new Rect(); 
        if (folderDrawable.mDrawable != null) {
        	 oldBounds.set(folderDrawable.mDrawable.getBounds());
            folderDrawable.mDrawable.setBounds(0, 0, mItemSize, mItemSize);
            boolean oldFilterBitmap = isFilterBitmap(folderDrawable.mDrawable);
            folderDrawable.mDrawable.setFilterBitmap(true);
            folderDrawable.mDrawable.draw(canvas);
            folderDrawable.mDrawable.clearColorFilter();
            folderDrawable.mDrawable.setFilterBitmap(oldFilterBitmap);
            folderDrawable.mDrawable.setBounds(oldBounds);
        }
        canvas.restore();
    }

    @Override
    public final void draw(Canvas canvas) {
        if (mFolderIcon.getFolderInfo().customIcon) { // 是否customIcon
            // 自定义图标不重新绘制;
            return;
        }
        Folder folder = mFolderIcon.getFolder();
        if (folder == null) return;
        // Nothing is drawn for an empty folder unless an animation is showing, so items.get(0)
        // below is reached only with items present.
        if (folder.getItemCount() == 0 && !isAnim) return;
        
        ArrayList<View> items = folder.getItemsInReadingOrder();
        // 取其中一个图标的大小
        if(isAnim) {
        	// During animation the sizes come from the animated drawable, because the folder may
        	// have no items yet.
        	initValues(mAnimDrawable.mDrawable);
        } else {
        	initValues(((TextView) items.get(0)).getCompoundDrawables()[1]);
        }

        // 如果在动画过程中，则直接画动画图标;
        if (!isAnim) {
            // At most four items, in reading order, are shown.
            int count = Math.min(items.size(), 4); // 需要显示出来的图标数量
            for (int i = 0; i < count; ++i) {
                Drawable d = ((TextView) items.get(i)).getCompoundDrawables()[1];
                mFolderDrawable = applyIconDrawableSetting(i, mFolderDrawable);
                mFolderDrawable.mDrawable = d;
                drawIcon(canvas, mFolderDrawable);
            }
        } else {
        	drawIcon(canvas, mAnimDrawable);
        }
    }
 
    @Override
    public final void startAnimation(Drawable animateDrawable, int duration,
    		AnimatorListenerAdapter listener) {
    	initValues(animateDrawable);
    	// A fresh holder keeps slot 0's target fixed even when draw reuses mFolderDrawable.
    	final FolderIconDrawable folderDrawable = applyIconDrawableSetting(0, null);
        // The start point centres the drawable at its intrinsic size, using integer halving of the
        // int difference.
        final float x = (mPreviewSize - animateDrawable.getIntrinsicWidth()) / 2;
        final float y = (mPreviewSize - animateDrawable.getIntrinsicHeight()) 
                / 2 + mFolderIcon.getPaddingTop() / 2;
        mAnimDrawable.mDrawable = animateDrawable;
        ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Interpolates from the start point to slot 0: value 0.25 with x 8 and target 24
                // gives mdx 12; the scale runs from 1 down to the slot scale.
                mAnimDrawable.mdx = x + (folderDrawable.mdx - x) * value;
                mAnimDrawable.mdy = y + (folderDrawable.mdy - y) * value;
                mAnimDrawable.mScale = (folderDrawable.mScale - 1.0f) * value + 1.0f;
                mFolderIcon.invalidate();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
            	// Both callbacks forward to the listener, which therefore must be non-null.
            	isAnim = true;
            	listener.onAnimationStart(animation);            	
            }
            @Override
            public final void onAnimationEnd(Animator animation) {
            	isAnim = false;
            	listener.onAnimationEnd(animation);
            }
        });
        va.setDuration(duration);
        va.start();
    }
    
    
	@Override
	public final void animateView(DragLayer dragLayer, DragView view, Rect from, Rect to,
			float finalScale, int index, Runnable onFinishAnimationRunnable) {
        final int[] loc = new int[2];
        // 此处需考虑图标的偏移量
        mFolderDrawable = 
        		applyIconDrawableSetting(index,mFolderDrawable);
        // These additions change the shared holder; draw recomputes it before its next use.
        mFolderDrawable.mdx += mdx;
        mFolderDrawable.mdy += mdy;
        // The slot centre is the offset plus half the drawn item size.
        loc[0] = Math.round(mFolderDrawable.mdx + mFolderDrawable.mScale * mItemSize / 2);
        loc[1] = Math.round(mFolderDrawable.mdy + mFolderDrawable.mScale * mItemSize / 2);
        // The centre is scaled by finalScale, matching the view's final scale.
        loc[0] = Math.round(loc[0] * finalScale);
        loc[1] = Math.round(loc[1] * finalScale);
        // Moves the target rect so the view's centre ends on the slot centre.
        to.offset(loc[0] - view.getMeasuredWidth() / 2,
                loc[1] - view.getMeasuredHeight() / 2);
        float finalAlpha = 0.5f;

        // The view moves for 400 ms, decelerating in motion and accelerating in scale and alpha,
        // ends at half alpha, and then runs the finish runnable.
        dragLayer.animateView(view, from, to, finalAlpha, 
                finalScale, finalScale, finalScale, finalScale, 400, 
                new DecelerateInterpolator(2), new AccelerateInterpolator(2), 
                onFinishAnimationRunnable, 0, null);
	}

}
