package com.dorlera.liveweathereffect.realliveweather;

import android.content.Context;

import com.dorlera.launcherxbeta.R;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Snow: flakes (GLSnowIce) fall and spin across the view while snow (GLSnowBottomShake) piles up
 * along its bottom edge; a shake drops the pile, which then builds up again.
 */
public class GLSnowRender extends LiveWeatherGLRender {
    private static final int FLAKES = 60;
    private static final int RENDER_DELAY = 30;
    /** Milliseconds the pile takes to build up fully. */
    private static final float PILE_PERIOD = 20000f;
    private static final int[] FLAKE_RES = {R.drawable.snowflake1, R.drawable.snowflake2,
            R.drawable.snowflake3, R.drawable.snowflake4, R.drawable.snowflake5, R.drawable.snowflake6};

    private final Random mRandom = new Random();
    private final GLSnowIce[] mFlakes = new GLSnowIce[FLAKES];
    /** Falling speed of each flake, in pixels per millisecond. */
    private final float[] mSpeeds = new float[FLAKES];
    private final GLSnowBottomShake mPile = new GLSnowBottomShake();
    private volatile boolean mShaken;

    GLSnowRender(Context context, LiveWeatherGLView view) {
        super(context, view);
        for (int i = 0; i < FLAKES; i++) {
            mFlakes[i] = new GLSnowIce();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[FLAKE_RES.length];
        for (int i = 0; i < textures.length; i++) {
            textures[i] = loadTexture(gl, FLAKE_RES[i]);
        }
        for (GLSnowIce flake : mFlakes) {
            flake.setTextureId(textures[mRandom.nextInt(textures.length)]);
        }
        mPile.setTextureId(loadTexture(gl, R.drawable.snow_bottom));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        setCamera(gl, width, height);
        // at first the flakes are spread over the whole view
        for (int i = 0; i < FLAKES; i++) {
            dropFlake(i, mRandom.nextFloat() * height);
        }
        float pileHeight = height / 16f;
        mPile.setQuad(width, pileHeight);
        mPile.mPosition.y = (pileHeight - height) / 2;
        mPile.mSrcAlpha = 0;
    }

    /** Puts flake i y pixels below the top edge at a random place, with a new size, speed and spin. */
    private void dropFlake(int i, float y) {
        GLSnowIce flake = mFlakes[i];
        float size = mWidth * (0.015f + 0.025f * mRandom.nextFloat());
        flake.setQuad(size, size);
        flake.mPosition.x = (mRandom.nextFloat() - 0.5f) * mWidth;
        flake.mPosition.y = mHeight / 2f + size - y;
        flake.mAngleSpeedX = (mRandom.nextFloat() - 0.5f) * 0.004f;
        // it crosses the view in 7 to 20 seconds
        mSpeeds[i] = mHeight * (0.00005f + 0.0001f * mRandom.nextFloat());
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        long elapsed = beginFrame(gl);
        if (mShaken) {
            mShaken = false;
            mPile.mSrcAlpha = 0;
        }
        mPile.mSrcAlpha = Math.min(1f, mPile.mSrcAlpha + elapsed / PILE_PERIOD);
        mPile.onDraw(gl, mGLAlpha);
        for (int i = 0; i < FLAKES; i++) {
            GLSnowIce flake = mFlakes[i];
            flake.mPosition.y -= mSpeeds[i] * elapsed;
            flake.mRotation.z += flake.mAngleSpeedX * elapsed;
            flake.matRots.rotZ(flake.mRotation.z);
            flake.onDraw(gl, mGLAlpha);
            if (flake.mPosition.y < -mHeight / 2f) {
                dropFlake(i, 0);
            }
        }
        requestRenderDelayed(RENDER_DELAY);
    }

    /** Touches leave the snow as it is. */
    @Override
    public void updateMovtionEvent(float x, float y, int action) {
    }

    /** Drops the pile, as the fog clears, unless the toggle bar is open. */
    public void shake() {
        if (!mIconCallBack.isToggleBarOpen()) {
            mShaken = true;
        }
    }
}
