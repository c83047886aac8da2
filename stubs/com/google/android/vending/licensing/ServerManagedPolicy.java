/*
 * Stand-in for Google Play's licence verification library, which cannot be had here.
 * Only the members the app calls. Its licence server always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

/** The policy that turns a server response into allow / don't allow. */
public class ServerManagedPolicy {
    /** The reason code the licence server gives with its refusal. */
    public static final int NOT_LICENSED = 0x0231;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
