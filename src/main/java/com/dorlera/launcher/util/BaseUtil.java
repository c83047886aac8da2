/*
 * Abstract base whose subclasses turn a string argument into a raw ArrayList.
 */
package com.dorlera.launcher.util;

import java.util.ArrayList;

public abstract class BaseUtil
{

    public BaseUtil()
    {
    }

    public abstract ArrayList load(String s);
}
