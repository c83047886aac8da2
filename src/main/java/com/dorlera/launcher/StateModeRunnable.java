/*
 * Switches launcher state when run: with showing true it hides the workspace overlay and calls
 * showWorkspace with true and a null callback, otherwise it leaves spring-loaded drag mode.
 */
package com.dorlera.launcher;

import android.view.View;

final class StateModeRunnable implements Runnable
{
     private final boolean showing;
     private final Runnable callback;
     final Launcher launcher;

     StateModeRunnable(final Launcher launcher, final boolean showing)
     {
          this.launcher = launcher;
          this.showing = showing;
          callback = null;
     }

     @Override
     public final void run()
     {
          if (showing)
          {
             Launcher.getWorkspaceOverlay(launcher).setVisibility(View.GONE);
             launcher.showWorkspace(true, callback);
          }
          else
        	  launcher.exitSpringLoadedDragMode();
     }
}
