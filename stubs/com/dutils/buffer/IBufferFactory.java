// Stand-in for the com.dutils helper library, which cannot be had: only what the app calls.
package com.dutils.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class IBufferFactory {
    private IBufferFactory() {
    }

    /** A direct, native-order buffer of the given number of floats, as GL pointer calls need. */
    public static FloatBuffer newFloatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
