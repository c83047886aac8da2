package com.dorlera.liveweathereffect.realliveweather;

import com.dutils.math.Matrix4f;
import com.dutils.math.Vector3f;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured shape of a weather effect. Subclasses fill the vertex and texture-coordinate buffers
 * and draw them at mPosition, using the matrices as scratch space.
 */
public abstract class GLMesh {
    protected Vector3f mPosition = new Vector3f();
    /** Rotation angles about each axis, in radians. */
    protected Vector3f mRotation = new Vector3f();
    protected Matrix4f matTrans = new Matrix4f();
    protected Matrix4f matRots = new Matrix4f();
    protected Matrix4f matModel = new Matrix4f();
    protected FloatBuffer mVertexPositionBuf;
    protected FloatBuffer mVertexTexCoordBuf;
    protected int mTextureId;
    /** The mesh's own alpha, and that alpha times the caller's fade as last drawn. */
    protected float mSrcAlpha;
    protected float mDestAlpha;

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    /** Makes the mesh a width x height quad centred on mPosition that shows its whole texture. */
    public void setQuad(float width, float height) {
        float x = width / 2, y = height / 2;
        mVertexPositionBuf.clear();
        mVertexPositionBuf.put(new float[] {-x, y, 0, -x, -y, 0, x, y, 0, x, -y, 0}).position(0);
        mVertexTexCoordBuf.clear();
        mVertexTexCoordBuf.put(new float[] {0, 0, 0, 1, 1, 0, 1, 1}).position(0);
    }

    public abstract void onDraw(GL10 gl);
}
