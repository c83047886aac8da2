package com.dorlera.liveweathereffect.realliveweather;

import android.content.Context;

import com.dorlera.launcherxbeta.R;
import com.dutils.math.Vector3f;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A thunderstorm: once in each time period of the bolt (GLLightning), it strikes at a random place
 * in the upper half of the view, flickering at each of its three time levels.
 */
public class GLLightningRender extends LiveWeatherGLRender {
    private static final int RENDER_DELAY = 30;
    /** Milliseconds a flicker takes to fade out. */
    private static final float FLICKER_FADE = 200f;

    private final Random mRandom = new Random();
    private final GLLightning mBolt = new GLLightning();

    GLLightningRender(Context context, LiveWeatherGLView view) {
        super(context, view);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mBolt.setTextureId(loadTexture(gl, R.drawable.lightning));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        setCamera(gl, width, height);
        mBolt.setImageHeight(height / 2f);
        mBolt.setQuad(height / 8f, height / 2f);
        nextStrike();
    }

    /** Starts a period: a new place and slant for the bolt, and the times of its flickers. */
    private void nextStrike() {
        float first = mBolt.getTimePeriod() * (0.3f + 0.5f * mRandom.nextFloat());
        mBolt.setTime(0);
        mBolt.setTimeLevel(new Vector3f(first, first + 150, first + 400));
        mBolt.mPosition.x = (mRandom.nextFloat() - 0.5f) * mWidth * 0.6f;
        mBolt.mPosition.y = (mHeight - mBolt.getImageHeight()) / 2;
        mBolt.mRotation.z = (mRandom.nextFloat() - 0.5f) * 0.5f;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        mBolt.setTime(mBolt.getTime() + beginFrame(gl));
        if (mBolt.getTime() > mBolt.getTimePeriod()) {
            nextStrike();
        }
        Vector3f level = mBolt.getTimeLevel();
        float flash = Math.max(flicker(level.x), Math.max(flicker(level.y), flicker(level.z)));
        if (flash > 0) {
            mBolt.onDraw(gl, flash * mGLAlpha);
        }
        requestRenderDelayed(RENDER_DELAY);
    }

    /** Brightness (0..1) of the flicker that starts at the given time of the period. */
    private float flicker(float start) {
        float t = mBolt.getTime() - start;
        return t < 0 || t > FLICKER_FADE ? 0 : 1 - t / FLICKER_FADE;
    }

    /** Touches leave the storm as it is. */
    @Override
    public void updateMovtionEvent(float x, float y, int action) {
    }
}
