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
    // The callback runs before the swap. Layer 1 becomes GONE and layer 2 VISIBLE.
    MainView.onShowWidgetLayer2(this.mainView);
    MainView.getWidgetLayer1(this.mainView).setVisibility(View.GONE);
    MainView.getWidgetLayer2(this.mainView).setVisibility(View.VISIBLE);
  }
}
