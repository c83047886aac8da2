package com.dorlera.gunnerwidget.weather;

import android.view.View;

final class Weather_widget_l2_clickListener
  implements View.OnClickListener
{
  final MainView mainView;

  Weather_widget_l2_clickListener(MainView mainView)
  {
    this.mainView = mainView;
  }

  @Override
  public final void onClick(View view)
  {
    // Reverse of the layer 1 click: the callback runs first, then layer 2 becomes GONE and
    // layer 1 VISIBLE.
    MainView.onShowWidgetLayer1(this.mainView);
    MainView.getWidgetLayer2(this.mainView).setVisibility(View.GONE);
    MainView.getWidgetLayer1(this.mainView).setVisibility(View.VISIBLE);
  }
}
