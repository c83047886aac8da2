package com.dorlera.liveweathereffect.realliveweather;

import android.annotation.SuppressLint;

import com.dutils.buffer.IBufferFactory;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The fog layer: one textured quad covering the whole surface. The render's camera maps one unit
 * to one pixel on the z = 0 plane with the origin at the centre, so the quad spans
 * -width/2..width/2 and -height/2..height/2.
 */
public class GLFog extends GLMesh {
    private int mWidth;
    private int mHeight;
    /** Texture coordinates upside down, for a texture read back with glReadPixels. */
    private FloatBuffer mFlippedTexCoordBuf;

    public GLFog() {
        mVertexPositionBuf = IBufferFactory.newFloatBuffer(4 * 3);
        mVertexTexCoordBuf = IBufferFactory.newFloatBuffer(4 * 2);
        mFlippedTexCoordBuf = IBufferFactory.newFloatBuffer(4 * 2);
        mSrcAlpha = 1.0f;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Fills the buffers for the current size. Strip order: top left, bottom left, top right,
     * bottom right; a bitmap's top row is texture row 0.
     */
    public void buildMesh() {
        float x = mWidth / 2.0f;
        float y = mHeight / 2.0f;
        put(mVertexPositionBuf, new float[] {-x, y, 0, -x, -y, 0, x, y, 0, x, -y, 0});
        put(mVertexTexCoordBuf, new float[] {0, 0, 0, 1, 1, 0, 1, 1});
        put(mFlippedTexCoordBuf, new float[] {0, 1, 0, 0, 1, 1, 1, 0});
    }

    private static void put(FloatBuffer buffer, float[] values) {
        buffer.clear();
        buffer.put(values);
        buffer.position(0);
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDraw(GL10 gl) {
        onDraw(gl, 1.0f, false);
    }

    /**
     * Draws the fog texture scaled by alpha and by the destination alpha, so the wipe strokes the
     * render drew before (alpha 0) stay clear. flipped is set while the texture holds a frame read
     * back with glReadPixels, whose first row is the bottom of the screen.
     */
    public void onDraw(GL10 gl, float alpha, boolean flipped) {
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexPositionBuf);
        mDestAlpha = mSrcAlpha * alpha;
        // Premultiplied, like the other meshes.
        gl.glColor4f(mDestAlpha, mDestAlpha, mDestAlpha, mDestAlpha);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_DST_ALPHA, GL10.GL_ZERO);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, flipped ? mFlippedTexCoordBuf : mVertexTexCoordBuf);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }
}
