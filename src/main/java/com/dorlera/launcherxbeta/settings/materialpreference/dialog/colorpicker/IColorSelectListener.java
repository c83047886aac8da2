/*
 * Callbacks for picking a palette color, a custom color, or a quick theme.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker;

public interface IColorSelectListener
{
  void onCustomColor();
  
  void onMaterialColor(int color);

  void onQuickTheme(int defaultColor);
}
