/*
 * Static setters that each apply one transform property to a view. When AnimEffect.useCompat is
 * set, the value goes through the view's AnimEffect; otherwise the View's own setter is called. On
 * the compat path every call goes through AnimEffect.obtain, which may attach a new effect to the
 * view.
 */
package com.android.animeffect;

import android.view.View;

import com.android.animeffect.animation.AnimEffect;

public final class AnimEffectView
{

    public static void ScaleYAnimView(View view, float scale)
    {
        if (AnimEffect.useCompat)
        {
            AnimEffect.obtain(view).setScaleY(scale);
        }
        else
        {
            view.setScaleY(scale);
        }
    }

    public static void alphaAnimView(View view, float alpha)
    {
        if (AnimEffect.useCompat)
        {
            AnimEffect.obtain(view).setAlpha(alpha);
        }
        else
        {
            view.setAlpha(alpha);
        }
    }

    /**
     * Sets only the Y pivot; pivotXAnimView sets the X pivot. On the compat path, setting either
     * pivot stops AnimEffect from centring the other axis.
     */
    public static void pivotAnimView(View view, float pivot)
    {
        if (AnimEffect.useCompat)
        {
            AnimEffect.obtain(view).setPivotY(pivot);
        }
        else
        {
            view.setPivotY(pivot);
        }
    }

    public static void pivotXAnimView(View view, float pivot)
    {
        if (AnimEffect.useCompat)
        {
            AnimEffect.obtain(view).setPivotX(pivot);
        }
        else
        {
            view.setPivotX(pivot);
        }
    }

    public static void rotationAnimView(View view, float rotation)
    {
        if (AnimEffect.useCompat)
        {
            // Rotates about the Y axis, not in the screen plane.
            AnimEffect.obtain(view).setRotationY(rotation);
        }
        else
        {
            view.setRotationY(rotation);
        }
    }

    public static void scaleXAnimView(View view, float scale)
    {
        if (AnimEffect.useCompat)
        {
            AnimEffect.obtain(view).setScaleX(scale);
        }
        else
        {
            view.setScaleX(scale);
        }
    }

    public static void translationXAnimView(View view, float X)
    {
        if (AnimEffect.useCompat)
        {
            AnimEffect.obtain(view).setTranslationX(X);
        }
        else
        {
            view.setTranslationX(X);
        }
    }
}
