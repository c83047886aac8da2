package com.dorlera.launcherxbeta;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.dorlera.launcherxbeta.utils.PreferenceUtils;

/**
 * Root view of the launcher that hosts drag views, open folders and panels placed at a custom
 * position. It hands touch and key events to the DragController first.
 */
public class DragLayer extends InsettableFrameLayout {
    public static final int ANIMATION_END_DISAPPEAR = 0;
    public static final int ANIMATION_END_FADE_OUT = 1;
    public static final int ANIMATION_END_REMAIN_VISIBLE = 2;

    /** Layout params that place a child at (x, y) when customPosition is set. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;
        public boolean customPosition = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** Told when the touch that it was registered for ends (up or cancel). */
    public interface TouchCompleteListener {
        void onTouchComplete();
    }

    private Launcher mLauncher;
    private DragController mDragController;
    private TouchCompleteListener mTouchCompleteListener;
    private final int[] mTmpXY = new int[2];
    private final Rect mHitRect = new Rect();
    /** Drawer transition animation chosen in the settings, read by loadFrame(). */
    public int mDrawerTransitionAnimation;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMotionEventSplittingEnabled(false);
    }

    public void setup(Launcher launcher, DragController controller) {
        mLauncher = launcher;
        mDragController = controller;
        loadFrame();
    }

    /** Reads the drawer transition setting again (called when it changes). */
    public void loadFrame() {
        mDrawerTransitionAnimation = PreferenceUtils.getDrawerTransitionAnimation(getContext());
    }

    public void setTouchCompleteListener(TouchCompleteListener listener) {
        mTouchCompleteListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return (mDragController != null && mDragController.dispatchKeyEvent(event))
                || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (closeFolderOnTouchOutside(ev)) return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchComplete();
        }
        return mDragController != null && mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchComplete();
        }
        return mDragController != null && mDragController.onTouchEvent(ev);
    }

    private void touchComplete() {
        if (mTouchCompleteListener != null) mTouchCompleteListener.onTouchComplete();
        mTouchCompleteListener = null;
    }

    /** A touch outside an open folder closes it and is consumed. */
    private boolean closeFolderOnTouchOutside(MotionEvent ev) {
        if (mLauncher == null || (mDragController != null && mDragController.isDragging())) {
            return false;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof Folder && child.getVisibility() == VISIBLE) {
                child.getHitRect(mHitRect);
                if (!mHitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    mLauncher.closeFolder();
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.customPosition) {
                    child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(),
                            lp.y + child.getMeasuredHeight());
                }
            }
        }
    }

    /** Maps coord from descendant's coordinates into this view's; returns the total scale. */
    public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
        return Utilities.getDescendantCoordRelativeToParent(descendant, this, coord, false);
    }

    /**
     * Sets r to the descendant's top left in this view's coordinates and its unscaled measured
     * size; returns the scale to apply to that size.
     */
    public float getDescendantRectRelativeToSelf(View descendant, Rect r) {
        mTmpXY[0] = 0;
        mTmpXY[1] = 0;
        float scale = getDescendantCoordRelativeToSelf(descendant, mTmpXY);
        r.set(mTmpXY[0], mTmpXY[1], mTmpXY[0] + descendant.getMeasuredWidth(),
                mTmpXY[1] + descendant.getMeasuredHeight());
        return scale;
    }

    /** Top left of child in this view's coordinates; returns its total scale. */
    public float getLocationInDragLayer(View child, int[] loc) {
        loc[0] = 0;
        loc[1] = 0;
        return getDescendantCoordRelativeToSelf(child, loc);
    }

    /**
     * Moves view from the top left of from to the top left of to, scaling it from the initial to
     * the final scale and fading it to finalAlpha, then runs onCompleteRunnable. With
     * ANIMATION_END_DISAPPEAR the view is removed at the end, with ANIMATION_END_FADE_OUT it
     * first fades out. anchorView is not used.
     */
    public void animateView(final DragView view, final Rect from, final Rect to,
            final float finalAlpha, final float initScaleX, final float initScaleY,
            final float finalScaleX, final float finalScaleY, int duration,
            final Interpolator motionInterpolator, final Interpolator alphaInterpolator,
            final Runnable onCompleteRunnable, final int animationEndStyle, View anchorView) {
        if (view.getParent() == null) {
            LayoutParams lp = new LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
            lp.customPosition = true;
            addView(view, lp);
        }
        final float initAlpha = view.getAlpha();
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(duration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (Float) animation.getAnimatedValue();
                float mp = motionInterpolator == null ? p : motionInterpolator.getInterpolation(p);
                float ap = alphaInterpolator == null ? p : alphaInterpolator.getInterpolation(p);
                view.setTranslationX(from.left + (to.left - from.left) * mp);
                view.setTranslationY(from.top + (to.top - from.top) * mp);
                view.setScaleX(initScaleX + (finalScaleX - initScaleX) * mp);
                view.setScaleY(initScaleY + (finalScaleY - initScaleY) * mp);
                view.setAlpha(initAlpha + (finalAlpha - initAlpha) * ap);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onCompleteRunnable != null) onCompleteRunnable.run();
                if (animationEndStyle == ANIMATION_END_DISAPPEAR) {
                    view.remove();
                } else if (animationEndStyle == ANIMATION_END_FADE_OUT) {
                    view.animate().alpha(0f).setDuration(150).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            view.remove();
                        }
                    }).start();
                }
            }
        });
        va.start();
    }

    /**
     * Shows the frame that resizes a widget on its cell layout.
     */
    public void addResizeFrame(View widget, CellLayout cellLayout) {
        // GAP: show a frame with handles around widget that lets the user change its cell span
        // on cellLayout and saves the new span; for now the widget keeps its size.
    }
}
