/*
 * Draws a horizontal scrolling strip whose look is driven by a circular reveal held in
 * mRevealEffect. The constructor sizes the reveal's corner and edge insets from screen density.
 * Each frame, draw reads the effect's center, start and end radius and progress, paints a filled
 * circle inside an inset rectangle and, on API 18 and up, draws the real content only where the
 * circle spills past that rectangle. Progress comes from setCircleAnimationProgress or from the
 * animator the effect builds, and each change invalidates the view so draw runs again. Below
 * Lollipop, alpha is emulated by scaling the reveal paint and the background.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.widget.HorizontalScrollView;

public class QuickMenuView extends HorizontalScrollView {
    /**
     * Base background alpha (0 to 255) that setDrawableAlpha scales; setCircularRevealColor resets
     * it to 255.
     */
    private int mAlpha;
    private PorterDuffColorFilter mColorFilter;
    public RevealEffect mRevealEffect;
    /**
     * Stored negated, so in draw "top - top_margin" moves the clip top down by the dimension and
     * "+ bottom_margin" moves the clip bottom up by it.
     */
    int top_margin;
    int bottom_margin;

    public QuickMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAlpha = 255;
        top_margin = -(int) context.getResources().getDimension(R.dimen.quick_menu_top_margin);
        bottom_margin = -(int) context.getResources().getDimension(R.dimen.quick_menu_bottom_margin);
        // Each size is density times a fixed value, rounded to nearest: density 2 gives corner
        // (int)(0.5 + 2.66) = 3 and insets 16, 12 and 16. The zero checks keep every size at least
        // 1 px on very low densities.
        int corner = (int) (0.5F + 1.33F * LauncherApplication.getDensity());
        if (corner == 0)
            corner = 1;
        int rectLeft = (int) (0.5F + 8.0F * LauncherApplication.getDensity());
        if (rectLeft == 0)
            rectLeft = 1;
        int rectTop = (int) (0.5F + 6.0F * LauncherApplication.getDensity());
        if (rectTop == 0)
            rectTop = 1;
        int rectRight = (int) (0.5F + 8.0F * LauncherApplication.getDensity());
        if (rectRight == 0)
            rectRight = 1;
        // Truncated without the 0.5 offset, unlike the others: density 1.75 gives 17, not 18.
        int rectBottom = (int) (10.0F * LauncherApplication.getDensity());
        if (rectBottom == 0)
            rectBottom = 1;
        mRevealEffect = new RevealEffect(this, corner, rectLeft, rectTop, rectRight, rectBottom);
        mColorFilter = new PorterDuffColorFilter(-1, PorterDuff.Mode.MULTIPLY);
    }

    // Rounds half away from zero.
    private static int roundHalfAway(float value) {
        // For example 2.5 becomes 3 and -2.5 becomes -3.
        return (int) (value < 0.0F ? value - 0.5 : 0.5 + value);
    }

    /**
     * Emulates view alpha on older APIs. With alpha 0.5 and an opaque reveal color, the paint
     * alpha becomes round(127.5) = 128 and the background gets round(0.5 * mAlpha). The fraction
     * is kept in mRevealEffect.mAlpha for getAlpha.
     */
    private void setDrawableAlpha(float alpha) {
        mRevealEffect.mPaint.setAlpha(roundHalfAway(alpha * Color.alpha(mRevealEffect.mColor)));
        mRevealEffect.mAlpha = alpha;
        Drawable drawable = getBackground();
        if (drawable != null)
            drawable.setAlpha(roundHalfAway(alpha * mAlpha));
    }

    @Override
    public void draw(Canvas canvas) {
        RevealEffect revealeffect = mRevealEffect;
        // Animating means an expansion (start < end) whose progress is below 1, or a shrink (end <
        // start) whose progress is above 0. With the defaults start = end = -1 neither holds, so
        // the view draws normally. A finished shrink (progress 1) still counts as animating and
        // keeps drawing at the end radius.
        boolean animating = revealeffect.mStart < revealeffect.mEnd && revealeffect.mProgress < 1.0F
                || revealeffect.mEnd < revealeffect.mStart && 0.0F < revealeffect.mProgress;
        // saveCount encodes the outcome: -1 skips content, 0 draws content with nothing to
        // restore, and a positive value draws content and then restores to that save.
        int saveCount;
        if (animating) {
            float centerX = revealeffect.mLeft;
            float centerY = revealeffect.mTop;
            // Linear blend of the two radii: start 0, end 200 and progress 0.25 give radius 50.
            float radius = revealeffect.mStart * (1.0F - revealeffect.mProgress) + revealeffect.mEnd * revealeffect.mProgress;
            // A circle this small shows nothing, so both the circle and the content are skipped.
            if (radius < 0.05) {
                saveCount = -1;
            } else {
                Paint paint = revealeffect.mPaint;
                int circleSave = canvas.save();
                // The clip is the view bounds inset by mRect, with top and bottom moved further
                // inward by the margin dimensions.
                int left = revealeffect.mRect.left;
                int top = revealeffect.mRect.top - top_margin;
                int right = revealeffect.mView.getWidth() - revealeffect.mRect.right;
                int bottom = revealeffect.mView.getHeight() - revealeffect.mRect.bottom + bottom_margin;
                int corner = revealeffect.mValue;
                canvas.clipRect(left, top, right, bottom);
                // Cutting the four corner squares of size corner out of the clip gives the filled
                // panel notched corners; these region ops are used only from API 18.
                if (Build.VERSION.SDK_INT >= 18) {
                    canvas.clipRect(left, top, left + corner, top + corner, Region.Op.DIFFERENCE);
                    canvas.clipRect(right - corner, top, right, top + corner, Region.Op.DIFFERENCE);
                    canvas.clipRect(right - corner, bottom - corner, right, bottom, Region.Op.DIFFERENCE);
                    canvas.clipRect(left, bottom - corner, left + corner, bottom, Region.Op.DIFFERENCE);
                }
                canvas.drawCircle(centerX, centerY, radius, paint);
                canvas.restoreToCount(circleSave);
                if (Build.VERSION.SDK_INT >= 18) {
                    // Restrict the content to the parts of the circle that reach outside the clip rect
                    int clipSave = canvas.save();
                    // Empties the clip so the unions below build it from nothing, and content
                    // shows only in the strips they add.
                    canvas.clipRect(0, 0, 0, 0);
                    boolean topLeft = false;
                    boolean topRight = false;
                    boolean bottomLeft = false;
                    boolean bottomRight = false;

                    // How far the circle rises above the panel top; the strip spans the chord
                    // where the circle crosses y = top. With center (100,100), radius 50 and top
                    // 80, overTop is 30 and the half chord is sqrt(2500 - 400) ≈ 45.8, giving a
                    // strip from x 54 to 146 and y 50 to 80.
                    int overTop = roundHalfAway(top - (centerY - radius));
                    if (overTop > 0) {
                        float distance = top - centerY;
                        float halfChord = FloatMath.sqrt(radius * radius - distance * distance);
                        int chordStart = roundHalfAway(centerX - halfChord);
                        int chordEnd = roundHalfAway(centerX + halfChord);
                        canvas.clipRect(chordStart, top - overTop, chordEnd, top, Region.Op.UNION);
                        // When the chord reaches into a notched corner, that corner square is
                        // added back below so content shows through the notch.
                        topLeft = chordStart < left + corner;
                        topRight = chordEnd > right - corner;
                    }

                    int overBottom = roundHalfAway(centerY + radius - bottom);
                    if (overBottom > 0) {
                        float distance = bottom - centerY;
                        float halfChord = FloatMath.sqrt(radius * radius - distance * distance);
                        int chordStart = roundHalfAway(centerX - halfChord);
                        int chordEnd = roundHalfAway(centerX + halfChord);
                        canvas.clipRect(chordStart, bottom, chordEnd, bottom + overBottom, Region.Op.UNION);
                        bottomLeft = chordStart < left + corner;
                        bottomRight = chordEnd > right - corner;
                    }

                    // Same as the top and bottom edges, with the chord measured along y at x =
                    // left, or at x = right below.
                    int overLeft = roundHalfAway(left - (centerX - radius));
                    if (overLeft > 0) {
                        float distance = left - centerX;
                        float halfChord = FloatMath.sqrt(radius * radius - distance * distance);
                        int chordStart = roundHalfAway(centerY - halfChord);
                        int chordEnd = roundHalfAway(centerY + halfChord);
                        canvas.clipRect(left - overLeft, chordStart, left, chordEnd, Region.Op.UNION);
                        if (chordStart < top + corner)
                            topLeft = true;
                        if (chordEnd > bottom - corner)
                            bottomLeft = true;
                    }

                    int overRight = roundHalfAway(centerX + radius - right);
                    if (overRight > 0) {
                        float distance = right - centerX;
                        float halfChord = FloatMath.sqrt(radius * radius - distance * distance);
                        int chordStart = roundHalfAway(centerY - halfChord);
                        int chordEnd = roundHalfAway(centerY + halfChord);
                        canvas.clipRect(right, chordStart, right + overRight, chordEnd, Region.Op.UNION);
                        if (chordStart < top + corner)
                            topRight = true;
                        if (chordEnd > bottom - corner)
                            bottomRight = true;
                    }

                    if (topLeft)
                        canvas.clipRect(left, top, left + corner, top + corner, Region.Op.UNION);
                    if (topRight)
                        canvas.clipRect(right - corner, top, right, top + corner, Region.Op.UNION);
                    if (bottomRight)
                        canvas.clipRect(right - corner, bottom - corner, right, bottom, Region.Op.UNION);
                    if (bottomLeft)
                        canvas.clipRect(left, bottom - corner, left + corner, bottom, Region.Op.UNION);
                    saveCount = clipSave;
                } else {
                    // Without the API 18 region ops, only the circle is drawn while it is visible
                    // and the content is skipped.
                    saveCount = -1;
                }
            }
        } else {
            saveCount = 0;
        }
        if (saveCount >= 0) {
            super.draw(canvas);
            if (saveCount > 0)
                canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public float getAlpha() {
        // When Utilities.isLmpOrAbove is true the framework alpha is used; otherwise the value
        // last stored by setDrawableAlpha is returned.
        if (Utilities.isLmpOrAbove())
            return super.getAlpha();
        else
            return mRevealEffect.mAlpha;
    }

    @Override
    public boolean onSetAlpha(int alpha) {
        if (Utilities.isLmpOrAbove()) {
            return super.onSetAlpha(alpha);
        } else {
            // Returning true tells View that this view applied the alpha itself, so the framework
            // does not fade it again.
            setDrawableAlpha((float) alpha / 255F);
            return true;
        }
    }

    @Override
    public void setAlpha(float alpha) {
        if (Utilities.isLmpOrAbove())
            super.setAlpha(alpha);
        else
            setDrawableAlpha(alpha);
    }

    /**
     * Sets the blend factor draw uses, apart from the animator from RevealEffect.getAnimator. It
     * redraws through the effect's view, which the constructor set to this view.
     */
    public void setCircleAnimationProgress(float progress) {
        RevealEffect revealeffect = mRevealEffect;
        revealeffect.mProgress = progress;
        revealeffect.mView.invalidate();
    }

    public void setCircularRevealColor(int color) {
        RevealEffect revealeffect = mRevealEffect;
        revealeffect.mColor = color;
        revealeffect.mPaint.setColor(color);
        // A new color resets the background to full opacity; the color's own alpha reaches only
        // the circle paint.
        mAlpha = 255;
        mColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        android.graphics.drawable.Drawable drawable = getBackground();
        if (drawable != null)
            drawable.setAlpha(mAlpha);
    }

    /**
     * The values are insets from the view's edges, as draw subtracts right and bottom from the
     * width and height.
     */
    public void setClipRect(int left, int top, int right, int bottom) {
        mRevealEffect.mRect.set(left, top, right, bottom);
    }
}
