/*
 * Draw listener that adds one to AnimAdapter's shared draw counter on each draw pass of the view
 * tree it is attached to.
 */
package com.dorlera.launcher;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

@SuppressLint("NewApi")
final class AnimDrawer
  implements ViewTreeObserver.OnDrawListener
{
  private long startTime = System.currentTimeMillis();

  @Override
  public final void onDraw()
  {
    AnimAdapter.setDrawCount(1L + AnimAdapter.getDrawCount());
  }
}
