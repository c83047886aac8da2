/*
 * Orders android.util.Pair values by their first element, cast to String, using the lexicographic
 * order of String.compareTo.
 */
package com.dorlera.gunnerwidget.weather;

import android.util.Pair;

import java.util.Comparator;

final class CompareCustom implements Comparator
{
    @Override
    public final int compare(Object obj, Object obj1)
    {
        String s = (String)((Pair)obj).first;
        String s1 = (String)((Pair)obj1).first;
        return s.compareTo(s1);
    }
}
