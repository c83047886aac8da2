/*
 * Base LinearLayout for sidebar panels with empty release and refresh hooks for subclasses;
 * refresh forwards to refreshView, so overriding refreshView changes both.
 */
package com.dorlera.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseContainer extends LinearLayout
{
	public BaseContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BaseContainer(Context context)
	{
		super(context);
	}

	/**
	 * 释放内部资源
	 */
	public void releaseView()
	{
	}

	/**
	 * 更新view
	 */
	public void refreshView()
	{
	}

	/**
	 * Same as refreshView.
	 */
	public void refresh()
	{
		refreshView();
	}
}
