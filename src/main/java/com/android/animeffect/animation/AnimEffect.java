/*
 * Emulates per-view alpha, pivot, rotation, scale and translation where useCompat is true. It
 * attaches a zero-length, fill-after Animation to the view, and its applyTransformation rebuilds
 * the view's matrix from the stored values on every draw. obtain hands out one instance per view
 * from a weak cache. Each setter records the old on-screen bounds, stores the value, then
 * invalidates the union of the old and new bounds in the parent. computeMatrix serves both drawing
 * and bounds computation, so the two agree. The view is held weakly: once it is collected, public
 * methods that need it skip their work, and getX/getY return 0.
 */
package com.android.animeffect.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class AnimEffect extends Animation
{

    // Below SDK 11 the view has no transform properties of its own, so they
    // are emulated through this animation.
    public static final boolean useCompat = Integer.valueOf(Build.VERSION.SDK)
            .intValue() < 11;
    private float alpha;
    /**
     * Reused for every rotation; save and restore around each use keep angles from accumulating
     * between calls.
     */
    private final Camera camera = new Camera();
    /**
     * Scratch matrix for computeBounds, so bounds can be measured without touching the
     * transformation that applyTransformation fills.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Bounds in parent coordinates, captured just before a property changes; invalidateBounds
     * unions them with the new bounds.
     */
    private final RectF bounds = new RectF();
    private final RectF dirtyRect = new RectF();
    /**
     * False until a pivot setter runs; until then computeMatrix uses the view's centre on both
     * axes.
     */
    private boolean pivotSet;
    private float pivotX;
    private float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX;
    private float scaleY;
    private float translationX;
    private float translationY;

    // Weak keys so that cached effects do not keep their views alive.
    private static final WeakHashMap<View, AnimEffect> effectCache = new WeakHashMap<View, AnimEffect>();

    /** The view. */
    private final WeakReference<View> viewRef;

    private AnimEffect(View view)
    {
        // Alpha and scale start at 1 so a new effect draws the view unchanged. Zero duration with
        // fill-after keeps the transformation applied after its single run, so the stored values
        // stay in force.
        alpha = 1.0f;
        scaleX = scaleY = 1.0f;
        setDuration(0L);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    public static AnimEffect obtain(View view)
    {
        // Reuses the cached effect only while it is still the view's current animation; if another
        // animation replaced it, a fresh effect is attached, which resets every property to
        // identity.
        AnimEffect cap = effectCache.get(view);
        if (cap == null || cap != view.getAnimation())
        {
            cap = new AnimEffect(view);
            effectCache.put(view, cap);
        }
        return cap;
    }

    private void computeMatrix(Matrix matrix, View view)
    {
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        float sX = scaleX;
        float sY = scaleY;
        float pX = pivotX;
        float pY = pivotY;

        float rX = rotationX;
        float rY = rotationY;
        float rZ = rotationZ;
        float tX = translationX;
        float tY = translationY;

        // Example: a 100x80 view with no pivot set turns and scales about (50, 40).
        if (!pivotSet)
        {
            pX = viewWidth / 2.0f;
            pY = viewHeight / 2.0f;
        }

        // Camera.getMatrix overwrites the matrix, so rotation comes first. Translating by minus
        // the pivot before and plus the pivot after turns about the pivot instead of the top-left
        // corner.
        if ((rX != 0.0f) || (rY != 0.0f) || (rZ != 0.0f))
        {
            Camera camera = this.camera;
            camera.save();

            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-rZ); // rotateZ angle
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-pX, -pY);
            matrix.postTranslate(pX, pY);
        }

        if ((sX != 1.0f) || (sY != 1.0f))
        {
            // postScale scales about the origin, and the following shift moves the pivot back.
            // Example: width 100, pivot 50, scale 2 give a shift of -(50/100)*(200-100) = -50, so
            // the pivot point goes from 50 to 100 and back to 50.
            matrix.postScale(sX, sY);
            matrix.postTranslate(-(pX / viewWidth) * ((sX * viewWidth) - viewWidth),
                    -(pY / viewHeight) * ((sY * viewHeight) - viewHeight));
        }
        // Translation is applied last, so it is in unscaled parent pixels.
        matrix.postTranslate(tX, tY);
    }

    private void computeBounds(RectF out, View view)
    {
        // Maps the view's own rectangle through the matrix, then offsets it by left and top to get
        // parent coordinates.
        out.set(0.0f, 0.0f, view.getWidth(), view.getHeight());
        Matrix matrix = this.matrix;
        matrix.reset();
        computeMatrix(matrix, view);
        matrix.mapRect(out);
        out.offset(view.getLeft(), view.getTop());

        // Straighten coords if rotations flipped them
        if (out.right < out.left)
        {
            final float f = out.right;
            out.right = out.left;
            out.left = f;
        }

        if (out.bottom < out.top)
        {
            final float f = out.top;
            out.top = out.bottom;
            out.bottom = f;
        }
    }

    public static void release(View view)
    {
        // Only a view with a cached effect is touched; clearing the animation drops every emulated
        // transform at once.
        if (useCompat && effectCache.containsKey(view))
        {
            view.clearAnimation();
            effectCache.remove(view);
        }
    }

    private void captureBounds()
    { // Capture bounds prior to modification
        final View view = viewRef.get();
        if (view != null)
        {
            computeBounds(bounds, view);
        }
    }

    private void invalidateBounds()
    {
        final View view = viewRef.get();
        // Needs a parent, which is cast to View. The dirty area is the union of the bounds before
        // and after the change, so the old position is repainted too.
        if (view != null && view.getParent() != null)
        {
            final RectF dirtyRect = this.dirtyRect;
            computeBounds(dirtyRect, view);
            dirtyRect.union(bounds);
            final View p = (View) view.getParent();
            // Floor and ceil widen the area to whole pixels: a left of 10.4 and a right of 50.2
            // give 10 and 51.
            p.invalidate((int) Math.floor(dirtyRect.left), (int) Math.floor(dirtyRect.top),
                    (int) Math.ceil(dirtyRect.right), (int) Math.ceil(dirtyRect.bottom));
        }
    }

    public final float getAlpha()
    {
        return alpha;
    }

    public final void setAlpha(float alpha)
    {
        // Alpha does not move the bounds, so only the view itself is invalidated.
        if (this.alpha != alpha)
        {
            this.alpha = alpha;
            final View view = viewRef.get();
            if (view != null)
            {
                view.invalidate();
            }
        }
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t)
    {
        // interpolatedTime is ignored: the stored values are applied unchanged on every frame.
        final View view = viewRef.get();
        if (view != null)
        {
            t.setAlpha(alpha);
            computeMatrix(t.getMatrix(), view);
        }
    }

    public final float getPivotX()
    {
        return pivotX;
    }

    public final void setPivotX(float pivotX)
    {
        // The first call always runs, even with an equal value, because it switches from centred
        // pivots to stored ones. It marks both axes as set: on a 100x80 view, setting only pivotX
        // moves the Y pivot from 40 to the stored pivotY, 0 by default.
        if (!pivotSet || this.pivotX != pivotX)
        {
            captureBounds();
            pivotSet = true;
            this.pivotX = pivotX;
            invalidateBounds();
        }
    }

    public final float getPivotY()
    {
        return pivotY;
    }

    public final void setPivotY(float pivotY)
    {
        if (!pivotSet || this.pivotY != pivotY)
        {
            captureBounds();
            pivotSet = true;
            this.pivotY = pivotY;
            invalidateBounds();
        }
    }

    public final float getRotationZ()
    {
        return rotationZ;
    }

    public final void setRotationZ(float rotation)
    {
        // Each rotation, scale and translation setter follows the same order: capture the old
        // bounds, store the value, invalidate. An equal value does nothing.
        if (this.rotationZ != rotation)
        {
            captureBounds();
            this.rotationZ = rotation;
            invalidateBounds();
        }
    }

    public final float getRotationX()
    {
        return rotationX;
    }

    public final void setRotationX(float rotationX)
    {
        if (this.rotationX != rotationX)
        {
            captureBounds();
            this.rotationX = rotationX;
            invalidateBounds();
        }
    }

    public final float getRotationY()
    {
        return rotationY;
    }

    public final void setRotationY(float rotationY)
    {
        if (this.rotationY != rotationY)
        {
            captureBounds();
            this.rotationY = rotationY;
            invalidateBounds();
        }
    }

    public final float getScaleX()
    {
        return scaleX;
    }

    public final void setScaleX(float scaleX)
    {
        if (this.scaleX != scaleX)
        {
            captureBounds();
            this.scaleX = scaleX;
            invalidateBounds();
        }
    }

    public final float getScaleY()
    {
        return scaleY;
    }

    public final void setScaleY(float scaleY)
    {
        if (this.scaleY != scaleY)
        {
            captureBounds();
            this.scaleY = scaleY;
            invalidateBounds();
        }
    }

    public final float getTranslationX()
    {
        return translationX;
    }

    public final void setTranslationX(float translationX)
    {
        if (this.translationX != translationX)
        {
            captureBounds();
            this.translationX = translationX;
            invalidateBounds();
        }
    }

    public final float getTranslationY()
    {
        return translationY;
    }

    public final void setTranslationY(float translationY)
    {
        if (this.translationY != translationY)
        {
            captureBounds();
            this.translationY = translationY;
            invalidateBounds();
        }
    }

    public final float getX()
    {
        final View view = viewRef.get();
        // Absolute X is left plus translation.
        return view == null ? 0.0f : view.getLeft() + translationX;
    }

    public final void setX(float x)
    {
        final View view = viewRef.get();
        if (view != null)
        {
            // Converts an absolute position into a translation: left 20 and x 50 give translationX
            // 30.
            setTranslationX(x - view.getLeft());
        }
    }

    public final float getY()
    {
        final View view = viewRef.get();
        return view == null ? 0.0f : view.getTop() + translationY;
    }

    public final void setY(float y)
    {
        final View view = viewRef.get();
        if (view != null)
        {
            setTranslationY(y - view.getTop());
        }
    }
}
