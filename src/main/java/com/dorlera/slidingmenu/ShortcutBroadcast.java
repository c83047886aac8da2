/*
 * Receiver that, on any broadcast it receives, reads the current ringer mode through ComponentUtil
 * and stores it in the ShortcutLayout. It then redraws the ringer button from that stored value.
 * The intent's action is not checked.
 */
package com.dorlera.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlera.launcher.util.ComponentUtil;

final class ShortcutBroadcast
  extends BroadcastReceiver
{
  final ShortcutLayout shortcutLayout;
  
  ShortcutBroadcast(ShortcutLayout shortcutLayout)
  {
    this.shortcutLayout = shortcutLayout;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    ShortcutLayout.setRingerMode(this.shortcutLayout, ComponentUtil.getRingerMode2(context));
    ShortcutLayout.updateRingerButton(this.shortcutLayout, ShortcutLayout.getRingerMode(this.shortcutLayout));
  }
}
