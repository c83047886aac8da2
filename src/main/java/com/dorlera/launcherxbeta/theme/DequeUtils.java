/*
 * Keeps a small shared pool of 20480-byte buffers that callers return and take back instead of
 * allocating.
 */
package com.dorlera.launcherxbeta.theme;

import java.util.ArrayDeque;

public final class DequeUtils {
    private final static ArrayDeque<byte[]> mArrayDeque = new ArrayDeque<byte[]>();
    /**
     * Accepts only non-null buffers of exactly 20480 bytes, and only while fewer than 10 are
     * pooled; returns whether the buffer was kept.
     */
    public static boolean addBytes(byte[] data) {
        boolean result = false;
        if (data != null && data.length == 20480) {
            synchronized (mArrayDeque) {
                if (mArrayDeque.size() < 10) {
                    mArrayDeque.add(data);
                    result = true;
                }
            }
        }
        return result;
    }
    /**
     * Gives the oldest pooled buffer, still holding its old contents, or a new zeroed one when the
     * pool is empty.
     */
    public static byte[] getBytes() {
        byte[] data;
        synchronized (mArrayDeque) {
            data = mArrayDeque.pollFirst();
        }
        if (data == null) data = new byte[20480];
        return data;
    }
}
