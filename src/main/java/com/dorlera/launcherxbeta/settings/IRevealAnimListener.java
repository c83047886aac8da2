package com.dorlera.launcherxbeta.settings;

/**
 * Called on each frame of a reveal animation.
 */
public interface IRevealAnimListener {
    void onReveal();
}
