/*
 * Extends the base Launcher with a desktop driven by preferences: it builds the quick search bar,
 * reacts to each saved setting, and supplies the launcher callbacks and the overlay. onCreate
 * installs a LauncherExtensionCallbacks and registers the activity on the default
 * SharedPreferences. Each later change arrives in onSharedPreferenceChanged, which either updates
 * views at once or raises inherited flags such as mReloadProcess and mDeviceProfileInitProcess.
 * The search bar lives inside the overlay: setLauncherOverlayView inflates the overlay into its
 * container, which calls setQsbBar, which fetches the search box through the callbacks and fills
 * it through setQsbBarColor. Swiping onto the custom content page launches a chosen app and sets
 * gSwipeAppOpen, which the callbacks' onResume reads and clears when the launcher comes back.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlera.launcherxbeta.settings.dockstyle.DockStyleDrawable;
import com.dorlera.launcherxbeta.swipe.TouchDetectService;
import com.dorlera.launcherxbeta.utils.DensityUtils;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.utils.Utils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class Launcher10 extends Launcher implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static copy of the swipe-to-open preference, filled in onCreate and refreshed when that key
     * changes; being static, it is shared by every instance and readable without a Launcher
     * reference.
     */
    public static boolean isSwipeOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The callbacks are installed and the listener is registered before super.onCreate runs,
        // so both are in place for the whole of the base start-up and no preference change made
        // during it is missed.
        setLauncherCallbacks(new LauncherExtensionCallbacks());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.registerOnSharedPreferenceChangeListener(this);
        super.onCreate(savedInstanceState);
        // Read once after super.onCreate; from then on the listener keeps it current.
        isSwipeOpen = PreferenceUtils.getDesktopEnableSwipeToOpenApp(this);
    }

    /**
     * Fills an already emptied search box with the layout chosen by the qsb style preference,
     * taking a vertical variant when useVerticalBarLayout is true. Style 0 hides the box, styles 1
     * to 6 each inflate their own layout, and any other value inflates nothing. Styles 1 to 3 tint
     * the bar background with the chosen color, and styles 3 and 4 pick a solid or hollow mic from
     * the hotword setting. The box must be a ViewGroup, because every inflate casts it to one.
     */
    public void setQsbBarColor(View searchBox) {
        boolean hasVertBar = useVerticalBarLayout();

        int style = PreferenceUtils.getDesktopQsbStyle(this);
        // Handed over on every call, including style 0, so the drop target bar tracks the same
        // view that setQsbBar has just rebuilt.
        if (mSearchDropTargetBar != null) {
            mSearchDropTargetBar.setQsbSearchBar(searchBox);
        }
        if (style == 0) {
            // Only hides the box. setQsbBar made it visible just before, so a later switch to a
            // non-zero style shows it again.
            searchBox.setVisibility(View.GONE);
        } else if (style == 1) {
            if (hasVertBar) {
                getLayoutInflater().inflate(R.layout.desktopactionbar_marshmallowbar_vertical, (ViewGroup) searchBox);
            } else getLayoutInflater().inflate(R.layout.desktopactionbar_marshmallowbar, (ViewGroup) searchBox);
            View v = searchBox.findViewById(R.id.lbar_framelayout);
            if (v != null) {
                Drawable d = v.getBackground();
                int color = PreferenceUtils.getDesktopQsbBackgroundColor(getApplicationContext());
                if (d != null) {
                    // MULTIPLY keeps the shape and shading of the layout's background and scales
                    // its channels by the chosen color; a color of -1, opaque white, leaves the
                    // background unchanged.
                    d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                }
            }
        } else if (style == 2) {
            if (hasVertBar) {
                getLayoutInflater().inflate(R.layout.desktopactionbar_marshmallowbar_gray_vertical, (ViewGroup) searchBox);
            } else getLayoutInflater().inflate(R.layout.desktopactionbar_marshmallowbar_gray, (ViewGroup) searchBox);
            View v = searchBox.findViewById(R.id.lbar_framelayout);
            if (v != null) {
                Drawable d = v.getBackground();
                int color = PreferenceUtils.getDesktopQsbBackgroundColor(getApplicationContext());
                if (d != null) {
                    d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                }
                // These lookups run only when lbar_framelayout exists, and this layout must also
                // contain search_button and voice_button for the getDrawable calls to have a view.
                ImageView svc = (ImageView) searchBox.findViewById(R.id.search_button);
                Drawable dsvc = svc.getDrawable();
                if (dsvc != null)
                    if (color == -1) {
                        dsvc.setColorFilter(null);
                    } else {
                        dsvc.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
                ImageView vvc = (ImageView) searchBox.findViewById(R.id.voice_button);
                Drawable dvvc = vvc.getDrawable();

                if (dvvc != null)
                    if (color == -1) {
                        dvvc.setColorFilter(null);
                    } else {
                        dvvc.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
            }
        } else if (style == 3) {
            if (hasVertBar) {
                getLayoutInflater().inflate(R.layout.desktopactionbar_lbar_vertical, (ViewGroup) searchBox);
            } else getLayoutInflater().inflate(R.layout.desktopactionbar_lbar, (ViewGroup) searchBox);
            View v = searchBox.findViewById(R.id.lbar_framelayout);
            if (v != null) {
                Drawable d = v.getBackground();
                int color = PreferenceUtils.getDesktopQsbBackgroundColor(getApplicationContext());

                if (d != null) {
                    d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                }

                ImageView svc = (ImageView) searchBox.findViewById(R.id.search_button);
                Drawable dsvc = svc.getDrawable();
                if (dsvc != null)
                    if (color == -1) {
                        dsvc.setColorFilter(null);
                    } else {
                        dsvc.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
                ImageView vvc = (ImageView) searchBox.findViewById(R.id.voice_button);

                // The mic image is set before its drawable is fetched below, so the white tint
                // lands on the solid or hollow image chosen here.
                if (PreferenceUtils.getGestureOkGoogleHotword(this)) {
                    vvc.setImageResource(R.drawable.ic_qsb_l_mic_solid);
                } else vvc.setImageResource(R.drawable.ic_qsb_l_mic_hollow);

                Drawable dvvc = vvc.getDrawable();
                if (dvvc != null)
                    if (color == -1) {
                        dvvc.setColorFilter(null);
                    } else {
                        dvvc.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
            }
        } else if (style == 4) {
            if (hasVertBar) {
                getLayoutInflater().inflate(R.layout.desktopactionbar_kitkatbar_vertical, (ViewGroup) searchBox);
            } else getLayoutInflater().inflate(R.layout.desktopactionbar_kitkatbar, (ViewGroup) searchBox);
            ImageView vvc = (ImageView) searchBox.findViewById(R.id.voice_button);

            // This style gets no tint. Only the mic image follows the hotword setting, and
            // setQsbBar runs again when that setting changes.
            if (PreferenceUtils.getGestureOkGoogleHotword(this)) {
                vvc.setImageResource(R.drawable.ic_qsb_kk_mic_solid);
            } else vvc.setImageResource(R.drawable.ic_qsb_kk_mic_hollow);


        } else if (style == 5) {
            if (hasVertBar) {
                getLayoutInflater().inflate(R.layout.desktopactionbar_ics_vertical, (ViewGroup) searchBox);
            } else getLayoutInflater().inflate(R.layout.desktopactionbar_ics, (ViewGroup) searchBox);
        } else if (style == 6) {
            if (hasVertBar) {
                getLayoutInflater().inflate(R.layout.desktopactionbar_honeycomb_vertical, (ViewGroup) searchBox);
            } else getLayoutInflater().inflate(R.layout.desktopactionbar_honeycomb, (ViewGroup) searchBox);
        }
    }

    /**
     * Reapplies only the margins of the existing search box, without rebuilding it. The top margin
     * is the status bar height plus m, or just m when the status bar is hidden without the
     * translucent clone. For example, a 75 px status bar and an m of 10 px give 85, and with the
     * bar hidden the margin is 10. m is the pixel value DensityUtils returns for 5. The casts
     * require the box's parent to use FrameLayout.LayoutParams.
     */
    public void setQsbBarMargins() {
        View searchBox = null;
        // No box is looked up unless the callbacks report that they provide search; otherwise the
        // method does nothing.
        if (mLauncherCallbacks != null && mLauncherCallbacks.providesSearch()) {
            searchBox = mLauncherCallbacks.getQsbBar();
        }

        if (searchBox != null) {
            boolean hasVertBar = useVerticalBarLayout();
            ViewGroup.LayoutParams lp = searchBox.getLayoutParams();
            int statusheight = Utils.getStatusbarHeight(this);
            boolean hideStatusbar = PreferenceUtils.getDesktopHideStatusbar(this);
            boolean translucentStatusbar = PreferenceUtils.getDesktopTransparentStatusbarClone(this);
            if (hideStatusbar && !translucentStatusbar) statusheight = 0;
            int m = DensityUtils.getPixelFromInt(5);
            // In the vertical layout the bar runs down the side, so it also gets left and bottom
            // margins; on a tablet navigationHeight is added to the bottom margin.
            if (hasVertBar) {
                ((FrameLayout.LayoutParams) lp).topMargin = statusheight + m;
                ((FrameLayout.LayoutParams) lp).leftMargin = m;
                ((FrameLayout.LayoutParams) lp).bottomMargin = m;
                DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
                if (grid.isTablet())
                    ((FrameLayout.LayoutParams) lp).bottomMargin = m + grid.navigationHeight;
                searchBox.setLayoutParams(lp);
            } else {
                ((FrameLayout.LayoutParams) lp).topMargin = statusheight + m;
                searchBox.setLayoutParams(lp);
            }
        }
    }

    /**
     * Rebuilds the search bar from scratch. It empties the box, sets size, padding and margins for
     * the current bar orientation, then calls setQsbBarColor to inflate the chosen style. It runs
     * when the overlay container is set, and again on a qsb style change or a hotword change.
     */
    public void setQsbBar() {
        View searchBox = null;
        if (mLauncherCallbacks != null && mLauncherCallbacks.providesSearch()) {
            searchBox = mLauncherCallbacks.getQsbBar();
        }
        if (searchBox != null) {
            ((ViewGroup) searchBox).removeAllViews();
            // Made visible before styling, so a switch away from style 0 shows the box again.
            searchBox.setVisibility(View.VISIBLE);
            boolean hasVertBar = useVerticalBarLayout();
            ViewGroup.LayoutParams lp = searchBox.getLayoutParams();
            int statusheight = Utils.getStatusbarHeight(this);
            boolean hideStatusbar = PreferenceUtils.getDesktopHideStatusbar(this);
            boolean translucentStatusbar = PreferenceUtils.getDesktopTransparentStatusbarClone(this);
            if (hideStatusbar && !translucentStatusbar) statusheight = 0;
            int m = DensityUtils.getPixelFromInt(5);
            // Vertical bars wrap their width, fill the height and have no padding. Horizontal bars
            // fill the width, wrap their height and get qsb_horizontal_padding on both sides. The
            // top margin uses the same rule as setQsbBarMargins.
            if (hasVertBar) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                searchBox.setPadding(0, 0, 0, 0);
                ((FrameLayout.LayoutParams) lp).topMargin = statusheight + m;
                ((FrameLayout.LayoutParams) lp).leftMargin = m;
                ((FrameLayout.LayoutParams) lp).bottomMargin = m;
                DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
                if (grid.isTablet())
                    ((FrameLayout.LayoutParams) lp).bottomMargin = grid.navigationHeight + m;
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                int padding = (int) getResources().getDimension(R.dimen.qsb_horizontal_padding);
                searchBox.setPadding(padding, 0, padding, 0);
                ((FrameLayout.LayoutParams) lp).topMargin = statusheight + m;
            }
            searchBox.setLayoutParams(lp);
            setQsbBarColor(searchBox);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base destroy and needs mSlidingMenuView to be non-null at this point.
        mSlidingMenuView.releaseView();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Recorded for every key, matched or not, before any branch runs.
        PreferenceUtils.setRecentSettingValue(this, key);

        if (key.equals("preference_desktop_bar_width") || key.equals("preference_desktop_bar_height") || key.equals("preference_desktop_bar_position")) {
            // Restart the touch detection service so it picks up the new bar geometry
            try {
                // Stopping before starting gives a freshly created service; startService alone on
                // a running service would only deliver a new start command to it.
                stopService(new Intent(this, TouchDetectService.class));
                startService(new Intent(this, TouchDetectService.class));
            } catch (Exception e) {

            }
        } else if (key.equals("preference_desktop_width_margin") || key.equals("preference_desktop_height_margin")) {
            mDeviceProfileInitProcess = true;
        } else if (key.equals("preference_desktop_grid_port_row") || key.equals("preference_desktop_grid_port_col") || key.equals("preference_desktop_grid_land_row") || key.equals("preference_desktop_grid_land_col")) {
            // A grid size change needs both a reload and a new device profile, while the subgrid
            // key below needs only the reload.
            mReloadProcess = true;
            mDeviceProfileInitProcess = true;
        } else if (key.equals("preference_desktop_grid_subgrid")) {
            mReloadProcess = true;
        } else if (key.equals("preference_desktop_transition_effect")) {
            if (mWorkspace != null) {
                // Every page is reset to an untransformed, fully opaque, visible state with its
                // pivot at its center, so rotation, scale or translation left by the old effect
                // does not carry into the new one.
                for (int i = 0; i < mWorkspace.getChildCount(); i++) {
                    View child = mWorkspace.getChildAt(i);
                    child.setVisibility(View.VISIBLE);
                    child.setPivotX(child.getWidth() / 2);
                    child.setPivotY(child.getHeight() / 2);
                    child.setScaleX(1.0f);
                    child.setScaleY(1.0f);
                    child.setAlpha(1.0f);
                    child.setTranslationX(0f);
                    child.setTranslationY(0f);
                    child.setRotation(0f);
                    child.setRotationX(0f);
                    child.setRotationY(0f);
                }
                mWorkspace.setTransitionEffect(true);
            }
        } else if (key.equals("preference_desktop_icon_layout") || key.equals("preference_desktop_icon_size") || key.equals("preference_desktop_icon_label_show") || key.equals("preference_desktop_icon_label_fontname") || key.equals("preference_desktop_icon_label_fontsize") || key.equals("preference_desktop_icon_label_color") || key.equals("preference_desktop_icon_label_shadow") || key.equals("preference_desktop_icon_label_singleline")) {
            // Icon appearance keys raise both the workspace icon layout flag and the device
            // profile flag.
            mWorkspaceIconLayoutProcess = true;
            mDeviceProfileInitProcess = true;
        } else if (key.equals("preference_desktop_width_margin") || key.equals("preference_desktop_height_margin")) {
            mDeviceProfileInitProcess = true;
        } else if (key.equals("preference_desktop_widget_padding")) {
            mWidgetPaddingProcess = true;
        } else if (key.equals("preference_qsb_style")) {
            // Rebuilds the bar and then hands the rebuilt box to the drop target bar. Unlike in
            // setQsbBarColor, mSearchDropTargetBar is not checked for null here.
            setQsbBar();
            mSearchDropTargetBar.setQsbSearchBar(getQsbBar());
            mDeviceProfileInitProcess = true;
        } else if (key.equals("preference_qsb_background") || key.equals("preference_qsb_background_color") || key.equals("preference_qsb_background_transparency") || key.equals("preference_qsb_background_mode")) {
            setQsbColor();
        } else if (key.equals("preference_desktop_hide_shadow")) {
            // Acts only when the shadow gets hidden: the cached background drawable is dropped and
            // the workspace background is set again. Turning the shadow back on does nothing in
            // this branch.
            if (PreferenceUtils.getDesktopHideShadow(this)) {
                mWorkspaceBackgroundDrawable = null;
                setWorkspaceBackground(true);
            }
        } else if (key.equals("preference_desktop_scroll_indicator") || key.equals("preference_desktop_scroll_indicator_color")) {
            mPageIndicatorProcess = true;
        } else if (key.equals("preference_desktop_statusbar_background") || key.equals("preference_desktop_statusbar_background_color") || key.equals("preference_desktop_statusbar_background_transparency") || key.equals("preference_desktop_statusbar_background_mode")) {
            setStatusbarColor();
        } else if (key.equals("preference_desktop_hide_statusbar") || key.equals("preference_desktop_transparent_statusbar_clone") || key.equals("preference_desktop_show_notification")) {

            // The clone status bar and the notification apply only while the real status bar is
            // hidden, so both are forced false when it is shown, before the views are updated.
            boolean hideStatusbar = PreferenceUtils.getDesktopHideStatusbar(this);
            showCloneStatusbar = PreferenceUtils.getDesktopTransparentStatusbarClone(this);
            showNotification = PreferenceUtils.getDesktopShowNotification(this);
            if (!hideStatusbar) {
                showCloneStatusbar = false;
                showNotification = false;
            }
            showhideCloneStatusbar();
            showhideStatusbar(PreferenceUtils.getDesktopHideStatusbar(this));
            mDeviceProfileInitProcess = true;
        } else if (key.equals("preference_desktop_enable_swipe_to_open_app")) {
            isSwipeOpen = PreferenceUtils.getDesktopEnableSwipeToOpenApp(this);
            // Pages change only when the workspace already has screens. A custom content page is
            // created when the feature turns on and none exists, and removed when the feature
            // turns off and one exists.
            if (mWorkspace != null && !mWorkspace.getScreenOrder().isEmpty()) {
                if (mWorkspace.hasCustomContent() && !isSwipeOpen) {
                    mWorkspace.removeCustomContentPage();
                } else if (!mWorkspace.hasCustomContent() && isSwipeOpen) {
                    mWorkspace.createCustomContentContainer();
                    populateCustomContentContainer();
                }
            }
        } else if (key.equals("preference_desktop_infinite_scroll")) {
            if (mWorkspace != null) {
                mWorkspace.mDesktopInfiniteScroll = PreferenceUtils.getDesktopInfiniteScroll(this);
            }
        } else if (key.equals("preference_desktop_minimum_desktop_number")) {
            if (mWorkspace != null) {
                // The custom content page is not counted as a desktop. For example, 3 children
                // including the custom page count as 2 pages; with a minimum of 5, needPages is 3
                // and three screens are added. If the minimum is already met, nothing is added.
                // Each new screen takes a fresh id from the provider and is added both to the
                // workspace view and through LauncherModel.
                int pages = mWorkspace.getChildCount();
                if (mWorkspace.hasCustomContent()) pages -= 1;
                int needPages = PreferenceUtils.getDesktopMinimumDesktopNumber(this) - pages;
                if (needPages > 0) {
                    for (int i = 0; i < needPages; i++) {
                        long screenId = LauncherAppState.getLauncherProvider().generateNewScreenId();
                        mWorkspace.insertNewWorkspaceScreen(screenId);
                        LauncherModel.addWorkspaceScreen(screenId);
                    }
                }
                mWorkspace.stripEmptyScreens(true);
            }
        } else if (key.equals("preference_drawer_grid_port_row") || key.equals("preference_drawer_grid_port_col") || key.equals("preference_drawer_grid_land_row") || key.equals("preference_drawer_grid_land_col")) {
            LauncherAppState app = LauncherAppState.getInstance();
            // Drawer grid changes apply at once: a new device profile is built and laid out
            // against this activity, then all apps are refreshed into the new grid.
            DeviceProfile grid = app.initDynamicGrid(this, true);
            grid.layout(this);
            mAppsCustomizeContent.refreshAllApps();
        } else if (key.equals("preference_drawer_icon_layout") || key.equals("preference_drawer_icon_size") || key.equals("preference_drawer_icon_label_show") || key.equals("preference_drawer_icon_label_fontname") || key.equals("preference_drawer_icon_label_fontsize") || key.equals("preference_drawer_icon_label_color") || key.equals("preference_drawer_icon_label_shadow") || key.equals("preference_drawer_icon_label_singleline")) {
            mDrawerIconLayoutProcess = true;
            mDeviceProfileInitProcess = true;
        } else if (key.equals("preference_drawer_transition_effect")) {
            if (mAppsCustomizeContent != null) {

                // The same per-page reset as for the workspace transition effect, applied to the
                // drawer's pages.
                for (int i = 0; i < mAppsCustomizeContent.getChildCount(); i++) {
                    View child = mAppsCustomizeContent.getChildAt(i);
                    child.setVisibility(View.VISIBLE);
                    child.setPivotX(child.getWidth() / 2);
                    child.setPivotY(child.getHeight() / 2);
                    child.setScaleX(1.0f);
                    child.setScaleY(1.0f);
                    child.setAlpha(1.0f);
                    child.setTranslationX(0f);
                    child.setTranslationY(0f);
                    child.setRotation(0f);
                    child.setRotationX(0f);
                    child.setRotationY(0f);
                }
                mAppsCustomizeContent.setTransitionEffect(false);
            }
        } else if (key.equals("preference_drawer_show_pages_as_cards")
                || key.equals("preference_drawer_background") || key.equals("preference_drawer_background_color") || key.equals("preference_drawer_background_transparency") || key.equals("preference_drawer_background_mode")) {
            setDrawerBackgroundColor();
        } else if (key.equals("preference_drawer_transition_animation")) {
            if (mDragLayer != null) mDragLayer.loadFrame();

        } else if (key.equals("preference_drawer_style") || key.equals("preference_drawer_widget_style")) {
            if (mAppsCustomizeContent != null) {
                // Moved to the first page and refreshed. The tab host then takes
                // mAppsCustomizeContent's content type, so that field must be set whenever the tab
                // host is.
                mAppsCustomizeContent.setCurrentPage(0);
                mAppsCustomizeContent.refreshDrawerStyle();
            }
            if (mAppsCustomizeTabHost != null) {
                mAppsCustomizeTabHost.setContentType(mAppsCustomizeContent.mContentType);
                mAppsCustomizeTabHost.requestLayout();
            }
        } else if (key.equals("preference_drawer_quick_drawer")) {
            // 0 = unlocked, 1 = locked closed
            if (mDrawerLayout != null)
                mDrawerLayout.setDrawerLockMode(0);

            // The quick drawer wins over the sidebar: with both on, only the quick drawer is
            // shown, and with neither on, the drawer layout is locked. The sidebar key below runs
            // the same logic.
            if (PreferenceUtils.getDrawerQuickDrawer(this)) {
                mSlidingMenuView.setVisibility(View.GONE);
                mQuickAppDrawerTabHost.setVisibility(View.VISIBLE);
            } else if (PreferenceUtils.getSidebarEnable(this)) {
                mQuickAppDrawerTabHost.setVisibility(View.GONE);
                mSlidingMenuView.setVisibility(View.VISIBLE);
            } else {
                if (mDrawerLayout != null)
                    mDrawerLayout.setDrawerLockMode(1);
            }
        } else if (key.equals("preference_drawer_infinite_scroll")) {
            if (mAppsCustomizeContent != null) {
                mAppsCustomizeContent.mDrawerInfiniteScroll = PreferenceUtils.getDrawerInfiniteScroll(this);
            }
        } else if (key.equals("preference_drawer_isolate_tabs")) {
            mReloadProcess = true;
        } else if (key.equals("preference_drawer_tab_style")) {
            if (mAppsCustomizeTabHost != null) {
                int index = PreferenceUtils.getDrawerTabStyle(this);


                // Indexes 0 to 3 map to MATERIAL, COLORBLOCK, CLASSIC and SMALL; any other index
                // keeps the previous style, and the checks below then act on that style.
                if (index == 0) {
                    mAppsCustomizeTabHost.mDrawerGroupLayout.mTabStyle = AppsCustomizeTabHost.TabStyle.MATERIAL;
                } else if (index == 1) {
                    mAppsCustomizeTabHost.mDrawerGroupLayout.mTabStyle = AppsCustomizeTabHost.TabStyle.COLORBLOCK;
                } else if (index == 2) {
                    mAppsCustomizeTabHost.mDrawerGroupLayout.mTabStyle = AppsCustomizeTabHost.TabStyle.CLASSIC;
                } else if (index == 3) {
                    mAppsCustomizeTabHost.mDrawerGroupLayout.mTabStyle = AppsCustomizeTabHost.TabStyle.SMALL;
                }

                // SMALL sets the group layout's alpha and its paint's alpha to zero, then
                // invalidates the tab container so it repaints with them.
                if (mAppsCustomizeTabHost.mDrawerGroupLayout.mTabStyle == AppsCustomizeTabHost.TabStyle.SMALL) {
                    mAppsCustomizeTabHost.mDrawerGroupLayout.mAlpha = 0x00;
                    mAppsCustomizeTabHost.mDrawerGroupLayout.mPaint.setAlpha(mAppsCustomizeTabHost.mDrawerGroupLayout.mAlpha);
                    mAppsCustomizeTabHost.mDrawerGroupLayout.mTabContainer.invalidate();
                }

                // MATERIAL sets the tab container's left and right margins to the pixel value
                // DensityUtils gives for 8; the other styles leave those margins unchanged.
                if (mAppsCustomizeTabHost.mDrawerGroupLayout.mTabStyle == AppsCustomizeTabHost.TabStyle.MATERIAL) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mAppsCustomizeTabHost.mTabContainer.getLayoutParams();
                    lp.leftMargin = DensityUtils.getPixelFromInt(8);
                    lp.rightMargin = DensityUtils.getPixelFromInt(8);
                    mAppsCustomizeTabHost.mTabContainer.setLayoutParams(lp);
                }
            }
        } else if (key.equals("preference_drawer_hide_menu")) {
            if (mAppsCustomizeTabHost != null) {
                mAppsCustomizeTabHost.setContentType(mAppsCustomizeContent.mContentType);
                mAppsCustomizeTabHost.requestLayout();
            }
        } else if (key.equals("preference_drawer_group_refresh")) {
            if (mAppsCustomizeTabHost != null) {
                mAppsCustomizeTabHost.initTabList();
                mAppsCustomizeTabHost.requestLayout();
            }
        } else if (key.equals("preference_drawer_menu_action_icons_menu")) {
            if (mAppsCustomizeTabHost != null) {
                if (PreferenceUtils.getDrawerMenuActionIconMenu(this)) {
                    mAppsCustomizeTabHost.mSpinner.setVisibility(View.VISIBLE);
                } else {
                    mAppsCustomizeTabHost.mSpinner.setVisibility(View.GONE);
                }
            }
        } else if (key.equals("preference_drawer_menu_action_icons_search")) {
            if (mAppsCustomizeTabHost != null) {
                if (PreferenceUtils.getDrawerMenuActionIconSearch(this)) {
                    mAppsCustomizeTabHost.mBtnSearch.setVisibility(View.VISIBLE);
                } else {
                    mAppsCustomizeTabHost.mBtnSearch.setVisibility(View.GONE);
                }
            }
        } else if (key.equals("preference_drawer_quickdrawer_background")
                || key.equals("preference_drawer_quickdrawer_background_color") || key.equals("preference_drawer_quickdrawer_background_transparency") || key.equals("preference_drawer_quickdrawer_background_mode")) {
            setQuickDrawerColor();
        } else if (key.equals("preference_drawer_hide_apps") || key.equals("preference_drawer_show_hidden_apps")) {
            if (mAppsCustomizeContent != null) {
                // Called with an empty list, so no package is named as changed while the drawer
                // reruns its package update with the new hidden-app settings.
                mAppsCustomizeContent.onPackagesUpdated(new ArrayList<>());
            }
        } else if (key.equals("preference_dock_enable")) {
            mDeviceProfileInitProcess = true;
        } else if (key.equals("preference_dock_icons")) {
            mDeviceProfileInitProcess = true;
            mReloadProcess = true;
        } else if (key.equals("preference_dock_pages")) {

            mReloadProcess = true;
        } else if (key.equals("preference_dock_infinite_scroll")) {
            // Only flags the hotseat through setInflateFlag; mHotseat is not checked for null
            // here.
            mHotseat.setInflateFlag();

        } else if (key.equals("preference_dock_reset_position")) {
            // Stores the hotseat's current position while reset is on, and -1 when it is off.
            if (PreferenceUtils.getDockResetPosition(this)) {
                PreferenceUtils.setDockResetPositionValue(this, mHotseat.getCurPos());
            } else PreferenceUtils.setDockResetPositionValue(this, -1);

        } else if (key.equals("preference_dock_icon_layout") || key.equals("preference_dock_icon_size") || key.equals("preference_dock_icon_label_show") || key.equals("preference_dock_icon_label_fontname") || key.equals("preference_dock_icon_label_fontsize") || key.equals("preference_dock_icon_label_color") || key.equals("preference_dock_icon_label_shadow") || key.equals("preference_dock_icon_label_singleline")) {
            mHotseatIconLayoutProcess = true;
            mDeviceProfileInitProcess = true;

        } else if (key.equals("preference_dock_style_switch") ||
                key.equals("preference_dock_style_transparency")
                || key.equals("preference_dock_style_fillmode") || key.equals("preference_dock_style_shape")
                || key.equals("preference_dock_style_color_available") || key.equals("preference_dock_style_color")
                || key.equals("preference_dock_style_bg_fill") || key.equals("preference_dock_background_image")
                ) {
            // The background flag is raised for every dock style key. While the style switch is
            // on, a new DockStyleDrawable is built and filled from preferences on each change;
            // switching it off removes the hotseat background.
            mHotseatBackground = true;
            if (mHotseat != null) {
                if (PreferenceUtils.getDockStyleSwitch(this)) {
                    DockStyleDrawable dockStyleDrawable = new DockStyleDrawable(getResources());
                    PreferenceUtils.setDockStyleDrawable(this, dockStyleDrawable, true);
                    mHotseat.setBackground(dockStyleDrawable);
                } else mHotseat.setBackground(null);
            }
        } else if (key.equals("preference_dock_width_padding")
                || key.equals("preference_dock_height_padding")) {
            mDeviceProfileInitProcess = true;
        } else if (key.equals("preference_sidebar_config_phone") || key.equals("preference_sidebar_config_flashlight") || key.equals("preference_sidebar_config_clock") || key.equals("preference_sidebar_config_calculator") || key.equals("preference_sidebar_config_camera") || key.equals("preference_sidebar_background_color") || key.equals("preference_sidebar_background_transparency")) {
            // Sidebar item and color keys raise the sidebar flag and refresh the sliding menu now,
            // if it exists.
            mSidebarBackgroundProcess = true;
            if (mSlidingMenuView != null) {
                mSlidingMenuView.refreshView();
            }
        } else if (key.equals("preference_sidebar_enable")) {
            // 0 = unlocked, 1 = locked closed
            if (mDrawerLayout != null)
                mDrawerLayout.setDrawerLockMode(0);

            if (PreferenceUtils.getDrawerQuickDrawer(this)) {
                mSlidingMenuView.setVisibility(View.GONE);
                mQuickAppDrawerTabHost.setVisibility(View.VISIBLE);
            } else if (PreferenceUtils.getSidebarEnable(this)) {
                mQuickAppDrawerTabHost.setVisibility(View.GONE);
                mSlidingMenuView.setVisibility(View.VISIBLE);
            } else {
                if (mDrawerLayout != null)
                    mDrawerLayout.setDrawerLockMode(1);
            }
        } else if (key.equals("preference_folder_preview_background") || key.equals("preference_folder_preview_style")) {
            mReloadProcess = true;

        } else if (key.equals("preference_folder_cover_swipe_indicator")) {
            PreferenceUtils.getFolderCoverSwipeIndicator(this, true);
        } else if (key.equals("preference_folder_icon_layout") || key.equals("preference_folder_icon_size")) {

            mDeviceProfileInitProcess = true;

        } else if (key.equals("preference_folder_icon_label_show") || key.equals("preference_folder_icon_label_fontname") || key.equals("preference_folder_icon_label_fontsize") || key.equals("preference_folder_icon_label_color") || key.equals("preference_folder_icon_label_shadow") || key.equals("preference_folder_icon_label_singleline")) {

            mDeviceProfileInitProcess = true;
        } else if (key.equals("preference_gesture_ok_google_hotword")) {
            // The hotword request runs only on KitKat or later, but setQsbBar runs on any version,
            // so the mic image follows the new value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (PreferenceUtils.getGestureOkGoogleHotword(this))
                mHotwordServiceClient.requestHotwordDetection(true);
            else mHotwordServiceClient.requestHotwordDetection(false);
            }
            setQsbBar();
        } else if (key.equals("preference_theme_package_name") || key.equals("preference_theme_app_name") || key.equals("preference_theme_reset_icon")) {
            applyTheme();
        } else if(key.equals("preference_unreadcount")
            || key.equals("preference_unread_position")
            || key.equals("preference_unread_icon_size")
            || key.equals("preference_unread_style")) {
            // Badge display keys only raise mUnreadCountProcess, while the unread source keys
            // below call initUnreadCount at once.
            mUnreadCountProcess = true;
        } else if(key.equals("preference_unread_sms")
                || key.equals("preference_unread_missed_calls")
                || key.equals("preference_unread_appwidget_id_hangouts_checkbox")
                || key.equals("preference_unread_appwidget_id_whatsapp_checkbox")
                || key.equals("preference_unread_appwidget_id_bbm_checkbox")
                || key.equals("preference_unread_appwidget_id_googlevoice_checkbox")
                || key.equals("preference_unread_gmail")
                || key.equals("preference_unread_gmail_inbox")
                || key.equals("preference_unread_appwidget_id_email_checkbox")
                || key.equals("preference_unread_samsung_email")
                || key.equals("preference_unread_htc")
                || key.equals("preference_unread_lg_email")
                || key.equals("preference_unread_k9mail")
                || key.equals("preference_unread_appwidget_id_cloudmagic_checkbox")
                || key.equals("preference_unread_appwidget_id_outlook_checkbox")
                || key.equals("preference_unread_facebook")
                || key.equals("preference_unread_appwidget_id_press_checkbox")
                || key.equals("preference_unread_appwidget_id_palabre_checkbox")
                ) {
            initUnreadCount();
        } else if(key.equals("preference_theme_screen_orientation")) {
            // The stored value is a string index into data: 0 no sensor, 1 unspecified, 2
            // portrait, 3 landscape. It must lie within 0 to 3.
            int orien = Integer.valueOf(PreferenceUtils.getThemeScreenOrientation(this));
            int[] data = {ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};
            setRequestedOrientation(data[orien]);
        } else if(key.equals("preference_theme_scroll_speed")) {
            // Each view rereads the speed itself, and either one may be absent.
            if(mWorkspace != null) mWorkspace.setScrollAnimSpeed();
            if(mAppsCustomizeContent != null) mAppsCustomizeContent.setScrollAnimSpeed();
        } else if(key.equals("preference_theme_animation_speed")) {
            mAnimationSpeed = PreferenceUtils.getThemeAnimationSpeed(this);
        }
    }

    /**
     * The launcher hooks. Most are empty or return fixed values. The rest read preferences, handle
     * the return from an app opened by swiping, route back presses and the search box through the
     * overlay, and fill the custom content page.
     */
    public class LauncherExtensionCallbacks implements LauncherCallbacks {
        public void preOnCreate() {
        }

        public void onCreate(Bundle savedInstanceState) {
        }

        public void preOnResume() {
        }

        /**
         * On return from an app opened by swiping, this stops TouchDetectService if it is running
         * and plays the right-to-left transition. It then clears gSwipeAppOpen so the next resume
         * is normal. Otherwise the theme app animation index picks the close transition: 1
         * ics_close, 2 jb_close, 3 slide_up_close, 4 slide_close. 0 or any other value keeps the
         * default.
         */
        public void onResume() {
            if (gSwipeAppOpen) {
                try {
                    if (Utils.isServiceExisted(Launcher10.this, TouchDetectService.class.getName()) != null)
                        stopService(new Intent(Launcher10.this, TouchDetectService.class));
                } catch (Exception e) {

                }
                overridePendingTransition(R.anim.activity_right_to_left_enter, R.anim.activity_right_to_left_exit);
                gSwipeAppOpen = false;
            } else {
                int animationIndex = Integer.valueOf(PreferenceUtils.getThemeAppAnimation(Launcher10.this));
                if (animationIndex != 0) {
                    if (animationIndex == 1) {
                        overridePendingTransition(R.anim.ics_close_enter, R.anim.ics_close_exit);
                    } else if (animationIndex == 2) {
                        overridePendingTransition(R.anim.jb_close_enter, R.anim.jb_close_exit);
                    } else if (animationIndex == 3) {
                        overridePendingTransition(R.anim.slide_up_close_enter, R.anim.slide_up_close_exit);
                    } else if (animationIndex == 4) {
                        overridePendingTransition(R.anim.slide_close_enter, R.anim.slide_close_exit);
                    }
                }
            }
        }

        public void onStart() {
        }

        public void onStop() {
        }

        public void onPause() {
        }

        public void onDestroy() {
        }

        public void onSaveInstanceState(Bundle outState) {
        }

        public void onPostCreate(Bundle savedInstanceState) {
        }

        public void onNewIntent(Intent intent) {
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onWindowFocusChanged(boolean hasFocus) {
        }

        public boolean onPrepareOptionsMenu(Menu menu) {
            return false;
        }

        public void dump(String prefix, FileDescriptor fd, PrintWriter w, String[] args) {
        }

        public void onHomeIntent() {
        }

        /**
         * Consumes back only while the overlay panel is showing, and hides it; otherwise it
         * returns false and leaves the press to the base class.
         */
        public boolean handleBackPressed() {
            boolean result = false;
            if (mLauncherOverlay.isOverlayPanelShowing()) {
                mLauncherOverlay.hideOverlayPanel();
                result = true;
            }
            return result;
        }

        public void onLauncherProviderChange() {
        }

        public void finishBindingItems(boolean upgradePath) {
        }

        public void onClickAllAppsButton(View v) {
        }

        public void bindAllApplications(ArrayList<AppInfo> apps) {
        }

        public void onClickFolderIcon(View v) {
        }

        public void onClickAppShortcut(View v) {
        }

        public void onClickPagedViewIcon(View v) {
        }

        public void onClickWallpaperPicker(View v) {
        }

        public void onClickLauncherSettingsButton(View v) {
            startActivity(new Intent(Launcher10.this, LauncherSettingActivity.class));
        }

        public void onClickAddWidgetButton(View v) {
        }

        public void onPageSwitch(View newPage, int newPageIndex) {
        }

        public void onWorkspaceLockedChanged() {
        }

        public void onDragStarted(View view) {
        }

        public void onInteractionBegin() {
        }

        public void onInteractionEnd() {
        }

        public boolean forceDisableVoiceButtonProxy() {
            return false;
        }

        /**
         * Returning true makes setQsbBar and setQsbBarMargins fetch the box through getQsbBar
         * below.
         */
        public boolean providesSearch() {
            return true;
        }

        public boolean startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, Rect sourceBounds) {
            return false; // By default, we do not provide custom search logic
        }

        public void startVoice() {
        }

        /**
         * A left custom content page exists exactly when swipe-to-open is on.
         */
        public boolean hasCustomContentToLeft() {
            return PreferenceUtils.getDesktopEnableSwipeToOpenApp(getApplicationContext());
        }

        /**
         * The custom page holds only a transparent empty view; scrolling onto it launches the
         * chosen app instead of showing content.
         */
        public void populateCustomContentContainer() {
            View v = new View(Launcher10.this);
            v.setBackgroundColor(Color.TRANSPARENT);
            mWorkspace.addToCustomContentPage(v, new CustomContentCallbacks() {

                @Override
                public void onShow(boolean fromResume) {
                    Intent intent = null;
                    try {
                        // The chosen app is stored as a package and a class joined by ';', so
                        // "a;b" gives ComponentName("a", "b"). A value with no ';' yields a single
                        // element, so tmp[1] throws and the catch clears gSwipeAppOpen. A null
                        // value leaves intent null, and the method returns.
                        String c = PreferenceUtils.getDesktopSwipeChooseApplication(getApplicationContext());
                        String [] tmp = null;
                        if (c != null) tmp = c.split(";");
                        if (tmp != null && tmp.length > 0) {
                            ComponentName componentName = new ComponentName(tmp[0],tmp[1]);
                            intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setComponent(componentName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        }
                        if (intent==null) return;
                    } catch (Exception e) {
                        gSwipeAppOpen = false;
                        return;
                    }

                    // Set before startActivity so that onResume, on coming back, knows the
                    // launcher was left by a swipe; it is cleared again if no activity matches the
                    // intent.
                    gSwipeAppOpen = true;
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        gSwipeAppOpen = false;
                        return;
                    }
                    overridePendingTransition(R.anim.activity_left_to_right_enter,
                            R.anim.activity_left_to_right_exit);
                    // With swipe-back enabled, the touch service starts after the launch, and
                    // onResume stops it on return.
                    if (PreferenceUtils.getDesktopSwipeBackToListener(getApplicationContext())) {
                        startService(new Intent(getApplicationContext(), TouchDetectService.class));
                    }
                }

                @Override
                public void onHide() {
                }

                @Override
                public void onScrollProgressChanged(float progress) {
                }

                @Override
                public boolean isScrollingAllowed() {
                    return true;
                }

            }, "CustomView");
        }

        /**
         * Returns null until setOverlayContainer has found the search box.
         */
        public View getQsbBar() {
            return mLauncherOverlay.getSearchBox();
        }

        public Intent getFirstRunActivity() {
            return null;
        }

        public boolean hasFirstRunActivity() {
            return false;
        }

        public boolean hasDismissableIntroScreen() {
            return false;
        }

        public View getIntroScreen() {
            return null;
        }

        public boolean shouldMoveToDefaultScreenOnHomeIntent() {
            // Moves to the default screen when no home button gesture is set, or when that gesture
            // should act only on the default page.
            return TextUtils.isEmpty(PreferenceUtils.getGestureHomeButton(Launcher10.this))
                    || PreferenceUtils.getGestureOnlyOnDefaultPage(Launcher10.this);
        }

        public boolean hasLauncherSettings() {
            return true;
        }

        public ComponentName getWallpaperPickerComponent() {
            return null;
        }

        public boolean overrideWallpaperDimensions() {
            return false;
        }

        public boolean isLauncherPreinstalled() {
            return false;
        }

        public boolean hasLauncherOverlay() {
            return true;
        }

        public boolean hasSidebar() {
            // True when either the sidebar or the quick drawer is enabled.
            return PreferenceUtils.getSidebarEnable(getApplicationContext()) || PreferenceUtils.getDrawerQuickDrawer(getApplicationContext());
        }

        /**
         * Wires the one overlay instance and hands it to the launcher. Setting the container
         * inflates the overlay and builds the search bar.
         */
        public Launcher.LauncherOverlay setLauncherOverlayView(InsettableFrameLayout container, Launcher.LauncherOverlayCallbacks callbacks) {
            mLauncherOverlay.setOverlayCallbacks(callbacks);
            mLauncherOverlay.setOverlayContainer(container);
            return mLauncherOverlay;
        }

        /**
         * Created with each callbacks object and shared by handleBackPressed, getQsbBar and
         * setLauncherOverlayView.
         */
        LauncherExtensionOverlay mLauncherOverlay = new LauncherExtensionOverlay();

        /**
         * Tracks a horizontal scroll into the overlay. The begin event turns feedback on only when
         * the callbacks allow full immersion. Each change stores the progress and, while feedback
         * is on, darkens the overlay. The end event enters full immersion if any progress was
         * made. onScrollSettled resets the state, and hideOverlayPanel leaves immersion.
         */
        class LauncherExtensionOverlay implements Launcher.LauncherOverlay {
            ViewGroup mOverlayView;
            View mSearchBox;
            Launcher.LauncherOverlayCallbacks mLauncherOverlayCallbacks;
            boolean mOverlayPanelShowing;
            boolean mShowOverlayFeedback;
            int mProgress;

            public void onScrollInteractionBegin() {
                // mLauncherOverlayCallbacks must be set through setOverlayCallbacks before any
                // scroll event arrives.
                if (mLauncherOverlayCallbacks.canEnterFullImmersion()) {
                    mShowOverlayFeedback = true;
                    updatePanelOffset(0);
                }
            }

            public void onScrollChange(int progress, boolean rtl) {

                // Progress is kept even without feedback, so onScrollInteractionEnd can still test
                // it.
                mProgress = progress;
                if (mShowOverlayFeedback) {
                    updatePanelOffset(progress);
                }
            }

            private void updatePanelOffset(int progress) {

                // Treats progress as a percentage and turns it into a black background whose alpha
                // reaches 0xC0 at 100. For example, progress 50 gives r1 0.5, an alpha of 96, and
                // the color 0x60000000.
                int mOverlayWidth = mOverlayView.getMeasuredWidth();
                float r1 = progress / 100f;
                int offset = (int) (r1 * mOverlayWidth);
                mOverlayView.setBackgroundColor(((int) (r1 * 0xC0)) << 24);
            }

            public void onScrollInteractionEnd() {
                // Full immersion is entered only after a nonzero scroll and only if the callbacks
                // accept it; feedback then stops, so later scroll changes leave the tint alone.
                if (mProgress > 0 && mLauncherOverlayCallbacks.enterFullImmersion()) {
                    mOverlayPanelShowing = true;
                    mShowOverlayFeedback = false;
                }
            }

            public void onScrollSettled() {
                mShowOverlayFeedback = false;
                mProgress = 0;
            }

            public void hideOverlayPanel() {
                mLauncherOverlayCallbacks.exitFullImmersion();
                mOverlayPanelShowing = false;
            }

            public boolean isOverlayPanelShowing() {
                return mOverlayPanelShowing;
            }

            public void forceExitFullImmersion() {
                hideOverlayPanel();
            }

            // Custom to this overlay implementation
            public void setOverlayContainer(InsettableFrameLayout container) {
                // Inflating with a non-null root attaches the layout to container and returns
                // container itself, so mOverlayView is the container, and updatePanelOffset tints
                // that container.
                mOverlayView = (ViewGroup) getLayoutInflater().inflate(R.layout.launcher_overlay_example,
                        container);
                mSearchBox = mOverlayView.findViewById(R.id.search_box);
                // Must follow the findViewById above, because setQsbBar reaches mSearchBox through
                // getQsbBar.
                setQsbBar();
            }

            public View getSearchBox() {
                return mSearchBox;
            }

            public void setOverlayCallbacks(Launcher.LauncherOverlayCallbacks callbacks) {
                mLauncherOverlayCallbacks = callbacks;
            }
        }
    }
}
