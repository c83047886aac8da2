/*
 * Renders a full-screen fog layer with OpenGL ES 1.0 that the user can wipe with a finger. The
 * wiped trail is kept by copying the frame back into the fog texture, and a shake restores the
 * blank fog. Touch handlers turn screen points into a centered, y-up track under mDrawLock:
 * near-straight steps and sharp turns are stored directly, and gentler bends are gathered as
 * control points that become a sampled Bezier curve when the bend ends. Each frame, onDrawFrame
 * advances the shake and fade-in alphas, draws the subdivided track as triangles and half-disc
 * caps that write zero into the framebuffer, then draws the fog through GLFog. After touch up, the
 * next full-alpha frame reads the pixels back into the same texture id. onSurfaceCreated must run
 * first, since it stores the GL10 that the drawing and texture helpers use.
 */
package com.dorlera.liveweathereffect.realliveweather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import com.dutils.math.Vector3f;
import com.dorlera.launcherxbeta.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFogRender extends LiveWeatherGLRender {
    private static final String TAG = "GLFogRender";
    private static final boolean DEBUG = false;
    public static final int CUBIC_BSPLINE = 0;
    public static final int FOUR_POINT = 1;
    /**
     * mFogAlpha must reach this before the track is drawn, touches are accepted or a frame is
     * captured, so all three alpha factors must be essentially 1.
     */
    public static final float FOG_NORMAL_ALPHA = 0.999f;
    public static final int CUR_FOG = 0;
    public static final int NUM_SLICES = 20;

    private final static int FOG_TYPES = 1;
    /**
     * Smoothed copy of mAllTrackPoints, rebuilt by subdivideCubicBSpline whenever mComputed is
     * false; this is the list drawTrick(GL10) actually draws.
     */
    public ArrayList mAllTrackPointsSubDivided;

    private GLFog mGLFog = null;
    private int[] mFogRes = new int[]{R.drawable.fog_blank};
    /**
     * Write index into the float array filled by addPointsTriangle; drawTrick resets it to 0
     * before building each strip.
     */
    private int mCur = CUR_FOG;

    /**
     * Track in centered coordinates: origin at the screen center, y up, one unit per pixel given
     * the camera set in onSurfaceChanged.
     */
    public ArrayList mAllTrackPoints;
    /**
     * Half-width of the wiped band and radius of its caps; replaced by width/36 on every size
     * change.
     */
    private float mRadius = 30;
    /**
     * Control points of the bend in progress while mStartBsp is true; its first two entries are
     * also the last two entries of mAllTrackPoints, and those are removed when the curve is
     * sampled in.
     */
    public ArrayList mBsplCtrPoints = new ArrayList();
    /**
     * Vertices where the inner angle of the stroke was 20 degrees or less; each gets an extra disc
     * in drawTrick.
     */
    public ArrayList mTurningPoints = new ArrayList();

    /**
     * Guards the track lists and flags shared between the touch handlers and onDrawFrame.
     */
    Object mDrawLock = new Object();
    private boolean mComputed = false;
    /**
     * Passed to GLFog.onDraw as its decay argument; true while the texture holds a captured frame
     * rather than the blank fog.
     */
    private boolean mNeedRotate = false;

    /**
     * True while new points go into mBsplCtrPoints instead of mAllTrackPoints.
     */
    private boolean mStartBsp = false;
    private boolean mShakeFlag = false;
    private boolean mAddingFlag = false;
    /**
     * False means a finished stroke is waiting to be captured; onDrawFrame sets it back to true
     * after copying the frame, so each stroke is captured once.
     */
    private boolean mUpdate = true;

    private boolean mPrivate = false;
    /**
     * True once mBitmapUpdate has been uploaded; loadFogTexture then reuses it, and a shake or a
     * size change clears it.
     */
    private boolean mHasUpdateTexture = false;
    private boolean mAddFogFirst = true;
    private float mShakeAlpha = 1.0f;
    private float mFogAlpha = 1.0f;
    /**
     * Fade-in factor: onDrawFrame raises it by 0.01 per frame while mAddingFlag is set, so about
     * 100 frames pass before touches are accepted.
     */
    private float mAddingAlpha = 0.0f;

    private Bitmap mBitmapUpdate = null;
    private Bitmap mBitmapBlankFog = null;
    /**
     * Holds mWidth*mHeight*4 bytes, one RGBA quad per pixel, matching the ARGB_8888 mBitmapUpdate
     * it is copied into.
     */
    private ByteBuffer mBitmapBuffer = null;
    private long mCurrentTime = 0;

    private static final int RENDER_DELAY = 60;
    private static final int QUALCOMM = 1;
    private static final int MTK = 2;

    /**
     * Set in onSurfaceCreated; used by the helpers that take no GL10 argument (drawArray,
     * updateTexture and the rebind in dealWithShake).
     */
    private GL10 mGL = null;
    private TextureInfo[] mFogTextureInfos = new TextureInfo[FOG_TYPES];

    private int mPlatFormInfo = 0;

    GLFogRender(Context context, LiveWeatherGLView glSurfaceView) {
        super(context, glSurfaceView);
        init(context);
    }

    @SuppressLint("WrongCall")
    private void drawFog(GL10 gl, int texureId, float alpha, boolean decay) {
        mGLFog.setTextureId(texureId);
        mGLFog.onDraw(gl, alpha, decay);
    }

    /**
     * Pushes the current surface size into GLFog and rebuilds its mesh; called only when the size
     * actually changes.
     */
    private void initFogData() {
        mGLFog.setWidth(mWidth);
        mGLFog.setHeight(mHeight);
        mGLFog.buildMesh();
    }

    private void initTexture(GL10 gl) {
        // Called from onSurfaceCreated, so each new GL context gets a freshly generated texture
        // id.
        mFogTextureInfos = loadFogTexture(gl, mFogRes);
    }

    private boolean isToggleBarOpen() {
        // False when no callback is set, so shakes are then always accepted.
        return mIconCallBack != null ? mIconCallBack.isToggleBarOpen()
                : false;
    }

    /**
     * Appends one triangle (9 floats) at index mCur and advances it; the caller must size the
     * array for every triangle it adds.
     */
    public void addPointsTriangle(float[] a, Vector3f A, Vector3f B, Vector3f C) {
        a[mCur++] = A.x;
        a[mCur++] = A.y;
        a[mCur++] = A.z;
        a[mCur++] = B.x;
        a[mCur++] = B.y;
        a[mCur++] = B.z;
        a[mCur++] = C.x;
        a[mCur++] = C.y;
        a[mCur++] = C.z;
    }

    /**
     * Falling factorial i*(i-1)*...*(i-j+1), and 1 when j is 0; for example arrangement(5, 2) =
     * 5*4 = 20.
     */
    public int arrangement(int i, int j) {
        int k = 1;
        if (j == 0) {
            k = 1;
        } else {
            for (int p = 0; p < j; p++) {
                k *= (i - p);
            }
        }
        return k;
    }

    /**
     * After step p the long holds C(i, p+1), so each division is exact; C(4, 2) goes 1*4/1 = 4,
     * then 4*3/2 = 6.
     */
    public int assemble(int i, int j) {
        long k = 1;
        for (int p = 0; p < j; p++) {
            k = k * (i - p) / (p + 1);
        }
        return (int) k;
    }

    /**
     * Sets linear filtering and edge clamping, then uploads the bitmap as level 0; texImage2D
     * copies the pixels into GL, so the caller may recycle the bitmap afterwards.
     */
    public void bindTexture(GL10 gl, int id, Bitmap bitmap) {
        int type = GLES10.GL_TEXTURE_2D;
        gl.glBindTexture(type, id);
        checkGlError(gl, "loadTexture glBindTexture");
        gl.glTexParameterf(type, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
        gl.glTexParameterf(type, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
        gl.glTexParameterf(type, GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(type, GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(type, 0, bitmap, 0);
        checkGlError(gl, "loadTexture texImage2D");
    }

    /**
     * Angle at P1 between P1->P0 and P1->P2 in degrees, from the law of cosines on x/y lengths:
     * 180 for a straight continuation, near 0 for a reversal. For P0=(0,0), P1=(10,0), P2=(10,10):
     * lengths 10, 10, 14.14, cos = (100+100-200)/200 = 0, angle 90. Coincident points give 0/0 and
     * so NaN.
     */
    public float computeAngle(Vector3f P0, Vector3f P1, Vector3f P2) {
        float[] l = new float[3];
        l[0] = (float) Math.sqrt((P1.x - P0.x) * (P1.x - P0.x) + (P1.y - P0.y) * (P1.y - P0.y));
        l[1] = (float) Math.sqrt((P2.x - P1.x) * (P2.x - P1.x) + (P2.y - P1.y) * (P2.y - P1.y));
        l[2] = (float) Math.sqrt((P2.x - P0.x) * (P2.x - P0.x) + (P2.y - P0.y) * (P2.y - P0.y));
        float cos = (float) (Math.pow(l[0], 2) + Math.pow(l[1], 2) - Math.pow(l[2], 2)) / (2 * l[0] * l[1]);
        return (float) Math.toDegrees(Math.acos(cos));
    }

    /**
     * Runs once per frame. While shaking, mShakeAlpha drops by 0.05 per frame, about 20 frames
     * from 1 to 0. On the first frame at 0 it stamps mLastDrawTime, clears all track lists and
     * re-uploads the blank fog into the existing texture id.
     */
    public void dealWithShake() {
        if (mShakeFlag) {
            // Cleared so that a later surface recreation loads the blank fog rather than an old
            // capture.
            mHasUpdateTexture = false;
            if (mShakeAlpha - 0.05f <= 0) {
                mShakeAlpha = 0.0f;
                if (mLastDrawTime == 0) {
                    mLastDrawTime = System.currentTimeMillis();
                    mAllTrackPoints.clear();
                    mTurningPoints.clear();
                    mBsplCtrPoints.clear();
                    mStartBsp = false;
                    mNeedRotate = false;
                    mUpdate = true;
                    bindTexture(mGL, mFogTextureInfos[0].Id, mBitmapBlankFog);
                }
            } else {
                mShakeAlpha -= 0.05f;
                mLastDrawTime = 0;
            }

            mCurrentTime = System.currentTimeMillis();

            // mLastDrawTime is zeroed on every fading frame, so the hold counts from reaching 0.
            // After more than 1000 ms the flag drops and the else branch raises the alpha again in
            // 0.05 steps.
            if (mLastDrawTime != 0 && ((mCurrentTime - mLastDrawTime) > 1000)) {
                mShakeFlag = false;
            }

        } else {
            if (mShakeAlpha + 0.05f < 1) {
                mShakeAlpha += 0.05f;
            } else {
                mShakeAlpha = 1.0f;
                mLastDrawTime = 0;
            }
        }
    }

    /**
     * Full disc of radius mRadius at (x, y), drawn as two half-disc fans facing +x and -x.
     */
    public void discPoint(float x, float y, float alpha) {
        drawCap(new Vector3f(x, y, 0), 1.0f, 0.0f,alpha);
        drawCap(new Vector3f(x, y, 0), -1.0f, 0.0f,alpha);
    }

    /**
     * Copies the vertices into a fresh direct buffer in native order for GL and draws them with
     * color (alpha, alpha, alpha, alpha) and blend factors SRC_ALPHA, ZERO. Each covered pixel
     * becomes the source color times alpha and its old content is discarded; with alpha 0, as
     * drawTrick(GL10) passes, it becomes all zero. The array length must be a multiple of 3.
     */
    public void drawArray(float[] a, int mode, float alpha) {
        ByteBuffer vbb = ByteBuffer.allocateDirect(a.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer mFVertexBuffer = vbb.asFloatBuffer();
        mFVertexBuffer.put(a);
        mFVertexBuffer.position(0);

        mGL.glMatrixMode(GLES10.GL_MODELVIEW);
        mGL.glVertexPointer(3, GLES10.GL_FLOAT, 0, mFVertexBuffer);
        mGL.glColor4f(alpha, alpha, alpha, alpha);
        mGL.glEnable(GLES10.GL_BLEND);
        mGL.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ZERO);
        mGL.glPushMatrix();
        mGL.glDrawArrays(mode, 0, a.length / 3);
        mGL.glPopMatrix();
    }

    /**
     * Fan with center P1 whose rim runs counterclockwise from P1 - r*(x1, y1) to P1 + r*(x1, y1),
     * covering one half disc. (x1, y1) must be a unit vector for the rim to lie at mRadius, and
     * kappa is the direction opposite it.
     */
    public void drawCap(Vector3f P1, float x1, float y1 ,float alpha) {
        float[] a = new float[63]; //a=21 points
        double Pi = Math.PI;
        float kappa;
        Vector3f tempP;
        kappa = (float) Math.atan2(-y1, -x1);

        a[0] = P1.x;
        a[1] = P1.y;
        a[2] = P1.z;

        tempP = new Vector3f((P1.x - mRadius * x1), (P1.y - mRadius * y1), P1.z);
        a[3] = tempP.x;
        a[4] = tempP.y;
        a[5] = tempP.z;

        // i runs 1..18, so with the end points at angle 0 and pi the last wedge spans two steps; 1
        // + 1 + 18 + 1 = 21 vertices fill the 63 floats.
        for (int i = 1; i < 19; i++)
        {
            float x2 = (float) Math.cos(kappa + Pi * i / NUM_SLICES);
            float y2 = (float) Math.sin(kappa + Pi * i / NUM_SLICES);
            tempP = new Vector3f((P1.x + mRadius * x2), (P1.y + mRadius * y2), 0);

            a[3 * (1 + i)] = tempP.x;
            a[3 * (1 + i) + 1] = tempP.y;
            a[3 * (1 + i) + 2] = tempP.z;
        }

        a[60] = P1.x + mRadius * x1;
        a[61] = P1.y + mRadius * y1;
        a[62] = 0;

        drawArray(a, GL10.GL_TRIANGLE_FAN, alpha);
    }

    /**
     * Draws the track with texturing off; onDrawFrame re-enables it before the fog. The subdivided
     * copy is rebuilt only when mComputed is false, and alpha 0 makes the strip write zero into
     * the framebuffer.
     */
    public void drawTrick(GL10 gl) {
        if (mAllTrackPoints.size() == 0) {
            return;
        }
        gl.glDisable(GLES10.GL_TEXTURE_2D);
        if (mAllTrackPoints != null) {
            if (!mComputed) {
                subdivideCubicBSpline(mAllTrackPoints, mAllTrackPointsSubDivided);
                mComputed = true;
            }
            drawTrick(mAllTrackPointsSubDivided, mRadius, true,0.0f);
        }
    }

    /**
     * Each vertex is offset by width along a unit normal (left = point + width*N, right = point -
     * width*N), and consecutive offset pairs are joined by triangles. Returns true without drawing
     * when alpha >= 1 or pts is null, and false otherwise. A zero-length segment makes len 0 and
     * the normal NaN.
     */
    public boolean drawTrick(ArrayList pts, float width, boolean hasCap,float alpha) {
        if(alpha>=1.0f){
            return true;
        }
        if (pts == null) {
            return true;
        }

        float Vdx = 0;
        float Vdy = 0;
        float len = 0;

        float Nx1 = 0;
        float Ny1 = 0;

        float Nx3 = 0;
        float Ny3 = 0;

        mCur = 0;
        if (pts.size() == 0) {
            return false;
        }

        Vector3f P0 = (Vector3f) pts.get(0);
        Vector3f P1 = null;
        Vector3f P2 = null;
        Vector3f Q1 = null;
        Vector3f Q2 = null;

        if (pts.size() == 1) {
            if (hasCap) {
                discPoint(P0.x, P0.y,alpha);
            }
        } else{
            // Turning points get discs drawn with alpha 0 regardless of the alpha argument.
            for(int i=0;i<mTurningPoints.size();i++){
                Vector3f tp = (Vector3f)mTurningPoints.get(i);
                discPoint(tp.x, tp.y,0);
            }
            P1 = (Vector3f) pts.get(1);
            // Segment direction rotated by -90 degrees: P0=(0,0), P1=(10,0) gives (0, -10), unit
            // normal (0, -1), so LEFT12 = (0, -width).
            Vdx = P1.y - P0.y;
            Vdy = P0.x - P1.x;
            len = (float) Math.sqrt(Vdx * Vdx + Vdy * Vdy);

            Nx1 = Vdx / len;
            Ny1 = Vdy / len;

            float[] a = null;
            if (hasCap) {
                discPoint(P0.x, P0.y,alpha);
            }
            int numPoints = pts.size();
            // 4 triangles for the first segment, 2 per interior vertex and 3 for the last segment,
            // 9 floats each: 36 + 18*(n-3) + 27. For n = 5 that is 99 floats, 11 triangles; two
            // points need only the first 36.
            if (pts.size() == 2) {
                a = new float[36];
            } else {
                a = new float[18 * (numPoints - 3) + 63];
            }

            Vector3f LEFT12 = new Vector3f(P0.x + width * Nx1, P0.y + width * Ny1, 0);
            Vector3f RIGHT12 = new Vector3f(P0.x - width * Nx1, P0.y - width * Ny1, 0);

            Vector3f LEFT22 = new Vector3f(P1.x + width * Nx1, P1.y + width * Ny1, 0);
            Vector3f RIGHT22 = new Vector3f(P1.x - width * Nx1, P1.y - width * Ny1, 0);
            addPointsTriangle(a, LEFT22, P1, LEFT12);
            addPointsTriangle(a, P1, RIGHT22, LEFT12);
            addPointsTriangle(a, LEFT12, P0, RIGHT22);
            addPointsTriangle(a, P0, RIGHT12, RIGHT22);

            // Q1/Q2: left and right edge vertices of the previous segment end
            Q1 = LEFT22;
            Q2 = RIGHT22;
            // Two points have no interior or end segment; this end disc is drawn even when hasCap
            // is false.
            if (pts.size() == 2) {
                drawArray(a, GL10.GL_TRIANGLES,alpha);
                discPoint(P1.x, P1.y, alpha);
                return false;
            }

            // Vertices 2..n-2 take the normal of the chord from the previous to the next point and
            // are joined to the prior edge pair Q1/Q2 by two triangles.
            for (int i = 2; i < pts.size() - 1; i++) {
                Vector3f pPre = (Vector3f) pts.get(i - 1);
                Vector3f pNext = (Vector3f) pts.get(i);
                Vector3f pNextNext = (Vector3f) pts.get(i + 1);

                Vdx = pNextNext.y - pPre.y;
                Vdy = pPre.x - pNextNext.x;
                len = (float) Math.sqrt(Vdx * Vdx + Vdy * Vdy);

                Nx1 = Vdx / len;
                Ny1 = Vdy / len;

                Vector3f LEFT = new Vector3f(pNext.x + width * Nx1, pNext.y + width * Ny1, 0);
                Vector3f RIGHT = new Vector3f(pNext.x - width * Nx1, pNext.y - width * Ny1, 0);

                addPointsTriangle(a, LEFT, RIGHT, Q1);
                addPointsTriangle(a, Q1, Q2, RIGHT);

                Q1 = LEFT;
                Q2 = RIGHT;
            }

            // The last segment uses the normal of its own direction, from the second-to-last point
            // to the end point.
            P2 = (Vector3f) pts.get(pts.size() - 2);
            Vector3f P3 = (Vector3f) pts.get(pts.size() - 1);

            Vdx = P3.y - P2.y;
            Vdy = P2.x - P3.x;

            len = (float) Math.sqrt(Vdx * Vdx + Vdy * Vdy);

            Nx3 = Vdx / len;
            Ny3 = Vdy / len;

            Vector3f LEFT32 = new Vector3f(P3.x + width * Nx3, P3.y + width * Ny3, 0);
            Vector3f RIGHT32 = new Vector3f(P3.x - width * Nx3, P3.y - width * Ny3, 0);

            addPointsTriangle(a, LEFT32, P3, Q1);
            addPointsTriangle(a, P3, RIGHT32, Q1);
            addPointsTriangle(a, Q1, RIGHT32, Q2);

            drawArray(a, GL10.GL_TRIANGLES,alpha);

            if (hasCap) {
                discPoint(P3.x, P3.y,alpha);
            }
        }
        return false;
    }

    /**
     * Decodes a raw resource and ignores close errors. If isPowerOf2 rejects either side, the
     * bitmap is rescaled with filtering to the nextPowerOf2 sizes and the original is recycled.
     */
    public Bitmap genBitmap(int id) {
        Bitmap bitmap;

        InputStream in;
        mContext.getAssets();
        in = mContext.getResources().openRawResource(id);
        bitmap = BitmapFactory.decodeStream(in);
        try {
            in.close();
            in = null;
        } catch (IOException e) {
        }

        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int nw, nh;

        if (!isPowerOf2(w) || !isPowerOf2(h)) {
            nw = nextPowerOf2(w);
            nh = nextPowerOf2(h);
            Config config = bitmap.getConfig();
            Bitmap pow2Bitmap = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
            bitmap.recycle();
            bitmap = pow2Bitmap;
        }
        return bitmap;
    }

    /**
     * Evaluates a degree-n Bezier curve with Bernstein weights C(n,i)(1-u)^(n-i)u^i at u = 0,
     * 0.05, ... and appends each sample to mAllTrackPoints. The curve starts at the first and ends
     * at the last control point; with three points at u = 0.5 the weights are 0.25, 0.5, 0.25.
     */
    public ArrayList getBSpline(ArrayList ctrPoints) {
        int i = 0;
        float u = 0;
        ArrayList points = new ArrayList();
        int n = ctrPoints.size() - 1;
        Vector3f tempPoint;
        float increase = 1.0f / NUM_SLICES;
        // The 1.00001 bound admits the final u of about 1 even when repeated float additions round
        // slightly above 1.
        for (u = 0; u < 1.00001f; u += increase)
        {
            tempPoint = new Vector3f();
            tempPoint.x = 0;
            tempPoint.y = 0;
            float num3;
            for (i = 0; i <= n; i++) {
                Vector3f point = (Vector3f) ctrPoints.get(i);
                // assemble builds the coefficient step by step, so no factorial has to fit in an
                // int.
                num3 = (float) assemble(n, i) * (float) Math.pow(1 - u, n - i) * (float) Math.pow(u, i);
                tempPoint.x += point.x * num3;
                tempPoint.y += point.y * num3;
            }
            mAllTrackPoints.add(tempPoint);
        }

        return points;
    }

    /**
     * Sets mAddingFlag to start the fade-in; mAddFogFirst false sends loadFogTexture into its
     * first branch.
     */
    public void init(Context context) {
        mAddingFlag = true;
        mAddFogFirst = false;
        mGLFog = new GLFog();
        mAllTrackPoints = new ArrayList();
        mAllTrackPointsSubDivided = new ArrayList();
    }

    /**
     * Generates one texture name on unit 0 and fills it from the last uploaded capture when
     * mHasUpdateTexture is set, and otherwise from the blank fog resource. Width and Height come
     * from mBitmapBlankFog in both cases, and mPrivate is cleared after each call.
     */
    protected TextureInfo[] loadFogTexture(GL10 gl, int[] resIds) {
        TextureInfo[] infos = new TextureInfo[FOG_TYPES];
        int[] values = new int[FOG_TYPES];
        for (int i = 0; i < FOG_TYPES; i++) {
            infos[i] = new TextureInfo();
        }

        gl.glActiveTexture(GLES10.GL_TEXTURE0);
        gl.glGenTextures(values.length, values, 0);
        checkGlError(gl, "loadTexture glGenTextures");

        if (mPrivate || !mAddFogFirst) {
            if (mBitmapUpdate != null && mHasUpdateTexture) {
                bindTexture(gl, values[0], mBitmapUpdate);
                mNeedRotate = true;
            } else {
                mBitmapBlankFog = genBitmap(resIds[0]);
                bindTexture(gl, values[0], mBitmapBlankFog);
                mNeedRotate = false;
            }
        } else {
            mBitmapBlankFog = genBitmap(resIds[0]);
            bindTexture(gl, values[0], mBitmapBlankFog);
            mNeedRotate = false;
        }

        infos[0].Id = values[0];
        infos[0].Width = mBitmapBlankFog.getWidth();
        infos[0].Height = mBitmapBlankFog.getHeight();
        mPrivate = false;
        return infos;
    }

    /**
     * The shake and fade-in alphas advance first. Then, under mDrawLock, the screen is cleared,
     * the track is drawn only at full alpha, and the fog is drawn with GL_MODULATE so its texture
     * is scaled by the current color.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        dealWithShake();
        if (mAddingFlag) {
            if (mAddingAlpha + 0.01f < 1.0f) {
                mAddingAlpha += 0.01f;
            } else {
                mAddingFlag = false;
                mAddingAlpha = 1.0f;
            }
        }
        synchronized (mDrawLock) {
            // For example mGLAlpha 1, mShakeAlpha 0.5 and mAddingAlpha 1 give 0.5, below
            // FOG_NORMAL_ALPHA, so no track is drawn and touches are dropped.
            mFogAlpha = mGLAlpha * mShakeAlpha * mAddingAlpha;
            gl.glClearColor(0, 0, 0, 1.0f);
            gl.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
            if (mFogAlpha >= FOG_NORMAL_ALPHA) {
                drawTrick(gl);
            }
            gl.glEnable(GLES10.GL_TEXTURE_2D);
            gl.glTexEnvf(GLES10.GL_TEXTURE_ENV, GLES10.GL_TEXTURE_ENV_MODE, GLES10.GL_MODULATE);
            gl.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
            drawFog(gl, mFogTextureInfos[CUR_FOG].Id, mFogAlpha, mNeedRotate);

            // Captures a finished stroke: the track is cleared, the framebuffer is read as RGBA
            // bytes, copied into mBitmapUpdate and uploaded into the fog texture. The rewind makes
            // both the read and the copy start at position 0, and glReadPixels returns rows bottom
            // first.
            if (!mShakeFlag && !mUpdate && mFogAlpha >= FOG_NORMAL_ALPHA) {
                mAllTrackPoints.clear();
                mStartBsp = false;
                mTurningPoints.clear();
                mBsplCtrPoints.clear();
                mBitmapBuffer.rewind();
                gl.glReadPixels(0, 0, mWidth, mHeight, GLES10.GL_RGBA,
                        GLES10.GL_UNSIGNED_BYTE, mBitmapBuffer);
                mBitmapUpdate.copyPixelsFromBuffer(mBitmapBuffer);
                updateTexture();

                mNeedRotate = true;
                mAddingAlpha = 1.0f;
                mUpdate = true;
            }
        }

        // Records that the private page is showing; loadFogTexture reads and clears this on the
        // next surface creation.
        if(mIconCallBack.isCurrentPrivatePage()){
            mPrivate = true;
        }
        requestRenderDelayed(RENDER_DELAY);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // mRadius is width/36, so a 1080-pixel-wide surface gives 30; the fog mesh rebuilds only
        // on an actual size change.
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;
            mRadius = 0.02777778f * width;
            initFogData();
        }
        // The capture bitmap and buffer must match the surface, so both are reallocated on a size
        // change and the old capture is marked invalid.
        if (mBitmapUpdate == null || mBitmapUpdate.getWidth() != mWidth
                || mBitmapUpdate.getHeight() != mHeight) {
            mBitmapUpdate = Bitmap.createBitmap(mWidth, mHeight, Config.ARGB_8888);
            mBitmapBuffer = ByteBuffer.allocate(mWidth * mHeight * 4);
            mBitmapBuffer.position(0);
            mHasUpdateTexture = false;
        }

        gl.glViewport(0, 0, width, height);
        float ratio = (float) width / height;
        gl.glMatrixMode(GLES10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The eye sits at 1.207107*height, which is height/(2*tan 22.5 degrees). With a 45-degree
        // vertical field of view the plane z=0 then spans exactly height units, one per pixel,
        // matching the centered touch coordinates.
        GLU.gluPerspective(gl, 45.0f, ratio, 1, 5000);
        gl.glMatrixMode(GLES10.GL_MODELVIEW);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0, 0, 1.207107f * height,
                0.0f, 0.0f, 0.0f, 0.0f,
                1.0f, 0f
        );
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context needs the texture reloaded, and track state plus mUpdate are reset so no
        // stale stroke is drawn or captured.
        mGL = gl;
        gl.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
        initTexture(gl);
        mUpdate = true;
        mAllTrackPoints.clear();
        mBsplCtrPoints.clear();
        mStartBsp = false;
        mTurningPoints.clear();
    }

    /**
     * onSurfaceChanged reallocates mBitmapUpdate when it is null, but mBitmapBlankFog is only
     * recreated by loadFogTexture.
     */
    public void recycle() {
        if (mBitmapUpdate != null) {
            mBitmapUpdate.recycle();
            mBitmapUpdate = null;
        }
        if (mBitmapBlankFog != null) {
            mBitmapBlankFog.recycle();
            mBitmapBlankFog = null;
        }
    }

    /**
     * Only raises the flag; dealWithShake does the fading and reset on later frames.
     */
    public void shake() {
        if (!isToggleBarOpen()) {
            mShakeFlag = true;
        }
    }

    /**
     * One round of cubic B-spline subdivision: keeps the first point and first-edge midpoint, then
     * for each interior point adds (prev + 6*cur + next)/8 and the midpoint to the next point,
     * ending with the last point. For n >= 3 inputs that gives 2n-1 points, e.g. (0,0),(8,0),(8,8)
     * becomes (0,0),(4,0),(7,1),(8,4),(8,8). result is cleared first, so it must not be the points
     * list.
     */
    public void subdivideCubicBSpline(ArrayList points, ArrayList result) {
        result.clear();
        if (points.size() < 1) {
            return;
        }
        Vector3f P0 = (Vector3f) points.get(0);
        result.add(P0);
        if (points.size() == 1) {
            return;
        }
        Vector3f P1 = (Vector3f) points.get(1);
        if (points.size() == 2) {
            result.add(P1);
            return;
        }
        result.add(new Vector3f((P0.x + P1.x) / 2, (P0.y + P1.y) / 2, 0));

        Vector3f pTemp1 = null;
        Vector3f pTemp2 = null;
        Vector3f pTemp3 = null;

        for (int i = 1; i < points.size() - 1; i++) {
            pTemp1 = (Vector3f) points.get(i - 1);
            pTemp2 = (Vector3f) points.get(i);
            pTemp3 = (Vector3f) points.get(i + 1);
            result.add(new Vector3f((pTemp1.x + 6 * pTemp2.x + pTemp3.x) / 8,
                    (pTemp1.y + 6 * pTemp2.y + pTemp3.y) / 8, 0));
            result.add(new Vector3f((pTemp2.x + pTemp3.x) / 2, (pTemp2.y + pTemp3.y) / 2, 0));
        }
        result.add(pTemp3);
    }

    @Override
    public void updateMovtionEvent(float x, float y, int action) {
        if (mFogAlpha < FOG_NORMAL_ALPHA) {
            return;
        }
        if (action == MotionEvent.ACTION_UP) {
            updateTouchUp(x, y);
        } else {
            updateTouchTrack(x, y, action);
        }
    }

    /**
     * Uploads mBitmapUpdate into the existing fog texture id; on MTK a filtered copy at
     * nextPowerOf2 sizes is uploaded and can be recycled at once because the upload copies it.
     * With a null mBitmapUpdate nothing changes.
     */
    public void updateTexture() {
        if (mBitmapUpdate != null) {
            if (mPlatFormInfo != MTK) {
                bindTexture(mGL, mFogTextureInfos[0].Id, mBitmapUpdate);
            } else {
                int w = nextPowerOf2(mWidth);
                int h = nextPowerOf2(mHeight);
                Config config = mBitmapUpdate.getConfig();
                if (config == null) {
                    config = Config.ARGB_8888;
                }
                Bitmap pow2Bitmap = Bitmap.createScaledBitmap(mBitmapUpdate, w, h, true);
                bindTexture(mGL, mFogTextureInfos[0].Id, pow2Bitmap);
                pow2Bitmap.recycle();
            }
            mHasUpdateTexture = true;
        }
    }

    /**
     * Ignored during a shake or either fade. Converts to centered y-up coordinates: on a 1080x1920
     * surface, a touch at (540, 0) becomes (0, 960).
     */
    public void updateTouchTrack(float mCurX, float mCurY, int action) {
        if (mShakeFlag || mShakeAlpha < 1.0f || mAddingAlpha < 1.0f) {
            return;
        }

        float x = mCurX - mWidth / 2.0f;
        float y = mHeight / 2.0f - mCurY;

        synchronized (mDrawLock) {
            switch (action) {
                // ACTION_DOWN has no break: after resetting the stroke it falls through, so the
                // down point is added like a move.
                case MotionEvent.ACTION_DOWN:
                    mAllTrackPoints.clear();
                    mBsplCtrPoints.clear();
                    mStartBsp = false;
                    mTurningPoints.clear();
                case MotionEvent.ACTION_MOVE:
                    double dis = 0;
                    // dis is the squared distance to the last stored track point, so under 16
                    // means closer than 4 pixels; such points are dropped without clearing
                    // mComputed. In curve mode that last track point stays the one the curve
                    // started from.
                    if (mAllTrackPoints.size() > 0) {
                        Vector3f temp = (Vector3f) mAllTrackPoints.get(mAllTrackPoints.size() - 1);
                        dis = Math.pow(Math.abs(x - temp.x), 2) + Math.pow(Math.abs(y - temp.y), 2);
                        // 是否加点
                        if (dis < 16) {
                            return;
                        }
                    }

                    // This local mCur shadows the index field of the same name.
                    Vector3f mCur = new Vector3f(x, y, 0);
                    // The first two points are stored unconditionally; after that, the angle at
                    // the previous point classifies each new one, using the last two control
                    // points while a curve is open.
                    if (mAllTrackPoints.size() <= 1) {
                        mAllTrackPoints.add(mCur);
                    } else {
                        float angle;
                        Vector3f P0 = null;
                        Vector3f P1 = null;
                        if (mStartBsp) {
                            P0 = (Vector3f) mBsplCtrPoints.get(mBsplCtrPoints.size() - 2);
                            P1 = (Vector3f) mBsplCtrPoints.get(mBsplCtrPoints.size() - 1);
                        } else {
                            P0 = (Vector3f) mAllTrackPoints.get(mAllTrackPoints.size() - 2);
                            P1 = (Vector3f) mAllTrackPoints.get(mAllTrackPoints.size() - 1);
                        }
                        // 角度
                        angle = computeAngle(P0, P1, mCur);

                        // An angle of 20 or less is a sharp reversal, and P1 becomes a turning
                        // point; 160 or more is nearly straight. Either ends an open curve: the
                        // two seed points are removed from mAllTrackPoints and replaced by the
                        // sampled curve. Angles strictly between go to mBsplCtrPoints.
                        if (angle <= 20 || angle >= 160) {
                            if (angle < 160) {
                                if (mStartBsp) {
                                    mStartBsp = false;
                                    mAllTrackPoints
                                            .remove(mAllTrackPoints.size() - 1);
                                    mAllTrackPoints
                                            .remove(mAllTrackPoints.size() - 1);
                                    getBSpline(mBsplCtrPoints);
                                    mBsplCtrPoints.clear();
                                }
                                mAllTrackPoints.add(mCur);
                                mTurningPoints.add(P1);
                            } else {
                                if (mStartBsp) {
                                    mStartBsp = false;
                                    mAllTrackPoints
                                            .remove(mAllTrackPoints.size() - 1);
                                    mAllTrackPoints
                                            .remove(mAllTrackPoints.size() - 1);
                                    getBSpline(mBsplCtrPoints);
                                    mBsplCtrPoints.clear();
                                }
                                mAllTrackPoints.add(mCur);
                            }
                        } else {
                            // A new curve is seeded with the last two track points, which stay in
                            // mAllTrackPoints until the curve is closed.
                            if (!mStartBsp) {
                                mBsplCtrPoints.add(P0);
                                mBsplCtrPoints.add(P1);
                                mStartBsp = true;
                            }
                            mBsplCtrPoints.add(mCur);
                        }
                    }
                    // Any accepted point invalidates the cached subdivision, so the next frame
                    // rebuilds it.
                    mComputed = false;
                    break;
                default:
                    mComputed = false;
                    break;
            }
        }
    }

    /**
     * Closes an open curve as updateTouchTrack does, then clears mUpdate so the next full-alpha
     * frame captures the stroke into the fog texture.
     */
    public void updateTouchUp(float mCurX, float mCurY) {
        synchronized (mDrawLock) {
            if (mStartBsp) {
                mAllTrackPoints.remove(mAllTrackPoints.size() - 1);
                mAllTrackPoints.remove(mAllTrackPoints.size() - 1);
                getBSpline(mBsplCtrPoints);
            }
            mBsplCtrPoints.clear();
            mStartBsp = false;
            mComputed = false;
            mUpdate = false;
        }
    }
}
