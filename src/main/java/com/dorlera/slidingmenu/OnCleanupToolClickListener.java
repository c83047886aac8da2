/*
 * Starts a cleanup on click unless the view reports one already running, so repeated taps start
 * only one task.
 */
package com.dorlera.slidingmenu;

import android.view.View;

final class OnCleanupToolClickListener
  implements View.OnClickListener
{
  final CleanupToolView view;
  
  OnCleanupToolClickListener(CleanupToolView view)
  {
    this.view = view;
  }
  
  @Override
  public final void onClick(View clickedView)
  {
    if (!CleanupToolView.isCleaning(this.view)) {
      this.view.startCleanup();
    }
  }
}
