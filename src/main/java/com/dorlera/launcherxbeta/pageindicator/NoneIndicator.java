/*
 * Implements the indicator interface without drawing anything, since draw is empty. setData still
 * computes a thin line-shaped thumb (mBackRect) sized to one page's share of the track, plus an
 * overflow rectangle (mDrawableRect) for the part pushed past either end during overscroll. The
 * thumb is never shorter than the length given at construction, and its ends are inset by an 8 dp
 * margin unless the horizontal path gets absolute. The view is invalidated only when a rectangle
 * is non-empty and the paint alpha, which starts at 0, has been raised through setIndicatorAlpha.
 */
package com.dorlera.launcherxbeta.pageindicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.dorlera.launcherxbeta.PageIndicator;
import com.dorlera.launcherxbeta.utils.DensityUtils;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

public final class NoneIndicator implements PageIndicator.IPageIndicatorInterface {  // 无指示器，不绘制任何内容
    private static final int ORIENTATION_HORIZONTAL = 0;

    private int  mOrientation;
    /**
     * Minimum thumb length, taken from the constructor's indicatorWidth; setData widens any
     * shorter thumb to it.
     */
    private int  mCurPos;
    private final Rect mBackRect = new Rect(0, 0, 0, 0); // 指示器所在位置矩形
    private final Paint mPaint; // 指示器颜色画笔
    private int mLineHeight; // 指示线粗细
    private Drawable mBackgroundDrawable;  // 指示器背景(未设置时为null)
    private final Rect mDrawableRect = new Rect(0, 0, 0, 0);  // 背景图片填充位置
    private final Resources mResources;
    /**
     * End margin that insets the track and thumb on both sides; the horizontal path drops it when
     * absolute is true.
     */
    private int mHeight;
    
    public NoneIndicator(Context context, int orientation, int indicatorWidth) {
        mResources = context.getResources();
        
        mOrientation = orientation;
        mCurPos = indicatorWidth;
        mLineHeight = DensityUtils.getPixelFromInt(2);

        mHeight = DensityUtils.getPixelFromDpi(8);
        mBackgroundDrawable = null;
        
        mPaint = new Paint();
        mPaint.setColor(PreferenceUtils.getDesktopScrollIndicatorColor(context));
        mPaint.setAlpha(0);
    }

    // 是否需要重绘
    private boolean refreshBackground() {
        // Invalidation is worthwhile only when there is geometry and the paint is at least partly
        // visible.
        return ((!mBackRect.isEmpty() || !mDrawableRect.isEmpty()) && mPaint.getAlpha() > 0);
    }
    
    public final int getAlpha() {
        return mPaint.getAlpha();
    }
    
    public final int getSize() {
        // Falls back to the line thickness when no background drawable is set.
        return Math.max(mBackgroundDrawable != null ? mBackgroundDrawable.getMinimumHeight() : 0, mLineHeight);
    }

    public final void setSize(int x, int y, int w, int h) {
        if (mBackgroundDrawable != null)
            mBackgroundDrawable.setBounds(x, y, w, h); // 填充指示器背景范围(有背景才填充)
    }

    public final void draw(Canvas canvas) {
        ;
    }

    public final void setData(PageIndicator v, int count, float value, boolean absolute) {
        if (mOrientation == ORIENTATION_HORIZONTAL) {  // 横排滑动
            int totalWidth = v.getWidth()-v.getPaddingLeft()-v.getPaddingRight();  // 指示器能占用的全部空间
            // At least two pages and a non-zero track are required; otherwise both rectangles are
            // cleared and no invalidate happens.
            if (totalWidth != 0 && count >1) {
                int width = totalWidth / count;  // 指示器的宽度
                // Proportional placement: a 300 px track with 5 pages gives a width of 60, and
                // value 0.5 gives startX (300-60)*0.5 = 120.
                int startX = (int) ((totalWidth-width) * value);  // 指示器起始x坐标

                if (width < mCurPos) {
                    if (value < 0) {  // 越过第一页
                        width = mCurPos;
                        // Overscroll before the first page keeps the minimum length and moves the
                        // thumb left: with count 5, value -0.1 and width 80, startX = 4*-0.1*80 =
                        // -32.
                        float temp = (count-1)*value*width;
                        if (temp < 0)
                            startX = (int) (temp - 0.5);
                        else
                            startX = (int) (temp + 0.5); // 四舍五入
                    }
                    else if (value > 1) {  // 越过最后一页
                        width = mCurPos;
                        // Overscroll past the last page: with mCurPos 80, count 5, track 300 and
                        // value 1.1, temp = 440-88+300-400 = 252, so the thumb runs 32 past the
                        // track end.
                        float temp = mCurPos*count*value-mCurPos*value+totalWidth-mCurPos*count;
                        if (temp < 0)
                            startX = (int) (temp - 0.5);
                        else
                            startX = (int) (temp + 0.5); // 四舍五入
                    }
                    else {
                        // Rescales startX from the (totalWidth-width) travel to the
                        // (totalWidth-mCurPos) travel; the zero check avoids dividing by zero.
                        // Example: 220*120/240 = 110 with the thumb widened to 80.
                        if(totalWidth-width == 0)
                            startX = 0;
                        else
                            startX = (totalWidth-mCurPos) * startX / (totalWidth-width); // 修正指示器起始点的位置
                        width = mCurPos;
                    }
                }
                
                int minHeight;  // 两端留白
                if (absolute)
                    minHeight = 0;
                else
                    minHeight = mHeight;
                
                int ba = minHeight + v.getPaddingLeft();  // 可绘制区域左边界
                int br = v.getWidth()-v.getPaddingRight()-minHeight;  // 可绘制区域右边界
                int b1 = minHeight + (v.getPaddingLeft() + startX); // 当前指示器起始x坐标
                // b1 is shifted in by the margin and b2 is shortened by twice the margin, so the
                // thumb is inset by the margin at both ends.
                int b2 = b1 + width - minHeight*2;  // 当前指示器终点x坐标
                
                int fillleft = Math.max(ba, b1);  // 填充左坐标位置
                // fillRight is never less than fillleft, so a thumb clipped entirely away becomes
                // empty rather than inverted.
                int fillRight = Math.max(fillleft, Math.min(br, b2));  // 填充右坐标位置
                int fillHeight = v.getHeight()/2 - mLineHeight/2;  // 填充y坐标位置
                
                mBackRect.set(fillleft, fillHeight, fillRight, fillHeight+mLineHeight);  // 指示线垂直居中
                
                // The part of the thumb clipped off one end is mirrored into mDrawableRect at the
                // opposite end of the track; within range it is cleared.
                if (value < 0) {
                    mDrawableRect.set(br-(width-mBackRect.width())+minHeight*2, fillHeight, br, fillHeight+mLineHeight);
                }
                else if (value > 1) {
                    mDrawableRect.set(ba, fillHeight, ba+width-mBackRect.width()-minHeight*2, fillHeight+mLineHeight);
                }
                else {
                    mDrawableRect.setEmpty();
                }
                
                if (refreshBackground())
                    v.invalidate();
            }
            else {
                mBackRect.setEmpty();
                mDrawableRect.setEmpty();
            }
            
        }
        else { // 纵排滑动
            int totalHeight = v.getHeight()-v.getPaddingTop()-v.getPaddingBottom();
            // This path rejects only a count of 0, so a single page is allowed; the zero check
            // further down then prevents division by zero.
            if (totalHeight == 0 || count == 0) {
                mBackRect.setEmpty();
                mDrawableRect.setEmpty();
                return;
            }
            
            int height = totalHeight / count;
            int startY = (int) ((totalHeight-height) * value);

            if (height < mCurPos) {
                if (value < 0) {
                    height = mCurPos;
                    float temp = (count-1)*value*height;
                    if (temp < 0)
                        startY = (int) (temp - 0.5);
                    else
                        startY = (int) (temp + 0.5);
                }
                else if (value > 1) {
                    height = mCurPos;
                    float temp = mCurPos*count*value-mCurPos*value+totalHeight-height*count;
                    if (temp < 0)
                        startY = (int) (temp - 0.5);
                    else
                        startY = (int) (temp + 0.5);
                }
                else {
                    if (totalHeight-height == 0)
                        startY = 0;
                    else
                        startY = (totalHeight-mCurPos)*startY / (totalHeight-height);
                    height = mCurPos;
                }
            }
            
            // Same geometry as the horizontal path, transposed, except that the end margin mHeight
            // is always applied.
            final int ba = v.getPaddingTop()+mHeight;
            final int br = v.getHeight()-v.getPaddingBottom()-mHeight;
            final int b1 = v.getPaddingTop()+startY+mHeight;
            final int b2 = b1 + height-2*mHeight;
            
            int fillleft = Math.max(ba, b1);
            int fillRight = Math.max(fillleft, Math.min(br, b2));
            int fillx = v.getWidth()/2 - mLineHeight/2;
            
            mBackRect.set(fillx, fillleft, fillx+mLineHeight, fillRight);
            
            if (value < 0) {
                mDrawableRect.set(fillx, br-(height-mBackRect.height())+mHeight*2, fillx+mLineHeight, br);
            }
            else if (value > 1) {
                mDrawableRect.set(fillx, ba, fillx+mLineHeight, ba+height-mBackRect.height()-mHeight*2);
            }
            else {
                mDrawableRect.setEmpty();
            }
            
            if (refreshBackground())
                v.invalidate();
        }
    }

    public final void setLastPageIsNewPage(boolean bAdd) {
        ;
    }
    
    public final void setShowTrack(boolean bShowDrawable, int left, int top, int right, int bottom) {
        ;
    }

    /**
     * Unlike the lollipop indicator, alpha is accepted in both orientations, so this always
     * returns true.
     */
    public final boolean setIndicatorAlpha(int alpha) {
        final Paint paint = this.mPaint;
        paint.setAlpha(alpha);
        return true;
    }

    public final int getDuration() {
        return 650;
    }
}
