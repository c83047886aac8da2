/*
 * Draws a folder icon's preview as a stack of up to three item icons, with the first in front at
 * full size and each later one smaller, higher and tinted whiter behind it, and animates items
 * into the stack. computePreviewParams caches the sizes and offsets that layoutItem and drawItem
 * read, and drawPreview and both animations call it first. While FolderIconStyle4Anim holds the
 * animating flag, drawPreview draws only singleDrawable, which FolderIconStyle4AnimUpdate moves.
 */
package com.dorlera.launcher;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.util.ArrayList;

final class FolderIconStyle4 extends FolderIconBase {
    private static final DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private int cellSize;
    private int lastSizeDefault;
    private int previewSize;
    private int offsetX;
    private int offsetY;
    private FolderIconDrawable itemDrawable, singleDrawable;
    boolean animating;
    private float iconScale;
    private int previewWidth;
    private float itemOffset;
    private float itemGap;

    private FolderIconStyle4(FolderIcon folderIcon) {
        super(folderIcon);
        itemDrawable = new FolderIconDrawable(0, 0, 0, 0);
        singleDrawable = new FolderIconDrawable(0, 0, 0, 0);
        animating = false;
        lastSizeDefault = -1;
    }

    // The extra argument only distinguishes this constructor from the private one.
    FolderIconStyle4(FolderIcon folderIcon, byte unused) {
        this(folderIcon);
    }

    /**
     * k is 1, 0.5 and 0 for index 0, 1 and 2. That gives scales 1, 0.8 and 0.6, tint alphas 0, 40
     * and 80, and lifts of none, half and all of itemGap. stackHeight reduces to previewWidth plus
     * the lift, so each later item sits higher. left centers the shrunken item in previewWidth,
     * then shifts it by itemOffset. Index 3 gives k -0.5, scale 0.4 and alpha 120.
     */
    private FolderIconDrawable layoutItem(int index, FolderIconDrawable drawable) {
        float k = (3 - index - 1) * 1.0F / 2;
        float scale = 1.0F - 0.4F * (1.0F - k);
        float offsetY1 = itemGap * (1.0F - k);
        float stackHeight = previewWidth * scale + offsetY1 + previewWidth * (1.0F - scale);

        float top = previewSize - stackHeight + folderIcon.getPaddingTop();
        float left = (previewWidth * 1.0F - previewWidth * scale) / 2.0F + itemOffset;

        int alpha = (int) (80.0F * (1.0F - k));
        // The local shadows the field and combines the stack scale with the fit scale computed in
        // computePreviewParams.
        float iconScale = scale * this.iconScale;
        if (drawable == null) {
            drawable = new FolderIconDrawable(left, top, iconScale, alpha);
        } else {
            drawable.x = left;
            drawable.y = top;
            drawable.scale = iconScale;
            drawable.alpha = (int) (alpha);
        }

        return drawable;
    }

    static FolderIconDrawable getSingleDrawable(FolderIconStyle4 style) {
        return style.singleDrawable;
    }

    private void drawItem(Canvas canvas, FolderIconDrawable drawable) {
        canvas.save();

        canvas.translate(drawable.x + offsetX, drawable.y + offsetY);
        canvas.scale(drawable.scale, drawable.scale);

        Drawable drawable2 = drawable.drawable;
        canvas.setDrawFilter(drawFilter);

        Rect oldBounds = new Rect();
        if (drawable2 != null) {
            // This is the same Drawable the item's TextView draws. Its bounds are restored and the
            // tint is cleared after drawing. The canvas draw filter smooths the bitmap.
            oldBounds.set(drawable2.getBounds());
            drawable2.setBounds(0, 0, cellSize, cellSize);
            // The slot alpha sets how strongly white covers the icon's own pixels, so alpha 0
            // leaves the front item unchanged.
            drawable2.setColorFilter(Color.argb(drawable.alpha, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
            drawable2.draw(canvas);
            drawable2.clearColorFilter();
            drawable2.setBounds(oldBounds);
        }

        canvas.restore();
    }

    @Override
    public final int getStyleId() {
        return 4;
    }

    /**
     * No user icon-scale setting is read here, and the iconScale field is derived from the sizes.
     * The block runs only when the scaled width or the height changes, and the -1 start makes the
     * first call run it.
     */
    @Override
    public final void computePreviewParams(int cellWidth, int cellHeight) {
        float scale = FolderIcon.getScaleForFolder(folderIcon.getContext(), folderIcon.getFolderInfo());
        int cellSizeF = (int) (cellWidth * scale);

        if (cellSize != cellSizeF || lastSizeDefault != cellHeight) {
            // The device profile is read only on a recompute, for the background offset folded
            // into offsetY.
            DeviceProfile deviceProfile = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
            cellSize = cellSizeF;
            lastSizeDefault = cellHeight;
            cellHeight = FolderIcon.FolderRingAnimator.sPreviewSize;
            cellWidth = FolderIcon.FolderRingAnimator.sPreviewPadding;
            float localHeight = deviceProfile.folderBackgroundOffset;
            previewSize = (int) ((cellHeight - 2 * cellWidth) * scale);

            float factor = 1.7F;
            // previewSize / 2 is integer division. With previewSize 88 and cellSize 88, (int) 74.8
            // = 74 over (int) 91.96 = 91 gives about 0.813. previewWidth is then 71, itemGap about
            // 12.8 and itemOffset about 20.6.
            iconScale = 1.0F * (int) (previewSize / 2 * factor) / ((int) (cellSize * 1.045F));

            previewWidth = (int) (cellSize * iconScale);
            itemGap = 0.18F * previewWidth;
            // Centers previewSize plus 0.35 of previewWidth within the height. With height 100 and
            // the numbers above, this truncates -6.4 to -6.
            offsetX = (int) ((lastSizeDefault - previewSize - previewWidth * 0.35F) / 2.0F);
            offsetY = (int) (((cellWidth * factor * scale) + localHeight) * scale);
            itemOffset = itemGap * 0.5F + previewWidth * 0.2F;
        }
    }

    @Override
    public final void drawPreview(Canvas canvas) {
        if (!folderIcon.getFolderInfo().hidePreview) {
            Folder folder = folderIcon.getFolder();
            // An empty folder is drawn only while animating, and then only as singleDrawable.
            if (folder != null && (folder.getItemCount() != 0 || this.animating)) {
                ArrayList<View> itemViews = folder.getItemsInReadingOrder();
                if (this.animating) {
                    computePreviewParams(singleDrawable.drawable);
                } else {
                    TextView v0 = (TextView) itemViews.get(0);
                    Drawable icon = v0.getCompoundDrawables()[1];
                    computePreviewParams(icon);
                }
                if (!this.animating) {
                    int count = Math.min(itemViews.size(), 3);
                    // Counting down draws item 0 last, so it covers the smaller items behind it.
                    for (int i = count - 1; i >= 0; i--) {
                        TextView v = (TextView) itemViews.get(i);

                        // Items whose tag is in the folder icon's hidden set are skipped. Their
                        // slot stays empty and later items do not move forward.
                        if (!folderIcon.mHiddenItems.contains(v.getTag())) {
                            Drawable d = v.getCompoundDrawables()[1];

                            itemDrawable = layoutItem(i, itemDrawable);
                            itemDrawable.drawable = d;
                            drawItem(canvas, itemDrawable);
                        }
                    }
                } else {
                    drawItem(canvas, singleDrawable);
                }

            }
        }
    }

    @Override
    public final void animateFirstItem(Drawable drawable, int duration, AnimatorListenerAdapter listener) {
        computePreviewParams(drawable);

        FolderIconDrawable drawable1 = layoutItem(0, null);
        float dstX = (previewSize - drawable.getIntrinsicWidth()) / 2;
        // This start point adds the full top padding, where the grid styles add half.
        float dstY = (previewSize - drawable.getIntrinsicHeight()) / 2 + folderIcon.getPaddingTop();

        singleDrawable.drawable = drawable;

        ValueAnimator va = ValueAnimator.ofFloat(0.0F, 1.0F);

        va.addUpdateListener(new FolderIconStyle4AnimUpdate(this, dstX, drawable1, dstY));
        va.addListener(new FolderIconStyle4Anim(this, listener));
        va.setDuration(duration);
        va.start();
    }

    @Override
    public final void animateItemDrop(DragLayer dragLayer, DragView dragView, Rect from, Rect to, float finalScale, int index, Runnable onCompleteRunnable) {
        int loc[] = new int[2];

        // Indices of 3 and up all aim at the slot one step past the third item, higher and at
        // scale 0.4.
        itemDrawable = layoutItem(Math.min(3, index), itemDrawable);
        itemDrawable.x += offsetX;
        itemDrawable.y += offsetY;

        float mapPointX = itemDrawable.x + itemDrawable.scale * cellSize / 2.0F;
        float mapPointY = itemDrawable.y + itemDrawable.scale * cellSize / 2.0F;
        loc[0] = Math.round(mapPointX);
        loc[1] = Math.round(mapPointY);

        float initialScale = itemDrawable.scale;

        loc[0] = Math.round(loc[0] * finalScale);
        loc[1] = Math.round(loc[1] * finalScale);
        to.offset(loc[0] - dragView.getMeasuredWidth() / 2, loc[1] - dragView.getMeasuredHeight() / 2);

        // The stack draws only the first three positions, so a drop at 3 or beyond fades out
        // completely.
        float finalAlpha = index < 3 ? 0.5f : 0.0f;
        float finalIconScale = initialScale * finalScale;
        dragLayer.animateView(dragView, from, to, finalAlpha, finalIconScale,
            finalIconScale, finalIconScale, finalIconScale, 400,
            new DecelerateInterpolator(2), new AccelerateInterpolator(2),
            onCompleteRunnable, 0, null);
    }
}
