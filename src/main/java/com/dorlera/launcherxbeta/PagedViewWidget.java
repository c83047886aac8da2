/*
 * A LinearLayout cell that shows a preview image, a name label and a size label for one widget or
 * shortcut. ensureViews binds these once, either from the inflated layout (the widget_preview id
 * and the first two TextView children) or by building them. Each method that touches them calls it
 * first, so a call before inflation has finished still works. For a short press, a touch down
 * posts a runnable after the tap timeout, which reports to the listener and sets a flag. Up or
 * cancel removes the pending runnable and tells the listener to clean up only if the press was
 * reported. The preview is dropped on detach when either static flag is on.
 */
package com.dorlera.launcherxbeta;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlera.launcherxbeta.theme.BitmapLoadUtils;

/**
 * Cell of the widget drawer: the preview of a widget or shortcut, its name and its size in cells.
 * A press held for the tap timeout is reported to the ShortPressListener.
 */
public class PagedViewWidget extends LinearLayout implements BitmapLoadUtils.ICustomBitmapListener {
    /**
     * Static, so the setting is shared by all cells. Detaching frees the preview when either of
     * the two flags is true.
     */
    private static boolean sDeletePreviewsWhenDetachedFromWindow = true;
    private static boolean sRecyclePreviewsWhenDetachedFromWindow = true;

    private ImageView mPreviewImage;
    private TextView mName;
    private TextView mDims;
    private ShortPressListener mShortPressListener;
    /**
     * Set only once the press was reported, so cleanUpShortPress is sent only for presses that
     * fired.
     */
    private boolean mShortPressTriggered;
    private boolean mLeftBorder;
    private boolean mRightBorder;
    private final Paint mBorderPaint = new Paint();
    /**
     * Runs the tap timeout after a touch down, unless up or cancel removed it first.
     */
    private final Runnable mPendingCheckForShortPress = new Runnable() {
        @Override
        public void run() {
            if (mShortPressListener != null) {
                mShortPressListener.onShortPress(PagedViewWidget.this);
                mShortPressTriggered = true;
            }
        }
    };

    /** Hears a press held on a widget cell, and its end. */
    public interface ShortPressListener {
        void onShortPress(View v);

        void cleanUpShortPress(View v);
    }

    public PagedViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mBorderPaint.setColor(0x33FFFFFF);
    }

    public static void setDeletePreviewsWhenDetachedFromWindow(boolean value) {
        sDeletePreviewsWhenDetachedFromWindow = value;
    }

    public static void setRecyclePreviewsWhenDetachedFromWindow(boolean value) {
        sRecyclePreviewsWhenDetachedFromWindow = value;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    /** Finds the preview and the two labels, building those the layout does not provide. */
    private void ensureViews() {
        // The views are bound once; later calls return here at once.
        if (mPreviewImage != null) {
            return;
        }
        mPreviewImage = (ImageView) findViewById(R.id.widget_preview);
        // The first TextView child becomes the name and the second the size; any further TextViews
        // are ignored.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                if (mName == null) {
                    mName = (TextView) child;
                } else if (mDims == null) {
                    mDims = (TextView) child;
                }
            }
        }
        // Without a preview in the layout, the cell becomes a centred column. The image goes in at
        // index 0 with height 0 and weight 1, so it takes the space the labels leave.
        if (mPreviewImage == null) {
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            mPreviewImage = new ImageView(getContext());
            mPreviewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(mPreviewImage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (mName == null) {
            // Labels built here are appended after the image, with the name above the size.
            mName = newLabel();
        }
        if (mDims == null) {
            mDims = newLabel();
        }
    }

    private TextView newLabel() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setSingleLine(true);
        tv.setTextColor(0xFFFFFFFF);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sDeletePreviewsWhenDetachedFromWindow || sRecyclePreviewsWhenDetachedFromWindow) {
            freeImagePreview();
        }
    }

    /** Drops the preview picture. */
    public void freeImagePreview() {
        ensureViews();
        mPreviewImage.setImageDrawable(null);
    }

    /** Shows a widget: its label and its size in cells (spans), or the size in px when none. */
    public void applyFromAppWidgetProviderInfo(AppWidgetProviderInfo info, int maxWidth, float[] cellSpan,
            WidgetPreviewLoader loader) {
        ensureViews();
        CharSequence label = info.loadLabel(getContext().getPackageManager());
        mName.setText(label);
        // For example, spans {2, 1} show "2 × 1" and {1.5, 2} show "1.5 × 2". Without spans, the
        // provider's minWidth × minHeight is shown.
        if (cellSpan != null && cellSpan.length >= 2) {
            mDims.setText(formatSpan(cellSpan[0]) + " \u00d7 " + formatSpan(cellSpan[1]));
        } else {
            mDims.setText(info.minWidth + " \u00d7 " + info.minHeight);
        }
        setContentDescription(label);
        // A maxWidth of 0 or less leaves the image's maximum width as it was.
        if (maxWidth > 0) {
            mPreviewImage.setMaxWidth(maxWidth);
        }
    }

    private static String formatSpan(float span) {
        // Whole numbers are printed without ".0".
        return span == (int) span ? String.valueOf((int) span) : String.valueOf(span);
    }

    /** Shows a shortcut activity: its label, always one cell. */
    public void applyFromResolveInfo(PackageManager pm, ResolveInfo info, WidgetPreviewLoader loader) {
        ensureViews();
        CharSequence label = info.loadLabel(pm);
        mName.setText(label);
        mDims.setText("1 \u00d7 1");
        setContentDescription(label);
    }

    public void applyPreview(FastBitmapDrawable preview, int index) {
        ensureViews();
        // A null preview keeps the current image. A new one fades in from transparent over 150 ms.
        if (preview != null) {
            mPreviewImage.setImageDrawable(preview);
            mPreviewImage.setAlpha(0f);
            mPreviewImage.animate().alpha(1f).setDuration(150).start();
        }
    }

    @Override
    public void setCustomImageBitmap(Bitmap bitmap) {
        ensureViews();
        mPreviewImage.setImageBitmap(bitmap);
    }

    @Override
    public void setCustomImageDrawable(Drawable drawable) {
        ensureViews();
        mPreviewImage.setImageDrawable(drawable);
    }

    /** Whether the thin separators on the left and right edge are drawn. */
    public void setBorderVisibility(boolean left, boolean right) {
        mLeftBorder = left;
        mRightBorder = right;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mLeftBorder) {
            // The left line is drawn at x 0 and the right one at width - 1, so both stay inside
            // the view.
            canvas.drawLine(0, 0, 0, getHeight(), mBorderPaint);
        }
        if (mRightBorder) {
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), mBorderPaint);
        }
    }

    public void setShortPressListener(ShortPressListener listener) {
        mShortPressListener = listener;
    }

    private void checkForShortPress() {
        // Without a listener nothing is scheduled, so no short press is ever reported.
        if (mShortPressListener != null) {
            // Removing before posting keeps a second touch down from leaving two pending
            // runnables.
            removeCallbacks(mPendingCheckForShortPress);
            postDelayed(mPendingCheckForShortPress, ViewConfiguration.getTapTimeout());
        }
    }

    private void removeShortPressCallback() {
        removeCallbacks(mPendingCheckForShortPress);
    }

    private void cleanUpShortPress() {
        removeShortPressCallback();
        if (mShortPressTriggered) {
            if (mShortPressListener != null) {
                mShortPressListener.cleanUpShortPress(this);
            }
            mShortPressTriggered = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first, so pressed state and clicks are still handled; its return value is
        // ignored.
        super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                checkForShortPress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cleanUpShortPress();
                break;
        }
        // Keeps the events, so a long press can start a drag.
        return true;
    }
}
