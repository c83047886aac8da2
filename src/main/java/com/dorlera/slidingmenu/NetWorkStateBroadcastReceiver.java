package com.dorlera.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetWorkStateBroadcastReceiver extends BroadcastReceiver
{
  final ShortcutLayout mShortcutLayout;
  
  NetWorkStateBroadcastReceiver(ShortcutLayout mShortcutLayout)
  {
    this.mShortcutLayout = mShortcutLayout;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if ((intent == null) || (intent.getAction() == null)) {
      return;
    }
    try
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)ShortcutLayout.getLayoutContext(this.mShortcutLayout).getSystemService("connectivity");
      // Types 0 and 1 are TYPE_MOBILE and TYPE_WIFI. getNetworkInfo returns null for a type the
      // device lacks. A missing mobile radio is skipped so the Wi-Fi button still updates.
      NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
      NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
      // Mobile shows selected while still connecting; Wi-Fi only once connected.
      if (mobileInfo != null) {
        ShortcutLayout.getMobileDataButton(this.mShortcutLayout).setSelected(mobileInfo.isConnectedOrConnecting());
      }
      ShortcutLayout.getWifiButton(this.mShortcutLayout).setSelected(wifiInfo.isConnected());
    }
    catch (Exception e)
    {
      // network state unavailable; buttons keep their state
    }
  }
}
