/*
 * Package-private contract for views taking part in a launcher transition, with prepare, start,
 * per-step progress and end callbacks, each told direction and animation.
 */
package com.dorlera.launcherxbeta;

import android.view.View;

interface LauncherTransitionable {
    View getContent();

    void onLauncherTransitionEnd(Launcher launcher, boolean animated, boolean toWorkspace);

    void onLauncherTransitionPrepare(Launcher launcher, boolean animated, boolean toWorkspace);

    void onLauncherTransitionStart(Launcher launcher, boolean animated, boolean toWorkspace);

    void onLauncherTransitionStep(Launcher launcher, float t);
}
