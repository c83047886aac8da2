package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tab label whose D-pad left/right keys move the focus to the neighbouring tab first.
 */
public class AccessibleTabView extends TextView
{
  private boolean bSmallTab = false;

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
    // TextView handles the key only when handleTabKeyEvent returns false.
    return (handleTabKeyEvent(keyCode, event)) || (super.onKeyDown(keyCode, event));
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    return (handleTabKeyEvent(keyCode, event)) || (super.onKeyUp(keyCode, event));
  }

  /**
   * On key down, D-pad left/right focuses the previous/next tab of the parent; the matching key up
   * is consumed too.
   */
  private boolean handleTabKeyEvent(int keyCode, KeyEvent event)
  {
    if (!(getParent() instanceof ViewGroup)
        || (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT))
      return false;
    ViewGroup tabs = (ViewGroup) getParent();
    int index = tabs.indexOfChild(this) + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
    if (index < 0 || index >= tabs.getChildCount())
      return false;
    if (event.getAction() == KeyEvent.ACTION_DOWN)
    {
      View next = tabs.getChildAt(index);
      next.requestFocus();
      next.performClick();
    }
    return true;
  }

  public void setUseSmallTabs(boolean smallTab)
  {
    this.bSmallTab = smallTab;
  }
}
