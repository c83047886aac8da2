package com.dorlera.launcherxbeta;

import com.dorlera.launcherxbeta.settings.LauncherSettingDrawer;
import com.dorlera.launcherxbeta.selectapp.ChoseAppsActivity;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlera.gunnerwidget.ClearWidget;
import com.dorlera.gunnerwidget.PickWidget;
import com.dorlera.gunnerwidget.WidgetUtil;
import com.dorlera.gunnerwidget.weather.WeatherInfoStruct;
import com.dorlera.gunnerwidget.weather.WeatherService;
import com.dorlera.gunnerwidget.weather.WeatherWidget;
import com.dorlera.launcher.DrawerFolderAddBroadcastReceiver;
import com.dorlera.launcher.NotificationChangeReceiver;
import com.dorlera.launcher.StatusReceiver;
import com.dorlera.launcher.googleurl.GoogleGmLabelUri;
import com.dorlera.launcher.locker.UnlockPatternActivity;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcherxbeta.AppsCustomizePagedView.ContentType;
import com.dorlera.launcherxbeta.db.AppUsedManager;
import com.dorlera.launcherxbeta.settings.dockstyle.DockStyleDrawable;
import com.dorlera.launcherxbeta.settings.unread.UnreadCountColorUtils;
import com.dorlera.launcherxbeta.theme.WallpaperPickerActivity;
import com.dorlera.launcherxbeta.utils.GestureUtil;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.utils.Utils;
import com.dorlera.liveweathereffect.LiveWeatherPreviewAdapter;
import com.dorlera.liveweathereffect.ToggleBar;
import com.dorlera.liveweathereffect.realliveweather.GLFogView;
import com.dorlera.liveweathereffect.realliveweather.GLLightningView;
import com.dorlera.liveweathereffect.realliveweather.GLSnowView;
import com.dorlera.liveweathereffect.realliveweather.LiveWeatherGLRender;
import com.dorlera.liveweathereffect.realliveweather.LiveWeatherGLView;
import com.dorlera.liveweathereffect.settings.Setting;
import com.dorlera.liveweathereffect.weatherIcon.IconSnowEffect;
import com.dorlera.liveweathereffect.weatherIcon.WeatherIconController;
import com.dorlera.slidingmenu.SlidingMenuView;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The home activity: owns the workspace, dock, drawer, drag layer and side drawer, binds the
 * items the model loads, launches what the user taps and opens the app drawer. Launcher10
 * extends it and applies settings as they change, through the *Process flags read in onResume.
 */
public class Launcher extends FragmentActivity
        implements View.OnClickListener, View.OnLongClickListener, LauncherModel.Callbacks,
        LiveWeatherGLRender.IconCallBack {
    static final String TAG = "Launcher";

    /** Action of the dock shortcut that opens the app drawer. */
    public static final String ACTION_ALL_APPS = "com.dorlera.launcherxbeta.action.ALL_APPS";
    static final int APPWIDGET_HOST_ID = 1024;
    private static final int REQUEST_ICON_PACK_ICON = 16;
    private static final int REQUEST_PICK_ICON = 103;
    private static final int REQUEST_CROP_ICON = 15;
    private static final int REQUEST_BIND_SWIPE_WIDGET = 104;
    private static final int REQUEST_SIDEBAR_FAVORITES = 51;
    private static final String PRIME_PACKAGE = "com.dorlera.launcherxprime";
    /** Sent by NotificationChangeReceiver when the notification list changed. */
    private static final int MSG_NOTIFICATION_CHANGED = 3001;
    private static final String GMAIL_PACKAGE = "com.google.android.gm";

    /** States of the launcher: the home screens or the app drawer. */
    public enum State { WORKSPACE, APPS_CUSTOMIZE }

    /** The panel left of the workspace (Launcher10's search overlay), driven by page scrolls. */
    public interface LauncherOverlay {
        void onScrollInteractionBegin();

        void onScrollInteractionEnd();

        void onScrollChange(int progress, boolean rtl);

        void onScrollSettled();

        void forceExitFullImmersion();
    }

    /** What the overlay may ask of the launcher. */
    public interface LauncherOverlayCallbacks {
        boolean canEnterFullImmersion();

        boolean enterFullImmersion();

        void exitFullImmersion();
    }

    /** The running launcher, for views that are not handed one. */
    public static Launcher gLauncher;
    /** True while any dock/folder icon has a swipe up/down action other than "0". */
    public static boolean gGesutureUpDownFlag = false;
    /** Set while an app opened from the custom (swipe-left) page is in front. */
    public static boolean gSwipeAppOpen = false;

    private State mState = State.WORKSPACE;
    private LauncherModel mModel;
    /** The apps of the last binding (read by the sidebar's quick drawer). */
    public ArrayList<AppInfo> mAppInfos;
    public IconCache mIconCache;
    private DragController mDragController;
    private LauncherAppWidgetHost mAppWidgetHost;
    private AppWidgetManager mAppWidgetManager;

    public DragLayer mDragLayer;
    public Workspace mWorkspace;
    public Hotseat mHotseat;
    public SearchDropTargetBar mSearchDropTargetBar;
    public AppsCustomizeTabHost mAppsCustomizeTabHost;
    public AppsCustomizePagedView mAppsCustomizeContent;
    public AppsCustomizeTabHostQuickDrawer mQuickAppDrawerTabHost;
    public DrawerLayout mDrawerLayout;
    public SlidingMenuView mSlidingMenuView;
    private View mCloneStatusbar;
    private View mPageIndicator;
    private DrawerSearchView mDrawerSearchView;
    private Folder mOpenFolder;
    private Swipe mSwipe;

    public LauncherCallbacks mLauncherCallbacks;
    /** Driven by pulls of the workspace past its first page (onWorkspaceScrollChanged). */
    private LauncherOverlay mLauncherOverlay;
    /** 0 idle, 1 the user pulls past the first page, 2 released and settling back. */
    private int mOverlayScrollState;
    protected HotwordServiceClient mHotwordServiceClient;
    public GestureSettingDialog mGestureSettingDialog;
    private AppEditDialog mAppEditDialog;
    private PendingAddWidgetInfo mPendingSwipeWidget;
    private Swipe mPendingSwipe;
    private boolean mPendingSwipeUp;

    /** System UI flags chosen by the status bar helpers (Utils, GestureUtil). */
    public int statusbarValue;
    /** Set on entering mini (overview) mode and after each pick of its bar; a pick that clears it keeps the mode. */
    public boolean misQuitMiniMode;
    public String mWallpaperPos = "";
    /** The mini (overview) mode panel: the toggle bar of live weather effects. */
    private View mOverviewPanel;
    private ToggleBar mToggleBar;
    private final Runnable mQuitMiniModeCheck = new Runnable() {
        @Override
        public void run() {
            if (misQuitMiniMode) {
                mWorkspace.exitOverviewMode(true);
            }
            misQuitMiniMode = true;
        }
    };
    protected boolean showCloneStatusbar;
    protected boolean showNotification;
    protected int mAnimationSpeed;
    protected Drawable mWorkspaceBackgroundDrawable;

    // Raised by Launcher10 when a setting changes; acted on in onResume.
    protected boolean mReloadProcess;
    protected boolean mDeviceProfileInitProcess;
    protected boolean mWorkspaceIconLayoutProcess;
    protected boolean mDrawerIconLayoutProcess;
    protected boolean mHotseatIconLayoutProcess;
    protected boolean mPageIndicatorProcess;
    protected boolean mWidgetPaddingProcess;
    protected boolean mSidebarBackgroundProcess;
    protected boolean mUnreadCountProcess;
    protected boolean mHotseatBackground;

    private boolean mHasFocus;

    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MSG_NOTIFICATION_CHANGED) {
                return false;
            }
            updateUnreadCounts();
            return true;
        }
    });
    /** Recounts the badges when SMS, the call log or mail change. */
    private final ContentObserver mUnreadObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            updateUnreadCounts();
        }
    };
    /** Packages with a notification, newest first (kept by NotificationChangeReceiver). */
    private final ArrayList<String> mNotificationList = new ArrayList<String>();
    private int mBatteryLevel;
    private boolean mBatteryCharging;
    private StatusReceiver mStatusReceiver;
    private NotificationChangeReceiver mNotificationChangeReceiver;
    private DrawerFolderAddBroadcastReceiver mDrawerFolderAddReceiver;
    /** The live weather effect over the workspace, and its weather type; null when none is shown. */
    private LiveWeatherGLView mWeatherView;
    private int mWeatherViewType;
    /** True while the effect follows the weather service's current condition. */
    private boolean mFollowRealWeather;
    /** Passes a shake of the device (an acceleration over 1.5 g beyond gravity) to the effect. */
    private final SensorEventListener mShakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] a = event.values;
            if (mWeatherView != null
                    && Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]) > 2.5f * SensorManager.GRAVITY_EARTH) {
                mWeatherView.shake();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.preOnCreate();
        }
        super.onCreate(savedInstanceState);
        gLauncher = this;
        LauncherAppState app = LauncherAppState.getInstance();
        DeviceProfile grid = app.initDynamicGrid(this, false);
        mModel = app.setLauncher(this);
        mIconCache = app.getIconCache();
        IconSnowEffect.setContext(getApplicationContext());
        WeatherIconController.getInstance().setIconListener(BubbleTextView.WEATHER_ICON_LISTENER);
        mDragController = new DragController(this);
        mAppWidgetManager = AppWidgetManager.getInstance(this);
        mAppWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
        mAppWidgetHost.startListening();
        mHotwordServiceClient = new HotwordServiceClient();
        gGesutureUpDownFlag = hasUpDownGestures();
        mAnimationSpeed = PreferenceUtils.getThemeAnimationSpeed(this);
        setOrientation();

        setContentView(R.layout.launcher);
        setupViews();
        grid.layout(this);

        boolean hideStatusbar = PreferenceUtils.getDesktopHideStatusbar(this);
        showCloneStatusbar = hideStatusbar && PreferenceUtils.getDesktopTransparentStatusbarClone(this);
        showNotification = hideStatusbar && PreferenceUtils.getDesktopShowNotification(this);
        showhideStatusbar(hideStatusbar);
        showhideCloneStatusbar();
        setStatusbarColor();
        setWorkspaceBackground(true);
        setHotseatBackground();
        setDrawerBackgroundColor();
        setQuickDrawerColor();

        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onCreate(savedInstanceState);
        }
        registerReceivers();
        watchUnreadCounts();
        if (Setting.getIsUsingRealWeather()) {
            openRealWeather();
        } else {
            setWeatherView();
        }
        mModel.startLoader(true, -1);
    }

    /** The receivers of battery, notification, drawer-group and sidebar broadcasts. */
    private void registerReceivers() {
        mStatusReceiver = new StatusReceiver(this);
        registerReceiver(mStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        mNotificationChangeReceiver = new NotificationChangeReceiver(this);
        registerReceiver(mNotificationChangeReceiver,
                new IntentFilter("com.dorlera.launcher.accessibility.CHANGE_NOTIFICATION"));
        IntentFilter filter = new IntentFilter("com.dorlera.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT");
        filter.addAction("com.dorlera.launcher.ACTION_TOUCHER_ADD_FAVORITE_APPS");
        filter.addAction("com.dorlera.launcher.ACTION_TOUCHER_CHANGE_BRIGHTNESS");
        filter.addAction("com.dorlera.launcher.ACTION_TOUCHER_BY_UPDATA_BRIGHTNESS");
        filter.addAction("com.dorlera.launcher.ACTION_HIDE_APPS_CHANGE");
        mDrawerFolderAddReceiver = new DrawerFolderAddBroadcastReceiver(this);
        registerReceiver(mDrawerFolderAddReceiver, filter);
        registerReceiver(mWallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
    }

    /** The wallpaper colours that quick themes use follow each new wallpaper. */
    private final BroadcastReceiver mWallpaperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.updateWallpaperColorExtraction(context);
        }
    };

    /** Looks up the views of R.layout.launcher and connects them. */
    private void setupViews() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mWorkspace = (Workspace) mDragLayer.findViewById(R.id.workspace);
        mHotseat = (Hotseat) findViewById(R.id.hotseat);
        mPageIndicator = findViewById(R.id.page_indicator);
        mWorkspace.setPageIndicator((PageIndicator) mPageIndicator);
        mSearchDropTargetBar = (SearchDropTargetBar) findViewById(R.id.qsb_bar);
        mCloneStatusbar = findViewById(R.id.clone_statusbar);
        mAppsCustomizeTabHost = (AppsCustomizeTabHost) findViewById(R.id.apps_customize_pane);
        mAppsCustomizeContent = mAppsCustomizeTabHost.mPagedView;
        mQuickAppDrawerTabHost = (AppsCustomizeTabHostQuickDrawer) findViewById(R.id.quick_drawer_pane);
        mSlidingMenuView = (SlidingMenuView) findViewById(R.id.sliding_menu);
        mOverviewPanel = findViewById(R.id.overview_panel);
        mToggleBar = (ToggleBar) findViewById(R.id.toggle_bar);
        mToggleBar.setLauncher(this);
        mToggleBar.setDragController(mDragController);

        mDragLayer.setup(this, mDragController);
        mWorkspace.setHapticFeedbackEnabled(false);
        mWorkspace.setOnLongClickListener(this);
        mWorkspace.setup(mDragController);

        mHotseat.setup(this);
        mHotseat.initDockPage(Math.max(1, PreferenceUtils.getDockPages(this)));
        mHotseat.setOnLongClickListener(this);
        mHotseat.setVisibility(PreferenceUtils.getDockEnable(this) ? View.VISIBLE : View.GONE);

        mAppsCustomizeTabHost.setVisibility(View.INVISIBLE);

        if (mLauncherCallbacks != null && mLauncherCallbacks.hasLauncherOverlay()) {
            InsettableFrameLayout container = (InsettableFrameLayout) findViewById(R.id.launcher_overlay_container);
            mLauncherOverlay = mLauncherCallbacks.setLauncherOverlayView(container, new LauncherOverlayCallbacksImpl());
        }
        mSearchDropTargetBar.setup(this, mDragController);
        mSearchDropTargetBar.setQsbSearchBar(getQsbBar());
        setupSideDrawer();
    }

    /** The quick drawer wins over the sidebar; with both off the side drawer stays closed. */
    private void setupSideDrawer() {
        if (PreferenceUtils.getDrawerQuickDrawer(this)) {
            mSlidingMenuView.setVisibility(View.GONE);
            mQuickAppDrawerTabHost.setVisibility(View.VISIBLE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else if (PreferenceUtils.getSidebarEnable(this)) {
            mQuickAppDrawerTabHost.setVisibility(View.GONE);
            mSlidingMenuView.setVisibility(View.VISIBLE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private boolean hasUpDownGestures() {
        String[] data = GestureUtil.spliteString1(PreferenceUtils.getGestureUpDown(this));
        if (data != null) {
            for (int i = 2; i < data.length; i += 5) {
                if (!"0".equals(data[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Applies the screen-orientation setting ("0".."3"). */
    private void setOrientation() {
        int[] values = {android.content.pm.ActivityInfo.SCREEN_ORIENTATION_NOSENSOR,
                android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};
        try {
            setRequestedOrientation(values[Integer.valueOf(PreferenceUtils.getThemeScreenOrientation(this))]);
        } catch (RuntimeException e) {
            // an unreadable value keeps the default orientation
        }
    }

    public void setLauncherCallbacks(LauncherCallbacks callbacks) {
        mLauncherCallbacks = callbacks;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onStart();
        }
    }

    @Override
    protected void onResume() {
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.preOnResume();
        }
        super.onResume();
        gLauncher = this;
        applyPendingSettings();
        if (mFollowRealWeather) {
            // the weather service may have fetched a new condition meanwhile
            bindWeatherTypeChanged(getStoredWeatherType());
        }
        listenForShake(true);
        updateUnreadCounts();
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onResume();
        }
    }

    /** Acts on the flags Launcher10 raised while the settings were open. */
    private void applyPendingSettings() {
        if (mDeviceProfileInitProcess) {
            mDeviceProfileInitProcess = false;
            LauncherAppState.getInstance().initDynamicGrid(this, true).layout(this);
            setQsbBarMargins();
        }
        boolean reload = mReloadProcess || mWorkspaceIconLayoutProcess || mWidgetPaddingProcess;
        mReloadProcess = mWorkspaceIconLayoutProcess = mWidgetPaddingProcess = false;
        if (reload) {
            mHotseat.initDockPage(Math.max(1, PreferenceUtils.getDockPages(this)));
            mModel.forceReload();
        } else if (mHotseatIconLayoutProcess) {
            mHotseat.refreshShortcutIconLabel();
        }
        mHotseatIconLayoutProcess = false;
        if (mDrawerIconLayoutProcess) {
            mDrawerIconLayoutProcess = false;
            mAppsCustomizeContent.refreshAllApps();
        }
        if (mPageIndicatorProcess) {
            mPageIndicatorProcess = false;
            if (mPageIndicator instanceof PageIndicator) {
                ((PageIndicator) mPageIndicator).updateDrawable(this);
            }
        }
        if (mSidebarBackgroundProcess) {
            mSidebarBackgroundProcess = false;
            mSlidingMenuView.refreshView();
        }
        if (mUnreadCountProcess) {
            mUnreadCountProcess = false;
            initUnreadCount();
        }
        if (mHotseatBackground) {
            mHotseatBackground = false;
            setHotseatBackground();
        }
        mHotseat.setVisibility(PreferenceUtils.getDockEnable(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        listenForShake(false);
        closeSwipe();
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.stopLoader();
        unregisterReceiver(mStatusReceiver);
        unregisterReceiver(mNotificationChangeReceiver);
        unregisterReceiver(mDrawerFolderAddReceiver);
        unregisterReceiver(mWallpaperReceiver);
        getContentResolver().unregisterContentObserver(mUnreadObserver);
        mHandler.removeCallbacksAndMessages(null);
        try {
            mAppWidgetHost.stopListening();
        } catch (NullPointerException e) {
            // the host may already be gone with the process
        }
        if (gLauncher == this) {
            gLauncher = null;
        }
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onDestroy();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onPostCreate(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mHasFocus = hasFocus;
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return mLauncherCallbacks != null && mLauncherCallbacks.onPrepareOptionsMenu(menu);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.dump(prefix, fd, writer, args);
        }
    }

    /**
     * Home pressed: closes what is open; when already home, runs the home-button gesture, or goes
     * to the default screen when none is set (or it is limited to the default page).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (runShortcutAction(intent)) {
            return;
        }
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            boolean alreadyOnHome = mHasFocus && (intent.getFlags()
                    & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
            boolean closedSomething = closeOpenPanels(alreadyOnHome);
            if (mLauncherCallbacks != null) {
                mLauncherCallbacks.onHomeIntent();
            }
            if (alreadyOnHome && !closedSomething) {
                if (mLauncherCallbacks == null || mLauncherCallbacks.shouldMoveToDefaultScreenOnHomeIntent()) {
                    mWorkspace.scrollHomePage();
                } else {
                    GestureUtil.onGesture(14, this, this, mWorkspace);
                }
            }
        }
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onNewIntent(intent);
        }
    }

    /** ShortcutActivity's com.dorlera.launcherxbeta://<action> names and their GestureUtil action codes. */
    private static final List<String> SHORTCUT_ACTIONS = Arrays.asList("gunner_launcher_allapp",
            "gunner_launcher_system_settings", "gunner_launcher_edit_mode", "gunner_launcher_toggle_notificationbar",
            "gunner_launcher_expand_otificationbar", "gunner_launcher_recent_apps", "gunner_launcher_default_page",
            "gunner_launcher_search", "gunner_launcher_voice", "gunner_menu", "gunner_launcher_poweroff");
    private static final int[] SHORTCUT_ACTION_CODES = {4, 2, 8, 10, 1, 9, 5, 11, 12, 3, 101};

    /** Runs the launcher action the intent's data names; false when it names none. */
    private boolean runShortcutAction(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        int i = data != null && "com.dorlera.launcherxbeta".equals(data.getScheme())
                ? SHORTCUT_ACTIONS.indexOf(data.getHost()) : -1;
        if (i >= 0) {
            GestureUtil.onGesture(9, this, this, mWorkspace, SHORTCUT_ACTION_CODES[i], null, null);
        }
        return i >= 0;
    }

    /** Closes the topmost open panel; returns false when nothing was open. */
    private boolean closeOpenPanels(boolean animated) {
        if (mDrawerSearchView != null) {
            hideDrawerSearch(false);
        }
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        if (mSwipe != null) {
            closeSwipe();
            return true;
        }
        if (mOpenFolder != null) {
            closeFolder();
            return true;
        }
        if (mState == State.APPS_CUSTOMIZE) {
            showWorkspace(animated);
            return true;
        }
        if (mWorkspace.isInOverviewMode()) {
            mWorkspace.exitOverviewMode(animated);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (mLauncherCallbacks != null && mLauncherCallbacks.handleBackPressed()) {
            return;
        }
        if (mDrawerSearchView != null) {
            hideDrawerSearch(true);
            return;
        }
        closeOpenPanels(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && mAppEditDialog != null) {
            if (requestCode == REQUEST_ICON_PACK_ICON) {
                byte[] icon = data.getByteArrayExtra("package_icon");
                if (icon != null) {
                    mAppEditDialog.setCustomIconBitmap(icon);
                }
            } else if (requestCode == REQUEST_PICK_ICON) {
                Bitmap icon = data.getParcelableExtra("icon");
                if (icon != null) {
                    mAppEditDialog.setCustomIconBitmap(icon);
                } else if (data.getData() != null) {
                    mAppEditDialog.setCustomIconBitmap(data.getData());
                }
            } else if (requestCode == REQUEST_CROP_ICON) {
                mAppEditDialog.setCustomIconBitmap((Uri) null);
            }
        }
        if (requestCode == REQUEST_BIND_SWIPE_WIDGET && mPendingSwipeWidget != null) {
            if (resultCode == RESULT_OK) {
                bindSwipeWidget(mPendingSwipeWidget, mPendingSwipe, mPendingSwipeUp);
            } else {
                mAppWidgetHost.deleteAppWidgetId(mPendingSwipeUp
                        ? mPendingSwipeWidget.mWidgetIDUp : mPendingSwipeWidget.mWidgetIDDown);
            }
            mPendingSwipeWidget = null;
            mPendingSwipe = null;
        }
        if (mPendingAddInfo != null && (requestCode == REQUEST_BIND_APPWIDGET
                || requestCode == REQUEST_CREATE_APPWIDGET || requestCode == REQUEST_CREATE_SHORTCUT)) {
            ShortcutInfo shortcut = requestCode == REQUEST_CREATE_SHORTCUT && data != null
                    ? InstallShortcutReceiver.infoFromShortcutIntent(this, data) : null;
            if (resultCode != RESULT_OK || (requestCode == REQUEST_CREATE_SHORTCUT && shortcut == null)) {
                if (mPendingAddInfo instanceof PendingAddWidgetInfo) {
                    mAppWidgetHost.deleteAppWidgetId(mPendingAddWidgetId);
                }
                mPendingAddInfo = null;
            } else if (requestCode == REQUEST_CREATE_SHORTCUT) {
                completeAdd(shortcut);
            } else {
                addAppWidget(requestCode == REQUEST_BIND_APPWIDGET);
            }
        }
        if (resultCode == RESULT_OK && requestCode == 200) {
            LauncherSettingDrawer.saveHiddenApps(this, data);
        } else if (resultCode == RESULT_OK && requestCode == 201 && data != null) {
            mAppsCustomizeTabHost.addFolderApps(data.getParcelableArrayListExtra(ChoseAppsActivity.BOUND_SELECTED_APPS));
        }
        if (requestCode == REQUEST_SIDEBAR_FAVORITES && data != null) {
            SharePrefSetting.setSideBarFavoriteAppPkg(this, data.getStringExtra("intent_key_apps"));
            mSlidingMenuView.refreshView();
        }
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ----- Accessors used by views and dialogs -----

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public DragController getDragController() {
        return mDragController;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public LauncherAppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    /** The panel of mini (overview) mode; the drawer leaves it alone when hiding the views below it. */
    public View getOverviewPanel() {
        return mOverviewPanel;
    }

    /**
     * Workspace entering or leaving mini mode: shows the panel with the toggle bar of live weather
     * effects (loaded afresh, so it follows the current premium state), or hides it.
     */
    void showOverviewPanel(boolean show) {
        mOverviewPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            mToggleBar.close();
            return;
        }
        misQuitMiniMode = true;
        LiveWeatherPreviewAdapter adapter = new LiveWeatherPreviewAdapter(this);
        // a pick refreshes the list; once the item has acted, the mode is left unless it said stay
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mHandler.post(mQuitMiniModeCheck);
            }
        });
        mToggleBar.changeAdapter(adapter, true);
        mToggleBar.open();
    }

    /** The search box the launcher callbacks provide, or null. */
    public View getQsbBar() {
        if (mLauncherCallbacks != null && mLauncherCallbacks.providesSearch()) {
            return mLauncherCallbacks.getQsbBar();
        }
        return null;
    }

    /** Landscape on a phone: the dock and search bar run down the sides. */
    public boolean useVerticalBarLayout() {
        return LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().isVerticalBarLayout();
    }

    /** Hooks that Launcher10 fills in for the search box. */
    public void setQsbBar() {
    }

    public void setQsbBarMargins() {
    }

    public void setQsbBarColor(View searchBox) {
    }

    public void populateCustomContentContainer() {
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.populateCustomContentContainer();
        }
    }

    // ----- Clicks -----

    @Override
    public void onClick(View v) {
        if (mWorkspace == null) {
            return;
        }
        Object tag = v.getTag();
        if (v instanceof BubbleTextView && ((BubbleTextView) v).isAllAppButton()) {
            onClickAllAppsButton(v);
        } else if (v instanceof FolderIcon) {
            if (mLauncherCallbacks != null) {
                mLauncherCallbacks.onClickFolderIcon(v);
            }
            handleFolderClick((FolderIcon) v, true);
        } else if (tag instanceof ShortcutInfo) {
            Intent intent = ((ShortcutInfo) tag).intent;
            if (isAllAppsIntent(intent)) {
                onClickAllAppsButton(v);
                return;
            }
            if (runShortcutAction(intent)) {
                return;
            }
            if (mLauncherCallbacks != null) {
                mLauncherCallbacks.onClickAppShortcut(v);
            }
            if (startActivity(v, intent, tag)) {
                closeFolder();
            }
        } else if (tag instanceof AppInfo) {
            if (mLauncherCallbacks != null) {
                mLauncherCallbacks.onClickPagedViewIcon(v);
            }
            startActivity(v, ((AppInfo) tag).intent, tag);
        }
    }

    private boolean isAllAppsIntent(Intent intent) {
        return intent != null && ACTION_ALL_APPS.equals(intent.getAction());
    }

    protected void onClickAllAppsButton(View v) {
        if (mState == State.APPS_CUSTOMIZE) {
            showWorkspace(true);
        } else {
            showAllApps(v, true, ContentType.Applications, false);
        }
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onClickAllAppsButton(v);
        }
    }

    /**
     * Long press on an item of the workspace or dock starts dragging it and shows its quick menu
     * (a drag past the touch slop closes the menu); on an empty part it opens the settings.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mState != State.WORKSPACE || mWorkspace == null) {
            return false;
        }
        Object tag = v.getTag();
        if (tag instanceof ItemInfo) {
            if (mDragController.isDragging() || mWorkspace.getParentCellLayout(v) == null) {
                return false;
            }
            if (PreferenceUtils.getDesktopLockDesktop(this) && !PreferenceUtils.getDesktopUnLockDesktop(this)) {
                Utils.showDesktopLockDialog(this, mLockDialogShown);
                return true;
            }
            mWorkspace.startDrag(v);
            showQuickMenu(v, (ItemInfo) tag);
            return true;
        }
        onClickLauncherSettingsButton(v);
        return true;
    }

    /** The settings button of the overview panel (and a long press on an empty place): the settings hub. */
    public void onClickLauncherSettingsButton(View v) {
        if (mLauncherCallbacks != null && mLauncherCallbacks.hasLauncherSettings()) {
            mLauncherCallbacks.onClickLauncherSettingsButton(v);
        } else {
            startActivity(new Intent(this, LauncherSettingActivity.class));
        }
    }

    /** The wallpaper button of the overview panel. */
    public void onClickWallpaperPicker(View v) {
        startActivity(new Intent(this, WallpaperPickerActivity.class));
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onClickWallpaperPicker(v);
        }
    }

    /** The widgets button of the overview panel: the drawer's widget content. */
    public void onClickAddWidgetButton(View v) {
        mWorkspace.exitOverviewMode(false);
        showAllApps(v, true, ContentType.Widgets, true);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onClickAddWidgetButton(v);
        }
    }

    /** The search bar and its search button: the callbacks' search, else the global search. */
    public void onClickSearchButton(View v) {
        if (mLauncherCallbacks == null || !mLauncherCallbacks.startSearch(null, false, null, getViewBounds(v))) {
            GestureUtil.runGlobalSearchActivity(this);
        }
    }

    /**
     * The voice button: the callbacks hear of it first (theirs returns nothing), then the voice search starts
     * (a toast when no app offers it).
     */
    public void onClickVoiceButton(View v) {
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.startVoice();
        }
        startActivity(v, GestureUtil.getSpeechActionWebSearchIntent(this), null);
    }

    /** Menu ids of MenuItemClickListener for widgets, folders and shortcuts, with their labels. */
    private static final int[][] QUICK_MENUS = {{104, 202, 203, 102}, {105, 107, 102}, {101, 103, 105, 107, 102}};
    private static final int[][] QUICK_MENU_LABELS = {
            {R.string.quick_menu_resize, R.string.quick_menu_to_front, R.string.quick_menu_to_back, R.string.delete},
            {R.string.quickmenu_edit_dialog_title, R.string.quick_menu_gestures, R.string.delete},
            {R.string.quick_menu_app_info, R.string.quick_menu_uninstall, R.string.quickmenu_edit_dialog_title,
                    R.string.quick_menu_gestures, R.string.delete}};
    QuickMenuView mQuickMenu;
    /** Whether the desktop lock dialog is showing (Utils.showDesktopLockDialog). */
    private final boolean[] mLockDialogShown = new boolean[1];

    /** Shows the menu of the item above its view v (below when there is no room) on the drag layer. */
    void showQuickMenu(final View v, final ItemInfo info) {
        closeQuickMenu();
        final MenuItemClickListener listener = new MenuItemClickListener(mWorkspace, info, v);
        int kind = info instanceof LauncherAppWidgetInfo ? 0 : info instanceof FolderInfo ? 1 : 2;
        LinearLayout row = new LinearLayout(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < QUICK_MENUS[kind].length; i++) {
            final int id = QUICK_MENUS[kind][i];
            TextView item = new TextView(this);
            item.setText(QUICK_MENU_LABELS[kind][i]);
            item.setTextColor(0xFFFFFFFF);
            item.setPadding(pad, pad, pad, pad);
            item.setId(id);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeQuickMenu();
                    DropTarget.DragObject d = new DropTarget.DragObject();
                    d.dragSource = mWorkspace;
                    d.dragInfo = info;
                    listener.onItemClick(id, v, d);
                }
            });
            row.addView(item);
        }
        QuickMenuView menu = new QuickMenuView(this, null);
        menu.setBackgroundColor(0xE0303030);
        menu.setHorizontalScrollBarEnabled(false);
        menu.addView(row);
        menu.measure(View.MeasureSpec.makeMeasureSpec(mDragLayer.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED);
        Rect r = new Rect();
        mDragLayer.getDescendantRectRelativeToSelf(v, r);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(menu.getMeasuredWidth(), menu.getMeasuredHeight());
        lp.customPosition = true;
        lp.x = Math.max(0, Math.min(r.centerX() - lp.width / 2, mDragLayer.getWidth() - lp.width));
        lp.y = r.top - lp.height >= 0 ? r.top - lp.height : r.bottom;
        mDragLayer.addView(menu, lp);
        mQuickMenu = menu;
    }

    /** Removes the quick menu; returns whether one was shown. */
    public boolean closeQuickMenu() {
        if (mQuickMenu == null) {
            return false;
        }
        mDragLayer.removeView(mQuickMenu);
        mQuickMenu = null;
        return true;
    }

    /** Starts an activity in a new task; a missing or forbidden target shows a toast. */
    public boolean startActivity(View v, Intent intent, Object tag) {
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (v != null) {
                intent.setSourceBounds(getViewBounds(v));
            }
            startActivity(intent);
            ComponentName cn = intent.getComponent();
            if (cn != null) {
                // the sidebar's recent row (refreshed on return) and the drawer's "most used" order
                Utils.addRecentAppList(this, cn);
                AppUsedManager.getInstance(this).addComponentName(cn);
                mSidebarBackgroundProcess = true;
            }
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private static Rect getViewBounds(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
    }

    /** Opens the folder of the icon, or closes it when it is the one open. */
    public void handleFolderClick(FolderIcon folderIcon, boolean animate) {
        Folder folder = folderIcon.getFolder();
        if (folder == null) {
            return;
        }
        if (mOpenFolder == folder) {
            closeFolder();
            return;
        }
        closeFolder();
        if (folder.getParent() != null) {
            ((ViewGroup) folder.getParent()).removeView(folder);
        }
        mDragLayer.addView(folder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        folder.setVisibility(View.VISIBLE);
        if (animate) {
            folder.setAlpha(0f);
            folder.animate().alpha(1f).setDuration(getAnimDuration(200)).start();
        }
        mOpenFolder = folder;
    }

    public void closeFolder() {
        if (mOpenFolder != null) {
            if (mOpenFolder.getParent() == mDragLayer) {
                mDragLayer.removeView(mOpenFolder);
            }
            mOpenFolder = null;
        }
    }

    // ----- App drawer -----

    /**
     * Shows the drawer with the given content type; resetPageToZero starts it on its first page.
     */
    public void showAllApps(View v, boolean animated, ContentType contentType, boolean resetPageToZero) {
        if (mState != State.WORKSPACE) {
            return;
        }
        closeFolder();
        if (resetPageToZero) {
            mAppsCustomizeTabHost.reset();
        }
        if (mAppsCustomizeContent.getContentType() != contentType) {
            mAppsCustomizeTabHost.setContentTypeImmediate(contentType, -1L);
        }
        mState = State.APPS_CUSTOMIZE;
        animateDrawer(true, animated);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /** Hides the drawer and returns to the home screens. */
    public void showWorkspace(boolean animated) {
        if (mState != State.APPS_CUSTOMIZE) {
            return;
        }
        mState = State.WORKSPACE;
        animateDrawer(false, animated);
        setupSideDrawer();
    }

    private void animateDrawer(final boolean show, boolean animated) {
        final AppsCustomizeTabHost host = mAppsCustomizeTabHost;
        host.onLauncherTransitionPrepare(this, animated, !show);
        host.setVisibility(View.VISIBLE);
        host.onLauncherTransitionStart(this, animated, !show);
        if (!animated) {
            finishDrawerTransition(show, false);
            return;
        }
        host.setAlpha(show ? 0f : 1f);
        host.setScaleX(show ? 0.92f : 1f);
        host.setScaleY(show ? 0.92f : 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(host, View.ALPHA, show ? 1f : 0f),
                ObjectAnimator.ofFloat(host, View.SCALE_X, show ? 1f : 0.92f),
                ObjectAnimator.ofFloat(host, View.SCALE_Y, show ? 1f : 0.92f));
        set.setDuration(getAnimDuration(250));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishDrawerTransition(show, true);
            }
        });
        set.start();
    }

    private void finishDrawerTransition(boolean show, boolean animated) {
        AppsCustomizeTabHost host = mAppsCustomizeTabHost;
        host.setAlpha(1f);
        host.setScaleX(1f);
        host.setScaleY(1f);
        if (!show) {
            host.setVisibility(View.INVISIBLE);
        }
        host.onLauncherTransitionEnd(this, animated, !show);
        if (show) {
            host.onWindowVisible();
        }
    }

    /** Duration for the animation-speed setting, in percent of the normal speed. */
    private long getAnimDuration(int base) {
        return mAnimationSpeed > 0 ? base * 100L / mAnimationSpeed : base;
    }

    /**
     * Opens the drawer search (layoutId: app or widget search) over the drawer, revealed from
     * the view that asked for it.
     */
    public void showDrawerSearch(View v, int layoutId, int scrimColor, boolean animate) {
        if (mDrawerSearchView != null) {
            return;
        }
        DrawerSearchView search = (DrawerSearchView) getLayoutInflater().inflate(layoutId, mDragLayer, false);
        mDragLayer.addView(search);
        search.setLauncher(this);
        search.setBackgroundColor(scrimColor);
        mDrawerSearchView = search;
        int[] pos = new int[2];
        v.getLocationInWindow(pos);
        if (animate) {
            search.startAnim(pos[0] + v.getWidth() / 2, pos[1] + v.getHeight() / 2);
        }
        search.showSoftInput();
    }

    /** Closes the drawer search; animated, it plays its hide animation and calls back here. */
    public void hideDrawerSearch(boolean animate) {
        DrawerSearchView search = mDrawerSearchView;
        if (search == null) {
            return;
        }
        if (animate) {
            if (!search.mIsVisibility) {
                search.setCenterX(search.getWidth() / 2);
            }
            return;
        }
        mDrawerSearchView = null;
        mDragLayer.removeView(search);
    }

    // ----- Model callbacks -----

    /** Clears the bound items and lays out the saved pages before the model binds again. */
    @Override
    public void startBinding() {
        closeFolder();
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        ArrayList<Long> screens = LauncherModel.getWorkspaceScreens();
        for (int i = 0; i < screens.size(); i++) {
            mWorkspace.insertNewWorkspaceScreen(screens.get(i));
        }
        for (int i = 0; i < mWorkspace.getChildCount(); i++) {
            View page = mWorkspace.getChildAt(i);
            if (page instanceof CellLayout) {
                ((CellLayout) page).removeAllViews();
                // pages made before a rows/columns change take the new grid
                ((CellLayout) page).setGridSize((int) grid.numColumns, (int) grid.numRows);
            }
        }
        for (int i = 0; i < mHotseat.getChildCount(); i++) {
            mHotseat.removePage(i);
        }
    }

    @Override
    public void bindItems(ArrayList<ItemInfo> items, int start, int end, boolean forceAnimateIcons) {
        for (int i = start; i < end && i < items.size(); i++) {
            ItemInfo item = items.get(i);
            if (item.container != ItemInfo.CONTAINER_DESKTOP && item.container != ItemInfo.CONTAINER_HOTSEAT) {
                continue;
            }
            View view = null;
            switch (item.itemType) {
                case ItemInfo.ITEM_TYPE_APPLICATION:
                case ItemInfo.ITEM_TYPE_SHORTCUT:
                    view = createShortcut((ShortcutInfo) item);
                    break;
                case ItemInfo.ITEM_TYPE_FOLDER:
                    view = FolderIcon.fromXml(R.layout.folder_icon, this, getLayoutFor(item),
                            (FolderInfo) item, mIconCache);
                    view.setOnClickListener(this);
                    break;
                default:
                    break;
            }
            if (view != null) {
                addInScreen(view, item);
            }
        }
    }

    @Override
    public void bindFolders(HashMap<Long, FolderInfo> folders) {
        // The model keeps them (LauncherModel.sBgFolders); their icons come with bindItems.
    }

    @Override
    public void bindAppWidget(LauncherAppWidgetInfo item) {
        if (item.itemType == ItemInfo.ITEM_TYPE_LAUNCHERX_WIDGET) {
            WidgetLayout view = createLauncherXWidget(item);
            if (view != null) {
                view.setTag(item);
                view.setOnLongClickListener(this);
                addInScreen(view, item);
            }
            return;
        }
        if (item.appWidgetId < 0) {
            return;
        }
        AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(item.appWidgetId);
        if (appWidgetInfo == null) {
            return;
        }
        AppWidgetHostView hostView = mAppWidgetHost.createView(this, item.appWidgetId, appWidgetInfo);
        hostView.setTag(item);
        addInScreen(hostView, item);
    }

    /**
     * The view of a built-in widget: the WidgetLayout class its provider names, else the one of
     * its kind (-1000 system widget: weather, -1001 system action: memory cleaner, -1002
     * launcher action: search bar); null for anything else.
     */
    private WidgetLayout createLauncherXWidget(LauncherAppWidgetInfo item) {
        String cls = item.providerName != null ? item.providerName.getClassName()
                : item.appWidgetId == -1000 ? WeatherWidget.class.getName()
                : item.appWidgetId == -1001 ? ClearWidget.class.getName()
                : item.appWidgetId == -1002 ? WidgetUtil.class.getName() : "";
        if (cls.equals(WeatherWidget.class.getName())) {
            return new WeatherWidget(this);
        } else if (cls.equals(ClearWidget.class.getName())) {
            return new ClearWidget(this);
        } else if (cls.equals(WidgetUtil.class.getName())) {
            return new WidgetUtil(this);
        } else if (cls.equals(PickWidget.class.getName())) {
            return new PickWidget(this);
        }
        return null;
    }

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        mAppInfos = apps;
        // the drawer tabs are folders of the model, known once it has loaded
        mAppsCustomizeTabHost.initTabList();
        mAppsCustomizeContent.setApps(apps);
        mQuickAppDrawerTabHost.mPagedView.setApps(new ArrayList<AppInfo>(apps));
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.bindAllApplications(apps);
        }
    }

    @Override
    public void finishBindingItems() {
        if (mWorkspace.getScreenOrder().isEmpty()) {
            addNewScreen();
        }
        int needPages = PreferenceUtils.getDesktopMinimumDesktopNumber(this) - mWorkspace.getScreenOrder().size();
        for (int i = 0; i < needPages; i++) {
            addNewScreen();
        }
        if (mLauncherCallbacks != null && mLauncherCallbacks.hasCustomContentToLeft()
                && !mWorkspace.hasCustomContent()) {
            mWorkspace.createCustomContentContainer();
            populateCustomContentContainer();
        }
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.finishBindingItems(false);
        }
        updateUnreadCounts();
    }

    private void addNewScreen() {
        long screenId = LauncherAppState.getLauncherProvider().generateNewScreenId();
        mWorkspace.insertNewWorkspaceScreen(screenId);
        LauncherModel.addWorkspaceScreen(screenId);
    }

    /** A dock or workspace icon for the shortcut; the drawer button when its intent asks so. */
    View createShortcut(ShortcutInfo info) {
        BubbleTextView view = (BubbleTextView) getLayoutInflater().inflate(R.layout.launcher_shortcut,
                getLayoutFor(info), false);
        view.applyFromShortcutInfo(info, mIconCache);
        view.setAllAppButton(isAllAppsIntent(info.intent));
        view.setOnClickListener(this);
        return view;
    }

    /** The page the item lives on; a missing workspace page is added. */
    private CellLayout getLayoutFor(ItemInfo item) {
        if (item.container == ItemInfo.CONTAINER_HOTSEAT) {
            return mHotseat.getCellLayout(item.screenId);
        }
        LauncherModel.addWorkspaceScreen(item.screenId);
        return mWorkspace.insertNewWorkspaceScreen(item.screenId);
    }

    /** Dock items keep their rank in cellX; a vertical dock lays it out as the row. */
    private void addInScreen(View view, ItemInfo item) {
        int x = item.cellX;
        int y = item.cellY;
        if (item.container == ItemInfo.CONTAINER_HOTSEAT) {
            x = mHotseat.getCellXFromOrder(0, item.cellX);
            y = mHotseat.getCellYFromOrder(0, item.cellX);
        } else {
            getLayoutFor(item);
        }
        mWorkspace.addInScreen(view, item.container, item.screenId, x, y,
                Math.max(1, (int) item.spanX), Math.max(1, (int) item.spanY));
    }

    /** A new drawer folder with this title, saved to the database. */
    public FolderInfo createFolder(String title) {
        return createDrawerGroup(title, ItemInfo.CONTAINER_DRAWER);
    }

    /** A new drawer tab with this title, saved to the database. */
    public FolderInfo createTab(String title) {
        return createDrawerGroup(title, ItemInfo.CONTAINER_DRAWER_TAB);
    }

    private FolderInfo createDrawerGroup(String title, long container) {
        FolderInfo info = new FolderInfo();
        info.title = title;
        LauncherModel.addItemToDatabase(this, info, container, 0, 0, 0, false);
        return info;
    }

    public void removeFolder(FolderInfo folder) {
        if (mOpenFolder != null && mOpenFolder.getParent() != null && folder == mOpenFolder.getTag()) {
            closeFolder();
        }
        LauncherModel.sBgFolders.remove(folder.id);
    }

    public void removeAppWidget(LauncherAppWidgetInfo launcherInfo) {
        // The caller removes the view; the host keeps no other state per widget.
    }

    // ----- Widget spans -----

    /** Cells a widget needs at its default size: {spanX, spanY}. */
    public static float[] getSpanForWidget(Context context, AppWidgetProviderInfo info) {
        return getSpanForWidget(context, info.provider, info.minWidth, info.minHeight);
    }

    /** Cells a widget needs at its smallest size: {spanX, spanY}. */
    public static float[] getMinSpanForWidget(Context context, AppWidgetProviderInfo info) {
        return getSpanForWidget(context, info.provider, info.minResizeWidth, info.minResizeHeight);
    }

    private static float[] getSpanForWidget(Context context, ComponentName component, int minWidth, int minHeight) {
        Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(context, component, null);
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        int width = minWidth + padding.left + padding.right;
        int height = minHeight + padding.top + padding.bottom;
        int cellW = Math.max(1, grid.cellWidthPx);
        int cellH = Math.max(1, grid.cellHeightPx);
        return new float[] {Math.max(1, (width + cellW - 1) / cellW), Math.max(1, (height + cellH - 1) / cellH)};
    }

    // ----- Dialogs -----

    public AppEditDialog getAppEditDialog(View view, State state) {
        mAppEditDialog = new AppEditDialog(this, view, mIconCache, state);
        return mAppEditDialog;
    }

    public void destroyAppEditDialog() {
        mAppEditDialog = null;
    }

    public GestureSettingDialog getGestureSettingDialog(ItemInfo info, View view) {
        mGestureSettingDialog = new GestureSettingDialog(this, info, view);
        return mGestureSettingDialog;
    }

    public void destroyGestureSettingDialog() {
        mGestureSettingDialog = null;
    }

    // ----- Swipe up/down panels on icons -----

    /** Shows the panel of the widget set for a swipe up (or down) on the icon v. */
    public void handleSwipeClick(View v, boolean up) {
        if (!(v.getTag() instanceof ItemInfo)) {
            return;
        }
        closeSwipe();
        ItemInfo info = (ItemInfo) v.getTag();
        Swipe swipe = up ? info.mSwipeUp : info.mSwipeDown;
        if (swipe == null) {
            swipe = Swipe.fromXml(this);
            swipe.setShortcutIcon(v instanceof FolderIcon ? ((FolderIcon) v).mFolderName : (TextView) v);
            if (up) {
                info.mSwipeUp = swipe;
            } else {
                info.mSwipeDown = swipe;
            }
        }
        if (swipe.getParent() != null) {
            ((ViewGroup) swipe.getParent()).removeView(swipe);
        }
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
        lp.customPosition = true;
        mDragLayer.addView(swipe, lp);
        if (!swipe.bind(info, up)) {
            mDragLayer.removeView(swipe);
            return;
        }
        swipe.showHostView(up);
        swipe.animateOpen();
        mSwipe = swipe;
    }

    public void closeSwipe() {
        if (mSwipe != null) {
            Swipe swipe = mSwipe;
            mSwipe = null;
            swipe.animateClosed();
        }
    }

    /** Creates the swipe panel for the item the icon label host belongs to. */
    public void createSwipe(TextView host, ItemInfo info, boolean up) {
        Swipe swipe = Swipe.fromXml(this);
        swipe.setShortcutIcon(host);
        if (up) {
            info.mSwipeUp = swipe;
        } else {
            info.mSwipeDown = swipe;
        }
        if (host instanceof BubbleTextView) {
            ((BubbleTextView) host).setIndicatorParam();
        } else if (host.getParent() instanceof FolderIcon) {
            ((FolderIcon) host.getParent()).setIndicatorParam();
        }
        swipe.bind(info, up);
    }

    /**
     * Allocates and binds a widget for the swipe panel; without bind permission the user is asked
     * and onActivityResult finishes it.
     */
    public void addAppWidgetToSwipe(PendingAddWidgetInfo info, Swipe swipe, boolean up) {
        ItemInfo item = swipe.mInfo;
        if (item != null && (up ? item.hostViewUp : item.hostViewDown) != null) {
            swipe.showHostView(up);
            return;
        }
        int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        if (up) {
            info.mWidgetIDUp = appWidgetId;
        } else {
            info.mWidgetIDDown = appWidgetId;
        }
        if (mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.info.provider)) {
            bindSwipeWidget(info, swipe, up);
        } else {
            mPendingSwipeWidget = info;
            mPendingSwipe = swipe;
            mPendingSwipeUp = up;
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.info.provider);
            startActivityForResult(intent, REQUEST_BIND_SWIPE_WIDGET);
        }
    }

    private static final int REQUEST_CREATE_SHORTCUT = 1;
    private static final int REQUEST_CREATE_APPWIDGET = 5;
    private static final int REQUEST_BIND_APPWIDGET = 11;
    /** A widget or shortcut of the widget drawer dropped on a page, until it is bound, configured or made. */
    private PendingAddItemInfo mPendingAddInfo;
    private int mPendingAddWidgetId;

    /**
     * Adds what was dropped from the widget drawer on cell (x, y) of a page: a built-in widget at once; an app
     * widget once bound (the user is asked when the launcher may not bind it) and configured by its configure
     * activity when it has one; a shortcut made by the app's CREATE_SHORTCUT activity. onActivityResult goes on.
     */
    void addPendingItem(PendingAddItemInfo info, long container, long screenId, int x, int y) {
        info.container = container;
        info.screenId = screenId;
        info.cellX = x;
        info.cellY = y;
        mPendingAddInfo = info;
        if (info instanceof PendingAddShortcutInfo) {
            startActivityForResult(new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(info.componentName),
                    REQUEST_CREATE_SHORTCUT);
        } else if (((PendingAddWidgetInfo) info).launcherXWidget != null) {
            completeAdd(LauncherXWidgetUtil.getWidgetInfo(((PendingAddWidgetInfo) info).launcherXWidget.appWidgetId));
        } else {
            mPendingAddWidgetId = mAppWidgetHost.allocateAppWidgetId();
            if (mAppWidgetManager.bindAppWidgetIdIfAllowed(mPendingAddWidgetId, info.componentName)) {
                addAppWidget(true);
            } else {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mPendingAddWidgetId);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.componentName);
                startActivityForResult(intent, REQUEST_BIND_APPWIDGET);
            }
        }
    }

    /** The bound app widget: its configure activity runs first when configure and it has one, else it is added. */
    private void addAppWidget(boolean configure) {
        AppWidgetProviderInfo provider = ((PendingAddWidgetInfo) mPendingAddInfo).info;
        if (configure && provider.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(provider.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mPendingAddWidgetId);
            startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
        } else {
            completeAdd(new LauncherAppWidgetInfo(mPendingAddWidgetId, provider.provider));
        }
    }

    /** Saves the new item with the place and size of the dropped drawer item, and shows it. */
    private void completeAdd(ItemInfo item) {
        PendingAddItemInfo at = mPendingAddInfo;
        mPendingAddInfo = null;
        item.spanX = at.spanX;
        item.spanY = at.spanY;
        LauncherModel.addItemToDatabase(this, item, at.container, at.screenId, at.cellX, at.cellY, false);
        if (item instanceof LauncherAppWidgetInfo) {
            bindAppWidget((LauncherAppWidgetInfo) item);
        } else {
            addInScreen(createShortcut((ShortcutInfo) item), item);
        }
    }

    private void bindSwipeWidget(PendingAddWidgetInfo info, Swipe swipe, boolean up) {
        if (swipe == null || swipe.mInfo == null) {
            return;
        }
        ItemInfo item = swipe.mInfo;
        int appWidgetId = up ? info.mWidgetIDUp : info.mWidgetIDDown;
        AppWidgetHostView hostView = mAppWidgetHost.createView(this, appWidgetId, info.info);
        hostView.setTag(item);
        if (up) {
            item.mWidgetIDUp = appWidgetId;
            item.hostViewUp = hostView;
        } else {
            item.mWidgetIDDown = appWidgetId;
            item.hostViewDown = hostView;
        }
        LauncherModel.updateItemInDatabase(this, item);
        swipe.showHostView(up);
    }

    // ----- Overlay -----

    /**
     * The workspace scrolled to scrollX: a pull past its first page (scrollX below 0, no custom
     * content page, no wrap-around) drives the overlay, with progress 100 at the full pull.
     */
    void onWorkspaceScrollChanged(int scrollX) {
        if (mLauncherOverlay == null || mWorkspace.hasCustomContent() || mWorkspace.isInfiniteScrollEnabled()) {
            return;
        }
        boolean dragging = mWorkspace.isPageMoving() && mWorkspace.mScroller.isFinished();
        if (dragging && scrollX < 0) {
            if (mOverlayScrollState != 1) {
                mOverlayScrollState = 1;
                mLauncherOverlay.onScrollInteractionBegin();
            }
            int maxPull = Math.max(1, mWorkspace.getViewportWidth() / 4);
            mLauncherOverlay.onScrollChange(Math.min(100, -scrollX * 100 / maxPull), mWorkspace.isLayoutRtl());
        } else if (mOverlayScrollState == 1) {
            if (dragging) {
                // pulled back onto the first page before letting go: nothing to open
                mLauncherOverlay.onScrollChange(0, mWorkspace.isLayoutRtl());
            }
            mOverlayScrollState = 2;
            mLauncherOverlay.onScrollInteractionEnd();
        }
        if (mOverlayScrollState == 2 && scrollX >= 0) {
            mOverlayScrollState = 0;
            mLauncherOverlay.onScrollSettled();
        }
    }

    private class LauncherOverlayCallbacksImpl implements LauncherOverlayCallbacks {
        @Override
        public boolean canEnterFullImmersion() {
            return mState == State.WORKSPACE;
        }

        /** Hides the dock and page indicator while the overlay panel is shown. */
        @Override
        public boolean enterFullImmersion() {
            if (mState != State.WORKSPACE) {
                return false;
            }
            mHotseat.setAlpha(0f);
            if (mPageIndicator != null) {
                mPageIndicator.setAlpha(0f);
            }
            return true;
        }

        @Override
        public void exitFullImmersion() {
            mHotseat.setAlpha(1f);
            if (mPageIndicator != null) {
                mPageIndicator.setAlpha(1f);
            }
        }
    }

    // ----- Theme and system bars -----

    /** The icon pack changed: icons are rebuilt on the next resume. */
    public void applyTheme() {
        mIconCache.setThemePackageName(PreferenceUtils.getThemePackageName(this));
        mReloadProcess = true;
        mDrawerIconLayoutProcess = true;
    }

    public void setQsbColor() {
        setQsbBar();
    }

    /** Hides or shows the system status bar (full-screen window flags). */
    public void showhideStatusbar(boolean hide) {
        Utils.setWindowAttributes(this, hide);
    }

    /** The translucent clone bar stands in for the hidden status bar when enabled. */
    public void showhideCloneStatusbar() {
        if (mCloneStatusbar != null) {
            mCloneStatusbar.setVisibility(showCloneStatusbar ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams lp = mCloneStatusbar.getLayoutParams();
            lp.height = Utils.getStatusbarHeight(this);
            mCloneStatusbar.setLayoutParams(lp);
        }
    }

    /** Colours the clone status bar; transparency is subtracted from 255 for the alpha. */
    public void setStatusbarColor() {
        if (mCloneStatusbar != null) {
            mCloneStatusbar.setBackgroundColor(withTransparency(
                    PreferenceUtils.getDesktopStatusbarBackgroundColorValue(this),
                    PreferenceUtils.getDesktopStatusbarBackgroundTransparency(this)));
        }
    }

    private static int withTransparency(int color, int transparency) {
        return ((255 - transparency) << 24) + (color & 0x00ffffff);
    }

    /** A soft shadow at the top and bottom of the home screen, unless "hide shadow" is on. */
    public void setWorkspaceBackground(boolean force) {
        if (mWorkspaceBackgroundDrawable != null && !force) {
            return;
        }
        mWorkspaceBackgroundDrawable = PreferenceUtils.getDesktopHideShadow(this) ? null
                : new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] {0x40000000, 0x00000000, 0x00000000, 0x40000000});
        mDragLayer.setBackground(mWorkspaceBackgroundDrawable);
    }

    /** The dock style (shape, colour, image) when it is switched on. */
    private void setHotseatBackground() {
        if (PreferenceUtils.getDockStyleSwitch(this)) {
            DockStyleDrawable dockStyleDrawable = new DockStyleDrawable(getResources());
            PreferenceUtils.setDockStyleDrawable(this, dockStyleDrawable, true);
            mHotseat.setBackground(dockStyleDrawable);
        } else {
            mHotseat.setBackground(null);
        }
    }

    public void setDrawerBackgroundColor() {
        mAppsCustomizeTabHost.changeBackground();
    }

    public void setQuickDrawerColor() {
        mQuickAppDrawerTabHost.setBackgroundColor(withTransparency(
                PreferenceUtils.getDrawerQuickdrawerBackgroundColorValue(this),
                PreferenceUtils.getDrawerQuickdrawerBackgroundTransparency(this)));
    }

    /** Re-reads the unread settings: badge colours, the SMS/call/mail watchers and the counts. */
    public void initUnreadCount() {
        UnreadCountColorUtils.gInstance = UnreadCountColorUtils.getInstance(PreferenceUtils.getUnreadStyle(this));
        watchUnreadCounts();
        mAppsCustomizeContent.onPackagesUpdated(new ArrayList<>());
        updateUnreadCounts();
    }

    private boolean isUnreadOn(String key) {
        return PreferenceUtils.getBooleanValue(this, "preference_unreadcount") && PreferenceUtils.getBooleanValue(this, key);
    }

    /** Starts the watchers of the sources switched on, and stops the others. */
    private void watchUnreadCounts() {
        getContentResolver().unregisterContentObserver(mUnreadObserver);
        if (isUnreadOn("preference_unread_sms")) {
            watchUri(Telephony.Sms.CONTENT_URI);
        }
        if (isUnreadOn("preference_unread_missed_calls")) {
            watchUri(CallLog.Calls.CONTENT_URI);
        }
        if (isUnreadOn("preference_unread_gmail")) {
            watchUri(Uri.parse("content://" + GMAIL_PACKAGE));
        }
    }

    private void watchUri(Uri uri) {
        try {
            getContentResolver().registerContentObserver(uri, true, mUnreadObserver);
        } catch (SecurityException e) {
            // the provider is missing or closed to this app: no badge from it
        }
    }

    /**
     * Counts unread SMS (default SMS app), missed calls (dialer), Gmail conversations and the
     * notifications of the watched apps, and shows each count on the icons of its package.
     */
    private void updateUnreadCounts() {
        HashMap<String, Integer> counts = new HashMap<String, Integer>();
        if (isUnreadOn("preference_unread_sms")) {
            addCount(counts, Telephony.Sms.getDefaultSmsPackage(this), queryCount(Telephony.Sms.Inbox.CONTENT_URI,
                    Telephony.Sms.READ + " = ?", "0"));
        }
        if (isUnreadOn("preference_unread_missed_calls")) {
            ResolveInfo dialer = getPackageManager().resolveActivity(new Intent(Intent.ACTION_DIAL), 0);
            addCount(counts, dialer != null ? dialer.activityInfo.packageName : null, queryCount(CallLog.Calls.CONTENT_URI,
                    CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?", String.valueOf(CallLog.Calls.MISSED_TYPE), "1"));
        }
        if (isUnreadOn("preference_unread_gmail")) {
            addCount(counts, GMAIL_PACKAGE, getGmailUnreadCount());
        }
        if (PreferenceUtils.getBooleanValue(this, "preference_unreadcount")) {
            boolean k9 = PreferenceUtils.getBooleanValue(this, "preference_unread_k9mail");
            for (String pkg : mNotificationList) {
                if (Utils.isNotificationApp(this, pkg) || (k9 && "com.fsck.k9".equals(pkg))) {
                    addCount(counts, pkg, 1);
                }
            }
        }
        showUnreadCounts(getWindow().getDecorView(), counts);
    }

    private static void addCount(HashMap<String, Integer> counts, String pkg, int count) {
        if (pkg != null && count > 0) {
            Integer old = counts.get(pkg);
            counts.put(pkg, old != null ? old + count : count);
        }
    }

    /** Rows of uri that match selection; 0 when the provider is missing or its permission is not granted. */
    private int queryCount(Uri uri, String selection, String... args) {
        Cursor c = null;
        try {
            c = getContentResolver().query(uri, new String[] {"_id"}, selection, args, null);
            return c != null ? c.getCount() : 0;
        } catch (SecurityException e) {
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Unread conversations in the inbox (or, without the inbox-only setting, all mail) of each Google account. */
    private int getGmailUnreadCount() {
        String label = PreferenceUtils.getBooleanValue(this, "preference_unread_gmail_inbox") ? "^i" : "^all";
        int count = 0;
        try {
            for (Account account : AccountManager.get(this).getAccountsByType("com.google")) {
                Cursor c = getContentResolver().query(GoogleGmLabelUri.getLabelsUri(account.name),
                        new String[] {"canonicalName", "numUnreadConversations"}, null, null, null);
                while (c != null && c.moveToNext()) {
                    if (label.equals(c.getString(0))) {
                        count += c.getInt(1);
                    }
                }
                if (c != null) {
                    c.close();
                }
            }
        } catch (SecurityException e) {
            // no permission for the accounts or the mail provider
        }
        return count;
    }

    /** Sets the badge of every icon below v from the count of its package. */
    private static void showUnreadCounts(View v, HashMap<String, Integer> counts) {
        if (v instanceof BubbleTextView && v.getTag() instanceof ItemInfo) {
            Intent intent = ((ItemInfo) v.getTag()).getIntent();
            String pkg = intent == null ? null
                    : intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
            Integer count = pkg != null ? counts.get(pkg) : null;
            ((BubbleTextView) v).unreadCountInit();
            ((BubbleTextView) v).setUnreadCount(count != null ? count : 0);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                showUnreadCounts(((ViewGroup) v).getChildAt(i), counts);
            }
        }
    }

    // ----- Live weather effect -----

    /** The effect layers ask this: a shake does nothing while the mini-mode toggle bar is open. */
    @Override
    public boolean isToggleBarOpen() {
        return mToggleBar.isOpened();
    }

    /** This launcher has no private page. */
    @Override
    public boolean isCurrentPrivatePage() {
        return false;
    }

    /**
     * Shows the effect of Setting.getWeatherType() over the workspace. Snow (202), fog (204) and
     * storms (208) have a GL layer; other types remove it.
     */
    public void setWeatherView() {
        int type = Setting.getWeatherType();
        if (mWeatherView != null && mWeatherViewType == type) {
            mWeatherView.setGLAlpha(1f);
            return;
        }
        removeWeatherWithAnim(false);
        mWeatherView = type == 202 ? new GLSnowView(this) : type == 204 ? new GLFogView(this)
                : type == 208 ? new GLLightningView(this) : null;
        if (mWeatherView != null) {
            mWeatherViewType = type;
            mDragLayer.addView(mWeatherView, mDragLayer.indexOfChild(mWorkspace) + 1, new DragLayer.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        listenForShake(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
    }

    /** Listens to the accelerometer while listen is true (not paused) and an effect layer shows. */
    private void listenForShake(boolean listen) {
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensors.unregisterListener(mShakeListener);
        if (listen && mWeatherView != null) {
            sensors.registerListener(mShakeListener, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    /** Removes the effect layer; animated, it first fades out (the renderer steps its alpha per frame). */
    public void removeWeatherWithAnim(boolean animate) {
        final LiveWeatherGLView view = mWeatherView;
        if (view == null) {
            return;
        }
        mWeatherView = null;
        listenForShake(false);
        if (!animate) {
            mDragLayer.removeView(view);
            return;
        }
        view.setGLAlpha(0f);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDragLayer.removeView(view);
            }
        }, 1200);
    }

    /** Follows the weather service: its stored condition now, and each new one it reports. */
    public void openRealWeather() {
        mFollowRealWeather = true;
        // the refresh goes with the start: the service's receiver is registered only once it runs
        startService(new Intent(this, WeatherService.class).setAction(WeatherService.ACTION_REFRESH));
        bindWeatherTypeChanged(getStoredWeatherType());
    }

    public void closeRealWeather() {
        mFollowRealWeather = false;
        stopService(new Intent(this, WeatherService.class));
    }

    /**
     * The live weather type of the condition the weather service stored last (today's forecast in
     * weather_data.db, by day or night of its hour); 200 (none) before any was fetched.
     */
    private int getStoredWeatherType() {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = openOrCreateDatabase("weather_data.db", 0, null);
            c = db.rawQuery("SELECT todayForecastText, curHour FROM weather_data ORDER BY _id DESC LIMIT 1", null);
            if (c.moveToFirst()) {
                return WeatherInfoStruct.getLiveWeatherType(c.getString(0), c.getInt(1) >= 7 && c.getInt(1) <= 19);
            }
        } catch (RuntimeException e) {
            // no weather fetched yet (the table is made by the first fetch)
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return 200;
    }

    /** The weather service reports a new condition (a LiveWeather type); may come from any thread. */
    public void bindWeatherTypeChanged(final int weatherType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mFollowRealWeather || !Setting.getIsUsingRealWeather()) {
                    return;
                }
                Setting.setWeatherType(weatherType);
                WeatherIconController.getInstance().setWeatherType(weatherType);
                setWeatherView();
            }
        });
    }

    /** Touches also reach the weather effect (fog is wiped where the finger goes). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mWeatherView != null) {
            mWeatherView.updateMovtionEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    // ----- Hooks of the receivers and launch helpers -----

    public static ArrayList<String> getNotificationList(Launcher launcher) {
        return launcher.mNotificationList;
    }

    /** The main-thread handler (NotificationChangeReceiver posts message 3001 to it). */
    public static Handler getHandler(Launcher launcher) {
        return launcher.mHandler;
    }

    public static void setBatteryLevel(Launcher launcher, int level) {
        launcher.mBatteryLevel = level;
    }

    public static void setBatteryCharging(Launcher launcher, boolean charging) {
        launcher.mBatteryCharging = charging;
    }

    public static void updateBatteryStatus(Launcher launcher) {
        // Nothing in the program shows the battery state.
    }

    /**
     * App lock: a locked app opens through the unlock pattern screen instead. Returns true when
     * the launch was taken over.
     */
    public static boolean interceptLaunch(Context context, ComponentName comp) {
        if (comp == null || context instanceof UnlockPatternActivity || !SharePrefSetting.isAppLockEnabled(context)
                || !ComponentUtil.parseComponentNames(SharePrefSetting.getCommonSelectApplication(context)).contains(comp)) {
            return false;
        }
        UnlockPatternActivity.start(context, 1103, comp.flattenToString(), null);
        return true;
    }

    public static void onExternalLaunch(Context context) {
        // The call site (after an activity started) shows no purpose.
    }

    // ----- Device admin and premium -----

    /** Locks the screen through device admin (StandByActivity asks for it first if needed). */
    public void runDevicePolicy() {
        startActivity(new Intent(this, StandByActivity.class));
    }

    /** Opens the store page of the Prime app; nothing is unlocked here. */
    public static void onUpgradePrime(Context context) {
        openStorePage(context, PRIME_PACKAGE);
    }

    public static void onUpgradePrimeDonate(Context context) {
        openStorePage(context, PRIME_PACKAGE);
    }

    private static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
