package com.dorlera.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Tab label whose key events go to FocusHelper first.
 */
public class AccessibleTabView extends TextView
{
  private boolean bSmallTab = false;

  public AccessibleTabView(Context context)
  {
    super(context);
  }

  public AccessibleTabView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public AccessibleTabView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    // In small-tab mode nothing is drawn, but the view still takes space and handles keys.
    if (!this.bSmallTab)
      super.onDraw(canvas);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // TextView handles the key only when FocusHelper returns false.
    return (FocusHelper.handleTabKeyEvent(this, keyCode, event)) || (super.onKeyDown(keyCode, event));
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    return (FocusHelper.handleTabKeyEvent(this, keyCode, event)) || (super.onKeyUp(keyCode, event));
  }

  public void setUseSmallTabs(boolean smallTab)
  {
    this.bSmallTab = smallTab;
  }
}
