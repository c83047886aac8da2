package com.dorlera.launcherxbeta;

/**
 * Client of the system "Ok Google" hotword service. The platform offers no public API for it,
 * so a request has no effect; the search bar still shows the chosen mic icon.
 */
public class HotwordServiceClient {

    public void requestHotwordDetection(boolean detect) {
    }
}
