/*
 * A ListView that replaces the platform's private top and bottom edge effects through reflection.
 * On Lollipop and later it installs EdgeEffectOverride instances and leaves drawing to the
 * platform. On older versions it keeps two EdgeGlowEffectOverride objects, feeds them pulls from
 * overScrollBy and releases from touch up or cancel, then draws them itself in draw(). On API 17
 * and later it also swaps in ListViewEdgeEffect stubs, so the native glow draws nothing while
 * fling absorbs still reach the custom glows.
 */
package com.dorlera.launcherxbeta.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EdgeEffect;
import android.widget.ListView;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
public class ListViewOverride extends ListView {

    /**
     * Last touch x, used to place the glow sideways; Float.MIN_VALUE marks that no touch has been
     * seen yet.
     */
    private float lastTouchX;

    private EdgeGlowEffectOverride mTopGlow;
    private EdgeGlowEffectOverride mBottomGlow;

    /**
     * Looked up once per class load; each field is null if AbsListView has no field of that name,
     * and every write below checks for that.
     */
    private static final Field mEdgeGlowTop = setAccessible(AbsListView.class, "mEdgeGlowTop");
    private static final Field mEdgeGlowBottom = setAccessible(AbsListView.class, "mEdgeGlowBottom");


    public ListViewOverride(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ListViewOverride(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lastTouchX = Float.MIN_VALUE;

        if (VersionUtils.isLollipop) {
            // The custom glows stay null here, so every pre-Lollipop drawing path that checks
            // mTopGlow is skipped.
            mTopGlow = mBottomGlow = null;
            EdgeEffectOverride topEdge = new EdgeEffectOverride(context);
            EdgeEffectOverride bottomEdge = new EdgeEffectOverride(context);
            try {
                if (mEdgeGlowTop != null && mEdgeGlowBottom != null) {
                    mEdgeGlowTop.set(this, topEdge);
                    mEdgeGlowBottom.set(this, bottomEdge);
                }
            } catch(IllegalAccessException e) {
                // Never happens
            }
        } else {
            // Both glows are always created together, so later code checks only mTopGlow before
            // using both.
            mTopGlow = EdgeGlowEffectOverride.getInstance(this, null, true);
            mBottomGlow = EdgeGlowEffectOverride.getInstance(this, null, false);

            if (Build.VERSION.SDK_INT >= 17) {
                // Stop Jelly Bean's native glow
                if (mEdgeGlowTop != null && mEdgeGlowBottom != null) {
                    try {
                        mEdgeGlowTop.set(this, new ListViewEdgeEffect(context, mTopGlow));
                        mEdgeGlowBottom.set(this, new ListViewEdgeEffect(context, mBottomGlow));
                    } catch(IllegalAccessException e) {
                        // Never happens
                    }
                }
            }
        }
    }

    /**
     * Returns the declared field made writable, or null when the class has no such field.
     */
    private static Field setAccessible(Class cls, String fieldName) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    public class ListViewEdgeEffect extends EdgeEffect {

        private EdgeGlowEffectOverride mEdgeGlowEffect;

        public ListViewEdgeEffect(Context context, EdgeGlowEffectOverride edgeEffect) {
            super(context);
            VersionUtils.checkLollipop(ListViewEdgeEffect.class);
            mEdgeGlowEffect = edgeEffect;
        }

        @Override
        public boolean draw(Canvas canvas) {
            // Returning false means the platform never draws or asks to redraw for the native
            // glow.
            return false;
        }

        @Override
        public void finish() {
            mEdgeGlowEffect.finish();
        }

        @Override
        public void onAbsorb(int velocity) {
            mEdgeGlowEffect.onAbsorb(velocity);
        }

        @Override
        public void onPull(float deltaDistance) {
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        
        // On Lollipop the replaced platform effects draw themselves, so the custom glows are
        // skipped.
        if (VersionUtils.isLollipop)
            return;

        if (mTopGlow != null) {
            final int scrollY = getScrollY();
            if (!mTopGlow.isFinished()) {
                final int restoreCount = canvas.save();
                final int width = getWidth();

                // Negative scrollY means the list is over-scrolled past its top; shifting by it
                // keeps the glow at the visible top edge.
                canvas.translate(0, Math.min(0, scrollY));
                mTopGlow.setSize(width, getHeight());
                if (mTopGlow.draw(canvas)) {
                    // Only the top strip, glow height plus top padding, is redrawn to keep the
                    // animation running.
                    invalidate(0, 0, getWidth(), mTopGlow.getMaxHeight() + getPaddingTop());
                }
                canvas.restoreToCount(restoreCount);
            }
    
            if (!mBottomGlow.isFinished()) {
                final int restoreCount = canvas.save();
                final int width = getWidth();
                final int height = getHeight();
    
                // After the 180-degree rotation about (width, 0), a glow point (x, y) lands at
                // (width - x, height - y), so the glow grows upward from the visible bottom and is
                // mirrored sideways, matching the 1 - displacement passed in overScrollBy.
                canvas.translate(-width, Math.max(height, scrollY + height));
                canvas.rotate(180, width, 0);
                mBottomGlow.setSize(width, height);
                if (mBottomGlow.draw(canvas)) {
                    invalidate(0, getHeight() - getPaddingBottom() - mBottomGlow.getMaxHeight(), getWidth(), getHeight());
                }
                canvas.restoreToCount(restoreCount);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final boolean ret = super.onTouchEvent(ev);
        
        if (VersionUtils.isLollipop)
            return ret;
        
        if (isEnabled()) {
            // The x is stored on every touch while enabled so overScrollBy can place the glow
            // under the finger.
            lastTouchX = ev.getX();
            final int action = ev.getActionMasked();
            // Lifting or cancelling the touch lets both glows fade out.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (mTopGlow != null) {
                    mTopGlow.onRelease();
                    mBottomGlow.onRelease();
                }
            }
        }
        return ret;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
            int maxOverScrollY, boolean isTouchEvent) {

        final boolean ret = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        
        if (VersionUtils.isLollipop)
            return ret;

        if (isTouchEvent) {
            // Only glow when the content does not already fit entirely in the list
            final boolean shouldWeDraw;
            // -1 means no item is visible, as with an empty list, so there is nothing to glow
            // over.
            if (getLastVisiblePosition() == -1) {
                shouldWeDraw = false;
            } else {
                final boolean atTop = getFirstVisiblePosition() == 0;
                final boolean atBottom = getLastVisiblePosition() == getCount() - 1;
                // When the first and last items are both shown and the first child is not cut off
                // at the top, the glow appears only if the last child runs past the bottom
                // padding; three short items that fit give no glow.
                if (atTop && atBottom && getChildAt(0).getTop() >= getPaddingTop()) {
                    shouldWeDraw = getChildAt(getChildCount() - 1).getBottom() > getHeight() - getPaddingBottom();
                } else {
                    shouldWeDraw = true;
                }
            }

            if (shouldWeDraw) {
                float pull;
                // Fraction across the width, e.g. a touch at 270 on a 540 wide list gives 0.5;
                // before any touch the centre, 0.5, is used.
                final float displacement = lastTouchX != Float.MIN_VALUE ? lastTouchX / getWidth() : 0.5f;

                if (deltaY < 0) {
                    // Pull is deltaY as a fraction of the height, e.g. -48 on 960 gives -0.05; the
                    // opposite glow is released so only one edge glows at a time.
                    pull = (float) deltaY / getHeight();
                    mTopGlow.onPull(pull, displacement);
                    invalidate(0, 0, getWidth(), mTopGlow.getMaxHeight() + getPaddingTop());
                    if (!mBottomGlow.isFinished()) mBottomGlow.onRelease();
                } else {
                    // A zero deltaY also lands in this branch and pulls the bottom glow by 0.
                    pull = (float) deltaY / getHeight();
                    mBottomGlow.onPull(pull, 1.f - displacement);
                    invalidate(0, getHeight() - getPaddingBottom() - mBottomGlow.getMaxHeight(), getWidth(), getHeight());
                    if (!mTopGlow.isFinished()) mTopGlow.onRelease();
                }
            }
        }
        return ret;
    }

}
