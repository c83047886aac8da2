/*
 * Represents one page marker as two images from an inflated layout, an active one that fades and
 * an inactive one. fadeOut shows the active image at full opacity, animates it to transparent over
 * 575 ms and hides the inactive image, but only on the first call after a reset. reset hides the
 * active image and arms fadeOut again.
 */
package com.dorlera.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlera.launcherxbeta.R;

public class HotseatPageIndicatorMarker extends FrameLayout
{
  private ImageView activeImage;
  private ImageView inactiveImage;
  private boolean isActive = false;

  public HotseatPageIndicatorMarker(Context paramContext)
  {
    this(paramContext, null);
  }

  public HotseatPageIndicatorMarker(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public HotseatPageIndicatorMarker(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  final void fadeOut()
  {
    if (!this.isActive)
    {
      this.activeImage.setAlpha(1.0F);
      this.activeImage.animate().alpha(0.0F).setDuration(575L).start();
      this.inactiveImage.setAlpha(0.0F);
    }
    this.isActive = true;
  }

  /**
   * The first id goes to the active image and the second to the inactive one.
   */
  final void setIcons(int paramInt1, int paramInt2)
  {
    Resources localResources = getResources();
    this.activeImage.setImageDrawable(localResources.getDrawable(paramInt1));
    this.inactiveImage.setImageDrawable(localResources.getDrawable(paramInt2));
  }

  final void reset()
  {
    this.activeImage.setAlpha(0.0F);
    this.isActive = false;
  }

  /**
   * activeImage and inactiveImage are set only here, so setIcons, fadeOut and reset need the
   * marker to come from a layout that holds the active and inactive ids.
   */
  protected void onFinishInflate()
  {
    this.activeImage = ((ImageView)findViewById(R.id.active));
    this.inactiveImage = ((ImageView)findViewById(R.id.inactive));
  }
}
