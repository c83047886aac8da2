/*
 * Draws a folder's icon as the icon of one folder item, the one whose id equals the folder's
 * mShortcutId, centered within the folder icon view, and animates icons into it. initInfo takes
 * cell size, icon size, text size and scales from the device profile according to the folder's
 * container (desktop, all apps or hotseat). draw finds the item among the folder's items in
 * reading order, places it with applyIconDrawableSetting and paints it through drawIcon.
 * startAnimation moves a given drawable from its own centered start toward that placement; isAnim
 * makes draw paint the animating drawable until the animation ends. animateView computes where a
 * dropped DragView should land and hands the move to the DragLayer.
 */
package com.dorlera.launcherxbeta.foldericon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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

import com.dorlera.launcherxbeta.DeviceProfile;
import com.dorlera.launcherxbeta.DragLayer;
import com.dorlera.launcherxbeta.DragView;
import com.dorlera.launcherxbeta.Folder;
import com.dorlera.launcherxbeta.FolderIcon;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.ShortcutInfo;

import java.util.ArrayList;

public class FolderCoverIcon extends FolderIconPreviewBase {

    /**
     * Applied to the canvas in drawIcon to turn on anti-aliasing and bitmap filtering for scaled
     * icons.
     */
    private static final DrawFilter mDrawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * The size fields below come from initInfo; a container matching none of its branches leaves
     * the previous values, zero on first use with both scales at 1.
     */
    private int cellWidthPx;

    private int cellHeightPx;

    private int iconSizePx;

    private int iconTextSizePx;

    private int iconDrawablePaddingPx;

    private int hotseatBarHeightPx;

    private float iconScale = 1;

    private float iconTextScale = 1;

    private boolean iconShowText = false;

    boolean isAnim = false;

    /**
     * Extra offsets added in drawIcon on top of each drawable's own offset.
     */
    private int mdx;

    private int mdy;

    /**
     * Scaled icon side length, the box startAnimation centers the incoming icon in.
     */
    private int mPreviewSize;

    private int mMeasureWidth = -1;

    /**
     * Reused across draw calls; applyIconDrawableSetting rewrites its placement in place.
     */
    private FolderIconDrawable mFolderDrawable = new FolderIconDrawable(0, 0, 0, 0);

    /**
     * Holds the drawable being animated and its interpolated offset and scale; draw paints it
     * while isAnim is set.
     */
    private FolderIconDrawable mAnimDrawable = new FolderIconDrawable(0, 0, 0, 0);

    public FolderCoverIcon(FolderIcon folderIcon) {
        super(folderIcon);
        initInfo();
    }

    public void initInfo() {
        long container = mFolderIcon.getFolderInfo().container;
        initInfo(container);
    }

    public void initInfo(long container) {
        LauncherAppState app = LauncherAppState.getInstance();
        DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
        // The desktop cell height is rebuilt as icon + padding + one text line, so 48 + 4 + a
        // 15-pixel line gives 67, replacing the profile's value.
        if (container == -100L) { // desktop
            this.cellWidthPx = grid.cellWidthPx;
            this.cellHeightPx = grid.cellHeightPx;
            this.iconSizePx = grid.iconSizePx;
            this.iconTextSizePx = grid.iconTextSizePx;
            this.iconDrawablePaddingPx = grid.iconDrawablePaddingPx;
            this.iconScale = grid.desktopIconScale;
            this.iconTextScale = grid.desktopTextScale;
            this.iconShowText = grid.desktopShowText;
            Paint textPaint = new Paint();
            textPaint.setTextSize(this.iconTextSizePx);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            cellHeightPx = iconSizePx + iconDrawablePaddingPx
                    + (int) Math.ceil(fm.bottom - fm.top);
        } else if (container == -200L) { // all apps
            this.cellWidthPx = grid.allAppsCellWidthPx;
            this.cellHeightPx = grid.allAppsCellHeightPx;
            this.iconSizePx = grid.allAppsIconSizePx;
            this.iconTextSizePx = grid.allAppsIconTextSizePx;
            this.iconDrawablePaddingPx = grid.iconDrawablePaddingPx;
            this.iconScale = grid.allAppsIconScale;
            this.iconTextScale = grid.allAppsTextScale;
            this.iconShowText = grid.allAppsShowText;
        } else if (container == -101L) { // hotseat
            this.cellWidthPx = grid.hotseatCellWidthPx;
            this.cellHeightPx = grid.hotseatCellHeightPx;
            this.iconSizePx = grid.hotseatIconSizePx;
            this.iconTextSizePx = grid.hotseatIconTextSizePx;
            this.iconDrawablePaddingPx = grid.hotseatIconDrawablePaddingPx;
            this.hotseatBarHeightPx = grid.hotseatBarHeightPx;
            this.iconScale = grid.hotseatIconScale;
            this.iconTextScale = grid.hotseatTextScale;
            this.iconShowText = grid.hotseatShowText;
        }
        mdy = (int) (cellHeightPx - iconSizePx * iconScale);
        if (iconShowText) {
            Paint textPaint = new Paint();
            textPaint.setTextSize(this.iconTextSizePx * iconTextScale);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            mdy = (int) (cellHeightPx - iconSizePx * iconScale - iconDrawablePaddingPx
                    * iconScale - (int) Math.ceil(fm.bottom - fm.top));
        }
        mdy = mdy / 2;
        mdx = (int) ((cellWidthPx - iconSizePx * iconScale) / 2);

        // Both centered offsets computed above are replaced by 0, so placement comes only from the
        // per-drawable offsets of applyIconDrawableSetting.
        mdy = 0;
        mdx = 0;

        // Both sizes are the scaled icon, for example 48 * 1.25 = 60.
        mPreviewSize = (int) (iconSizePx * iconScale);
        mIconSize = (int) (iconSizePx * iconScale);
    }

    /**
     * Centers the icon within the folder icon's measured bounds, so it relies on the view having
     * been measured: width 100, height 120 and a 60-pixel icon with text hidden give offX 20 and
     * offY 30. Scale 1 and alpha 255 are fixed. It fills the given instance, or a new one when
     * null, and returns it.
     */
    private FolderIconDrawable applyIconDrawableSetting(int idx,
            FolderIconDrawable folderIconDrawable) {
        float offX = 0;
        float offY = mFolderIcon.getMeasuredHeight() - iconSizePx * iconScale;
        // With a label shown, the scaled padding and the text line height (rounded up) are also
        // subtracted before halving, so the icon centers in the space above the text.
        if (iconShowText) {
            Paint textPaint = new Paint();
            textPaint.setTextSize(this.iconTextSizePx * iconTextScale);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            offY = mFolderIcon.getMeasuredHeight() - iconSizePx * iconScale
                    - iconDrawablePaddingPx * iconScale - (int) Math.ceil(fm.bottom - fm.top);
        }
        offY = offY / 2;
        offX = (mFolderIcon.getMeasuredWidth() - iconSizePx * iconScale) / 2;
        float scale = 1f;
        int alpha = 255;

        if (folderIconDrawable == null) {
            folderIconDrawable = new FolderIconDrawable(offX, offY, scale, alpha);
        } else {
            folderIconDrawable.mdx = offX;
            folderIconDrawable.mdy = offY;
            folderIconDrawable.mScale = scale;
            folderIconDrawable.mAlpha = alpha;
        }
        return folderIconDrawable;
    }

    @SuppressLint("NewApi")
    private void drawIcon(Canvas canvas, FolderIconDrawable iconDrawable) {
        canvas.save();
        canvas.translate(iconDrawable.mdx + mdx, iconDrawable.mdy + mdy);
        canvas.scale(iconDrawable.mScale, iconDrawable.mScale);
        Drawable d = iconDrawable.mDrawable;
        canvas.setDrawFilter(mDrawFilter);
        Rect oldBounds = new Rect();
        if (d != null) {
            oldBounds.set(d.getBounds());
            boolean oldFilterBitmap = isFilterBitmap(d);
            d.setBounds(0, 0, mIconSize, mIconSize);
            d.setFilterBitmap(true);
            // DST_IN with white at alpha a keeps the icon's pixels scaled by a/255, so 255 draws
            // it opaque and 128 at about half opacity.
            d.setColorFilter(Color.argb(iconDrawable.mAlpha, 255, 255, 255), PorterDuff.Mode.DST_IN);
            d.draw(canvas);
            d.clearColorFilter();
            d.setFilterBitmap(oldFilterBitmap);
            d.setBounds(oldBounds);
        }
        canvas.restore();
    }

    @Override
    public final int getPreviewStyle() {
        return 99;
    }

    @Override
    public final void initValues(int drawableWidth, int measureWidth) {
        mdy = (int) (cellHeightPx - iconSizePx * iconScale);
        if (iconShowText) {
            Paint textPaint = new Paint();
            textPaint.setTextSize(this.iconTextSizePx * iconTextScale);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            mdy = (int) (cellHeightPx - iconSizePx * iconScale - iconDrawablePaddingPx
                    * iconScale - (int) Math.ceil(fm.bottom - fm.top));
        }
        mdy = mdy / 2;
        mdx = (int) ((cellWidthPx - iconSizePx * iconScale) / 2);

        mdy = 0;
        mdx = 0;
        mPreviewSize = (int) (iconSizePx * iconScale);
        mIconSize = (int) (iconSizePx * iconScale);
    }

    @Override
    public final void draw(Canvas canvas) {
        // A folder with a custom icon draws nothing here.
        if (mFolderIcon.getFolderInfo().customIcon) {
            return;
        }
        Folder folder = mFolderIcon.getFolder();
        // && binds tighter than ||, so a missing folder always returns, while an empty folder
        // still draws during an animation.
        if (folder == null || folder.getItemCount() == 0 && !isAnim) {
            return;
        }
        ArrayList<View> items = folder.getItemsInReadingOrder();
        int idx = -1;
        // Each item is cast to a TextView tagged with a ShortcutInfo; idx stays -1 when no item
        // carries the folder's shortcut id.
        for (int i = 0; i < items.size(); i++) {
            TextView child = (TextView) items.get(i);
            ShortcutInfo info = (ShortcutInfo) child.getTag();
            if (info.id == mFolderIcon.getFolderInfo().mShortcutId) {
                idx = i;
                break;
            }
        }

        if (isAnim) {
            initValues(mAnimDrawable.mDrawable);
        } else if (idx != -1) {
            // Index 1 of the compound drawables is the top drawable, the item's icon above its
            // label.
            initValues(((TextView) items.get(idx)).getCompoundDrawables()[1]);
        }

        if (!isAnim) {
            if (idx == -1)
                return;
            TextView child = (TextView) items.get(idx);
            // Items listed in mHiddenItems are not drawn.
            if (mFolderIcon.mHiddenItems.contains(child.getTag())) {
                return;
            }
            Drawable d = child.getCompoundDrawables()[1];
            // Placement is recomputed on each draw, so it follows the folder icon's current
            // measured size.
            mFolderDrawable = applyIconDrawableSetting(0, mFolderDrawable);
            mFolderDrawable.mDrawable = d;
            drawIcon(canvas, mFolderDrawable);
        } else {
            drawIcon(canvas, mAnimDrawable);
        }

    }

    @Override
    public final void startAnimation(Drawable icon, int duration,
            AnimatorListenerAdapter listener) {
        initValues(icon);

        final FolderIconDrawable item = applyIconDrawableSetting(0, null);

        // Integer division runs before the float conversion: mPreviewSize 60 and a 48-pixel
        // intrinsic width give x = 6; y adds the folder icon's top padding.
        final float x = (mPreviewSize - icon.getIntrinsicWidth()) / 2;
        final float y = (mPreviewSize - icon.getIntrinsicHeight()) / 2 + mFolderIcon.getPaddingTop();

        mAnimDrawable.mDrawable = icon;

        ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();
                // Linear interpolation from the start to the target as value runs 0 to 1; scale
                // moves from 1 toward the target's scale.
                mAnimDrawable.mdx = x + (item.mdx - x) * value;
                mAnimDrawable.mdy = y + (item.mdy - y) * value;
                mAnimDrawable.mScale = 1 + (item.mScale - 1) * value;
                mFolderIcon.invalidate();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(final Animator animation) {
                isAnim = false;
                listener.onAnimationEnd(animation);
            }

            @Override
            public final void onAnimationStart(final Animator animation) {
                // isAnim is set only between start and end, which is the window in which draw
                // paints mAnimDrawable.
                isAnim = true;
                listener.onAnimationStart(animation);
            }
        });
        va.setDuration(duration);
        va.start();
    }

    @Override
    public final void animateView(final DragLayer dragLayer, final DragView animateView,
            final Rect from, final Rect to, final float scaleRelativeToDragLayer, final int index,
            final Runnable postAnimationRunnable) {

        final int[] pos = new int[2];
        mFolderDrawable = applyIconDrawableSetting(Math.min(3, index), mFolderDrawable);

        mFolderDrawable.mdx = mFolderDrawable.mdx + mdx;
        mFolderDrawable.mdy = mFolderDrawable.mdy + mdy;

        // Center = offset + half the scaled icon: offset 20 with a 60-pixel icon at scale 1 gives
        // 50, and 45 after scaleRelativeToDragLayer 0.9.
        pos[0] = Math.round(mFolderDrawable.mdx + mFolderDrawable.mScale * mIconSize / 2);
        pos[1] = Math.round(mFolderDrawable.mdy + mFolderDrawable.mScale * mIconSize / 2);
        pos[0] = Math.round(pos[0] * scaleRelativeToDragLayer);
        pos[1] = Math.round(pos[1] * scaleRelativeToDragLayer);

        // to is shifted by these amounts rather than set to them, so its incoming position is the
        // base.
        to.offset(pos[0] - animateView.getMeasuredWidth() / 2, pos[1] - animateView
                .getMeasuredHeight() / 2);
        // The first three indices end the move at half opacity; later ones fade out fully.
        final float alpha = index < 3 ? 0.5f : 0f;

        final float finalScale = mFolderDrawable.mScale * scaleRelativeToDragLayer;

        dragLayer.animateView(animateView, from, to, alpha, finalScale, finalScale, finalScale,
                finalScale, 400, new DecelerateInterpolator(2),
                new AccelerateInterpolator(2), postAnimationRunnable, 0, null);
    }

    private int mItemCenterSize;

    private float mItemSize;

    private float mItemScale;

    private float mItemCenterScale;

    /**
     * Side length that drawIcon sets on each drawable's bounds; set together with mPreviewSize in
     * initInfo and initValues.
     */
    private int mIconSize;
}
