/*
 * A lazily created singleton that maps numeric effect ids to TransInterface objects, caching each
 * one so later lookups reuse it. It also owns a Camera, a Matrix and a point buffer that
 * getTransitionX uses to project a page rotated about Y. It exposes the camera distance read from
 * resources and the page index effects treat as the start. The Camera, Matrix and buffer are
 * shared scratch state, so calls to getTransitionX from more than one thread at once would
 * overwrite each other's values.
 */
package com.android.transeffect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;

import com.dorlera.launcherxbeta.LauncherApplication;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.HashMap;

/**
 * 切屏效果类
 */
@SuppressLint("UseSparseArrays") public final class BaseTransEffect {

    // 切屏效果的缓存
    private HashMap<Integer, TransInterface> mTransEffectMap;
    /**
     * Created on the first getInstance call and never replaced, so the camera distance is read
     * from resources only once.
     */
    private static BaseTransEffect gInstance = null;
    private final Matrix mMatrix = new Matrix();
    private final Camera mCamera = new Camera();
    private final float[] mPoints = new float[2];
    private int cameraDistance;

    /**
     * 构造函数
     */
    private BaseTransEffect() {
        cameraDistance = LauncherApplication.getInstance().getResources()
                .getInteger(R.integer.config_cameraDistance);
        // Starts with capacity 1 and grows as more effect ids are requested.
        mTransEffectMap = new HashMap<Integer, TransInterface>(1);
    }

    /**
     * 获取实例
     * @return BaseTransEffect 实例
     */
    public static BaseTransEffect getInstance() {
        return getInstance(false);
    }

    /**
     * 获取实例
     * @return BaseTransEffect 实例
     */
    public static BaseTransEffect getInstance(boolean clearCache) {
        // clearCache only empties the cache of an existing instance; a newly built instance
        // already has an empty map.
        if (null == gInstance) {
            gInstance = new BaseTransEffect();
        } else if (clearCache) {
            if (gInstance.mTransEffectMap != null) {
                gInstance.mTransEffectMap.clear();
            }
        }
        return gInstance;
    }

    /**
     * Returns 1 only for the workspace when the desktop swipe-to-open-app preference is on; every
     * other case returns 0.
     */
    public static int getStartPage(boolean isWorkspace) {
        if (!isWorkspace) {
            return 0;
        }
        Context context = LauncherApplication.getInstance();
        if (PreferenceUtils.getDesktopEnableSwipeToOpenApp(context)) {
            return 1;
        }

        return 0;
    }

    /**
     * Rotates a width×height box about Y by |yRadius| degrees around its centre, then maps its
     * bottom-right corner. Returns width minus the mapped x, negated when yRadius is zero or
     * negative, so the sign follows the angle.
     */
    public final float getTransitionX(float yRadius, final int width, final int height) {
        mMatrix.reset();
        // save and restore keep each rotation from piling onto the Camera's state from earlier
        // calls.
        mCamera.save();
        mCamera.rotateY(Math.abs(yRadius));
        mCamera.getMatrix(mMatrix);
        mCamera.restore();

        // Moving the origin to the box centre before the rotation and back after it makes the turn
        // happen about the centre, not the top-left corner.
        mMatrix.preTranslate(-0.5f * width, -0.5f * height);
        mMatrix.postTranslate(0.5f * width, 0.5f * height);

        mPoints[0] = width;
        mPoints[1] = height;

        mMatrix.mapPoints(mPoints);

        return yRadius > 0.0f ? (width - mPoints[0]) * 1.0f : (width - mPoints[0]) * (-1.0f);
    }

    /**
     * 获取切换动画
     * @return TransInterface
     */
    public final TransInterface getTransAnimation(int effect) {
        TransInterface transEffect = null;
        if (mTransEffectMap != null) {
            transEffect = mTransEffectMap.get(effect);
        }
        // On a cache miss the effect is built. Ids outside 0–14 give null, which is returned
        // without being cached.
        if (null == transEffect) {
            switch (effect) {
                case 0:
                    transEffect = new NoneTrans();
                    break;
                case 1:
                    transEffect = new TabletTrans();
                    break;
                case 2:
                    transEffect = new InAndOutTrans();
                    break;
                case 3:
                    transEffect = new WaveTrans();
                    break;
                // Zoom, Cube, RotateUpDown and Cylinder each take two ids that differ only in the
                // boolean passed to the constructor.
                case 4:
                    transEffect = new ZoomInOut(true);
                    break;
                case 5:
                    transEffect = new ZoomInOut(false);
                    break;
                case 6:
                    transEffect = new CubeInOut(true);
                    break;
                case 7:
                    transEffect = new CubeInOut(false);
                    break;
                case 8:// 叠加切换
                    transEffect = new StackTrans();
                    break;
                case 9:
                    transEffect = new RotateUpDown(true);
                    break;
                case 10:
                    transEffect = new RotateUpDown(false);
                    break;
                case 11:// 翻页切换
                    transEffect = new FlipTrans();
                    break;
                case 12:
                    transEffect = new AccordianTrans();
                    break;
                case 13:
                    transEffect = new CylinderInOut(true);
                    break;
                case 14:
                    transEffect = new CylinderInOut(false);
                    break;
                default:
                    transEffect = null;
                    break;
            }
            if (null != transEffect && null != mTransEffectMap) {
                mTransEffectMap.put(effect, transEffect);
            } else {
                transEffect = null;
            }
        }
        return transEffect;
    }
    
    /**
     * Returns the resource camera distance; the effects multiply it by screen density before
     * setting it on a page.
     */
    public final int getCameraInstance() {
    	return cameraDistance;
    } 

}
