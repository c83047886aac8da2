package com.dorlera.launcherxbeta;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /** The widget resize frame shown, or null. */
    ResizeFrame mResizeFrame;
    /** Drawer transition animation chosen in the settings, read by loadFrame(). */
    public int mDrawerTransitionAnimation;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMotionEventSplittingEnabled(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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

    /** A drag that goes past the touch slop closes the quick menu its long press opened. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mLauncher != null
                && mDragController != null && mDragController.isDragging()
                && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
            mLauncher.closeQuickMenu();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (mResizeFrame != null) {
                if (mResizeFrame.beginResize(ev.getX(), ev.getY())) return true;
                clearResizeFrame();
            }
            if (closeFolderOnTouchOutside(ev)) return true;
            if (mLauncher != null && mLauncher.mQuickMenu != null) {
                mLauncher.mQuickMenu.getHitRect(mHitRect);
                if (!mHitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    mLauncher.closeQuickMenu();
                    return true;
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchComplete();
        }
        return mDragController != null && mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mResizeFrame != null && mResizeFrame.mHandle >= 0) {
            mResizeFrame.resize(ev.getX(), ev.getY());
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mResizeFrame.commit();
            }
            return true;
        }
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
        clearResizeFrame();
        if (cellLayout == null || !(widget.getLayoutParams() instanceof CellLayout.LayoutParams)
                || !(widget.getTag() instanceof ItemInfo)) {
            return;
        }
        mResizeFrame = new ResizeFrame(widget, cellLayout);
        LayoutParams lp = new LayoutParams(0, 0);
        lp.customPosition = true;
        addView(mResizeFrame, lp);
        mResizeFrame.snapToWidget();
    }

    public void clearResizeFrame() {
        if (mResizeFrame != null) {
            removeView(mResizeFrame);
            mResizeFrame = null;
        }
    }

    /**
     * A frame around a widget with a handle in the middle of each edge (0 left, 1 top, 2 right,
     * 3 bottom). Dragging a handle moves that edge; on release the frame snaps to whole cells,
     * which become the widget's place and span when they are free.
     */
    class ResizeFrame extends View {
        private final View mWidget;
        private final CellLayout mLayout;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mPad;
        /** The widget's bounds in drag layer coordinates, and their edges while resizing. */
        final Rect mStart = new Rect();
        final Rect mFrame = new Rect();
        int mHandle = -1;
        private float mTouchX;
        private float mTouchY;

        ResizeFrame(View widget, CellLayout layout) {
            super(DragLayer.this.getContext());
            mWidget = widget;
            mLayout = layout;
            mPad = (int) (12 * getResources().getDisplayMetrics().density);
            mPaint.setColor(0xFF33B5E5);
            mPaint.setStrokeWidth(mPad / 6f);
        }

        /** Places the frame on the widget's current bounds. */
        void snapToWidget() {
            getDescendantRectRelativeToSelf(mWidget, mStart);
            mFrame.set(mStart);
            place();
        }

        private void place() {
            LayoutParams lp = (LayoutParams) getLayoutParams();
            lp.x = mFrame.left - mPad;
            lp.y = mFrame.top - mPad;
            lp.width = mFrame.width() + 2 * mPad;
            lp.height = mFrame.height() + 2 * mPad;
            requestLayout();
            invalidate();
        }

        /** Starts resizing when (x, y) is on a handle. */
        boolean beginResize(float x, float y) {
            int[][] handles = {{mFrame.left, mFrame.centerY()}, {mFrame.centerX(), mFrame.top},
                    {mFrame.right, mFrame.centerY()}, {mFrame.centerX(), mFrame.bottom}};
            mHandle = -1;
            for (int i = 0; i < 4; i++) {
                if (Math.abs(x - handles[i][0]) <= 2 * mPad && Math.abs(y - handles[i][1]) <= 2 * mPad) {
                    mHandle = i;
                    mTouchX = x;
                    mTouchY = y;
                    mStart.set(mFrame);
                }
            }
            return mHandle >= 0;
        }

        /** Moves the edge of the handle with the touch, keeping at least one cell. */
        void resize(float x, float y) {
            int dx = (int) (x - mTouchX);
            int dy = (int) (y - mTouchY);
            int minW = Math.max(1, mLayout.getCellWidth());
            int minH = Math.max(1, mLayout.getCellHeight());
            mFrame.set(mStart);
            if (mHandle == 0) mFrame.left = Math.min(mStart.left + dx, mStart.right - minW);
            if (mHandle == 1) mFrame.top = Math.min(mStart.top + dy, mStart.bottom - minH);
            if (mHandle == 2) mFrame.right = Math.max(mStart.right + dx, mStart.left + minW);
            if (mHandle == 3) mFrame.bottom = Math.max(mStart.bottom + dy, mStart.top + minH);
            place();
        }

        /** Snaps the frame to whole cells and gives them to the widget when they are free. */
        void commit() {
            mHandle = -1;
            int[] loc = new int[2];
            getLocationInDragLayer(mLayout, loc);
            int halfW = mLayout.getCellWidth() / 2;
            int halfH = mLayout.getCellHeight() / 2;
            int[] from = new int[2];
            int[] to = new int[2];
            mLayout.pointToCellExact(mFrame.left - loc[0] + halfW, mFrame.top - loc[1] + halfH, from);
            mLayout.pointToCellExact(mFrame.right - loc[0] - halfW, mFrame.bottom - loc[1] - halfH, to);
            int spanX = Math.max(1, to[0] - from[0] + 1);
            int spanY = Math.max(1, to[1] - from[1] + 1);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mWidget.getLayoutParams();
            mLayout.markCellsAsUnoccupiedForView(mWidget);
            boolean free = from[0] + spanX <= mLayout.getCountX() && from[1] + spanY <= mLayout.getCountY();
            for (int x = from[0]; x < from[0] + spanX && free; x++) {
                for (int y = from[1]; y < from[1] + spanY && free; y++) {
                    free = !mLayout.isOccupied(x, y);
                }
            }
            if (free) {
                lp.cellX = from[0];
                lp.cellY = from[1];
                lp.cellHSpan = spanX;
                lp.cellVSpan = spanY;
                ItemInfo info = (ItemInfo) mWidget.getTag();
                info.cellX = from[0];
                info.cellY = from[1];
                info.spanX = spanX;
                info.spanY = spanY;
                LauncherModel.updateItemInDatabase(getContext(), info);
                if (mWidget instanceof AppWidgetHostView) {
                    float density = getResources().getDisplayMetrics().density;
                    int w = (int) ((spanX * mLayout.getCellWidth()) / density);
                    int h = (int) ((spanY * mLayout.getCellHeight()) / density);
                    ((AppWidgetHostView) mWidget).updateAppWidgetSize(null, w, h, w, h);
                }
            }
            mLayout.markCellsAsOccupiedForView(mWidget);
            mWidget.requestLayout();
            // The frame follows the widget once it has its new size.
            mFrame.set(mStart);
            post(new Runnable() {
                @Override
                public void run() {
                    if (mResizeFrame == ResizeFrame.this) snapToWidget();
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = mPad / 2f;
            int w = getWidth();
            int h = getHeight();
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(mPad, mPad, w - mPad, h - mPad, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mPad, h / 2f, r, mPaint);
            canvas.drawCircle(w / 2f, mPad, r, mPaint);
            canvas.drawCircle(w - mPad, h / 2f, r, mPaint);
            canvas.drawCircle(w / 2f, h - mPad, r, mPaint);
        }
    }
}
