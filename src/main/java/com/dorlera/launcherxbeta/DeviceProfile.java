/*
 * Computes, once per construction, pixel sizes for the launcher from display metrics,
 * configuration and stored preferences, and exposes them as public fields. The constructor runs in
 * order: screen and bar sizes, grid counts, scales, then dock, desktop, drawer and folder cells,
 * since the dock bar height is taken out of the desktop area and desktop sizes feed the folder.
 * The static height helpers serve both the constructor and callers passing other settings, and
 * layout applies the dock size and the indicator margin to the launcher's views.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlera.launcherxbeta.utils.PreferenceUtils;

/**
 * Sizes of the launcher for the current screen, orientation and settings: grid counts, cell
 * sizes, icon and label sizes of desktop, dock, drawer and folders. Icon sizes (*IconSizePx)
 * are the sizes at 150%; the user's size setting (percent) gives the scale (size / 150) at
 * which icons are shown.
 */
public class DeviceProfile {
    /**
     * Base sizes in dp or sp, turned into pixels with the display density; 72 dp at density 3 is
     * 216 px.
     */
    private static final int ICON_SIZE_DP = 72;
    private static final int ICON_TEXT_SIZE_SP = 13;
    private static final int ICON_DRAWABLE_PADDING_DP = 6;
    private static final int EDGE_MARGIN_DP = 8;
    private static final int PAGE_INDICATOR_DP = 24;
    private static final int SEARCH_BAR_DP = 56;
    private static final int DRAWER_TAB_BAR_DP = 56;

    public boolean isLandscape;
    public boolean isLargeTablet;
    /**
     * Set when smallestScreenWidthDp is at least 600; isLargeTablet uses 720.
     */
    private boolean mIsTablet;
    public int widthPx;
    public int heightPx;
    public int availableWidthPx;
    public int availableHeightPx;
    public int navigationHeight;
    public int statusBarHeight;
    public int edgeMarginPx;
    public int pageIndicatorHeightPx;
    public int searchBarHeightPx;

    /**
     * Counts are floats, so the desktop and dock cell sizes divide in floating point before
     * truncating.
     */
    public float numRows;
    public float numColumns;
    public float numHotseatIcons;
    public int allAppsNumRows;
    public int allAppsNumCols;

    // Desktop
    public int iconSizePx;
    public int iconTextSizePx;
    public int iconDrawablePaddingPx;
    public int cellWidthPx;
    public int cellHeightPx;
    public float desktopIconScale;
    public float desktopTextScale;
    public boolean desktopShowText;

    // Dock
    public int hotseatIconSizePx;
    public int hotseatIconTextSizePx;
    public int hotseatIconDrawablePaddingPx;
    public int hotseatCellWidthPx;
    public int hotseatCellHeightPx;
    public int hotseatBarHeightPx;
    public float hotseatIconScale;
    public float hotseatTextScale;
    public boolean hotseatShowText;

    // Drawer
    public int allAppsIconSizePx;
    public int allAppsIconTextSizePx;
    public int allAppsCellWidthPx;
    public int allAppsCellHeightPx;
    public float allAppsIconScale;
    public float allAppsTextScale;
    public boolean allAppsShowText;

    // Folders
    public int folderIconSizePx;
    public int folderCellWidthPx;
    public int folderCellHeightPx;
    public float folderIconScale;
    public float folderTextScale;
    public boolean folderShowText;
    /**
     * Negative edge margin, e.g. -24 px at density 3.
     */
    public int folderBackgroundOffset;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        mIsTablet = isTabletDevice(context);
        isLargeTablet = config.smallestScreenWidthDp >= 720;
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        statusBarHeight = getSystemDimension(res, "status_bar_height");
        // On landscape phones the navigation bar sits at the side, so its width is read instead.
        navigationHeight = getSystemDimension(res, isLandscape && !mIsTablet
                ? "navigation_bar_width" : "navigation_bar_height");
        availableWidthPx = widthPx;
        // Only the status bar is taken off the available height; the navigation bar size is stored
        // but not subtracted.
        availableHeightPx = heightPx - statusBarHeight;
        edgeMarginPx = dp(dm, EDGE_MARGIN_DP);
        pageIndicatorHeightPx = dp(dm, PAGE_INDICATOR_DP);
        searchBarHeightPx = dp(dm, SEARCH_BAR_DP);
        folderBackgroundOffset = -edgeMarginPx;

        // Each count is at least 1, so the later divisions never divide by zero.
        numRows = Math.max(1, isLandscape ? PreferenceUtils.getDesktopGridLandRow(context)
                : PreferenceUtils.getDesktopGridPortRow(context));
        numColumns = Math.max(1, isLandscape ? PreferenceUtils.getDesktopGridLandCol(context)
                : PreferenceUtils.getDesktopGridPortCol(context));
        numHotseatIcons = Math.max(1, PreferenceUtils.getDockIcons(context));
        allAppsNumRows = Math.max(1, isLandscape ? PreferenceUtils.getDrawerGridLandRow(context)
                : PreferenceUtils.getDrawerGridPortRow(context));
        allAppsNumCols = Math.max(1, isLandscape ? PreferenceUtils.getDrawerGridLandCol(context)
                : PreferenceUtils.getDrawerGridPortCol(context));

        int baseIcon = dp(dm, ICON_SIZE_DP);
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ICON_TEXT_SIZE_SP, dm);
        int drawablePadding = dp(dm, ICON_DRAWABLE_PADDING_DP);

        // Settings are percents where 150 means the full base size; 120 gives 0.8 and 100 about
        // 0.67.
        desktopIconScale = PreferenceUtils.getDesktopIconSize(context) / 150f;
        hotseatIconScale = PreferenceUtils.getDockIconSize(context) / 150f;
        allAppsIconScale = PreferenceUtils.getDrawerIconSize(context) / 150f;
        folderIconScale = PreferenceUtils.getFolderIconSize(context) / 150f;
        // Label settings map through getIconTextScale, so 50 gives 1.0.
        desktopTextScale = getIconTextScale(PreferenceUtils.getDesktopIconLabelFontSize(context));
        hotseatTextScale = getIconTextScale(PreferenceUtils.getDockIconLabelFontSize(context));
        allAppsTextScale = getIconTextScale(PreferenceUtils.getDrawerIconLabelFontSize(context));
        folderTextScale = getIconTextScale(PreferenceUtils.getFolderIconLabelFontSize(context));
        desktopShowText = PreferenceUtils.getDesktopIconLabelShow(context);
        hotseatShowText = PreferenceUtils.getDockIconLabelShow(context);
        allAppsShowText = PreferenceUtils.getDrawerIconLabelShow(context);
        folderShowText = PreferenceUtils.getFolderIconLabelShow(context);

        // Dock: one row of numHotseatIcons along the bottom (along the side in landscape phones).
        hotseatIconSizePx = baseIcon;
        hotseatIconTextSizePx = textSize;
        hotseatIconDrawablePaddingPx = drawablePadding;
        // Cell and bar heights come from the same static helpers that other callers use with their
        // own values.
        hotseatCellHeightPx = getHotseatCellHeight(context, hotseatShowText, hotseatIconTextSizePx,
                hotseatTextScale, hotseatIconSizePx, hotseatIconDrawablePaddingPx, hotseatIconScale);
        hotseatBarHeightPx = getHotseatBarHeight(context, hotseatShowText, hotseatIconTextSizePx,
                hotseatTextScale, hotseatIconSizePx, hotseatIconDrawablePaddingPx, hotseatIconScale);
        boolean verticalBar = isVerticalBarLayout();
        int dockLength = verticalBar ? availableHeightPx : availableWidthPx;
        // The dock is divided along its length less two edge margins: 1080 px, 24 px margins and 5
        // icons give (1080 - 48) / 5 = 206.4, truncated to 206.
        hotseatCellWidthPx = (int) ((dockLength - 2 * edgeMarginPx) / numHotseatIcons);

        // Desktop: the area above the dock, page indicator and search bar.
        int workspaceWidth = availableWidthPx - 2 * edgeMarginPx - (verticalBar ? hotseatBarHeightPx : 0);
        // A side dock takes width from the desktop on the line above; a bottom dock takes height
        // here, along with the search bar and page indicator.
        int workspaceHeight = availableHeightPx - searchBarHeightPx - pageIndicatorHeightPx
                - (verticalBar ? 0 : hotseatBarHeightPx);
        cellWidthPx = (int) (workspaceWidth / numColumns);
        cellHeightPx = (int) (workspaceHeight / numRows);
        iconTextSizePx = textSize;
        iconDrawablePaddingPx = drawablePadding;
        // The base icon is shrunk only when it would not fit its cell with padding and one label
        // line.
        iconSizePx = fitIcon(baseIcon, cellWidthPx, cellHeightPx, iconTextSizePx, iconDrawablePaddingPx);

        // Drawer: the pane below its tab bar.
        allAppsCellWidthPx = (availableWidthPx - 2 * edgeMarginPx) / allAppsNumCols;
        // Drawer cells use integer division, so leftover pixels are dropped.
        allAppsCellHeightPx = (availableHeightPx - dp(dm, DRAWER_TAB_BAR_DP) - pageIndicatorHeightPx
                - 2 * edgeMarginPx) / allAppsNumRows;
        allAppsIconTextSizePx = textSize;
        allAppsIconSizePx = fitIcon(baseIcon, allAppsCellWidthPx, allAppsCellHeightPx,
                allAppsIconTextSizePx, iconDrawablePaddingPx);

        // Folder: cells as wide as desktop cells, tall enough for icon and one label line.
        folderIconSizePx = iconSizePx;
        folderCellWidthPx = cellWidthPx;
        // Room for the unscaled icon, padding, one label line and an edge margin.
        folderCellHeightPx = folderIconSizePx + iconDrawablePaddingPx + lineHeight(iconTextSizePx) + edgeMarginPx;
    }

    private static int dp(DisplayMetrics dm, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }

    private static int getSystemDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, which gives 0 here instead of an exception.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The icon size, made smaller when an icon with its label would not fit the cell. */
    private static int fitIcon(int iconSize, int cellWidth, int cellHeight, int textSize, int padding) {
        // Height left for the icon after padding and one text line: a 270 by 400 cell with padding
        // 18 and a 45 px line leaves 337, so a 216 px icon stays 216, while a 150 px wide cell
        // gives 150. The result is never below 1.
        int maxHeight = cellHeight - padding - lineHeight(textSize);
        return Math.max(1, Math.min(iconSize, Math.min(cellWidth, maxHeight)));
    }

    private static int lineHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full line height from top to bottom of the font metrics, rounded up; a new Paint is made
        // on each call.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /** Scale of label text for a label size setting (0..100, 50 = normal size). */
    public static float getIconTextScale(int size) {
        // Linear: 0 gives 0.5, 50 gives 1.0 and 100 gives 1.5.
        return 0.5f + size / 100f;
    }

    /** Height of a dock cell: the icon, and the padding and one label line when shown. */
    public static int getHotseatCellHeight(Context context, boolean showText, int textSizePx, float textScale,
            int iconSizePx, int drawablePaddingPx, float iconScale) {
        // Icon and padding scale with the icon setting, while the label line is measured at the
        // scaled text size.
        float height = iconSizePx * iconScale;
        if (showText) {
            height += drawablePaddingPx * iconScale + lineHeight(textSizePx * textScale);
        }
        // Half the edge margin (4 dp) is added above and below; a 216 px icon with no label at
        // density 3 gives 216 + 2 * 12 = 240.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EDGE_MARGIN_DP / 2,
                context.getResources().getDisplayMetrics());
        return (int) Math.ceil(height) + 2 * margin;
    }

    /** Height of the dock bar: its cell and a margin above and below. */
    public static int getHotseatBarHeight(Context context, boolean showText, int textSizePx, float textScale,
            int iconSizePx, int drawablePaddingPx, float iconScale) {
        // A full edge margin on each side of the cell, so the 240 px cell above gives a 288 px bar
        // at density 3.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EDGE_MARGIN_DP,
                context.getResources().getDisplayMetrics());
        return getHotseatCellHeight(context, showText, textSizePx, textScale, iconSizePx,
                drawablePaddingPx, iconScale) + 2 * margin;
    }

    public int getHotseatBarHeight(Context context) {
        return getHotseatBarHeight(context, hotseatShowText, hotseatIconTextSizePx, hotseatTextScale,
                hotseatIconSizePx, hotseatIconDrawablePaddingPx, hotseatIconScale);
    }

    /**
     * Height of a preview cell of the icon layout settings for the category ("desktop",
     * "drawer", "dock" or "folder"): the scaled icon and two label lines.
     */
    public int getPreviewCellHeight(Context context, String category) {
        // The dock preview uses the dock cell height with one label line and margins; any other
        // value, null included, falls through to the desktop sizes.
        if ("dock".equals(category)) {
            return getHotseatCellHeight(context, hotseatShowText, hotseatIconTextSizePx, hotseatTextScale,
                    hotseatIconSizePx, hotseatIconDrawablePaddingPx, hotseatIconScale);
        } else if ("drawer".equals(category)) {
            return iconHeight(allAppsIconSizePx, allAppsIconScale, allAppsShowText, allAppsIconTextSizePx * allAppsTextScale);
        } else if ("folder".equals(category)) {
            return iconHeight(folderIconSizePx, folderIconScale, folderShowText, iconTextSizePx * folderTextScale);
        }
        return iconHeight(iconSizePx, desktopIconScale, desktopShowText, iconTextSizePx * desktopTextScale);
    }

    private int iconHeight(int iconSize, float scale, boolean showText, float textSize) {
        // Each part is truncated on its own; the padding scales like the icon, and label lines are
        // counted at the scaled text size.
        int height = (int) (iconSize * scale);
        if (showText) height += (int) (iconDrawablePaddingPx * scale) + 2 * lineHeight(textSize);
        return height;
    }

    /** Height of a drawer icon with its label as shown. */
    public int getRealIconHeight(Context context) {
        return iconHeight(allAppsIconSizePx, allAppsIconScale, allAppsShowText, allAppsIconTextSizePx * allAppsTextScale);
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public boolean isPhone() {
        return !mIsTablet && !isLargeTablet;
    }

    public boolean isPhoneOrPort(Context context) {
        // Reads the live configuration rather than the isLandscape captured at construction.
        return isPhone() || context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /** In landscape on phones the dock stands along the side. */
    public boolean isVerticalBarLayout() {
        // Phones in landscape only; tablets keep the dock at the bottom.
        return isLandscape && isPhone();
    }

    public static boolean isTabletDevice(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Sizes the dock and the page indicator of the launcher window for this profile. */
    public void layout(Launcher launcher) {
        boolean verticalBar = isVerticalBarLayout();
        // Each view is changed only when found with suitable layout params; otherwise it is
        // skipped.
        View hotseat = launcher.findViewById(R.id.hotseat);
        if (hotseat != null && hotseat.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = hotseat.getLayoutParams();
            if (verticalBar) {
                lp.width = hotseatBarHeightPx;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = hotseatBarHeightPx;
            }
            // Gravity is set only for FrameLayout params; other params keep their own placement.
            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = verticalBar ? Gravity.END : Gravity.BOTTOM;
            }
            hotseat.setLayoutParams(lp);
        }
        View indicator = launcher.findViewById(R.id.page_indicator);
        if (indicator != null && indicator.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
            // With a bottom dock the indicator is lifted by the bar height; with a side dock it
            // sits at the bottom edge.
            lp.bottomMargin = verticalBar ? 0 : hotseatBarHeightPx;
            indicator.setLayoutParams(lp);
        }
    }
}
