/*
 * Draws one textured lightning quad, placed by position and Z rotation and faded through
 * premultiplied-alpha blending; the time fields are only stored here for other code.
 */
package com.dorlera.liveweathereffect.realliveweather;

import android.annotation.SuppressLint;

import com.dutils.buffer.IBufferFactory;
import com.dutils.math.Vector3f;

import javax.microedition.khronos.opengles.GL10;

public class GLLightning extends GLMesh {
	private static final String TAG = GLLightning.class.getSimpleName();
	private static final boolean DEBUG = false;
	private static final int TIME_PERIOD = 10000;
	private static final int LEVEL_NUM = 3;
	protected float mImageHeight;
	protected float mTime;
	protected float mTimePeriod;
	/**
	 * The getter and setter share this reference, so changes made through the returned vector
	 * reach the stored one.
	 */
	Vector3f mTimeLevel = new Vector3f();
	
	public GLLightning() {
		// Room for one quad: four vertices of three floats and four texture coordinates of two,
		// drawn as a four-vertex strip.
		mVertexPositionBuf = IBufferFactory.newFloatBuffer(4 * 3);
		mVertexTexCoordBuf = IBufferFactory.newFloatBuffer(4 * 2);

		mTimePeriod = TIME_PERIOD;
		mTime = 0;

		// 设置透明度
		mSrcAlpha = 1.0f;

	}

	public float getImageHeight() {
		return this.mImageHeight;
	}

	public float getTime() {
		return this.mTime;
	}

	public Vector3f getTimeLevel() {
		return mTimeLevel;
	}

	public float getTimePeriod() {
		return this.mTimePeriod;
	}

	@Override
	@SuppressLint("WrongCall")
	public void onDraw(GL10 gl) {
		onDraw(gl, 1.0f);
	}

	public void onDraw(GL10 gl, float aFade) {
		// 矩阵模式
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		// 开启保护
		gl.glPushMatrix();

		// 模型运动
		matTrans.setIdentity();
		// The model matrix is translation times Z rotation, so the quad turns about its own origin
		// before it is moved to mPosition.
		matTrans.setTranslation(mPosition.x, mPosition.y, mPosition.z);
		matModel.set(matTrans);

		matRots.setIdentity();
		matRots.rotZ(mRotation.z);
		matModel.mul(matRots);

		// 应用模型矩阵
		gl.glMultMatrixf(matModel.asFloatBuffer());

		// 设置顶点指针
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexPositionBuf);

		// 设置颜色
		mDestAlpha = mSrcAlpha * aFade;

		// The same faded value goes into every channel, which matches the GL_ONE source factor
		// below: with aFade 0.5 and mSrcAlpha 1 the colour is (0.5, 0.5, 0.5, 0.5), halving the
		// texture's contribution.
		gl.glColor4f(mDestAlpha, mDestAlpha, mDestAlpha, mDestAlpha);

		// 开启混合模式
		gl.glEnable(GL10.GL_BLEND);

		// 设置混合模式
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// 设置贴图
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);

		// 设置纹理指针
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mVertexTexCoordBuf);

		// 绘制顶点
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// 关闭保护
		gl.glPopMatrix();

	}

	public void setImageHeight(float aHeight) {
		mImageHeight = aHeight;
	}

	public void setTime(float aTime) {
		mTime = aTime;
	}

	public void setTimeLevel(Vector3f aLevel) {
		this.mTimeLevel = aLevel;
	}

	public void setTimePeriod(float aTimePeriod) {
		this.mTimePeriod = aTimePeriod;
	}

}
