/*
 * Holds one drawable with the x and y offset, scale and 0–255 alpha at which a folder preview
 * draws it.
 */
package com.dorlera.launcherxbeta.foldericon;

import android.graphics.drawable.Drawable;

public final class FolderIconDrawable {

    float mdx;

    float mdy;

    float mScale;

    int mAlpha;

    Drawable mDrawable;

    FolderIconDrawable(float x, float y, float s, int a) {
        mdx = x;
        mdy = y;
        mScale = s;
        mAlpha = a;
    }
}
