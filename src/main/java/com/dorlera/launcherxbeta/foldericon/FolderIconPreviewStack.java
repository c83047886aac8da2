/*
 * Draws a folder icon's preview as up to three app icons stacked diagonally, each further back
 * shifted right, raised, shrunk and tinted toward white. It also animates a newly added icon into
 * the front slot and works out where a dropped view lands. initValues caches sizes from the icon
 * width, measured width and device profile. applyIconDrawableSetting converts a slot index into
 * offset, scale and tint, and drawIcon renders one drawable with those plus the shared mdx/mdy.
 * While startAnimation's animator runs, isAnim makes draw paint only mAnimDrawable. animateView
 * uses cached sizes without calling initValues.
 */
package com.dorlera.launcherxbeta.foldericon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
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

import com.dorlera.launcherxbeta.DeviceProfile;
import com.dorlera.launcherxbeta.DragLayer;
import com.dorlera.launcherxbeta.DragView;
import com.dorlera.launcherxbeta.Folder;
import com.dorlera.launcherxbeta.FolderIcon;
import com.dorlera.launcherxbeta.LauncherAppState;

import java.util.ArrayList;

/**
 * 图标层叠排列
 */
public class FolderIconPreviewStack extends FolderIconPreviewBase {

    private static final DrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//Drawable绘制时的抗锯齿

    /**
     * The size of the icons.
     */
    private int mIconSize;

    /**
     * Front slot icon width after mItemCenterScale; back slots derive their size and shift from
     * it.
     */
    private int mItemCenterSize;
    private float mItemCenterScale;
    /**
     * Step, in pixels, by which back slots are raised and shifted right: the full value for slot 2
     * and half for slot 1.
     */
    private float mItemScale;
    /**
     * The size of the preview.
     */
    private int mPreviewSize;
    /**
     * 内嵌的缩略图各个位置的放置情况.
     */
    private int mdx;
    /**
     * Together with mdx, the offset of the whole preview inside the view, added in drawIcon and
     * animateView.
     */
    private int mdy;
    /**
     * True between the start and end callbacks of startAnimation's animator.
     */
    boolean isAnim = false;
    /**
     * Reused for each slot in draw and as the drop target in animateView, avoiding per-frame
     * allocation.
     */
    private FolderIconDrawable mFolderDrawable = new FolderIconDrawable(0, 0, 0, 0);
    private FolderIconDrawable mAnimDrawable = new FolderIconDrawable(0, 0, 0, 0);
    /**
     * -1 never equals a real measured width, forcing layout on the first initValues call.
     */
    private int mMeasureWidth = -1;

    public FolderIconPreviewStack(FolderIcon folderIcon) {
        super(folderIcon);
    }

    /**
     * j is 1, 0.5 and 0 for slots 0 to 2 (and -0.5 for slot 3), so slot 0 is full size with alpha
     * 0 and slot 2 is scaled by 0.65 with alpha 80. The result is written into drawable, or into a
     * new object when it is null.
     */
    private FolderIconDrawable applyIconDrawableSetting(int index, FolderIconDrawable drawable) {
        float j = (float) (3 - index - 1) / 2;
        float realCenterScale = 1.0f - 0.35f * (1.0f - j);
        float realSideSize = mItemScale * (1.0f - j);
        float realCenterSize = realCenterScale * mItemCenterSize;
        float leftSizeOffset = (1.0f - realCenterScale) * mItemCenterSize;
        //计算上下偏移
        float dy = mPreviewSize - (realCenterSize + realSideSize + leftSizeOffset) + mFolderIcon.getPaddingTop();
        //计算左右偏移
        float dx = realSideSize + leftSizeOffset;
        float scale = realCenterScale * mItemCenterScale;
        int alpha = (int) (80.0f * (1.0f - j));

        if (drawable == null) {
            return new FolderIconDrawable(dx, dy, scale, alpha);
        } else {
            drawable.mdx = dx;
            drawable.mdy = dy;
            drawable.mScale = scale;
            drawable.mAlpha = alpha;
            return drawable;
        }
    }

    /**
     * The drawable's bounds, color filter and filter flag are saved and put back, since the same
     * drawable is shown by a folder item's TextView.
     */
    private void drawIcon(Canvas canvas, FolderIconDrawable folderIconDrawable) {
        canvas.save();
        canvas.translate(folderIconDrawable.mdx + this.mdx, folderIconDrawable.mdy + this.mdy);
        canvas.scale(folderIconDrawable.mScale, folderIconDrawable.mScale);//注意这里缩放了！！
        Drawable d = folderIconDrawable.mDrawable;
        canvas.setDrawFilter(mDrawFilter);
        Rect oldBounds = new Rect();
        if (d != null) {
            oldBounds.set(d.getBounds());
            ColorFilter oldColorFilter = d.getColorFilter();
            boolean oldFilterBitmap = isFilterBitmap(d);
            // Bounds are an mIconSize square in unscaled units, so the visible size is mIconSize
            // times the slot scale.
            d.setBounds(0, 0, mIconSize, mIconSize);
            d.setFilterBitmap(true);//图像抗锯齿
            // White SRC_ATOP at the slot's alpha lightens opaque pixels only; the front slot's
            // alpha 0 has no effect.
            d.setColorFilter(Color.argb(folderIconDrawable.mAlpha, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
            d.draw(canvas);//绘制
            d.setColorFilter(oldColorFilter);
            d.setFilterBitmap(oldFilterBitmap);
            d.setBounds(oldBounds);
        }
        canvas.restore();
    }

    @Override
    public final int getPreviewStyle() {
        return 0;
    }

    /**
     * Recomputes only when the scaled icon width or the measured width changes. mPreviewSize / 2
     * is integer division. Example: preview 100 and icon 80 give mItemCenterScale 1.8 * 50 / 99.2
     * ≈ 0.907, mItemCenterSize 72 and mItemScale ≈ 17.3.
     */
    @Override
    public final void initValues(final int drawableWidth, final int measureWidth) {
        Context context = mFolderIcon.getContext();
        float scale = FolderIcon.getIconScale(context, mFolderIcon.getFolderInfo()) / 1.2f;
        int _mIconSize = (int) (drawableWidth * scale);//图标宽度乘以缩放
        if (mIconSize != _mIconSize || mMeasureWidth != measureWidth) {
            LauncherAppState app = LauncherAppState.getInstance();
            DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
            mIconSize = _mIconSize;
            mMeasureWidth = measureWidth;//测量宽度
            mPreviewSize = (int) (FolderIcon.getIconSize(context, mFolderIcon.getFolderInfo()) * scale);
            float scaleOne = 1.8f;
            mItemCenterScale = scaleOne * (mPreviewSize / 2) / (1.24f * mIconSize);
            mItemCenterSize = (int) (mIconSize * mItemCenterScale);
            mItemScale = 0.24f * mItemCenterSize;//缩放0.24
            /** 计算左右偏移 **/
            mdx = (mMeasureWidth - mPreviewSize) / 2;
            /** 计算上下偏移 **/
            mdy = (int) ((FolderIcon.FolderRingAnimator.sPreviewPadding + grid.folderBackgroundOffset) * scale);
        }
    }

    @Override
    public final void draw(final Canvas canvas) {
        if (mFolderIcon.getFolderInfo().customIcon) {
            return;
        }
        Folder folder = mFolderIcon.getFolder();
        if (folder == null) {
            return;
        }
        // An empty folder is still drawn during the animation, since that drawable is not taken
        // from the items.
        if (folder.getItemCount() == 0 && !isAnim) {
            return;
        }
        ArrayList<View> items = folder.getItemsInReadingOrder();//按阅读顺序获取子view
        // Sizes follow the drawable about to be shown, and items.get(0) is read only outside the
        // animation.
        if (isAnim) {
            initValues(mAnimDrawable.mDrawable);
        } else {
            Drawable d = ((TextView) items.get(0)).getCompoundDrawables()[1];
            initValues(d);
        }
        if (isAnim) {
            drawIcon(canvas, mAnimDrawable);
        } else {
            //屏幕中的文件夹，  内部缩略图最多绘制3个
            final int count = Math.min(items.size(), 3);
            // Back to front, so slot 0 is painted last and covers the others. Hidden items keep
            // their slot index, leaving a gap.
            for (int i = count - 1; i >= 0; i--) {
                TextView v = (TextView) items.get(i);
                //如果是隐藏状态，不绘制
                if (mFolderIcon.mHiddenItems.contains(v.getTag())) continue;
                Drawable d = v.getCompoundDrawables()[1];
                mFolderDrawable = applyIconDrawableSetting(i, mFolderDrawable);
                mFolderDrawable.mDrawable = d;
                drawIcon(canvas, mFolderDrawable);//开始绘制！！！
            }
        }
    }

    /**
     * Moves drawable from the preview center at intrinsic size into slot 0 over duration ms.
     * Offset and scale are interpolated linearly per frame, with an invalidate after each update.
     * mAnimDrawable's alpha stays 0.
     */
    @Override
    public final void startAnimation(final Drawable drawable, int duration, final AnimatorListenerAdapter listener) {
        initValues(drawable);

        final FolderIconDrawable folderDrawable = applyIconDrawableSetting(0, null);//获得第一个位置的缩略图参数

        // Integer division truncates the start point before it becomes a float.
        final float x = (mPreviewSize - drawable.getIntrinsicWidth()) / 2;
        final float y = (mPreviewSize - drawable.getIntrinsicHeight()) / 2 + mFolderIcon.getPaddingTop();
        mAnimDrawable.mDrawable = drawable;
        //过程动画
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                mAnimDrawable.mdx = x + (folderDrawable.mdx - x) * f;
                mAnimDrawable.mdy = y + (folderDrawable.mdy - y) * f;
                mAnimDrawable.mScale = (folderDrawable.mScale - 1.0f) * f + 1.0f;
                mFolderIcon.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset before the caller's listener so the next draw shows the folder items
                // again.
                isAnim = false;
                listener.onAnimationEnd(animation);
            }
            @Override
            public void onAnimationStart(Animator animation) {
                isAnim = true;
                listener.onAnimationStart(animation);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Computes the landing point for a dropped view: the center of slot min(3, itemCount) plus the
     * preview offset, multiplied by scale. For 3 or more items slot 3 is used (scale factor 0.475,
     * alpha 120), which draw never paints, so the view fades fully instead of to 0.5.
     */
    @Override
    public final void animateView(DragLayer dragLayer, DragView view, Rect from, Rect to,
                                  float scale, final int itemCount, final Runnable onCompleteRunnable) {
        int xy[] = new int[2];//xy保存view动画结束时的位置坐标点
        /** FolderIconDrawable用于记录内部某个缩略图的大小和位置。依据这个FolderIconDrawable，
         * 我们可以计算出内部某个缩略图在屏幕中的最终位置，具体的说，用于把view放入文件夹时使用   **/
        mFolderDrawable = applyIconDrawableSetting(Math.min(3, itemCount), mFolderDrawable);//取最小值
        //加上整体偏移，获得特定内部图标的偏移坐标
        mFolderDrawable.mdx += mdx;
        mFolderDrawable.mdy += mdy;
        // Center is the slot's top-left plus half the scaled icon, rounded before and after
        // applying scale.
        xy[0] = Math.round(mFolderDrawable.mdx + mFolderDrawable.mScale * mIconSize / 2);
        xy[1] = Math.round(mFolderDrawable.mdy + mFolderDrawable.mScale * mIconSize / 2);
        xy[0] = Math.round(xy[0] * scale);
        xy[1] = Math.round(xy[1] * scale);
        to.offset(xy[0] - view.getMeasuredWidth() / 2, xy[1] - view.getMeasuredHeight() / 2);
        float finalAlpha = itemCount < 3 ? 0.5f : 0f;
        dragLayer.animateView(view, from, to, finalAlpha, scale, scale, scale, scale,400
                , new DecelerateInterpolator(2), new AccelerateInterpolator(2),
                onCompleteRunnable, 0, null);
    }

}
