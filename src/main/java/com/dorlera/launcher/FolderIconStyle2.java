/*
 * Draws a folder icon's preview as a two-by-two grid of the first four items' top icons, and
 * animates the first icon into the grid and dropped items into their slots. computePreviewParams
 * caches the cell, preview and offset sizes that layoutItem and drawItem read, so drawPreview and
 * both animations call it first. drawPreview lays out one reused FolderIconDrawable per slot and
 * draws it at once. While FolderIconStyle2Anim holds the animating flag, only singleDrawable is
 * drawn, and FolderIconStyle2AnimUpdate moves it each frame.
 */
package com.dorlera.launcher;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;

import java.util.ArrayList;

final class FolderIconStyle2 extends FolderIconBase {
    private static final DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private int cellSize;
    /**
     * Height seen by the last recompute. Starting at -1 makes the first call with any other height
     * fill in the sizes.
     */
    private int lastSize;
    private int previewSize;
    private int offsetX;
    private int offsetY;
    /**
     * itemDrawable is reused for every grid slot in turn. singleDrawable holds the one icon the
     * first-item animation moves.
     */
    private FolderIconDrawable itemDrawable, singleDrawable;
    boolean animating;
    private float iconScale;
    private float settingScale;

    private FolderIconStyle2(FolderIcon folderIcon) {
        super(folderIcon);
        itemDrawable = new FolderIconDrawable(0, 0, 0, 0);
        singleDrawable = new FolderIconDrawable(0, 0, 0, 0);
        animating = false;
        lastSize = -1;
        iconScale = 1.0F;
        settingScale = 1.0F;
    }

    // The extra argument only distinguishes this constructor from the private one.
    FolderIconStyle2(FolderIcon folderIcon, byte unused) {
        this(folderIcon);
    }

    /**
     * The scale makes two cells span previewSize. With previewSize 88 and cellSize 80 the scale is
     * 0.55 and each cell takes 44 px, so index 3 lands in column 1, row 1 at x 44. Index 4 or more
     * is centered. A passed drawable is overwritten in place and null gets a new one; alpha is
     * always full.
     */
    private FolderIconDrawable layoutItem(int index, FolderIconDrawable drawable) {
        float scale = 1.0F * previewSize / (cellSize * 2);

        float x, y;
        if (index < 4) {
            int column = index % 2;
            int row = index / 2;

            x = column * (cellSize * scale);
            // The top padding is pulled up by sPreviewPadding times (1.5 - 0.85 * both scales),
            // which is 0.65 of it when both scales are 1.
            y = row * (cellSize * scale) + folderIcon.getPaddingTop() - FolderIcon.FolderRingAnimator.sPreviewPadding * (1.5F - 0.85F * iconScale * settingScale);
        } else {
            x = (previewSize - cellSize * scale) / 2.0F;
            y = (previewSize - cellSize * scale) / 2.0F + folderIcon.getPaddingTop() / 2;
        }

        if (drawable == null) {
            drawable = new FolderIconDrawable(x, y, scale, 0xff);
        } else {
            drawable.x = x;
            drawable.y = y;
            drawable.scale = scale;
            drawable.alpha = 0xff;
        }

        return drawable;
    }

    static FolderIconDrawable getSingleDrawable(FolderIconStyle2 style) {
        return style.singleDrawable;
    }

    /**
     * The icon is given cellSize bounds at the slot origin plus the preview offsets, so the canvas
     * scale shrinks it to cellSize * scale on screen.
     */
    private void drawItem(Canvas canvas, FolderIconDrawable drawable) {
        canvas.save();

        canvas.translate(drawable.x + offsetX, drawable.y + offsetY);
        canvas.scale(drawable.scale, drawable.scale);

        Drawable drawable2 = drawable.drawable;
        canvas.setDrawFilter(drawFilter);
        Rect oldBounds = new Rect();
        if (drawable2 != null) {
            // This is the same Drawable the item's TextView draws, so only its bounds are changed
            // and they are restored after drawing. The canvas draw filter smooths the bitmap.
            oldBounds.set(drawable2.getBounds());
            drawable2.setBounds(0, 0, cellSize, cellSize);
            drawable2.draw(canvas);
            drawable2.setBounds(oldBounds);
        }

        canvas.restore();
    }

    @Override
    public final int getStyleId() {
        return 2;
    }

    /**
     * Both scales are refreshed on every call because layoutItem reads them. The sizes are
     * recomputed only when the scaled cell width or the height changes. With cellWidth 100 and
     * iconScale 1 the size is 88. With a preview size of 120, padding 10 and height 100,
     * previewSize is (120 - 20) * 0.88 = 88, offsetX is (100 - 88) / 2 = 6 and offsetY is 8.
     */
    @Override
    public final void computePreviewParams(int cellWidth, int cellHeight) {
        iconScale = FolderIcon.getScaleForFolder(folderIcon.getContext(), folderIcon.getFolderInfo());
        settingScale = SharePrefSetting.getIconScale(folderIcon.getContext());

        float scale = iconScale * 0.88F;
        int size = (int) (cellWidth * scale);

        if (cellSize != size || lastSize != cellHeight) {
            cellSize = size;
            lastSize = cellHeight;
            // From here the two parameters hold the ring animator's preview size and padding.
            cellHeight = FolderIcon.FolderRingAnimator.sPreviewSize;
            cellWidth = FolderIcon.FolderRingAnimator.sPreviewPadding;
            previewSize = (int) ((cellHeight - 2 * cellWidth) * scale);
            offsetX = (lastSize - previewSize) / 2;
            offsetY = (int) (cellWidth * scale);
        }
    }

    @Override
    public final void drawPreview(Canvas canvas) {
        Folder folder;
        // && binds tighter than ||, so an empty folder returns early only when no animation is
        // running.
        if (folderIcon.getFolderInfo().hidePreview || (folder = folderIcon.getFolder()) == null || folder.getItemCount() == 0 && !animating) {
            return;
        }

        ArrayList<View> itemViews = folder.getItemsInReadingOrder();

        if (animating) {
            // While animating the folder may be empty, so the moving icon sizes the preview.
            computePreviewParams(singleDrawable.drawable);
        } else {
            // The early return leaves at least one item here. Index 1 of the compound drawables is
            // the icon above the label.
            TextView v0 = (TextView) itemViews.get(0);
            Drawable icon = v0.getCompoundDrawables()[1];
            computePreviewParams(icon);
        }
        if (!animating) {
            int count = Math.min(itemViews.size(), 4);
            for (int i = 0; i < count; i++) {
                TextView v = (TextView) itemViews.get(i);
                Drawable d = v.getCompoundDrawables()[1];

                // A single instance is enough because drawItem draws it before the next slot
                // overwrites it.
                itemDrawable = layoutItem(i, itemDrawable);
                itemDrawable.drawable = d;
                drawItem(canvas, itemDrawable);
            }
        } else {
            drawItem(canvas, singleDrawable);
        }
    }

    /**
     * The end state is slot 0, built fresh from null so itemDrawable stays free for drawing. The
     * start is the icon centered at its natural size.
     */
    @Override
    public final void animateFirstItem(Drawable drawable, int duration, AnimatorListenerAdapter listener) {
        computePreviewParams(drawable);

        FolderIconDrawable drawable1 = layoutItem(0, null);
        // The halving is integer division before the float conversion: previewSize 88 and width 96
        // give -4.
        float x2 = (previewSize - drawable.getIntrinsicWidth()) / 2;
        float y2 = (previewSize - drawable.getIntrinsicHeight()) / 2 + folderIcon.getPaddingTop() / 2;

        singleDrawable.drawable = drawable;

        ValueAnimator va = ValueAnimator.ofFloat(0.0F, 1.0F);

        va.addUpdateListener(new FolderIconStyle2AnimUpdate(this, x2, drawable1, y2));
        va.addListener(new FolderIconStyle2Anim(this, listener));
        va.setDuration(duration);
        va.start();
    }

    /**
     * The target is the center of slot index: its position plus the offsets, plus half the scaled
     * cell. With x 44, offsetX 6, scale 0.55 and cellSize 80 that is 50 + 22 = 72. finalScale then
     * maps it, and to is shifted so the dragged view's center lands there.
     */
    @Override
    public final void animateItemDrop(DragLayer dragLayer, DragView dragView, Rect from, Rect to, float finalScale, int index, Runnable onCompleteRunnable) {
        int loc[] = new int[2];

        itemDrawable = layoutItem(index, itemDrawable);
        itemDrawable.x += offsetX;
        itemDrawable.y += offsetY;

        float left = itemDrawable.x + itemDrawable.scale * cellSize / 2.0F;
        float top = itemDrawable.y + itemDrawable.scale * cellSize / 2.0F;
        loc[0] = Math.round(left);
        loc[1] = Math.round(top);

        float initialScale = itemDrawable.scale;

        loc[0] = Math.round(loc[0] * finalScale);
        loc[1] = Math.round(loc[1] * finalScale);
        to.offset(loc[0] - dragView.getMeasuredWidth() / 2, loc[1] - dragView.getMeasuredHeight() / 2);

        float finalAlpha = 0.5F;
        // The view ends at the slot's scale times finalScale and at half opacity, over 400 ms.
        float finalIconScale = initialScale * finalScale;
        dragLayer.animateView(dragView, from, to, finalAlpha, finalIconScale,
            finalIconScale, finalIconScale, finalIconScale, 400,
            new DecelerateInterpolator(2), new AccelerateInterpolator(2),
            onCompleteRunnable, 0, null);
    }
}
