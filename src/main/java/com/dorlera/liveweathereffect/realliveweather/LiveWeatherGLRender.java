package com.dorlera.liveweathereffect.realliveweather;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base renderer of the live weather effects. Its view renders only on request, so each frame asks
 * for the next one with requestRenderDelayed.
 */
public abstract class LiveWeatherGLRender implements GLSurfaceView.Renderer {
    private static final String TAG = "LiveWeatherGLRender";
    /** Change of mGLAlpha per frame while it moves to its target. */
    private static final float ALPHA_STEP = 0.05f;

    /** What the effect asks of the launcher it is shown in. */
    public interface IconCallBack {
        boolean isToggleBarOpen();

        boolean isCurrentPrivatePage();
    }

    /** Used until the launcher sets its own: the toggle bar is closed, no private page. */
    private static final IconCallBack NO_CALLBACK = new IconCallBack() {
        @Override
        public boolean isToggleBarOpen() {
            return false;
        }

        @Override
        public boolean isCurrentPrivatePage() {
            return false;
        }
    };

    protected final Context mContext;
    protected final LiveWeatherGLView mView;
    protected int mWidth;
    protected int mHeight;
    /** Overall alpha of the effect, moved toward mTargetAlpha by ALPHA_STEP each frame. */
    protected float mGLAlpha = 1.0f;
    private volatile float mTargetAlpha = 1.0f;
    protected long mLastDrawTime;
    protected IconCallBack mIconCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRequestRender = new Runnable() {
        @Override
        public void run() {
            mView.requestRender();
        }
    };

    public LiveWeatherGLRender(Context context, LiveWeatherGLView view) {
        mContext = context;
        mView = view;
        mIconCallBack = context instanceof IconCallBack ? (IconCallBack) context : NO_CALLBACK;
    }

    public void setIconCallBack(IconCallBack callBack) {
        mIconCallBack = callBack != null ? callBack : NO_CALLBACK;
    }

    /** Fades the whole effect to alpha (0..1) over the next frames. */
    public void setGLAlpha(float alpha) {
        mTargetAlpha = alpha;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mGLAlpha < mTargetAlpha) {
            mGLAlpha = Math.min(mTargetAlpha, mGLAlpha + ALPHA_STEP);
        } else if (mGLAlpha > mTargetAlpha) {
            mGLAlpha = Math.max(mTargetAlpha, mGLAlpha - ALPHA_STEP);
        }
    }

    /** A touch at view coordinates (x, y); action is the MotionEvent action. */
    public abstract void updateMovtionEvent(float x, float y, int action);

    /** Asks the view for another frame after delay milliseconds; callable from any thread. */
    protected void requestRenderDelayed(int delay) {
        mHandler.removeCallbacks(mRequestRender);
        mHandler.postDelayed(mRequestRender, delay);
    }

    /** Logs and clears every pending GL error. */
    protected void checkGlError(GL10 gl, String op) {
        int error;
        while ((error = gl.glGetError()) != GL10.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    /** True for 1, 2, 4, 8...; false for 0 and negative values. */
    protected static boolean isPowerOf2(int n) {
        return n > 0 && (n & (n - 1)) == 0;
    }

    /** The smallest power of two not below n, e.g. 1080 gives 2048; 1 for n below 2. */
    protected static int nextPowerOf2(int n) {
        int result = 1;
        while (result < n) {
            result <<= 1;
        }
        return result;
    }
}
