/*
 * Draws page dots along one axis from three bitmaps, tinted by a LightingColorFilter that
 * multiplies their colors by the user's indicator color. setData stores the track length, leading
 * padding, page count and a scroll fraction, and invalidates the view when any of them changes.
 * draw then fits an odd number of slots into the track and highlights the slot under the scroll
 * position, growing and shrinking the highlight on neighbouring slots as the fraction moves
 * between pages. Orientation 0 lays dots out along x, any other value along y.
 */
package com.dorlera.launcherxbeta.pageindicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dorlera.launcherxbeta.PageIndicator;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.DensityUtils;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

public final class KitkatIndicator extends Object implements PageIndicator.IPageIndicatorInterface {
    /**
     * Full-size dot for the current page; its width and height also size every slot.
     */
    private final Bitmap bmpCurrent;
    private final Bitmap bmpDefault;
    private final Bitmap bmpAdd;
    private Matrix mMatrix;
    private Paint mPaint;
    private int mPaddingStart;
    private float mCurPos;
    private int mOrientation;
    private int mCount;
    private int mHeight;
    private int mWidth = 0;
    private boolean mNewPageFlag;

    public KitkatIndicator(Context context, int orientation) {
        Resources resources = context.getResources();
        mNewPageFlag = false;
        mMatrix = new Matrix();
        mOrientation = orientation;
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setColorFilter(new LightingColorFilter(PreferenceUtils.getDesktopScrollIndicatorColor(context), 0));
        bmpDefault = BitmapFactory.decodeResource(resources, R.drawable.ic_pageindicator_kk_default);
        bmpCurrent = BitmapFactory.decodeResource(resources, R.drawable.ic_pageindicator_kk_current);
        bmpAdd = BitmapFactory.decodeResource(resources, R.drawable.ic_pageindicator_kk_add);
        mHeight = bmpCurrent.getHeight();
        // Orientation 1 starts fully transparent, so draw skips all work until setIndicatorAlpha
        // raises the alpha.
        if (mOrientation == 1) {
            mPaint.setAlpha(0);
        }
    }

    /**
     * Draws the current-dot bitmap at offset dxy along the axis, scaled about its own centre;
     * scale 0..1 maps linearly to 0.67..1.0, so 0.5 gives 0.835.
     */
    private void drawIndicator(Canvas canvas, float dxy, float scale) {
        float sxy = scale * 0.33f + 0.67f;
        int alpha = mPaint.getAlpha();
        Matrix matrix = mMatrix;
        matrix.reset();
        matrix.reset();
        matrix.postScale(sxy, sxy, bmpCurrent.getWidth() / 2.0f, bmpCurrent.getHeight() / 2.0f);
        if (mOrientation == 0) {
            matrix.postTranslate(dxy, 0.0f);
        } else {
            matrix.postTranslate(0.0f, dxy);
        }
        mPaint.setAlpha(alpha);
        canvas.drawBitmap(bmpCurrent, matrix, mPaint);
        mPaint.setAlpha(alpha);
    }

    public int getAlpha() {
        return mPaint.getAlpha();
    }

    /**
     * Thickness of the indicator is the current dot's bitmap height.
     */
    public int getSize() {
        return mHeight;
    }

    public void setSize(int left, int top, int right, int bottom) {
    }

    public void draw(Canvas canvas) {
        if (mPaint.getAlpha() != 0) {
            // Track length after 8dp padding at each end; each slot takes 1.3 times the dot size,
            // so a 200px track and a 20px dot give 200 / 26 = 7.69, truncated to 7 slots.
            int padding = DensityUtils.getPixelFromDpi(8);
            int realWidth = mWidth - padding * 2;
            int size;
            if (mOrientation == 0) {
                size = bmpCurrent.getWidth();
            } else {
                size = bmpCurrent.getHeight();
            }
            float curSize = 1.3f * size;
            float fcount = realWidth / curSize;
            int count = (int) fcount;
            if (fcount - count < 0.0f) {
                count--;
            }
            // An odd count leaves one slot exactly in the middle to pin the highlight to, so 8
            // becomes 7; the result is then capped at the page count.
            if ((count & 1) == 0) {
                count--;
            }
            count = Math.min(mCount, count);
            if (count > 0) {
                // start is the track's centre along the axis; centerPos is the middle slot's
                // index, 2 for five slots.
                float start = realWidth / 2.0f + mPaddingStart + padding;
                float centerPos = (count - 1) / 2.0f;
                // lastPos is the page index under the scroll, e.g. 0.5 of 10 pages gives 4.5; fPos
                // is the slot to highlight and starts out equal to it.
                float lastPos = mCurPos * (mCount - 1);
                float fPos = mCurPos * (mCount - 1);
                float fCenterPos = count / 2;
                int curPos = (int) fCenterPos;
                if (fCenterPos - curPos < 0.0f) {
                    curPos--;
                }
                // With more pages than slots, once the position passes the middle slot the
                // highlight stays there while the dots scroll, until only the last curPos pages
                // remain; then it moves on to the end. For 10 pages in 5 slots, page 5 maps to
                // slot 2 and page 8.5 to slot 5 + (8.5 - 10) = 3.5, reaching slot 4 at page 9.
                if (mCount != count && lastPos > curPos) {
                    if (lastPos < mCount - curPos - 1) {
                        fPos = curPos;
                    } else {
                        fPos = count + (lastPos - mCount);
                    }
                }
                // prevPos and nextPos are the floor and ceiling of fPos: 3.5 gives 3 and 4, while
                // an exact 2 gives 2 for both.
                int prevPos = (int) fPos;
                if (fPos - prevPos < 0.0f) {
                    prevPos--;
                }
                int nextPos = (int) fPos;
                if (fPos - nextPos > 0.0f) {
                    nextPos++;
                }
                for (int i = 0; i < count; i++) {
                    // Slot i's offset from the track centre, shifted back by half a dot so the
                    // bitmap is centred on its slot.
                    float dxy = Math.round((i - centerPos) * curSize + start - bmpCurrent.getWidth() / 2);
                    if (i != prevPos && i != nextPos) { // neither prev nor next
                        // With fPos between -1 and 0, the last slot stands in for position -1 and
                        // shrinks as fPos moves away from it; at fPos -0.25 it gets scale 0.25 and
                        // slot 0 gets 0.75. The next branch mirrors this past the last slot, using
                        // slot 0.
                        if (prevPos == -1 && i == count - 1) {
                            drawIndicator(canvas, dxy, 1.0f - Math.abs(-1.0f - fPos));
                        } else if (nextPos == count && i == 0) {
                            drawIndicator(canvas, dxy, 1.0f - Math.abs(count - fPos));
                        } else {
                            Bitmap bitmap;
                            // The last slot shows the add bitmap once setLastPageIsNewPage has set
                            // the flag.
                            if (i == count - 1 && mNewPageFlag) {
                                bitmap = bmpAdd;
                            } else {
                                bitmap = bmpDefault;
                            }
                            if (mOrientation == 0) {  //hor
                                canvas.drawBitmap(bitmap, dxy, 0.0f, mPaint);
                            } else {
                                canvas.drawBitmap(bitmap, 0.0f, dxy, mPaint);
                            }
                        }
                    } else if (prevPos == nextPos) { //same prev and next
                        // The highlight sits on an exact slot but the page is fractional, as while
                        // pinned to the middle; it then pulses between 1.0 and 1.15, peaking
                        // halfway between pages, e.g. lastPos 5.5 gives 1 + 0.3 * 0.5.
                        if (i == curPos && lastPos != fPos) {
                            int lPos = (int) lastPos;
                            if (lastPos - lPos < 0.0f) {
                                lPos--;
                            }
                            float dx = lastPos - lPos;
                            float dy = 1.0f + 0.3f * Math.min(dx, 1.0f - dx);
                            Matrix matrix = mMatrix;
                            matrix.reset();
                            matrix.postScale(dy, dy, bmpCurrent.getWidth() / 2.0f, bmpCurrent.getHeight() / 2.0f);
                            if (mOrientation == 0) {
                                matrix.postTranslate(dxy, 0.0f);
                            } else {
                                matrix.postTranslate(0.0f, dxy);
                            }
                            canvas.drawBitmap(bmpCurrent, matrix, mPaint);
                        } else {
                            if (mOrientation == 0) {
                                canvas.drawBitmap(bmpCurrent, dxy, 0.0f, mPaint);
                            } else {
                                canvas.drawBitmap(bmpCurrent, 0.0f, dxy, mPaint);
                            }
                        }
                    } else { // prev or next while between two pages
                        // One of the two slots either side of fPos, scaled by closeness: at fPos
                        // 2.3, slot 2 gets 0.7 and slot 3 gets 0.3.
                        drawIndicator(canvas, dxy, 1.0f - Math.abs(i - fPos));
                    }
                }
            }
        }
    }

    /**
     * count is the page count and pos the scroll fraction; isShow is not read. Repeated identical
     * calls do not redraw.
     */
    public void setData(PageIndicator view, int count, float pos, boolean isShow) {
        int paddingStart;
        int size;
        if (mOrientation == 0) {
            size = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        } else {
            size = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        }
        if (mOrientation == 0) {
            paddingStart = view.getPaddingLeft();
        } else {
            paddingStart = view.getPaddingTop();
        }
        if (mWidth != size || mPaddingStart != paddingStart || mCount != count || mCurPos != pos) {
            mWidth = size;
            mPaddingStart = paddingStart;
            mCount = count;
            mCurPos = pos;
            view.invalidate();
        }
    }

    /**
     * Takes effect at the next draw; no invalidate is issued here.
     */
    public void setLastPageIsNewPage(boolean flag) {
        if (mNewPageFlag != flag) {
            mNewPageFlag = flag;
        }
    }

    public void setShowTrack(boolean flag, int left, int top, int right, int bottom) {
    }

    /**
     * Only orientation 1 takes the new alpha and returns true; any other orientation keeps its
     * alpha and returns false.
     */
    public boolean setIndicatorAlpha(int alpha) {
        boolean z = true;
        if (mOrientation == 1) {
            mPaint.setAlpha(alpha);
        } else {
            z = false;
        }
        return z;
    }

    public int getDuration() {
        return 800;
    }
}
