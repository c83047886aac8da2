/*
 * Draws a scrollbar-style thumb: a thin line whose length is the track divided by the page count,
 * never shorter than mCurPos pixels, placed by a 0..1 scroll fraction. setData computes mBackRect
 * for the thumb, and when the fraction runs past 0 or 1 it also computes mDrawableRect for the
 * part that reappears at the opposite end; draw only paints these rects. The paint starts fully
 * transparent, so nothing shows until setIndicatorAlpha raises it. Orientation 0 lays the line
 * along x, any other value along y.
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

public final class LineIndicator implements PageIndicator.IPageIndicatorInterface{
    private final Rect mBackRect = new Rect(0, 0, 0, 0);
    /**
     * Minimum thumb length in pixels, taken from the constructor's pos argument.
     */
    private int mCurPos;
    private Drawable mBackgroundDrawable;
    private int mLineHeight;
    /**
     * 8dp inset applied at both ends of the track and of the thumb.
     */
    private int mHeight;
    private int mOrientation;
    private final Paint mPaint = new Paint();
    private final Rect mDrawableRect = new Rect(0, 0, 0, 0);
    private final Resources mResources;

    public LineIndicator(Context context, int orientation, int pos) {
        mResources = context.getResources();
        mOrientation = orientation;
        mCurPos = pos;
        mLineHeight = DensityUtils.getPixelFromInt(2);
        mHeight = DensityUtils.getPixelFromDpi(8);
        mBackgroundDrawable = null;
        mPaint.setColor(PreferenceUtils.getDesktopScrollIndicatorColor(context));
        mPaint.setAlpha(0);
    }

    /**
     * True when a rect is visible to paint; draw uses it to skip painting and setData uses it to
     * skip invalidate.
     */
    private boolean refreshBackground() {
        return (!mBackRect.isEmpty() || !mDrawableRect.isEmpty()) && mPaint.getAlpha() > 0;
    }
    
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    /**
     * The background drawable's minimum height if one is set, but never less than the line
     * thickness.
     */
    public int getSize() {
        int minHeight;
        if (mBackgroundDrawable != null) {
            minHeight = mBackgroundDrawable.getMinimumHeight();
        } else {
            minHeight = 0;
        }
        return Math.max(minHeight, mLineHeight);
    }

    public void setSize(int left, int top, int right, int bottom) {
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds(left, top, right, bottom);
        }
    }

    public void draw(Canvas canvas) {
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.draw(canvas);
        }
        if (refreshBackground()) {
            canvas.drawRect(mBackRect, mPaint);
            if (!mDrawableRect.isEmpty()) {
                canvas.drawRect(mDrawableRect, mPaint);
            }
        }
    }

    public void setData(PageIndicator indicator, int curPage, float curPos, boolean flag) {
        int left;
        float curIndicatorPos;
        if (mOrientation == 0) {//hor
            int width = indicator.getWidth() - indicator.getPaddingLeft() - indicator.getPaddingRight();
            // Needs a non-zero track and more than one page, otherwise both rects are cleared and
            // nothing is drawn; curPage here is the page count.
            if (width != 0 && curPage > 1) {
                // Natural thumb length and offset: 1000px over 4 pages gives 250, and curPos 0.5
                // places it at (1000 - 250) * 0.5 = 375.
                int widthByPage = width / curPage;
                left = (int) ((width - widthByPage) * curPos);
                // When the thumb would be shorter than the minimum, it is widened to mCurPos and
                // its offset recomputed for each range of curPos.
                if (widthByPage < mCurPos) {
                    if (curPos < 0.0f) {
                        widthByPage = mCurPos;
                        // Before the start, the offset goes negative at (pages - 1) * mCurPos per
                        // unit of curPos, rounded to the nearest pixel with halves away from zero.
                        curIndicatorPos = (curPage - 1) * curPos * widthByPage;
                        double dLeft;
                        if (curIndicatorPos < 0.0f) {
                            dLeft = curIndicatorPos - 0.5;
                        } else {
                            dLeft = 0.5 + curIndicatorPos;
                        }
                        left = (int) dLeft;
                    } else if (curPos > 1.0f) {
                        widthByPage = mCurPos;
                        // Equals mCurPos * (curPage - 1) * curPos + width - mCurPos * curPage,
                        // which is width - mCurPos at curPos 1 and keeps rising past it; 1000px,
                        // 20 pages, minimum 100 and curPos 1.01 give 919.
                        curIndicatorPos = mCurPos * curPage * curPos - widthByPage * curPos + width
                                - widthByPage * curPage;
                        double dLeft;
                        if (curIndicatorPos < 0.0f) {
                            dLeft = curIndicatorPos - 0.5;
                        } else {
                            dLeft = 0.5 + curIndicatorPos;
                        }
                        left = (int) dLeft;
                    } else {
                        if (width - widthByPage == 0) {
                            left = 0;
                        } else {
                            // Rescales the offset from the natural free length to the free length
                            // left by the wider thumb: 1000px over 20 pages gives 50, below a
                            // minimum of 100, so curPos 0.5 turns 475 into 900 * 475 / 950 = 450.
                            left = (width - mCurPos) * left / (width - widthByPage);
                        }
                        widthByPage = mCurPos;
                    }
                }
                int bleft1, bright1, bleft2, bright2, bleft, bright, btop, bbottom;
                int minHeight;
                // With flag set, neither track nor thumb is inset.
                if (flag) {
                    minHeight = 0;
                } else {
                    minHeight = mHeight;
                }
                // Suffix 1 marks the inset track and suffix 2 the inset thumb; the thumb is
                // clipped to the track, and bright never falls below bleft, so an off-track thumb
                // becomes empty rather than inverted.
                bleft1 = minHeight + indicator.getPaddingLeft();
                bright1 = indicator.getWidth() - indicator.getPaddingRight() - minHeight;
                bleft2 = minHeight + (indicator.getPaddingLeft() + left);
                bright2 = bleft2 + widthByPage - minHeight * 2;
                bleft = Math.max(bleft1, bleft2);
                bright =Math.max(bleft, Math.min(bright1, bright2));
                // Centres a line mLineHeight thick across the view's height.
                btop = indicator.getHeight() / 2 - mLineHeight / 2;
                bbottom = btop + mLineHeight;
                mBackRect.set(bleft, btop, bright, bbottom);
                // Past either end, the length clipped off the thumb, less both insets, is drawn
                // flush with the opposite end of the track, so the thumb appears to wrap around.
                if (curPos < 0.0f) {
                    mDrawableRect.set(bright1 - (widthByPage - mBackRect.width()) + minHeight * 2, btop, bright1, bbottom);
                } else if (curPos > 1.0f) {
                    mDrawableRect.set(bleft1, btop, bleft1 + widthByPage - mBackRect.width() - minHeight * 2, bbottom);
                } else {
                    mDrawableRect.setEmpty();
                }
                // Redraws only when something is visible, so a transparent indicator never
                // invalidates.
                if (refreshBackground()) {
                    indicator.invalidate();
                }
            } else {
                mBackRect.setEmpty();
                mDrawableRect.setEmpty();
            }
        } else {//ver
            // Same computation along y, with heights and tops.
            int height = indicator.getHeight() - indicator.getPaddingTop() - indicator.getPaddingBottom();
            if (height != 0 && curPage > 1) {
                int heightByPage = height / curPage;
                int top = (int) ((height - heightByPage) * curPos);
                if (heightByPage < mCurPos) {
                    if (curPos < 0.0f) {
                        heightByPage = mCurPos;
                        curIndicatorPos = (curPage - 1) * curPos * heightByPage;
                        double dTop;
                        if (curIndicatorPos < 0.0f) {
                            dTop = curIndicatorPos - 0.5;
                        } else {
                            dTop = 0.5 + curIndicatorPos;
                        }
                        top = (int) dTop;
                    } else if (curPos > 1.0f) {
                        heightByPage = mCurPos;
                        curIndicatorPos = mCurPos * curPage * curPos - heightByPage * curPos + height
                                - heightByPage * curPage;
                        double dTop;
                        if (curIndicatorPos < 0.0f) {
                            dTop = curIndicatorPos - 0.5;
                        } else {
                            dTop = 0.5 + curIndicatorPos;
                        }
                        top = (int) dTop;
                    } else {
                        if (height - heightByPage == 0) {
                            top = 0;
                        } else {
                            top = (height - mCurPos) * top / (height - heightByPage);
                        }
                        heightByPage = mCurPos;
                    }
                }
                int btop1, bbottom1, btop2, bbottom2, btop, bbottom, bleft, bright;
                // Unlike the horizontal case, the ends here are always inset by mHeight.
                btop1 = indicator.getPaddingTop() + mHeight;
                bbottom1 = indicator.getHeight() - indicator.getPaddingBottom() - mHeight;
                btop2 = indicator.getPaddingTop() + top + mHeight;
                bbottom2 = btop2 + heightByPage - mHeight * 2;
                btop = Math.max(btop1, btop2);
                bbottom = Math.max(btop, Math.min(bbottom1, bbottom2));
                bleft = indicator.getWidth() / 2 - mLineHeight / 2;
                bright = bleft + mLineHeight;
                mBackRect.set(bleft, btop, bright, bbottom);
                if (curPos < 0.0f) {
                    mDrawableRect.set(bleft, bbottom1 - (heightByPage - mBackRect.height()) + mHeight * 2, bright, bbottom1);
                } else if (curPos > 1.0f) {
                    mDrawableRect.set(bleft, btop1, bright, btop1 + heightByPage - mBackRect.height() - mHeight * 2);
                } else {
                    mDrawableRect.setEmpty();
                }
                if (refreshBackground()) {
                    indicator.invalidate();
                }
            } else {
                mBackRect.setEmpty();
                mDrawableRect.setEmpty();
            }

        }
    }

    public void setLastPageIsNewPage(boolean flag) {
    }

    public void setShowTrack(boolean bShowDrawable, int left, int top, int right, int bottom) {
    }

    /**
     * Always takes the alpha and returns true, unlike KitkatIndicator.
     */
    public boolean setIndicatorAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        return true;
    }

    public int getDuration() {
        return 650;
    }
}
