/*
 * Handler holding a SlidingMenuFragment; handleMessage only defers to the base Handler, so
 * messages cause no action here.
 */
package com.dorlera.slidingmenu;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler
  extends Handler
{
  final SlidingMenuFragment fragment;
  
  RefreshHandler(SlidingMenuFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
  }
}
