/*
 * Draws a folder icon's preview as up to four member icons in a two-by-two grid, and animates an
 * icon moving into that grid. initValues works out the reduced item size, the preview size and the
 * centring offsets. applyIconDrawableSetting turns a slot index into an offset and scale inside
 * the preview, and drawIcon applies them to the canvas and paints one drawable. draw paints the
 * folder's first four items in reading order, but while an insertion animation runs it paints only
 * the animated drawable. The isAnim flag, set by the animator listener in startAnimation, switches
 * draw between these two paths.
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

public class FolderIconPreviewGrid extends FolderIconPreviewBase {
	/**
	 * True between the animator's start and end callbacks; while set, draw skips the grid and
	 * paints only mAnimDrawable.
	 */
	boolean isAnim=false;
    /**
     * One holder reused for every slot in draw and animateView, so drawing allocates no holder per
     * icon.
     */
    private FolderIconDrawable mFolderDrawable = new FolderIconDrawable(0, 0, 0, 0);
    private FolderIconDrawable mAnimDrawable = new FolderIconDrawable(0, 0, 0, 0);
    /**
     * Starts at -1 so the first initValues call always fails the cache check and computes the
     * layout.
     */
    private int mMeasureWidth = -1;
	private int mItemSize;
	/**
	 * Whole-preview offsets added in drawIcon on top of each holder's own mdx/mdy.
	 */
	private int mdx;
	private int mdy;
	private int mPreviewSize;
	/**
	 * Shared by all instances; it adds anti-aliasing and bitmap filtering to every icon drawn
	 * through drawIcon.
	 */
	private static final DrawFilter mDrawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private float mIconScale = 1.0f;
    private float mThemeScale = 1.0f;

	public FolderIconPreviewGrid(FolderIcon folderIcon) {
		super(folderIcon);
    }

    @Override
    public final int getPreviewStyle() {
    	return 1;
	}
	
    @Override
	public final void initValues(int itemSize, int measureWidth) {
        mIconScale = FolderIcon.getIconScale(mFolderIcon.getContext(), mFolderIcon.getFolderInfo());
        mThemeScale = PreferenceUtils.getThemeAllIconSize(mFolderIcon.getContext()) / 100.0f;
        // Items shrink to 76% of the configured icon scale; with an icon scale of 1 and itemSize
        // 100, dItemSize is 76.
        float scale = 0.76f * mIconScale;
        int dItemSize = (int) (itemSize * scale); 
    	// The layout is recomputed only when the item size or the measured width changes.
    	if(mItemSize != dItemSize
    			|| mMeasureWidth != measureWidth) {
    		mItemSize = dItemSize;
    		mMeasureWidth = measureWidth;
    		mPreviewSize = (int)(scale *
                FolderIcon.getIconSize(mFolderIcon.getContext(), mFolderIcon.getFolderInfo()));
            // Centres the preview horizontally: width 120 with a preview of 76 gives mdx = 22.
            mdx = (mMeasureWidth - mPreviewSize) / 2;
            mdy = (int)(scale * FolderIcon.FolderRingAnimator.sPreviewPadding); 
    	}
	}
    

    private FolderIconDrawable applyIconDrawableSetting(int index,
    		FolderIconDrawable folderDrawable) {
        // Fits two items across the preview: with mPreviewSize 76 and mItemSize 76, scale is 0.5,
        // so each icon is drawn 38 px wide.
        float scale = 1.0f * mPreviewSize / (mItemSize * 2);
        float dx ;
        float dy ;
        // Slots 0 to 3 form the grid: r is index % 2 and c is index / 2, so index 3 gives r = 1, c
        // = 1, dx = 38 and dy = 38 plus the background top and gapY in the example above.
        if(index < 4){
        	int r = index % 2;
        	int c = index / 2;
        	float itemWidth = scale * mItemSize;
        	float gapX = (mFolderIcon.mPreviewBackground.getWidth() - itemWidth * 2) / 3;
            dx = r * (mItemSize * scale);
            float gapY = scale * mItemSize;
            gapY = (mFolderIcon.mPreviewBackground.getHeight() - gapY * 2) / 3;
            dy = c * (mItemSize * scale) + mFolderIcon.mPreviewBackground.getTop() 
            		+ gapY;
        } else {
        	// An index of 4 or more is centred in the preview, with half the top padding added.
        	dx = (mPreviewSize - mItemSize * scale) / 2;
            dy = (mPreviewSize - mItemSize * scale) / 2 
            		+ mFolderIcon.getPaddingTop() / 2;
        }
        // A null holder gets a new object; otherwise the given one is overwritten, with alpha
        // reset to fully opaque.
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
        // The holder offset is relative to the preview, so mdx/mdy move it into the view.
        canvas.translate(folderDrawable.mdx + mdx, folderDrawable.mdy + mdy);
        canvas.scale(folderDrawable.mScale, folderDrawable.mScale);
        canvas.setDrawFilter(mDrawFilter);
        // The drawable's bounds are saved and later restored, because the same drawable also
        // belongs to the folder item's TextView.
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
        // An empty folder draws nothing unless an animation is showing, which also keeps
        // items.get(0) below from failing.
        if (folder.getItemCount() == 0 && !isAnim) return;
        
        ArrayList<View> items = folder.getItemsInReadingOrder();
        // 取其中一个图标的大小
        if(isAnim) {
        	// While animating, the sizes come from the incoming drawable, because the folder may
        	// still be empty.
        	initValues(mAnimDrawable.mDrawable);
        } else {
        	initValues(((TextView) items.get(0)).getCompoundDrawables()[1]);
        }

        // 如果在动画过程中，则直接画动画图标;
        if (!isAnim) {
            // Only the first four items in reading order appear; later items are never drawn.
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
    	// Passing null gives a new holder holding slot 0's position and scale, which later reuse
    	// of mFolderDrawable cannot change.
    	final FolderIconDrawable folderDrawable = applyIconDrawableSetting(0, null);
        // The start point centres the drawable at its intrinsic size; the int subtraction is
        // halved with integer division before it becomes a float.
        final float x = (mPreviewSize - animateDrawable.getIntrinsicWidth()) / 2;
        final float y = (mPreviewSize - animateDrawable.getIntrinsicHeight()) 
                / 2 + mFolderIcon.getPaddingTop() / 2;
        mAnimDrawable.mDrawable = animateDrawable;
        ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Linear blend from start to slot 0: at value 0.5, x 10 and target 30 give mdx 20;
                // scale 0.5 gives mScale 0.75 at that point.
                mAnimDrawable.mdx = x + (folderDrawable.mdx - x) * value;
                mAnimDrawable.mdy = y + (folderDrawable.mdy - y) * value;
                mAnimDrawable.mScale = (folderDrawable.mScale - 1.0f) * value + 1.0f;
                mFolderIcon.invalidate();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
            	// The listener passed in must be non-null, because both callbacks call it
            	// directly.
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
        // The offsets are added to the shared holder itself; the next applyIconDrawableSetting
        // call overwrites them.
        mFolderDrawable.mdx += mdx;
        mFolderDrawable.mdy += mdy;
        // Centre of the slot in view coordinates: offset plus half the scaled item size.
        loc[0] = Math.round(mFolderDrawable.mdx + mFolderDrawable.mScale * mItemSize / 2);
        loc[1] = Math.round(mFolderDrawable.mdy + mFolderDrawable.mScale * mItemSize / 2);
        // The slot centre is scaled by finalScale, the same factor dragLayer.animateView is given
        // for the view.
        loc[0] = Math.round(loc[0] * finalScale);
        loc[1] = Math.round(loc[1] * finalScale);
        // Shifts the target rect so the dragged view's centre lands on the slot centre.
        to.offset(loc[0] - view.getMeasuredWidth() / 2,
                loc[1] - view.getMeasuredHeight() / 2);
        float finalAlpha = 0.5f;

        // Over 400 ms the view fades to half alpha and scales to finalScale, and the finish
        // runnable runs at the end.
        dragLayer.animateView(view, from, to, finalAlpha, 
                finalScale, finalScale, finalScale, finalScale, 400, 
                new DecelerateInterpolator(2), new AccelerateInterpolator(2), 
                onFinishAnimationRunnable, 0, null);
	}

}
