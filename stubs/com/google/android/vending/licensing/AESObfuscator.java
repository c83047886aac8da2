/*
 * Stand-in for Google Play's licence verification library, which cannot be had here.
 * Only the members the app calls. Its licence server always refuses.
 */
package com.google.android.vending.licensing;

/** Holds the values a cached licence response would be tied to; nothing is cached here. */
public class AESObfuscator {
    final String mPackageName;

    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
        mPackageName = packageName;
    }
}
