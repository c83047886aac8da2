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

    public abstract void onDraw(GL10 gl);
}
