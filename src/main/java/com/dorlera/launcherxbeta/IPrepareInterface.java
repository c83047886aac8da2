/*
 * Base contract for drawer views: hiding apps and reporting item count.
 */
package com.dorlera.launcherxbeta;

public interface IPrepareInterface {
  public  void hideApps();
  public int getItemCount();
}
