/*
 * Uses reflection to reach View's non-public mRecreateDisplayList field and getDisplayList method,
 * marks both accessible and stores them in static fields for other code. mFlag and mInit become
 * true together only when both lookups succeed; any exception leaves them false, so a later call
 * tries again.
 */
package com.dorlera.launcherxbeta;

import android.graphics.Paint;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class LayerPaint extends Paint
{
    public static boolean mFlag;
    public static Method mGetDisplayList;
    private static boolean mInit;
    public static Field mRecreateDisplayList;

    public static void setDisplyListAccessible()
    {
        if (!mInit)
        {
            try
            {
                mRecreateDisplayList = View.class.getDeclaredField("mRecreateDisplayList");
                mRecreateDisplayList.setAccessible(true);
                mGetDisplayList = View.class.getDeclaredMethod("getDisplayList", new Class[0]);
                mGetDisplayList.setAccessible(true);
                mFlag = true;
                mInit = true;
            }
            catch (Exception e)
            {
            	//ignore
            }
        }
    }
}
