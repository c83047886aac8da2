/*
 * Draws one textured quad as a four-vertex triangle strip, rotated by matRots and then moved to
 * mPosition, blending with premultiplied alpha scaled by a caller-given factor; the one-argument
 * onDraw uses full strength.
 */
package com.dorlera.liveweathereffect.realliveweather;

import android.annotation.SuppressLint;

import com.dutils.buffer.IBufferFactory;

import javax.microedition.khronos.opengles.GL10;

public class GLSnowIce extends GLMesh {

	private static final String TAG = "GLSnowflake";
	private static final boolean DEBUG = false;

	public GLSnowIce() {
		mVertexPositionBuf = IBufferFactory.newFloatBuffer(4 * 3);

		mVertexTexCoordBuf = IBufferFactory.newFloatBuffer(4 * 2);

		mSrcAlpha = 1.0f;
	}

	public float mAngleSpeedX;

	@SuppressLint("WrongCall")
	@Override
	public void onDraw(final GL10 gl) {
		this.onDraw(gl, 1);
	}

	public void onDraw(final GL10 gl, final float globaAlpha) {
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Push and pop keep this quad's transform from affecting later draws.
		gl.glPushMatrix();
		{
			matTrans.setIdentity();
			matTrans.setTranslation(mPosition.x, mPosition.y, mPosition.z);

			matModel.set(matTrans);
			// Translation times rotation applies the rotation to vertices first, in local space,
			// so the quad spins about its own origin rather than the world's.
			matModel.mul(matRots);

			gl.glMultMatrixf(matModel.asFloatBuffer());

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexPositionBuf);
			mDestAlpha = mSrcAlpha * globaAlpha;
			// Same value in every channel suits the premultiplied blend; globaAlpha 0.5 on
			// mSrcAlpha 1 gives (0.5, 0.5, 0.5, 0.5).
			gl.glColor4f(mDestAlpha, mDestAlpha, mDestAlpha, mDestAlpha);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mVertexTexCoordBuf);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		gl.glPopMatrix();
	}
}
