/*
 * Draws the workspace page indicator through a drawable chosen from the scroll-indicator
 * preference: none, KitKat, Lollipop or line. The view measures, sizes and alpha-fades that
 * drawable. Show and hide fades are object animators on indicator alpha, and cancelAnimator drops
 * any pending hide runnable before a new fade starts. curAnimator records which fade is running,
 * so repeated calls do not restart it.
 */
package com.dorlera.launcherxbeta;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.dorlera.launcherxbeta.pageindicator.HideIndicatorRunnable;
import com.dorlera.launcherxbeta.pageindicator.KitkatIndicator;
import com.dorlera.launcherxbeta.pageindicator.LineIndicator;
import com.dorlera.launcherxbeta.pageindicator.LollipopIndicator;
import com.dorlera.launcherxbeta.pageindicator.NoneIndicator;
import com.dorlera.launcherxbeta.pageindicator.PageIndicatorAnimUtils;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

public class PageIndicator extends View {
	private static final int FADE_INTERVAL = 150;
	
	public int mId;
	private ObjectAnimator hideAnimator;
	private ObjectAnimator showAnimator;
	/**
	 * Its inner runnable is what cancelAnimator removes from the view's queue, cancelling a
	 * scheduled hide.
	 */
	public HideIndicatorRunnable mRunnable = new HideIndicatorRunnable(this);

	public ObjectAnimator curAnimator;
	public IPageIndicatorInterface indicatorDrawable;
	
	public PageIndicator(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		switch (PreferenceUtils.getDesktopScrollIndicator(getContext())) {
		case 0:
			indicatorDrawable = new NoneIndicator(context, 0, 0);
			break;
		case 1:
			indicatorDrawable = new KitkatIndicator(context, 0);
			break;
		case 2:
			indicatorDrawable = new LollipopIndicator(context, 0);
			break;
		default:
			indicatorDrawable = new LineIndicator(context, 0, 0);
		}
				
		hideAnimator = PageIndicatorAnimUtils.getFloatObjectAnimator(this, "indicatorAlpha", false, new float[] {1f, 0f});
		hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				setIndicatorAlpha((Float) a.getAnimatedValue());
			}
		});
		// The hide fade takes its length from the drawable chosen here; the show fade always lasts
		// FADE_INTERVAL ms.
		hideAnimator.setDuration(indicatorDrawable.getDuration());
		hideAnimator.setInterpolator(new AccelerateInterpolator(1f));

		showAnimator = PageIndicatorAnimUtils.getFloatObjectAnimator(this, "indicatorAlpha", false, new float[] {0f, 1f});
		showAnimator.setDuration(FADE_INTERVAL);
		showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				setIndicatorAlpha((Float) a.getAnimatedValue());
			}
		});
		setWillNotDraw(false);
	}
	
	public void updateDrawable(Context context) {
		switch (PreferenceUtils.getDesktopScrollIndicator(getContext())) {
		case 0:
			indicatorDrawable = new NoneIndicator(context, 0, 0);
			break;
		case 1:
			indicatorDrawable = new KitkatIndicator(context, 0);
			break;
		case 2:
			indicatorDrawable = new LollipopIndicator(context, 0);
			break;
		default:
			indicatorDrawable = new LineIndicator(context, 0, 0);
		}	
		// The new drawable is sized to the content box (padding excluded), the same box
		// onSizeChanged uses.
		indicatorDrawable.setSize(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// The next layout hands the new drawable the pages and the scroll.
		requestLayout();
		invalidate();
	}

	public final void hideIndicatorAnimation(boolean immediately) {
		// A hide already running is left alone unless it is forced, so repeated calls keep one
		// smooth fade.
		if (immediately || curAnimator != hideAnimator || !curAnimator.isRunning()) {
			cancelAnimator();
			
			if (immediately) {
				setIndicatorAlpha(0f);
			} else {
				curAnimator = hideAnimator;
				// The fade starts from the current alpha scaled to 0..1. At alpha 128 it runs from
				// about 0.502 down to 0.
				curAnimator.setFloatValues(new float[] {indicatorDrawable.getAlpha() / 255f, 0f});
				curAnimator.start();
			}
		}
	}

	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}
	
	public final void cancelAnimator() {
		removeCallbacks(mRunnable.mRunnable);
		if (curAnimator != null) {
			curAnimator.cancel();
		}
	}

	public final void showIndicatorAnimation(boolean immediately) {
		// Mirrors the hide logic: a show already running is not restarted unless it is forced.
		if (immediately || curAnimator != showAnimator || !curAnimator.isRunning()) {
			cancelAnimator();
			
			if (immediately) {
				setIndicatorAlpha(1f);
			} else {
				curAnimator = showAnimator;
				curAnimator.setFloatValues(new float[] { indicatorDrawable.getAlpha() / 255f, 1f });
				curAnimator.start();
			}
		}
	}
	
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		indicatorDrawable.draw(canvas);
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		int height;
		
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);			
		} else {
			// For AT_MOST and UNSPECIFIED specs, both dimensions use the drawable's own size and
			// ignore any upper limit.
			width = indicatorDrawable.getSize();			
		}
		
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			height = indicatorDrawable.getSize();
		}
		
		setMeasuredDimension(width, height);
	}

	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		indicatorDrawable.setSize(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
	}
	
	public void setIndicatorAlpha(float alpha) {
		int currentAlpha = indicatorDrawable.getAlpha();
		// Maps 0..1 onto 0..255, rounding half away from zero: 0.5 gives 127.5 + 0.5, which is
		// 128. No clamping is done here.
		float value = 255f * alpha;
		int newAlpha;
		if (value < 0) {
			newAlpha = (int) (value - 0.5D);
		} else {
			newAlpha = (int) (value + 0.5D);
		}
		// A redraw is requested only when the value changed and the drawable accepted it.
		if ((currentAlpha != newAlpha) && indicatorDrawable.setIndicatorAlpha(newAlpha)) {
			invalidate();
		}
	}
	
	public void setLastPageIsNewPage(boolean hasNewPage) {
		indicatorDrawable.setLastPageIsNewPage(hasNewPage);
		invalidate();
	}
	
	public void setShowTrack(boolean isShow) {
		indicatorDrawable.setShowTrack(isShow, getPaddingLeft(), getPaddingTop(), getWidth()
				- getPaddingRight(), getHeight() - getPaddingBottom());
	}
	
	/**
	 * Contract for the indicator drawables. getAlpha is on a 0..255 scale, getDuration sets the
	 * hide-fade length, and getSize is used for non-exact measuring. setIndicatorAlpha returns
	 * whether the view must redraw.
	 */
	public interface IPageIndicatorInterface {
	    int getAlpha();
	    int getDuration();
	    int getSize();
	    void setData(PageIndicator pageIndicator, int currentPage, float pageIndicatorPosition, boolean isRtlMode);
	    void draw(Canvas canvas);
	    void setSize(int left, int top, int right, int bottom);
	    void setShowTrack(boolean isShow, int left, int top, int right, int bottom);
	    void setLastPageIsNewPage(boolean isNewPage);
	    boolean setIndicatorAlpha(int alpha);
	}
}
