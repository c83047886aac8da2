/*
 * Contract for drawer views inside a parent group, covering data setup and teardown, padding,
 * position, showing apps and widget column count.
 */
package com.dorlera.launcherxbeta;

import android.view.ViewGroup;

public interface IAppWidgetDrawerInterface extends IPrepareInterface {
  public  ViewGroup getParentGroup();
  public  void InitAppData();
  public  void Uninit();
  public  void setInitValue(boolean b);
  public  void setViewPadding(int left,int top, int right, int bottom);
  public  int getPosition();
  public  void showApps();
  public  void setPosY(int pos);
public int getWidgetCountX();
}
