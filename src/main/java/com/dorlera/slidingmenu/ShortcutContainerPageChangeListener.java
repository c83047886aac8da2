package com.dorlera.slidingmenu;

import android.support.v4.view.ViewPager;
import android.view.View;

final class ShortcutContainerPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final ShortcutContainerView container;
  
  ShortcutContainerPageChangeListener(ShortcutContainerView container)
  {
    this.container = container;
  }
  
  @Override
  public final void onPageScrollStateChanged(int state) {}
  
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  @Override
  public final void onPageSelected(int position)
  {
    // Page 1 hides the indicator. INVISIBLE keeps its space, so the layout does not shift.
    // Other pages show it.
    if (position == 1) {
      ShortcutContainerView.getPageIndicator(this.container).setVisibility(View.INVISIBLE);
    } else {
      ShortcutContainerView.getPageIndicator(this.container).setVisibility(View.VISIBLE);
    }
  }
}
