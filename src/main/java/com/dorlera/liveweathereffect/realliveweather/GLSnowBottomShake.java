/*
 * Draws one textured quad, a four-vertex triangle strip, moved to mPosition and blended with
 * premultiplied alpha scaled by a caller-given factor; the one-argument onDraw draws at full
 * strength.
 */
package com.dorlera.liveweathereffect.realliveweather;

import android.annotation.SuppressLint;

import com.dutils.buffer.IBufferFactory;

import javax.microedition.khronos.opengles.GL10;

public class GLSnowBottomShake extends GLMesh {

	private static final String TAG = "GLSnowBottomShake";
	private static final boolean DEBUG = false;

	public GLSnowBottomShake() {
		// Sized for four xyz positions and, below, four uv pairs, matching the four vertices drawn
		// in onDraw.
		mVertexPositionBuf = IBufferFactory.newFloatBuffer(4 * 3);

		mVertexTexCoordBuf = IBufferFactory.newFloatBuffer(4 * 2);

		mSrcAlpha = 1.0f;
	}

	private static final float DROP_SHOW_PERIOD = 1000F;
	private static final float DROP_VANISH_PERIOD = 1500F;
	private static final float DROP_ALL_PERIOD = DROP_SHOW_PERIOD + DROP_VANISH_PERIOD;

	@SuppressLint("WrongCall")
	@Override
	public void onDraw(final GL10 gl) {
		this.onDraw(gl, 1);
	}

	public void onDraw(final GL10 gl, final float globaAlpha) {
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Pushing here and popping at the end keeps this quad's translation from leaking into
		// later draws.
		gl.glPushMatrix();
		{
			matTrans.setIdentity();
			matTrans.setTranslation(mPosition.x, mPosition.y, mPosition.z);

			matModel.set(matTrans);

			gl.glMultMatrixf(matModel.asFloatBuffer());

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexPositionBuf);
			mDestAlpha = mSrcAlpha * globaAlpha;
			// All channels get the same value because the blend treats source colour as
			// premultiplied; e.g. mSrcAlpha 1 and globaAlpha 0.5 give (0.5, 0.5, 0.5, 0.5).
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
