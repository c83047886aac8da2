/*
 * A LinearLayout that paints an animated circle, clipped to a rectangle inset from its own edges,
 * and then draws its background and children only where that circle spills past the rectangle. The
 * circle's state lives in a RevealEffect built in the constructor. setCircleAnimationProgress and
 * setClipRect feed that state, and draw reads it each frame. Below Lollipop, the View alpha
 * methods are rerouted to fade the circle's paint and the background by hand instead of using the
 * framework alpha.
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
import android.widget.LinearLayout;

@SuppressWarnings("deprecation")
public class RevealView extends LinearLayout {
    public RevealEffect mRevealEffect;
    private PorterDuffColorFilter mColorFilter;
    /**
     * Base alpha of the background; setCircularRevealColor sets it, and applyAlpha scales it.
     */
    private int mAlpha = 255;
    int androidl_margin;

    public RevealView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        androidl_margin = (int) context.getResources().getDimension(R.dimen.apps_customize_page_androidl_margin);
        androidl_margin *= 0;
        
        // Density-scaled pixel sizes rounded to nearest; at density 2.0 these give 3, 16, 12 and
        // 16, while padding is truncated to 20.
        final int thickness = (int)(1.33F * LauncherApplication.getDensity() + 0.5F);
        final int radius = (int)(8.0F * LauncherApplication.getDensity() + 0.5F);
        final int inset = (int)(6.0F * LauncherApplication.getDensity() + 0.5F);
        final int hole_s = (int)(8.0F * LauncherApplication.getDensity() + 0.5F);
        final int padding = (int)(10.0F * LauncherApplication.getDensity());
        
        // Any size that rounds to 0 is replaced by 1 before being passed on.
        mRevealEffect = new RevealEffect(this,
                thickness != 0 
                ? thickness
                : 1, 
                radius != 0 
                ? radius
                : 1, 
                inset != 0 
                ? inset
                : 1, 
                hole_s != 0
                ? hole_s
                : 1, padding != 0 
                ? padding
                : 1);
        // -1 is opaque white as an ARGB int, so multiplying by it leaves colours unchanged.
        mColorFilter = new PorterDuffColorFilter(-1, PorterDuff.Mode.MULTIPLY);
    }
    
    /**
     * Takes alpha as a fraction 0 to 1 and scales the paint's alpha by the reveal colour's alpha.
     * For example, 0.5 with colour alpha 200 gives a paint alpha of 100. The fraction is stored in
     * RevealEffect for getAlpha.
     */
    private void applyAlpha(final float alpha) {
        final RevealEffect mRevealEffect = this.mRevealEffect;
        final float paintAlpha = alpha * Color.alpha(mRevealEffect.mColor);
        mRevealEffect.mPaint.setAlpha((int)(paintAlpha < 0.0F ? paintAlpha - 0.5 : paintAlpha + 0.5));
        mRevealEffect.mAlpha = alpha;
        
        final Drawable background = this.getBackground();
        if (background != null) {
        	final float backgroundAlpha = alpha * mAlpha;
        	background.setAlpha((int)(backgroundAlpha < 0.0F ? backgroundAlpha - 0.5 : backgroundAlpha + 0.5));
        }
    }
    
    @Override
    public void draw(final Canvas canvas) {
        final RevealEffect mRevealEffect = this.mRevealEffect;
        
        // Same test as RevealHelper.isAnimation: growing while progress is below 1, shrinking
        // while it is above 0, never when the two radii are equal.
        final boolean anim = (mRevealEffect.mStart < mRevealEffect.mEnd && mRevealEffect.mProgress < 1.0F) 
                            || (mRevealEffect.mEnd < mRevealEffect.mStart && 0.0F < mRevealEffect.mProgress);

        int save;
        if (anim) {
        	final float centerX = mRevealEffect.mLeft;
        	final float centerY = mRevealEffect.mTop;
        	// Interpolates the radius from mStart at progress 0 to mEnd at progress 1.
        	final float radius = mRevealEffect.mStart * (1.0F - mRevealEffect.mProgress) + mRevealEffect.mEnd * mRevealEffect.mProgress;
        	if (radius < 0.05) {
        		save = -1;
        	} 
        	else {
        		final Paint paint = mRevealEffect.mPaint;
        		final int restoreCount = canvas.save();
        		// The rectangle is read as insets: right and bottom are subtracted from the view's
        		// size, and androidl_margin widens all four sides.
        		final int left = mRevealEffect.mRect.left - androidl_margin;
        		final int top = mRevealEffect.mRect.top - androidl_margin;
        		final int right = mRevealEffect.mView.getWidth() - mRevealEffect.mRect.right + androidl_margin;
        		final int bottom = mRevealEffect.mView.getHeight() - mRevealEffect.mRect.bottom + androidl_margin;
        		final int cornerSize = mRevealEffect.mValue;

        		canvas.clipRect(left, top, right, bottom);

				// The corner squares are excluded only on API 18 or later, the same level that
				// gates the overflow clip below.
				if (Build.VERSION.SDK_INT >= 18) {
					canvas.clipRect(left, top, left + cornerSize, top + cornerSize, Region.Op.DIFFERENCE);
					canvas.clipRect(right - cornerSize, top, right, top + cornerSize, Region.Op.DIFFERENCE);
					canvas.clipRect(right - cornerSize, bottom - cornerSize, right, bottom, Region.Op.DIFFERENCE);
					canvas.clipRect(left, bottom - cornerSize, left + cornerSize, bottom, Region.Op.DIFFERENCE);
				}
				
				canvas.drawCircle(centerX, centerY, radius, paint);
				// Restoring drops the rectangle and corner clips before the overflow clip is built
				// on a fresh save.
				canvas.restoreToCount(restoreCount);
				if (Build.VERSION.SDK_INT >= 18) {
					// Clip to the parts of the circle that reach past the bounds
					save = canvas.save();
					// An empty clip grown with UNION, so super.draw can paint only inside the
					// strips and corners added next.
					canvas.clipRect(0, 0, 0, 0);

					boolean topLeft = false;
					boolean topRight = false;
					boolean bottomLeft = false;
					boolean bottomRight = false;

					// For example, top 0, centerY 30 and radius 50 give an overflow of 20 and a
					// chord half-width of sqrt(2500 - 900) = 40. The strip therefore spans 40
					// either side of centerX and reaches 20 above the top.
					final float topOverflow = top - (centerY - radius);
					final int topExtent = (int) (topOverflow < 0.0F ? topOverflow - 0.5 : topOverflow + 0.5);
					if (topExtent > 0) {
						final float dy = top - centerY;
						final float sqrt = (float) Math.sqrt(radius * radius - dy * dy);
						final float chordLeft = centerX - sqrt;
						final int chordStart = (int) (chordLeft < 0.0F ? chordLeft - 0.5 : chordLeft + 0.5);
						final float chordRight = centerX + sqrt;
						final int chordEnd = (int) (chordRight < 0.0F ? chordRight - 0.5 : chordRight + 0.5);
						canvas.clipRect(chordStart, top - topExtent, chordEnd,
								top, Region.Op.UNION);
						// A chord that reaches into a corner square flags that corner to be added
						// back after all edges are checked.
						topLeft = chordStart < left + cornerSize;
						topRight = chordEnd > right - cornerSize;
					}
					
					final float bottomOverflow = centerY + radius - bottom;
					final int bottomExtent = (int) (bottomOverflow < 0.0F ? bottomOverflow - 0.5 : bottomOverflow + 0.5);
					if (bottomExtent > 0) {
						final float dy = bottom - centerY;
						final float sqrt2 = (float) Math
								.sqrt(radius * radius - dy * dy);
						final float chordLeft = centerX - sqrt2;
						final int chordStart = (int) (chordLeft < 0.0F ? chordLeft - 0.5 : chordLeft + 0.5);
						final float chordRight = centerX + sqrt2;
						final int chordEnd = (int) (chordRight < 0.0F ? chordRight - 0.5 : chordRight + 0.5);
						canvas.clipRect(chordStart, bottom, chordEnd, bottom
								+ bottomExtent, Region.Op.UNION);
						bottomLeft = chordStart < left + cornerSize;
						bottomRight = chordEnd > right - cornerSize;
					}

					// The left and right edges use vertical chords at x = left or x = right. They
					// can only set corner flags, never clear ones already set by the top or
					// bottom.
					final float leftOverflow = left - (centerX - radius);
					final int leftExtent = (int) (leftOverflow < 0.0F ? leftOverflow - 0.5 : leftOverflow + 0.5);
					if (leftExtent > 0) {
						final float dx = left - centerX;
						final float sqrt3 = (float) Math
								.sqrt(radius * radius - dx * dx);
						final float chordTop = centerY - sqrt3;
						final int chordStart = (int) (chordTop < 0.0F ? chordTop - 0.5 : chordTop + 0.5);
						final float chordBottom = centerY + sqrt3;
						final int chordEnd = (int) (chordBottom < 0.0F ? chordBottom - 0.5 : chordBottom + 0.5);
						canvas.clipRect(left - leftExtent, chordStart, left,
								chordEnd, Region.Op.UNION);
						if (chordStart < top + cornerSize) {
							topLeft = true;
						}
						if (chordEnd > bottom - cornerSize) {
							bottomLeft = true;
						}
					}
					
					final float rightOverflow = centerX + radius - right;
					final int rightExtent = (int) (rightOverflow < 0.0F ? rightOverflow - 0.5 : rightOverflow + 0.5);
					if (rightExtent > 0) {
						final float dx = right - centerX;
						final float sqrt4 = (float) Math
								.sqrt(radius * radius - dx * dx);
						final float chordTop = centerY - sqrt4;
						final int chordStart = (int) (chordTop < 0.0F ? chordTop - 0.5 : chordTop + 0.5);
						final float chordBottom = centerY + sqrt4;
						final int chordEnd = (int) (chordBottom < 0.0F ? chordBottom - 0.5 : chordBottom + 0.5);
						canvas.clipRect(right, chordStart, right + rightExtent,
								chordEnd, Region.Op.UNION);
						if (chordStart < top + cornerSize) {
							topRight = true;
						}
						if (chordEnd > bottom - cornerSize) {
							bottomRight = true;
						}
					}

					// These corners were cut from the circle above, and are restored only where
					// the circle reaches them.
					if (topLeft) {
						canvas.clipRect(left, top, left + cornerSize, top + cornerSize,
								Region.Op.UNION);
					}
					
					if (topRight) {
						canvas.clipRect(right - cornerSize, top, right, top + cornerSize,
								Region.Op.UNION);
					}
					
					if (bottomRight) {
						canvas.clipRect(right - cornerSize, bottom - cornerSize, right, bottom,
								Region.Op.UNION);
					}
					
					if (bottomLeft) {
						canvas.clipRect(left, bottom - cornerSize, left + cornerSize, bottom,
								Region.Op.UNION);
					}
				} else {
					// Below API 18 the circle is still drawn, but -1 makes the method skip
					// super.draw, so no background or children appear.
					save = -1;
				}
        	}
        } 
        else {
        	// 0 means no animation: content is drawn normally and no restore is needed.
        	save = 0;
        }
        // The save value decides the outcome: -1 skips the content, 0 draws it unclipped, and a
        // positive value draws it inside the overflow clip and then restores.
        if (save >= 0) {	            
            super.draw(canvas);
            
            if (save > 0) {
                canvas.restoreToCount(save);
            }
        }
    }
    
    @Override
    public float getAlpha() {
        // Below Lollipop this reports the fraction last given to applyAlpha, not the View's own
        // alpha.
        if (Utilities.isLmpOrAbove()) {
            return super.getAlpha();
        }
        return this.mRevealEffect.mAlpha;
    }
    
    @Override
    public boolean onSetAlpha(final int alpha) {
        if (Utilities.isLmpOrAbove()) {
            return super.onSetAlpha(alpha);
        }
        this.applyAlpha(alpha / 255.0f);
        return true;
    }
    
    @Override
    public void setAlpha(final float alpha) {
        if (Utilities.isLmpOrAbove()) {
            super.setAlpha(alpha);
            return;
        }
        this.applyAlpha(alpha);
    }
    
    /**
     * Invalidates so the next draw recomputes the radius from the new progress.
     */
    public void setCircleAnimationProgress(final float progress) {
        final RevealEffect mRevealEffect = this.mRevealEffect;
        mRevealEffect.mProgress = progress;
        mRevealEffect.mView.invalidate();
    }
    
    public void setCircularRevealColor(final int color) {
        final RevealEffect mRevealEffect = this.mRevealEffect;
        mRevealEffect.mColor = color;
        mRevealEffect.mPaint.setColor(color);
        mAlpha = Color.alpha(color);
        // The background is multiplied by the reveal colour, and its alpha is set to the colour's
        // alpha without the current fade fraction.
        mColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        
        Drawable background;
        if ((background = this.getBackground()) != null) {
        	background.setColorFilter(mColorFilter);
        	background.setAlpha(Color.alpha(color));
        }
    }
    
    /**
     * Only stores the insets; nothing is invalidated, so the change appears on the next draw.
     */
    public void setClipRect(final int left, final int top, final int right, final int bottom) {
        mRevealEffect.mRect.set(left, top, right, bottom);
    }
}
