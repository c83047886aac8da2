// Stand-in for the com.dutils helper library, which cannot be had: only what the app calls.
package com.dutils.math;

import com.dutils.buffer.IBufferFactory;

import java.nio.FloatBuffer;

/**
 * A 4x4 matrix kept in OpenGL's column-major order (element (row, col) at col * 4 + row), so
 * asFloatBuffer can go straight to glMultMatrixf. A new matrix is the identity.
 */
public class Matrix4f {
    private final float[] mValues = new float[16];
    private final float[] mTemp = new float[16];
    private FloatBuffer mBuffer;

    public Matrix4f() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            mValues[i] = i % 5 == 0 ? 1f : 0f;
        }
    }

    /** Sets the translation column and leaves the rest as it is. */
    public void setTranslation(float x, float y, float z) {
        mValues[12] = x;
        mValues[13] = y;
        mValues[14] = z;
    }

    /** Makes this a rotation about the z axis by the given angle in radians. */
    public void rotZ(float angle) {
        setIdentity();
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        mValues[0] = cos;
        mValues[1] = sin;
        mValues[4] = -sin;
        mValues[5] = cos;
    }

    public void set(Matrix4f other) {
        System.arraycopy(other.mValues, 0, mValues, 0, 16);
    }

    /** this = this * other, so other is applied to a vertex first. */
    public void mul(Matrix4f other) {
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += mValues[k * 4 + row] * other.mValues[col * 4 + k];
                }
                mTemp[col * 4 + row] = sum;
            }
        }
        System.arraycopy(mTemp, 0, mValues, 0, 16);
    }

    /** The 16 values in column-major order; the buffer is reused, rewound to position 0. */
    public FloatBuffer asFloatBuffer() {
        if (mBuffer == null) {
            mBuffer = IBufferFactory.newFloatBuffer(16);
        }
        mBuffer.clear();
        mBuffer.put(mValues);
        mBuffer.position(0);
        return mBuffer;
    }
}
