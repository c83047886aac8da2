/*
 * Returns the object to animate for a view: its cached AnimEffect emulation below SDK 11,
 * otherwise the view itself.
 */
package com.android.anim;

import android.view.View;

import com.android.animeffect.animation.AnimEffect;

/**
 * 该工具类先判断系统SDK版本是否小于3.0(SDK11),如果小于3.0回退到AnimEffect的动画兼容,
 * 在3.0以上则直接返回View本身,使用系统自带的动画效果.
 * 
 */
public final class AnimUtil
{

    public static Object getAnimView(View v)
    {
        if (AnimEffect.useCompat)
        {
            return AnimEffect.obtain(v);
        }
        else
        {
            return v;
        }
    }
}
