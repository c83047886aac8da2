/*
 * Opens a file inside an AssetManager's package from an int and a path. It prefers
 * openNonAsset(int, String, int), looked up once by reflection, and falls back to openNonAssetFd.
 * Every failure returns null instead of throwing.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.dorlera.launcherxbeta.utils.Utils;

import java.io.InputStream;
import java.lang.reflect.Method;

public class AssetsUtils {

    private static Method mMethod = null;

    static {
        mMethod= Utils.getMethod(AssetManager.class, "openNonAsset", new Class[] {int.class, String.class, int.class});
    }

    public static InputStream getAssetStream(AssetManager am, int resId, String assetPath, int accessMode) {
        if (mMethod == null) {
            AssetFileDescriptor afd = null;
            InputStream is = null;
            try {
                afd = am.openNonAssetFd(resId, assetPath);
                if (null != afd) {
                    is = afd.createInputStream();
                }
            } catch (Exception e) {
            }
            return is;
        } else {
            try {
                // Access mode 2 (AssetManager.ACCESS_STREAMING) is always passed here; the
                // accessMode argument is not used.
                return (InputStream)mMethod.invoke(am, new Object[] {resId, assetPath, 2});
            } catch (Exception e) {
                return null;
            }
        }
    }
}
