/*
 * Draws a folder icon's preview as a three-by-three grid of the first nine items' top icons, and
 * animates the first icon into the grid and dropped items into their slots. Sizes and offsets
 * cached by computePreviewParams feed layoutItem and drawItem, so each drawing or animation entry
 * point calls it first. When the animating flag set by FolderIconStyle3Anim is on, drawPreview
 * draws only singleDrawable, whose position FolderIconStyle3AnimUpdate updates every frame.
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

final class FolderIconStyle3 extends FolderIconBase {
    private static final DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private int cellSize;
    /**
     * Starts at -1 so the first computePreviewParams call with a real height fills in the sizes.
     */
    private int lastSize;
    private int previewSize;
    private int offsetX;
    private int offsetY;
    /**
     * itemDrawable is refilled for each slot before being drawn. singleDrawable is the icon moved
     * during the first-item animation.
     */
    private FolderIconDrawable itemDrawable, singleDrawable;
    boolean animating;
    private float iconScale;
    private float settingScale;

    private FolderIconStyle3(FolderIcon folderIcon) {
        super(folderIcon);
        itemDrawable = new FolderIconDrawable(0, 0, 0, 0);
        singleDrawable = new FolderIconDrawable(0, 0, 0, 0);
        animating = false;
        lastSize = -1;
        iconScale = 1.0F;
        settingScale = 1.0F;
    }

    // The extra argument only distinguishes this constructor from the private one.
    FolderIconStyle3(FolderIcon folderIcon, byte unused) {
        this(folderIcon);
    }

    /**
     * The scale makes three cells span previewSize. With previewSize 88 and cellSize 88 it is one
     * third, so each cell is about 29.3 px and index 5 lands in column 2, row 1 at x about 58.7.
     * Index 9 or more is centered. A null drawable gets a new instance; otherwise the passed one
     * is overwritten with full alpha.
     */
    private FolderIconDrawable layoutItem(int index, FolderIconDrawable drawable) {
        float scale = 1.0F * previewSize / (cellSize * 3);

        float x, y;
        if (index < 9) {
            x = index % 3 * (cellSize * scale);
            // A larger icon scale pulls the top padding up less: the lift is sPreviewPadding times
            // (1.5 - 0.85 * iconScale * settingScale).
            y =index / 3 * (cellSize * scale) + folderIcon.getPaddingTop() - FolderIcon.FolderRingAnimator.sPreviewPadding * (1.5F - 0.85F * iconScale * settingScale);
        } else {
            x = (previewSize - cellSize * scale) / 2.0F;
            y = (previewSize - cellSize * scale) / 2.0F + folderIcon.getPaddingTop() / 2;
        }

        if (drawable == null) {
            drawable = new FolderIconDrawable(x, y, scale, 255);
        } else {
            drawable.x = x;
            drawable.y = y;
            drawable.scale = scale;
            drawable.alpha = 255;
        }

        return drawable;
    }

    static FolderIconDrawable getSingleDrawable(FolderIconStyle3 style) {
        return style.singleDrawable;
    }

    /**
     * Translating to the slot plus the preview offsets and scaling there makes the cellSize-wide
     * icon one third of previewSize across.
     */
    private void drawItem(Canvas canvas, FolderIconDrawable drawable) {
        canvas.save();

        canvas.translate(drawable.x + offsetX, drawable.y + offsetY);
        canvas.scale(drawable.scale, drawable.scale);

        Drawable drawable2 = drawable.drawable;
        canvas.setDrawFilter(drawFilter);
        if (drawable2 != null) {
            // This is the same Drawable the item's TextView draws. The canvas draw filter smooths
            // the bitmap, so its own filter flag and color filter are left as they are.
            drawable2.setBounds(0, 0, cellSize, cellSize);
            drawable2.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public final int getStyleId() {
        return 3;
    }

    /**
     * Both scales are read on every call because layoutItem uses them. The sizes are redone only
     * when the scaled width or the height differs from the last recompute.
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
            // The parameter names are reused from here for the ring animator's preview size and
            // padding.
            cellHeight = FolderIcon.FolderRingAnimator.sPreviewSize;
            cellWidth = FolderIcon.FolderRingAnimator.sPreviewPadding;
            // With a preview size of 120, padding 10 and scale 0.88, previewSize is 88. offsetX
            // centers it in the height, giving 6 for a height of 100.
            previewSize = (int) ((cellHeight - 2 * cellWidth) * scale);
            offsetX = (lastSize - previewSize) / 2;
            offsetY = (int) (cellWidth * scale);
        }
    }

    @Override
    public final void drawPreview(Canvas canvas) {
        Folder folder;
        // Because && is evaluated before ||, an empty folder returns early unless an animation is
        // running.
        if (folderIcon.getFolderInfo().hidePreview || (folder = folderIcon.getFolder()) == null || folder.getItemCount() == 0 && !animating) {
            return;
        }

        ArrayList<View> itemViews = folder.getItemsInReadingOrder();

        if (animating) {
            // The moving icon sizes the preview while animating, since the folder may have no
            // items yet.
            computePreviewParams(singleDrawable.drawable);
        } else {
            TextView v0 = (TextView) itemViews.get(0);
            Drawable icon = v0.getCompoundDrawables()[1];
            computePreviewParams(icon);
        }
        if (!animating) {
            // At most nine slots are drawn; later items have no place in the grid.
            int count = Math.min(itemViews.size(), 9);
            for (int i = 0; i < count; i++) {
                TextView v = (TextView) itemViews.get(i);
                Drawable d = v.getCompoundDrawables()[1];

                itemDrawable = layoutItem(i, itemDrawable);
                itemDrawable.drawable = d;
                drawItem(canvas, itemDrawable);
            }
        } else {
            drawItem(canvas, singleDrawable);
        }
    }

    /**
     * The end state is slot 0, laid out fresh. The start is the icon centered at its natural size,
     * halved with integer division.
     */
    @Override
    public final void animateFirstItem(Drawable drawable, int duration, AnimatorListenerAdapter listener) {
        computePreviewParams(drawable);

        FolderIconDrawable drawable1 = layoutItem(0, null);
        float x2 = (previewSize - drawable.getIntrinsicWidth()) / 2;
        float y2 = (previewSize - drawable.getIntrinsicHeight()) / 2 + folderIcon.getPaddingTop() / 2;

        singleDrawable.drawable = drawable;

        ValueAnimator va = ValueAnimator.ofFloat(0.0F, 1.0F);
        va.addUpdateListener(new FolderIconStyle3AnimUpdate(this, x2, drawable1, y2));
        va.addListener(new FolderIconStyle3Anim(this, listener));
        va.setDuration(duration);
        va.start();
    }

    /**
     * The target is the center of slot index in icon coordinates, mapped by finalScale. to is then
     * shifted so the dragged view's center lands on it, and the view shrinks to the slot's scale
     * times finalScale at half opacity.
     */
    @Override
    public final void animateItemDrop(DragLayer dragLayer, DragView dragView, Rect from, Rect to, float finalScale, int index, Runnable onCompleteRunnable) {
        int loc[] = new int[2];

        itemDrawable = layoutItem(index, itemDrawable);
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

        float finalAlpha = 0.5f;
        float finalIconScale = initialScale * finalScale;
        dragLayer.animateView(dragView, from, to, finalAlpha, finalIconScale,
            finalIconScale, finalIconScale, finalIconScale, 400,
            new DecelerateInterpolator(2), new AccelerateInterpolator(2),
            onCompleteRunnable, 0, null);
    }
}
