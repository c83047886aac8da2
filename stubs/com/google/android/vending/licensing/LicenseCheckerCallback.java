/*
 * Stand-in for Google Play's licence verification library, which cannot be had here.
 * Only the members the app calls. Its licence server always refuses.
 */
package com.google.android.vending.licensing;

/** Receives the result of a licence check. */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
