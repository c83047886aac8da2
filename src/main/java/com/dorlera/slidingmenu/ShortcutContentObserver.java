/*
 * Observer that, on any change notification, reads the screen brightness through ComponentUtil and
 * passes it to the ShortcutLayout. Callbacks run on the given Handler's thread. An exception
 * thrown by the update call is also swallowed.
 */
package com.dorlera.slidingmenu;

import android.database.ContentObserver;
import android.os.Handler;

import com.dorlera.launcher.util.ComponentUtil;

final class ShortcutContentObserver
  extends ContentObserver
{
  final ShortcutLayout mShortcutLayout;
  
  ShortcutContentObserver(ShortcutLayout mShortcutLayout, Handler handler)
  {
    super(handler);
    this.mShortcutLayout = mShortcutLayout;
  }
  
  @Override
  public final void onChange(boolean selfChange)
  {
    try
    {
      ShortcutLayout.updateBrightness(this.mShortcutLayout, ComponentUtil.getScreenBrightness(ShortcutLayout.getLayoutContext(this.mShortcutLayout)));
    }
    catch (Exception e)
    {
      // brightness could not be read; keep the current state
    }
  }
}
