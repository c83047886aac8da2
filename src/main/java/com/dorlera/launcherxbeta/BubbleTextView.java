package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dorlera.launcherxbeta.db.FontStyleManager;
import com.dorlera.launcherxbeta.settings.unread.UnreadCountColorUtils;
import com.dorlera.launcherxbeta.settings.unread.UnreadCountInterface;
import com.dorlera.launcherxbeta.utils.GestureUtil;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.liveweathereffect.weatherIcon.IconListener;
import com.dorlera.liveweathereffect.weatherIcon.WeatherIcon;
import com.dorlera.liveweathereffect.weatherIcon.WeatherIconController;

/**
 * An icon with its label below it, for the desktop, the dock, the drawer and folders. Icon size
 * and label style follow the settings of the place the item is in. Draws dots for the item's
 * swipe-up/down gestures and the unread-count badge.
 */
public class BubbleTextView extends TextView implements UnreadCountInterface {
    private final CheckLongPressHelper mLongPressHelper = new CheckLongPressHelper(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mLongPressPerformed;
    private boolean mIsAllAppButton;
    /** Label colour; the label is drawn transparent while hidden. */
    private int mTextColor;
    private boolean mTextHidden;
    private boolean mSwipeUp;
    private boolean mSwipeDown;
    private boolean mUnreadEnabled;
    private int mUnreadCount;
    /** The shortcut's icon as the live weather has it; registered while the view is attached. */
    private ShortcutWeatherIcon mWeatherIcon;

    /** Redraws the registered icons for the live weather; the launcher hands it to the controller. */
    public static final IconListener WEATHER_ICON_LISTENER = new IconListener() {
        @Override
        public void onRegisterIcon(WeatherIcon icon) {
            onUpdateIcon(icon);
        }

        @Override
        public void onUnregisterIcon(WeatherIcon icon) {
        }

        @Override
        public void onUpdateIcon(WeatherIcon icon) {
            ((ShortcutWeatherIcon) icon).show();
        }

        @Override
        public void onClearIcons() {
        }
    };

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextColor = getCurrentTextColor();
        if (attrs == null) {
            setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private static DeviceProfile grid() {
        return LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
    }

    /** Shows the shortcut's icon above its title, styled for the place the shortcut is in. */
    public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        setTag(info);
        Bitmap icon = info.getIcon(iconCache);
        Drawable d = icon != null ? Utilities.createIconDrawable(icon)
                : iconCache != null ? iconCache.getFullResDefaultActivityIcon().mutate() : null;
        setCompoundDrawables(null, d, null, null);
        setWeatherIcon(icon);
        setText(info.title);
        applyLabelSetting(info.container);
        setIndicatorParam();
        unreadCountInit();
    }

    /** Shows a drawer app with the given icon (its bounds already set) and the drawer label style. */
    public void applyFromApplicationInfo(AppInfo info, Drawable icon) {
        setTag(info);
        setCompoundDrawables(null, icon, null, null);
        setText(info.title);
        applyLabelSetting(ItemInfo.CONTAINER_DRAWER);
        unreadCountInit();
    }

    /** Replaces the icon (when icon is not null) and the title, keeping the current style. */
    public void setIconTitle(Bitmap icon, String title) {
        if (icon != null) {
            setCompoundDrawables(null, Utilities.createIconDrawable(icon), null, null);
            setWeatherIcon(icon);
        }
        setText(title);
        applyLabelSetting(getTag() instanceof ItemInfo ? ((ItemInfo) getTag()).container
                : ItemInfo.CONTAINER_DESKTOP);
    }

    /** Applies the dock's icon size and label settings. */
    public void dockLabelSetting() {
        applyLabelSetting(ItemInfo.CONTAINER_HOTSEAT);
    }

    /**
     * Applies the icon size and label settings of the given container: desktop, dock, drawer, or
     * (any id of 0 and above) a folder.
     */
    void applyLabelSetting(long container) {
        Context c = getContext();
        DeviceProfile grid = grid();
        float iconSize;
        float textSize;
        int padding;
        boolean show;
        int color;
        String font;
        boolean shadow;
        boolean singleLine;
        if (container == ItemInfo.CONTAINER_HOTSEAT) {
            iconSize = grid.hotseatIconSizePx * grid.hotseatIconScale;
            textSize = grid.hotseatIconTextSizePx * grid.hotseatTextScale;
            padding = grid.hotseatIconDrawablePaddingPx;
            show = grid.hotseatShowText;
            color = PreferenceUtils.getDockIconLabelColor(c);
            font = PreferenceUtils.getDockLabelFontName(c);
            shadow = PreferenceUtils.getDockLabelShadow(c);
            singleLine = PreferenceUtils.getDockIconLabelSingleLine(c);
        } else if (container == ItemInfo.CONTAINER_DRAWER || container == ItemInfo.CONTAINER_DRAWER_TAB) {
            iconSize = grid.allAppsIconSizePx * grid.allAppsIconScale;
            textSize = grid.allAppsIconTextSizePx * grid.allAppsTextScale;
            padding = grid.iconDrawablePaddingPx;
            show = grid.allAppsShowText;
            color = PreferenceUtils.getDrawerIconLabelColor(c);
            font = PreferenceUtils.getDrawerLabelFontName(c);
            shadow = PreferenceUtils.getDrawerLabelShadow(c);
            singleLine = PreferenceUtils.getDrawerIconLabelSingleLine(c);
        } else if (container >= 0) {
            iconSize = grid.folderIconSizePx * grid.folderIconScale;
            textSize = grid.iconTextSizePx * grid.folderTextScale;
            padding = grid.iconDrawablePaddingPx;
            show = grid.folderShowText;
            color = PreferenceUtils.getFolderIconLabelColor(c);
            font = PreferenceUtils.getFolderLabelFontName(c);
            shadow = PreferenceUtils.getFolderLabelShadow(c);
            singleLine = PreferenceUtils.getFolderIconLabelSingleLine(c);
        } else {
            iconSize = grid.iconSizePx * grid.desktopIconScale;
            textSize = grid.iconTextSizePx * grid.desktopTextScale;
            padding = grid.iconDrawablePaddingPx;
            show = grid.desktopShowText;
            color = PreferenceUtils.getDesktopIconLabelColor(c);
            font = PreferenceUtils.getDesktopLabelFontName(c);
            shadow = PreferenceUtils.getDesktopLabelShadow(c);
            singleLine = PreferenceUtils.getDesktopIconLabelSingleLine(c);
        }
        setIconPreviewDrawable(iconSize, padding);
        setFontSize(textSize);
        setTextColor(color);
        setTypeface(FontStyleManager.getTypeFace(c, font));
        setShadowFlag(shadow);
        setSingleLine(singleLine);
        if (!singleLine) setMaxLines(2);
        setTextVisibility(show);
    }

    public boolean isAllAppButton() {
        return mIsAllAppButton;
    }

    public void setAllAppButton(boolean isAllAppButton) {
        mIsAllAppButton = isAllAppButton;
    }

    /** Label text size in pixels. */
    public void setFontSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Sizes the icon to iconSize and sets its gap to the label. The icon is the drawable resource
     * in the tag when the tag is a resource id (the icon layout settings preview), else the
     * current icon.
     */
    public void setIconPreviewDrawable(float iconSize, float padding) {
        Drawable d = getTag() instanceof Integer ? getResources().getDrawable((Integer) getTag())
                : getCompoundDrawables()[1];
        if (d != null) {
            d.setBounds(0, 0, (int) iconSize, (int) iconSize);
            setCompoundDrawables(null, d, null, null);
        }
        setCompoundDrawablePadding((int) padding);
    }

    /** A dark shadow under the label, or none. */
    public void setShadowFlag(boolean enable) {
        if (enable) {
            setShadowLayer(4f, 0f, 2f, 0xB3000000);
        } else {
            setShadowLayer(0f, 0f, 0f, 0);
        }
    }

    /** Hides the label by drawing it transparent; the space it takes stays. */
    public void setTextVisibility(boolean visible) {
        mTextHidden = !visible;
        super.setTextColor(visible ? mTextColor : Color.TRANSPARENT);
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        super.setTextColor(mTextHidden ? Color.TRANSPARENT : color);
    }

    /** Reads which swipe gestures (up 3, down 4) the item has and redraws their dots. */
    public void setIndicatorParam() {
        mSwipeUp = false;
        mSwipeDown = false;
        if (getTag() instanceof ItemInfo) {
            long id = ((ItemInfo) getTag()).id;
            mSwipeUp = GestureUtil.isGestureCheck(3, this, getContext(), id) > 0;
            mSwipeDown = GestureUtil.isGestureCheck(4, this, getContext(), id) > 0;
        }
        invalidate();
    }

    /** Number shown on the unread badge; 0 hides it. */
    public void setUnreadCount(int count) {
        mUnreadCount = count;
        invalidate();
    }

    @Override
    public void unreadCountInit() {
        mUnreadEnabled = PreferenceUtils.getBooleanValue(getContext(), "preference_unreadcount");
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLongPressPerformed = false;
                if (isLongClickable()) mLongPressHelper.postCheckForLongPress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLongPressHelper.cancelLongPress();
                break;
        }
        return result;
    }

    /** The press is reported once even when both the view and the helper see it. */
    @Override
    public boolean performLongClick() {
        if (mLongPressPerformed) return true;
        mLongPressPerformed = super.performLongClick();
        return mLongPressPerformed;
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mLongPressHelper.cancelLongPress();
    }

    /** Makes icon the one the live weather draws here; a null icon (the default one) stays plain. */
    private void setWeatherIcon(Bitmap icon) {
        WeatherIconController.getInstance().unregisterIcon(mWeatherIcon);
        mWeatherIcon = icon != null ? new ShortcutWeatherIcon(icon) : null;
        if (mWeatherIcon != null && isAttachedToWindow()) {
            WeatherIconController.getInstance().registerIcon(mWeatherIcon);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mWeatherIcon != null) {
            WeatherIconController.getInstance().registerIcon(mWeatherIcon);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WeatherIconController.getInstance().unregisterIcon(mWeatherIcon);
    }

    /** The icon of this view, drawn as the live weather type has it. */
    private final class ShortcutWeatherIcon extends WeatherIcon {
        ShortcutWeatherIcon(Bitmap icon) {
            super(icon);
        }

        /** Shows the icon in the current icon's place: in snow, with snow lying on its top edge. */
        void show() {
            Drawable old = getCompoundDrawables()[1];
            if (old != null) {
                Drawable d = Utilities.createIconDrawable(
                        getWeatherIcon(WeatherIconController.getInstance().getWeatherType()));
                d.setBounds(old.getBounds());
                setCompoundDrawables(null, d, null, null);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        int cx = getScrollX() + getWidth() / 2;
        if (mSwipeUp || mSwipeDown) {
            float r = 2 * density;
            mPaint.setColor(mTextColor);
            if (mSwipeUp) canvas.drawCircle(cx, getScrollY() + r + 1, r, mPaint);
            if (mSwipeDown) canvas.drawCircle(cx, getScrollY() + getHeight() - r - 1, r, mPaint);
        }
        Drawable icon = getCompoundDrawables()[1];
        if (mUnreadEnabled && mUnreadCount > 0 && icon != null) {
            UnreadCountColorUtils colors = UnreadCountColorUtils.gInstance;
            String text = mUnreadCount > 99 ? "99+" : String.valueOf(mUnreadCount);
            float r = Math.max(8 * density, icon.getBounds().width() / 6f);
            float x = cx + icon.getBounds().width() / 2f - r / 2;
            float y = getScrollY() + getPaddingTop() + r;
            mPaint.setColor(colors.mBackgroundColor);
            canvas.drawCircle(x, y, r, mPaint);
            mPaint.setColor(colors.mTextColor);
            mPaint.setTextSize(r * (text.length() > 2 ? 0.8f : 1.1f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, x, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
