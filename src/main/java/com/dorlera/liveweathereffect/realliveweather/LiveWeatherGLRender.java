package com.dorlera.liveweathereffect.realliveweather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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

    /**
     * Sets up the camera as the fog does: one unit is one pixel on the z = 0 plane, with the
     * origin at the centre of the view and y upward.
     */
    protected void setCamera(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 45.0f, (float) width / height, 1, 5000);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0, 0, 1.207107f * height, 0, 0, 0, 0, 1, 0);
    }

    /** Uploads the image resource, unscaled, into a new texture and returns its id (GL thread). */
    protected int loadTexture(GL10 gl, int resId) {
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId, options);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        checkGlError(gl, "loadTexture");
        return ids[0];
    }

    /**
     * Clears the view to transparent and readies drawing of textured meshes; returns the
     * milliseconds since the last frame (0 for the first, at most 100 after a pause).
     */
    protected long beginFrame(GL10 gl) {
        long now = SystemClock.uptimeMillis();
        long elapsed = mLastDrawTime == 0 ? 0 : Math.min(100, now - mLastDrawTime);
        mLastDrawTime = now;
        gl.glClearColor(0, 0, 0, 0);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        return elapsed;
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
