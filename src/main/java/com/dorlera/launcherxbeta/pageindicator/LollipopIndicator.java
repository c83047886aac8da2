/*
 * Draws the page indicator as a row, or a column when vertical, of lollipop bitmaps tinted with
 * the user's indicator colour. The constructor derives a muted colour for dots away from the
 * current page, builds the tinting paints and loads the bitmaps. setData stores the view extent,
 * the page count and the scroll fraction, then invalidates the view. draw fits as many evenly
 * spaced dots as the extent allows, capped at an odd number and at the page count, and shows the
 * position by blending the two nearest dots, or by enlarging the middle dot when pages outnumber
 * slots. Vertical indicators stay invisible until setIndicatorAlpha raises the paint alpha.
 */
package com.dorlera.launcherxbeta.pageindicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dorlera.launcherxbeta.PageIndicator;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.ColorUtils;
import com.dorlera.launcherxbeta.utils.DensityUtils;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

public final class LollipopIndicator implements PageIndicator.IPageIndicatorInterface {    // 棒棒糖样式指示器
    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;

    private int  mOrientation;
    private Paint mPaint; // 本色图片画笔；
    private Paint mMergePaint;  // 融合颜色图片画笔
    /**
     * Tint for dots away from the current position; the constructor replaces this default.
     */
    private int mMergeColor = DefaultColor;
    /**
     * Pure indicator colour for the exact current dot; drawIndicator blends from mMergeColor
     * toward it.
     */
    private int mColor = 0xFFFFFFFF;
    /**
     * Cached pure-colour filter, reused whenever a dot sits exactly on the current page, so no new
     * filter is built for that case.
     */
    private LightingColorFilter mColorFilter;
    
    private Matrix mMatrix = new Matrix();

    /**
     * Full view extent along the orientation, set by setData; draw subtracts its own padding on
     * both sides.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Scroll fraction across all pages, 0 at the first and 1 at the last; draw multiplies it by
     * mCount-1 to get a page index, and it may leave [0,1] during overscroll.
     */
    private float mCurPos;
    private int mCount;
    private int mPaddingStart;
    /**
     * When set, draw puts the plus bitmap in the last slot instead of a merge-coloured dot.
     */
    private boolean mNewPageFlag = false;

    private final Bitmap bmpLollipop;
    private final Bitmap bmpAdd;
    
    private static final int DefaultColor = 0xFFA0A0A0;  // 默认融合色
    private static final int MergeBaseColor = 0xFFC0C0C0;  // 用于计算融合色的基础色
    
    public LollipopIndicator(Context context, int orientation) {
        Resources res = context.getResources();
        mOrientation = orientation;
        
        // 创建画笔
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        
        // 获取颜色，如果颜色是浅色，使用默认融合色；否则分别计算与基础色直接融合、反色融合后的颜色，按色相比较结果选择其一
        int color = PreferenceUtils.getDesktopScrollIndicatorColor(context);
        mColor = color;
        // Near-white colours, with every channel above 240, skip the merge and use the fixed grey.
        if (Color.red(color)>240 && Color.green(color)>240 && Color.blue(color)>240)  // 当前颜色是浅色
            mMergeColor = DefaultColor;
        else {  // 当前颜色不是浅色
            int mResult = ColorUtils.mergeColor(MergeBaseColor, color);  // 直接融合后的颜色
            int mDefault = Color.argb(
                    Color.alpha(MergeBaseColor),  // 基础色的反转色
                    255 - Color.red(MergeBaseColor),
                    255 - Color.green(MergeBaseColor),
                    255 - Color.blue(MergeBaseColor));
            // The first argument re-inverts mDefault and so equals MergeBaseColor again; the
            // second is the inverse of the user colour, so mTemp is the base merged with the
            // inverted colour.
            int mTemp = ColorUtils.mergeColor(
                    Color.argb(  // 再次反转
                            Color.alpha(mDefault),
                            255 - Color.red(mDefault),
                            255 - Color.green(mDefault),
                            255 - Color.blue(mDefault)),
                    Color.argb(  // 当前颜色的反转色
                            Color.alpha(color),
                            255 - Color.red(color),
                            255 - Color.green(color),
                            255 - Color.blue(color)));  // 反色融合
            mDefault = Color.argb(
                    Color.alpha(mTemp),
                    255 - Color.red(mTemp),
                    255 - Color.green(mTemp),
                    255 - Color.blue(mTemp));  // 反色融合结果再反转

            // The candidate with the larger getHueMergeColor score against the user colour wins; a
            // tie keeps the direct merge mResult.
            if (ColorUtils.getHueMergeColor(color, mResult) >= ColorUtils.getHueMergeColor(color, mDefault) )  // 比较两种融合结果与当前颜色的色相
                mMergeColor = mResult; // 最终融合颜色
            else
                mMergeColor = mDefault;
        }
        // LightingColorFilter multiplies each bitmap channel by the matching channel of color and
        // adds black, so it tints the bitmap.
        mColorFilter = new LightingColorFilter(color,Color.rgb(0, 0, 0)); // 创建本色颜色滤镜
        // The merge paint copies the filtering and anti-alias flags from mPaint, then gets its own
        // fixed merge-colour filter.
        mMergePaint = new Paint(mPaint);
        mMergePaint.setColorFilter(new LightingColorFilter(mMergeColor, Color.rgb(0, 0, 0))); // 创建融合颜色滤镜
        
        bmpLollipop = BitmapFactory.decodeResource(res, R.drawable.ic_pageindicator_lollipop);  // 指示器图片
        bmpAdd = BitmapFactory.decodeResource(res, R.drawable.ic_pageindicator_lollipop_add);  // +图片
        // getSize reports this bitmap height as the indicator's thickness.
        mHeight = bmpLollipop.getHeight(); // 获取指示器高度
        
        // While mPaint's alpha is 0, draw returns before painting anything.
        if (mOrientation == ORIENTATION_VERTICAL)
            mPaint.setAlpha(0);
    }
    
    /**
     * 画棒棒糖
     * @param screenScale 棒棒糖的绘制位置
     * @param ratio 本色所占比率，越大越接近本色
     */
    private void drawIndicator(Canvas canvas, float screenScale, float ratio) {
        ratio = Math.max(0, Math.min(ratio, 1)); // 最终获得ratio大小在0,1中，越大越靠近当前指示器
        mMatrix.reset(); // 矩阵位置复位
        // ratio has been clamped to [0,1]; at exactly 1 the cached pure-colour filter is reused.
        if (ratio < 1) {
            // 按比率混合本色与融合颜色
            float red = Color.red(mColor) * ratio + (1 - ratio) * Color.red(mMergeColor);
            float green = Color.green(mColor) * ratio + (1 - ratio) * Color.green(mMergeColor);
            float blue = Color.blue(mColor) * ratio + (1 - ratio) * Color.blue(mMergeColor);
            int color1 = Color.rgb(
                    (int) (red < 0 ? red - 0.5 : red + 0.5),
                    (int) (green < 0 ? green - 0.5 : green + 0.5),
                    (int) (blue < 0 ? blue - 0.5 : blue + 0.5));
            // This overwrites the filter on the shared mPaint; draw sets mColorFilter again before
            // drawing an exact current dot or the plus.
            mPaint.setColorFilter(new LightingColorFilter(color1, Color.rgb(0, 0, 0)));
        } else
            mPaint.setColorFilter(mColorFilter); // 和指示器距离为0时使用本色画笔
        
        // screenScale is the offset along the orientation; the other axis stays at 0.
        if (mOrientation == ORIENTATION_HORIZONTAL)
            mMatrix.postTranslate(screenScale, 0);
        else
            mMatrix.postTranslate(0, screenScale);
        canvas.drawBitmap(bmpLollipop, mMatrix, mPaint);
    }
    
    public final int getAlpha() {
        return mPaint.getAlpha();
    }
    
    public final int getSize() {
        return mHeight;
    }

    public final void setSize(int x, int y, int w, int h) {
        ;
    }

    public final void draw(Canvas canvas) {
        if (mPaint.getAlpha() == 0)
            return;
        final int padding = DensityUtils.getPixelFromDpi(8);  // 边界大小
        int sWidth = mWidth-2*padding;  // 能放置指示器的空间大小
        float dt;
        
        if (mOrientation == ORIENTATION_HORIZONTAL)
            dt = bmpLollipop.getWidth() * 1.3f;
        else
            dt = bmpLollipop.getHeight() * 1.3f;
        // 获取当前屏幕能放置指示器的最大数目
        float fmax = sWidth / dt;
        // Each slot takes 1.3 dot lengths. With 368 px usable and 20 px dots: 368/26 = 14.15,
        // floored to 14, then lowered to the odd 13 so there is a single middle slot.
        int max = (int) fmax;
        if (fmax - max < 0) // 向下取整
            max = max-1;
        if ((max & 1) == (0 & 1)) // max必须设置为奇数
            max--;

        max = Math.min(mCount, max); // 最终能放置指示器的最大数目
        if (max <= 0)
            return;

        // beginX is the centre of the usable span; slot i is placed (i - middle) slot lengths from
        // it, which keeps the row symmetric.
        final float beginX = sWidth / 2.0f + mPaddingStart + padding;  // 绘制起点

        // 绘制指示器
        float middle = (max-1)/2.0f;  // 中间指示器在所有指示器的第几个位置
        float lastPos = mCurPos*(mCount-1);  // 当前页位置
        float pos = mCurPos*(mCount-1);
        float temp = max/2;
        int maxLeft = (int) temp; // 对max/2向下取整
        if (temp-maxLeft < 0)
            maxLeft = maxLeft-1;
        // When pages outnumber slots, the highlight stays on the middle slot maxLeft while the
        // page is away from both ends, then slides toward the ends. With 20 pages, 13 slots and
        // maxLeft 6: page 9.5 maps to slot 6, and page 18 maps to 13+(18-20) = 11.
        if (mCount != max) {
            if (lastPos > maxLeft) {
                if (lastPos < mCount-maxLeft-1) {
                    pos = maxLeft;
                } else {
                    pos = (max + (lastPos-mCount));
                }
            }
        }
        // basea and basea2 are the floor and ceiling of pos. They are equal when pos lands exactly
        // on a slot; otherwise the two neighbouring slots share the highlight.
        int basea = (int) pos; // 对pos向下取整
        if (pos - basea < 0)
            basea = basea-1;

        int basea2 = (int) pos; // 对pos向上取整
        if (pos - basea2 > 0)
            basea2 = basea2+1;

        for (int i = 0; i < max; i++) {
            // 绘制每个指示器
            float x = beginX + (i - middle)*dt - bmpLollipop.getWidth() / 2;

            if (i == basea || i == basea2) {
                // 指示器主位置指示器绘制
                if (basea == basea2) {
                    mPaint.setColorFilter(mColorFilter);
                    // The middle slot is held while the real page keeps moving, so the dot grows
                    // by 0.3*min(frac, 1-frac) and peaks halfway between pages: page 9.5 gives a
                    // scale of 1.15.
                    if (i == maxLeft && lastPos != pos) {
                        // 绘制正在经过的指示器
                        int lPos = (int) lastPos;
                        if (lastPos - lPos < 0)
                            lPos = lPos - 1;
                        float ratio = (lastPos-lPos);
                        ratio = 1 + 0.3f * Math.min(ratio, 1 - ratio);
                        mMatrix.reset();
                        // Scaling about the bitmap centre makes the dot grow in place before it is
                        // moved to its slot.
                        mMatrix.postScale(
                                ratio,
                                ratio,
                                bmpLollipop.getWidth() / 2f,
                                bmpLollipop.getHeight() / 2f);
                        if (mOrientation == ORIENTATION_HORIZONTAL)
                            mMatrix.postTranslate(x, 0);
                        else
                            mMatrix.postTranslate(0, x);
                        canvas.drawBitmap(bmpLollipop, mMatrix, mPaint);
                    } else {
                        // 绘制当前指示器
                        if (mOrientation == ORIENTATION_HORIZONTAL)
                            canvas.drawBitmap(bmpLollipop, x, 0, mPaint);
                        else
                            canvas.drawBitmap(bmpLollipop, 0, x, mPaint);
                    }
                } else {
                    // A fractional pos gives each neighbour a ratio of 1 minus its distance: pos
                    // 2.4 gives slot 2 a ratio of 0.6 and slot 3 a ratio of 0.4.
                    drawIndicator(canvas, x, 1-Math.abs(i-pos)); // 绘制当前指示器靠近的指示器
                }
            } else if (basea == -1 && i == max-1) {
                // Overscroll before the first slot, where the floor of pos is -1, hands the
                // leftover share to the last slot so the highlight wraps around: pos -0.3 gives
                // slot 0 a ratio of 0.7 and the last slot 0.3.
                drawIndicator(canvas, x, 1-Math.abs(-1-pos)); // 位置在第一个之前时，绘制最后一个指示器
            } else if (basea2 == max && i == 0) {
                // The mirror case: past the last slot, the first slot takes the share of the
                // wrapped position max.
                drawIndicator(canvas, x, 1-Math.abs(max-pos)); // 位置在最后一个之后时，绘制第一个指示器
            } else if (i == max-1 && mNewPageFlag) {
                // 绘制新添加的指示器，+号
                mPaint.setColorFilter(mColorFilter);
                if (mOrientation == ORIENTATION_HORIZONTAL)
                    canvas.drawBitmap(bmpAdd, x, 0, mPaint);
                else
                    canvas.drawBitmap(bmpAdd, 0, x, mPaint);
            } else {
                // Every other slot uses the fixed merge-colour paint, which drawIndicator's filter
                // changes do not touch.
                if (mOrientation == ORIENTATION_HORIZONTAL)
                    canvas.drawBitmap(bmpLollipop, x, 0, mMergePaint); // 绘制当前位置以外的指示器
                else
                    canvas.drawBitmap(bmpLollipop, 0, x, mMergePaint);
            }
        }
    }

    public final void setData(PageIndicator v, int count, float value, boolean transition) {
        int size;
        if (mOrientation == ORIENTATION_HORIZONTAL)
            size = v.getWidth()-v.getPaddingLeft()-v.getPaddingRight();
        else
            size = v.getHeight()-v.getPaddingTop()-v.getPaddingBottom();
        int padding;
        if (mOrientation == ORIENTATION_HORIZONTAL)
            padding = v.getPaddingLeft();
        else
            padding = v.getPaddingTop();
        int width = mOrientation == ORIENTATION_HORIZONTAL ? v.getWidth() : v.getHeight();
        int paddingStart = 0;

        // The view is invalidated only when the extent, the count or the position changes, so
        // repeated calls with the same values cause no redraw.
        if (mWidth != width || mPaddingStart != paddingStart || mCount != count || mCurPos != value) {
            mWidth = width;
            mPaddingStart = paddingStart;
            mCount = count;
            mCurPos = value;
            v.invalidate();
        }
    }

    /**
     * The flag is only stored; it shows on the next draw, since no invalidate is issued here.
     */
    public final void setLastPageIsNewPage(boolean bAdd) {
        if (mNewPageFlag != bAdd)
            mNewPageFlag = bAdd;
    }

    // 竖屏时通过透明度淡入淡出
    public final void setShowTrack(boolean flag, int left, int top, int right, int bottom){};
    
    /**
     * Only vertical indicators fade. In horizontal orientation the alpha stays unchanged and false
     * is returned.
     */
    public final boolean setIndicatorAlpha(int alpha){
        if (mOrientation == ORIENTATION_VERTICAL) {
            mPaint.setAlpha(alpha);
            return true;
        } else
            return false;
    }

    public final int getDuration() {
        return 800;
    }
}
