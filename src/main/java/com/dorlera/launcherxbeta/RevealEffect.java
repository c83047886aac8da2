/*
 * Holds the state of one circular reveal: center, start and end radius, progress, fill paint,
 * inset rectangle and corner size, which a host view's draw reads each frame. getAnimator records
 * the geometry and returns an animator over 0 to 1. Its updates copy the fraction into mProgress
 * through RevealEffectRedraw and invalidate the host, and when it ends, progress is pinned to 1.
 * Two static helpers use reflection to build text dumps of a class's public fields and no-argument
 * getters.
 */
package com.dorlera.launcherxbeta;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class RevealEffect {

    int mColor;

    float mAlpha = 1.0F;            // element: 透明度
    final Paint mPaint;             // element: 画笔

    float mProgress = 1.0F;         // element: 进度
    Rect mRect = new Rect();        // element: 待显示区域
    /**
     * Integer.MIN_VALUE until getAnimator supplies a center.
     */
    int mLeft = 0x80000000;         // element: 中心点x
    int mTop = 0x80000000;          // element: 中心点y
    float mStart = -1.0F;           // element: 开始
    float mEnd = -1.0F;             // element: 结束
    View mView;                     // element: 待显示区域的 view
    int mValue;                     // element: 不显示区域的大小


    public RevealEffect(View view, int value, int l, int t, int r, int b) {
        mView = view;
        // Opaque red until a host sets another color.
        mColor = 0xffff0000;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mValue = value;
        mRect.set(l, t, r, b);
    }

    /**
     * start and end are radii: an end larger than start grows the circle and a smaller one shrinks
     * it.
     */
    public final ValueAnimator getAnimator(int left, int top, float start, float end) {
        mLeft = left;
        mTop = top;
        mStart = start;
        mEnd = end;
        ValueAnimator valueanimator = LauncherAnimUtils.ofFloat(new float[]{
                0.0F, 1.0F
        });
        valueanimator.addUpdateListener(new RevealEffectRedraw(this));
        valueanimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public final void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after a cancel, so progress always lands on 1, the end
                // radius, and one last redraw shows it.
                mProgress = 1.0F;
                mView.invalidate();
            }
        });
        return valueanimator;
    }

    /**
     * Each public field is read with a null receiver, so instance fields throw and are written as
     * N/A. Each line is name=value.
     */
    public static String getFieldList (Class cl) {
        String str = "";
        Field[] fields = cl.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                Field field = fields[i];
                str = str + field.getName() + "=";
                str = str + field.get(null);
            } catch (Exception e) {
                str += "N/A";
            }
            str += "\n";
        }
        return str;
    }

    public static String getMethodList (Class cl) {
        String str = "";
        Method[] methods = cl.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            // Picks public no-argument get and is methods other than getClass. They are invoked
            // with a null receiver, so only static ones succeed; a failure prints a stack trace
            // and leaves the line as name= with no value.
            if (method.getParameterTypes().length == 0 &&
                    (method.getName().startsWith("get") || method.getName().startsWith("is")) &&
                    !method.getName().equals("getClass")) {
                str += method.getName();
                str += '=';
                try {
                    str += method.invoke(null, null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                str += "\n";
            }
        }
        return str;
    }
}
