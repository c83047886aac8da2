/*
 * Static helpers for built-in pseudo-widgets, which are LauncherAppWidgetInfo items with itemType
 * 5 and an appWidgetId from -1000 to -1002. The id selects a preview drawable and a label string,
 * and a result of 0 means no resource.
 */
package com.dorlera.launcherxbeta;

import android.graphics.Point;

import java.util.ArrayList;

public final class LauncherXWidgetUtil
{
    Launcher mLauncher;

    public LauncherXWidgetUtil(Launcher launcher)
    {
        mLauncher = launcher;
    }

    /**
     * Returns 0 for any item whose itemType is not 5 or whose id is outside the three known
     * values, e.g. id -1003.
     */
    public static int getWidgetDrawableId(LauncherAppWidgetInfo info)
    {
        int iResId = 0;
        if (info.itemType == 5)
        {
            switch (info.appWidgetId)
            {
                default: break;

                case -1000:
                    iResId = R.drawable.widget_fake_syswidget_action;
                    break;
                case -1001:
                    iResId = R.drawable.widget_fake_sysaction_action;
                    break;
                case -1002:
                    iResId = R.drawable.widget_fake_gunneraction_action;
                    break;
            }
        }
        return iResId;
    }

    /**
     * The argument is ignored; every action reports a 1 x 1 size.
     */
    public static Point getActionSize(int i)
    {
        return new Point(1, 1);
    }

    /**
     * Returns a new empty list on each call.
     */
    public static ArrayList<LauncherAppWidgetInfo> getWidgetList()
    {
        return new ArrayList<LauncherAppWidgetInfo>();
    }

    public static int getWidgetTextId(LauncherAppWidgetInfo info)
    {
        int i = 0;
        if (info.itemType == 5)
        {
            switch (info.appWidgetId)
            {
                default:
                    i = 0;
                    break;
                case -1000:
                    i = R.string.system_widget_text;
                    break;
                case -1001:
                    i = R.string.system_action_text;
                    break;
                case -1002:
                    i = R.string.gunner_action_text;
                    break;
            }
        }
        return i;
    }

    /**
     * Builds an itemType-5 item with the given id, fixed at a 2 x 2 span and minimum span.
     */
    public static LauncherAppWidgetInfo getWidgetInfo(int id)
    {
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(id, 5);
        info.spanX = 2.0F;
        info.spanY = 2.0F;
        info.minSpanX = 2.0F;
        info.minSpanY = 2.0F;
        return info;
    }
}
