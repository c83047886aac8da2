/*
 * A page-indicator dot built from two stacked ImageViews, one for the current page and one for the
 * others, which this FrameLayout cross-fades and scales. onFinishInflate finds both children by
 * id, so the layout must supply R.id.active and R.id.inactive before any other method runs.
 * activate and inactivate either jump or animate over MARKER_FADE_DURATION milliseconds and record
 * the state that isActive reports. The progress methods set values directly from a fraction.
 */
package com.dorlera.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlera.launcherxbeta.R;

public class PageIndicatorMarker extends FrameLayout
{
    private static final int MARKER_FADE_DURATION = 175;
    private static final String TAG = "PageIndicator";
    private ImageView mActiveMarker;
    private ImageView mInactiveMarker;
    private boolean mIsActive = false;
    
    /**
     * Resting alpha of the inactive child, and also the divisor in the 0.6f/mAlpha scale used for
     * the active child when inactive. At the default 0.6 that scale is 1, and a zero here makes it
     * infinite.
     */
    public float mAlpha = 0.6f;
    public float mScale = 1.0f;
    
    public boolean bUseInactive = true;

    public PageIndicatorMarker(Context context) {
        this(context, null);
    }

    public PageIndicatorMarker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
	void activate(boolean immediate) {
        if (immediate) {
            // Cancelling first stops a running fade from overwriting the values set just below.
            mActiveMarker.animate().cancel();
            mActiveMarker.setAlpha(1f);
            mActiveMarker.setScaleX(1f);
            mActiveMarker.setScaleY(1f);

            mInactiveMarker.animate().cancel();
            mInactiveMarker.setAlpha(0f);
        } else {
            mActiveMarker.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(MARKER_FADE_DURATION).start();
            mInactiveMarker.animate().alpha(0f).setDuration(MARKER_FADE_DURATION).start();
        }
        mIsActive = true;
    }
    
    @SuppressLint("NewApi")
	void activating(float progress){
    	mActiveMarker.setAlpha(progress);
        // Cross-fade driven by progress from 0 to 1: the active child goes from 0 to 1 while the
        // inactive one goes from mAlpha to 0. At progress 0.5 with mAlpha 0.6, that gives 0.5 and
        // 0.3.
        mInactiveMarker.setAlpha((1f-progress)*mAlpha);    	
    }
    
    @SuppressLint("NewApi")
	void activatingScale(float progress){
		mInactiveMarker.setAlpha(0f);
		mActiveMarker.setAlpha(1f);
		// Linear scale from mScale at progress 0 to 1 at progress 1; for example, mScale 0.5 at
		// progress 0.5 gives 0.75.
		mActiveMarker.setScaleX((1.0f-mScale)*progress+mScale);
		mActiveMarker.setScaleY((1.0f-mScale)*progress+mScale);
    }

    @SuppressLint("NewApi")
	void inactivate(boolean immediate) {
        if (immediate) {
        	// With bUseInactive false, the active image alone stands for the inactive state. It
        	// stays opaque and is shrunk to 0.6f/mAlpha*mScale instead of being faded out.
        	if (!bUseInactive){
        		mInactiveMarker.setAlpha(0f);
            	mActiveMarker.animate().cancel();
            	mActiveMarker.setAlpha(1f);
            	mActiveMarker.setScaleX(0.6f/mAlpha*mScale);
            	mActiveMarker.setScaleY(0.6f/mAlpha*mScale);
        	}else{
	            mInactiveMarker.animate().cancel();
	            mInactiveMarker.setAlpha(mAlpha*1f);
	            mInactiveMarker.setScaleX(mScale);
	            mInactiveMarker.setScaleY(mScale);
	
	            mActiveMarker.animate().cancel();
	            mActiveMarker.setAlpha(0f);
	            mActiveMarker.setScaleX(0.6f/mAlpha);
	            mActiveMarker.setScaleY(0.6f/mAlpha);
        	}
        } else {
        	if (!bUseInactive){
        		mInactiveMarker.setAlpha(0f);
        		mActiveMarker.animate().alpha(1f).scaleX(0.6f/mAlpha*mScale).scaleY(0.6f/mAlpha*mScale) .setDuration(MARKER_FADE_DURATION).start();
        	}else{
	            mInactiveMarker.animate().alpha(mAlpha*1f).scaleX(mScale).scaleY(mScale)
	                    .setDuration(MARKER_FADE_DURATION).start();
	
	            mActiveMarker.animate().alpha(0f).scaleX(0.6f/mAlpha).scaleY(0.6f/mAlpha)
	                    .setDuration(MARKER_FADE_DURATION).start();
        	}
        }
        mIsActive = false;
    }

    @SuppressLint("NewApi")
	void inactivatingScale(float progress){
		mInactiveMarker.setAlpha(0f);
		mActiveMarker.setAlpha(1f);
		// This uses the same formula as activatingScale, so the direction comes only from the
		// progress values the caller passes.
		mActiveMarker.setScaleX((1.0f-mScale)*progress+mScale);
		mActiveMarker.setScaleY((1.0f-mScale)*progress+mScale);
    }

    boolean isActive() {
        return mIsActive;
    }

    @Override
    protected void onFinishInflate() {
        mActiveMarker = (ImageView)findViewById(R.id.active);
        mInactiveMarker = (ImageView)findViewById(R.id.inactive);
    }

    @SuppressLint("NewApi")
	void setMarkerDrawables(int activeResId, int inactiveResId) {
        Resources res = getResources();
        mActiveMarker.setImageDrawable(res.getDrawable(activeResId));
        mInactiveMarker.setImageDrawable(res.getDrawable(inactiveResId));    
        mInactiveMarker.setAlpha(mAlpha);
    }
}
