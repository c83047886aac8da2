/*
 * Button that dims itself to DISABLED_ALPHA_VALUE when disabled and returns to full opacity when
 * enabled.
 */
package com.dorlera.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AlphaDisableableButton extends Button
{
  /**
   * Public and non-final, so changing it affects later setEnabled(false) calls on every instance.
   */
  public static float DISABLED_ALPHA_VALUE = 0.4F;

  public AlphaDisableableButton(Context context)
  {
    this(context, null);
  }

  public AlphaDisableableButton(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public AlphaDisableableButton(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    // 2 is View.LAYER_TYPE_HARDWARE.
    setLayerType(2, null);
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    if (enabled)
      setAlpha(1.0F);
    else
      setAlpha(DISABLED_ALPHA_VALUE);
  }
}
