/*
 * A TextView that shows an app's icon bitmap as a compound drawable next to its title, in one of
 * three layouts: a scaled icon above the label, an edit-mode icon above a single-line label, or a
 * quick-drawer row with the icon on the left and a white two-line label. After inflation, the
 * label's size, color, line count and typeface come from the device profile and shared
 * preferences. Pressing fades the view and notifies an optional callback, and lockDrawableState
 * keeps it faded after release until resetDrawableState.
 */
package com.dorlera.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;

public class PagedViewIcon extends TextView {
    private static final float PRESS_ALPHA = 0.4f;

    private static final String TAG = "PagedViewIcon";

    private Bitmap mIcon;
    private PressedCallback mPressedCallback;
    /**
     * While true, releasing the press leaves alpha at PRESS_ALPHA; only resetDrawableState clears
     * it.
     */
    private boolean mLockDrawableState = false;

    /**
     * Once disableShadow sets this false, draw paints the label with whatever shadow the paint
     * already has, which disableShadow cleared.
     */
    private boolean shadowEnabled = true;


    public PagedViewIcon(Context context) {
        this(context, null);
    }

    public PagedViewIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Clears the shadow already on the paint and invalidates, so the next frame shows the plain
     * label.
     */
    private void disableShadow() {
        shadowEnabled = false;
        getPaint().clearShadowLayer();
        invalidate();
    }

    /** Set a compound drawable in the appearance of an AppInfo */
    public void applyEditModeFromApplicationInfo(AppInfo info,
                                            PressedCallback cb) {
        mIcon = info.iconBitmap;
        mPressedCallback = cb;
        setCompoundDrawables(null,
                Utilities.editModeDrawable(getContext(), mIcon, 2),
                null, null);

        setText(info.title);
        setTag(info);

        setSingleLine(true);
        setLines(1);

        // The label size comes from the shared device profile and is read as SP.
        final float iconTextSize =
                LauncherAppState.getInstance()
                        .getDynamicGrid()
                        .getDeviceProfile()
                        .iconTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_SP,
                iconTextSize);
    }

    /** Set a compound drawable in the appearance of an AppInfo */
    public void applyFromApplicationInfo(AppInfo info, PressedCallback cb) {
        mIcon = info.iconBitmap;
        mPressedCallback = cb;
        setCompoundDrawables(null,
                Utilities.createScaledIconDrawable(getContext(), mIcon, 2),
                null, null);

        setText(info.title);
        setTag(info);
    }

    /** Set a compound drawable in the appearance of an AppInfo */
    public void applyQuickDrawerFromApplicationInfo(AppInfo info, PressedCallback cb) {
        mIcon = info.iconBitmap;
        mPressedCallback = cb;
        setCompoundDrawables(Utilities.quickDrawerDrawable(getContext(), mIcon, 2), null, null, null);

        setGravity(Gravity.CENTER_VERTICAL);

        DeviceProfile profile = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        // The label is 1.5 times the profile size, so a profile size of 12 gives 18 sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, profile.iconTextSize * 3.0f / 2.0f);
        setText(info.title);
        setTag(info);

        setTextColor(Color.WHITE);

        setSingleLine(false);
        setLines(2);

        // The cast applies before the multiply, so 12.7 becomes 12, giving 72 px of drawable
        // padding and 24 px of right padding.
        setCompoundDrawablePadding((int)profile.iconTextSize * 6);
        setPadding(0, 0, (int)profile.iconTextSize * 2, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!shadowEnabled) {
            super.draw(canvas);
            drawShutterIcon(canvas);
        } else {
            // A transparent label is the hidden-label case set in onFinishInflate, so the shadow
            // is dropped instead of drawn under invisible text.
            if (getCurrentTextColor() == getResources().getColor(android.R.color.transparent)) {
                getPaint().clearShadowLayer();
                super.draw(canvas);
                drawShutterIcon(canvas);
            } else {
                final TextPaint paint = getPaint();
                // There are two passes. The first draws the whole view with a soft shadow offset 2
                // px down. The second is clipped below the extended top padding, which is the
                // label area under a top drawable, and redraws only that area with a tight, darker
                // halo.
                paint.setShadowLayer(4f, 0f, 2f, 0xDD000000);
                super.draw(canvas);

                // The save is paired with the restore below, so the clip does not limit
                // drawShutterIcon.
                canvas.save(Canvas.CLIP_SAVE_FLAG);
                canvas.clipRect(getScrollX(), getScrollY() + getExtendedPaddingTop(),
                        getScrollX() + getWidth(),
                        getScrollY() + getHeight(), Region.Op.INTERSECT);
                paint.setShadowLayer(1.75f, 0f, 0f, 0xCC000000);
                super.draw(canvas);
                canvas.restore();
                drawShutterIcon(canvas);
            }
        }
    }

    /**
     * This hook is drawn last, on top of the icon and label, and is empty here.
     */
    void drawShutterIcon(Canvas canvas) {
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs on every drawable-state change while pressed, so the callback may fire more
        // than once per press.
        if (isPressed()) {
            setAlpha(PRESS_ALPHA);
            if (mPressedCallback != null) {
                mPressedCallback.iconPressed(this);
            }
        } else {
            if (!mLockDrawableState) {
                setAlpha(1f);
            }
        }
    }

    public void lockDrawableState() {
        mLockDrawableState = true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        DeviceProfile profile = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        // A drawer text size of zero hides labels by making them transparent, which draw detects.
        if(profile.iconDrawerTextSize == 0) {
            super.setTextColor(this.getResources().getColor(android.R.color.transparent));
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, profile.iconDrawerTextSize);
            setTextColor(SharePrefSetting.getDrawerIconLabelColor(getContext()));
            disableShadow();

            if (SharePrefSetting.isDrawerLabelTwoLines(getContext())) {
                setSingleLine(false);
                setMaxLines(2);
            }

            if(profile.labelTypeface != null) {
                disableShadow();
                setTypeface(profile.labelTypeface, profile.labelTypefaceStyle);
            }
        }
    }

    public void resetDrawableState() {
        mLockDrawableState = false;
        // The refresh is posted to run later on the UI thread. Because the lock is already
        // cleared, a view that is no longer pressed returns to full alpha.
        post(new Runnable() {
            @Override
            public void run() {
                refreshDrawableState();
            }
        });
    }

    /**
     * Receives the icon each time its pressed state is refreshed.
     */
    public interface PressedCallback {
        public void iconPressed(PagedViewIcon icon);
    }
}
