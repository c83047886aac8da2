package com.dorlera.gunnerwidget.weather;

import android.view.View;

final class Weather_widget_l1f_clickListener
  implements View.OnClickListener
{
  final MainView mainView;

  Weather_widget_l1f_clickListener(MainView mainView)
  {
    this.mainView = mainView;
  }

  @Override
  public final void onClick(View view)
  {
    // The callback runs before the swap. Layer 1 becomes GONE (8) and layer 2 VISIBLE (0).
    MainView.onShowWidgetLayer2(this.mainView);
    MainView.getWidgetLayer1(this.mainView).setVisibility(8);
    MainView.getWidgetLayer2(this.mainView).setVisibility(0);
  }
}
