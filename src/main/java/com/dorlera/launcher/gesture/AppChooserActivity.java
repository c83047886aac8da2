/*
 * Lets the user choose what a launcher gesture does: a built-in launcher action, an installed app,
 * a shortcut created by another app, or a widget. It then records that choice. Callers start it
 * through the static start methods, which put the gesture type, an optional preference key and a
 * folder flag into the intent. onCreate reads these back, builds one list per tab and attaches a
 * click listener to each list. Gesture type 0 writes the choice to shared preferences under the
 * preference key. Types 3 and 4 write into the swipe-up or swipe-down fields of the launcher's
 * gesture dialog. A shortcut pick makes a round trip through a second activity whose result
 * reaches onActivityResult, and a completed pick ends in applyPreference, which refreshes the
 * Workspace gesture flags and finishes.
 */
package com.dorlera.launcher.gesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlera.launcher.AppInfo;
import com.dorlera.launcher.FolderInfo;
import com.dorlera.launcher.GestureSettingDialog;
import com.dorlera.launcher.ItemInfo;
import com.dorlera.launcher.Workspace;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;

public class AppChooserActivity extends Activity {
    /**
     * Request code for the shortcut-creation round trip; onActivityResult ignores results that
     * carry any other code.
     */
    private static int requestCode = 1;
    /**
     * Intent extra keys shared by the launch methods and onCreate; if an extra is absent, onCreate
     * falls back to gesture type 0, no key and no folder.
     */
    private static String FLING_GESTURE = "fling_gesture";
    private static String PREFERENCE_KEY = "preference_key";
    private static String FOLDER_INFO = "folder_info";
    /**
     * One adapter per tab, created together in onCreate and read by the click listeners through
     * the static accessors.
     */
    private AppChooserAdapter mGunnerShortcutAdapter;
    private AppChooserAdapter mAppsAdapter;
    private AppChooserAdapter mShortcutAdapter;
    private AppChooserAdapter mWidgetAdapter;
    private Context mContext;
    private ListView mGunnerShortcutList;
    private ListView mAppsList;
    private ListView mShortcutList;
    private ListView mWidgetList;
    /**
     * 0 is the preference-key mode; 3 and 4 select the swipe-up and swipe-down fields of the
     * gesture dialog.
     */
    private int gestureType;
    /**
     * Shared-preference key being edited; null when the chooser was started without one, in which
     * case applyPreference only finishes.
     */
    private String preferenceKey;

    static int getRequestCode() {
        return requestCode;
    }

    /**
     * These static accessors take the activity instance so the anonymous listeners and
     * AppChooserAdapter can reach its private fields.
     */
    static Context getContext(AppChooserActivity appChooserActivity) {
        return appChooserActivity.mContext;
    }

    /**
     * Starts the chooser for a gesture type with no preference key, with startActivity rather than
     * for a result.
     */
    public static void startChooser(Activity activity, int gestureType) {
        AppChooserActivity.launchChooser(activity, null, gestureType);
    }

    /**
     * Same as startChooser, except that a FolderInfo item sets the folder flag, which keeps the
     * widget tab out of the tab bar.
     */
    public static void startChooserForItem(Activity activity, int gestureType, ItemInfo item) {
        AppChooserActivity.launchChooserForItem(activity, null, gestureType, item);
    }

    /**
     * Key mode: gesture type 0 makes each pick be written to shared preferences under this key.
     */
    public static void startChooserForKey(Activity activity, String preferenceKey) {
        AppChooserActivity.launchChooser(activity, preferenceKey, 0);
    }

    /**
     * The key extra is added only when non-null, so getStringExtra in onCreate returns null for
     * keyless launches.
     */
    private static void launchChooser(Activity activity, String preferenceKey, int gestureType) {
        Intent i = new Intent(activity, AppChooserActivity.class);
        i.putExtra(FLING_GESTURE, gestureType);
        if (preferenceKey != null) {
            i.putExtra(PREFERENCE_KEY, preferenceKey);
        }
        activity.startActivity(i);
    }

    private static void launchChooserForItem(Activity activity, String preferenceKey, int gestureType, ItemInfo item) {
        Intent i = new Intent(activity, AppChooserActivity.class);
        i.putExtra(FLING_GESTURE, gestureType);
        if (preferenceKey != null) {
            i.putExtra(PREFERENCE_KEY, preferenceKey);
        }
        if (item instanceof FolderInfo) {
            i.putExtra(FOLDER_INFO, true);
        }
        activity.startActivity(i);
    }

    /**
     * Passes a null intent URI, so the dialog's URI field is set to "null_string" and its widget
     * flag is cleared.
     */
    static void applyGestureSetting(GestureSettingDialog dialog, int settingIndex, String target, CharSequence text, int gestureType) {
        AppChooserActivity.applyGestureSettingWithKey(dialog, settingIndex, target, null, text, gestureType);
    }

    static AppChooserAdapter getGunnerShortcutAdapter(AppChooserActivity appChooserActivity) {
        return appChooserActivity.mGunnerShortcutAdapter;
    }

    static int getGestureType(AppChooserActivity appChooserActivity) {
        return appChooserActivity.gestureType;
    }

    static String getPreferenceKey(AppChooserActivity appChooserActivity) {
        return appChooserActivity.preferenceKey;
    }

    static AppChooserAdapter getAppsAdapter(AppChooserActivity appChooserActivity) {
        return appChooserActivity.mAppsAdapter;
    }

    static AppChooserAdapter getShortcutAdapter(AppChooserActivity appChooserActivity) {
        return appChooserActivity.mShortcutAdapter;
    }

    static AppChooserAdapter getWidgetAdapter(AppChooserActivity appChooserActivity) {
        return appChooserActivity.mWidgetAdapter;
    }

    /**
     * Records a widget pick on the gesture dialog in the same way as applyGestureSettingWithKey,
     * except that the URI is always "null_string_widget" and the bWidget flag is set to true.
     * Gesture types other than 3 and 4 leave the dialog unchanged.
     */
    static void setWidget(GestureSettingDialog dialog, int settingIndex, String target, CharSequence text, int gestureType) {
        switch (gestureType) {
            case 3: {
                dialog.swipeUpIndex = settingIndex;
                if (target != null) {
                    dialog.swipeUpTarget = target;
                } else {
                    dialog.swipeUpTarget = "null_string";
                }
                dialog.swipeUpIntentUri = "null_string_widget";

                // A supplied label is shown as-is; without one, the dialog is given the setting
                // index to describe the action.
                if (text != null) {
                    dialog.setSwipeUpText(text);
                } else {
                    dialog.setSwipeUpAction(settingIndex);
                }
                dialog.bWidgetUp = true;
                break;
            }
            case 4: {
                dialog.swipeDownIndex = settingIndex;
                if (target != null) {
                    dialog.swipeDownTarget = target;
                } else {
                    dialog.swipeDownTarget = "null_string";
                }
                dialog.swipeDownIntentUri = "null_string_widget";
                if (text != null) {
                    dialog.setSwipeDownText(text);
                } else {
                    dialog.setSwipeDownAction(settingIndex);
                }
                dialog.bWidgetDown = true;
                break;
            }
        }
    }

    /**
     * Writes index, target, intent URI and label to swipe up (type 3) or swipe down (type 4). A
     * null target or URI is stored as the string "null_string" rather than null, and the widget
     * flag is cleared.
     */
    private static void applyGestureSettingWithKey(GestureSettingDialog dialog, int settingIndex, String target, String intentUri, CharSequence text, int gestureType) {
        switch (gestureType) {
            case 3: {
                dialog.swipeUpIndex = settingIndex;
                if (target != null) {
                    dialog.swipeUpTarget = target;
                } else {
                    dialog.swipeUpTarget = "null_string";
                }

                if (intentUri != null) {
                    dialog.swipeUpIntentUri = intentUri;
                } else {
                    dialog.swipeUpIntentUri = "null_string";
                }
                if (text != null) {
                    dialog.setSwipeUpText(text);
                } else {
                    dialog.setSwipeUpAction(settingIndex);
                }
                dialog.bWidgetUp = false;
                break;
            }
            case 4: {
                dialog.swipeDownIndex = settingIndex;
                if (target != null) {
                    dialog.swipeDownTarget = target;
                } else {
                    dialog.swipeDownTarget = "null_string";
                }

                if (intentUri != null) {
                    dialog.swipeDownIntentUri = intentUri;
                } else {
                    dialog.swipeDownIntentUri = "null_string";
                }
                if (text != null) {
                    dialog.setSwipeDownText(text);
                } else {
                    dialog.setSwipeDownAction(settingIndex);
                }
                dialog.bWidgetDown = false;
                break;
            }
        }
    }

    /**
     * The flag is passed straight through as applyPreference's canceled argument; the gunner list
     * passes true for a real action and false for the default row.
     */
    static void finishWithResult(AppChooserActivity appChooserActivity, boolean canceled) {
        appChooserActivity.applyPreference(canceled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the shortcut request is handled; any other outcome leaves
        // the chooser open.
        if (requestCode == AppChooserActivity.requestCode) {
            if (resultCode == RESULT_OK) {
                // A missing result or missing shortcut intent finishes without storing anything.
                if (data == null) {
                    this.applyPreference(true);
                    return;
                }
                // The standard shortcut-result extras: the intent to launch and its display name.
                Intent intent = (Intent)data.getParcelableExtra("android.intent.extra.shortcut.INTENT");
                String title = data.getStringExtra("android.intent.extra.shortcut.NAME");
                if (intent == null) {
                    this.applyPreference(true);
                    return;
                }
                // Puts the label inside the shortcut intent so that toURI carries it along with
                // the intent.
                intent.putExtra("shortcut_extra_name", title);
                switch (this.gestureType) {
                    case 0: {
                        // Key mode stores the intent URI separately and sets the preference itself
                        // to "7", the same index that types 3 and 4 pass to the dialog.
                        SharePrefSetting.setShortcutIntent(this.mContext, this.preferenceKey, intent.toURI());
                        SharePrefSetting.setRawStringPreference(this.mContext, this.preferenceKey, "7");
                        break;
                    }
                    case 3:
                    case 4: {
                        AppChooserActivity.applyGestureSettingWithKey(Workspace.mLauncher.gestureDialog, 7, null, intent.toURI(), title, this.gestureType);
                    }
                }
                // Passes true, so applyPreference takes its canceled branch and switches the
                // matching Workspace gesture family on.
                this.applyPreference(true);
            }
        }
    }

    // Updates the Workspace gesture flags for the edited preference, then closes.
    private void applyPreference(boolean canceled) {
        if (this.preferenceKey != null) {
            // canceled=true switches the family on unconditionally; the two-finger and rotate keys
            // have no case in this branch.
            if (canceled) {
                if (this.preferenceKey.equals("pref_guesture_swipe_down") || this.preferenceKey.equals("pref_guesture_swipe_up")) {
                    Workspace.swipeGesture = true;
                } else if (this.preferenceKey.equals("pref_guesture_pinch_in") || this.preferenceKey.equals("pref_guesture_pinch_out")) {
                    Workspace.pinchGesture = true;
                } else if (this.preferenceKey.equals("pref_guesture_desktop_double_tap")) {
                    Workspace.doubleTapGesture = true;
                }
            } else if (this.preferenceKey.equals("pref_guesture_swipe_down")) {
                Workspace.swipeGesture = SharePrefSetting.getGestureSwipeUp(this.mContext) != 0;
            } else if (this.preferenceKey.equals("pref_guesture_swipe_up")) {
                Workspace.swipeGesture = SharePrefSetting.getGestureSwipeDown(this.mContext) != 0;
            } else if (this.preferenceKey.equals("pref_guesture_pinch_in")) {
                Workspace.pinchGesture = SharePrefSetting.getGesturePinchOut(this.mContext) != 0;
            } else if (this.preferenceKey.equals("pref_guesture_pinch_out")) {
                Workspace.pinchGesture = SharePrefSetting.getGesturePinchIn(this.mContext) != 0;
            } else if (this.preferenceKey.equals("pref_guesture_desktop_double_tap")) {
                // Double tap has no paired gesture, so its flag is set to false outright.
                Workspace.doubleTapGesture = false;
            } else if (this.preferenceKey.equals("pref_guesture_two_fingers_up")) {
                Workspace.twoFingersGesture = SharePrefSetting.getGestureTwoFingersDown(this.mContext) != 0;
            } else if (this.preferenceKey.equals("pref_guesture_two_fingers_down")) {
                Workspace.twoFingersGesture = SharePrefSetting.getGestureTwoFingersUp(this.mContext) != 0;
            } else if (this.preferenceKey.equals("pref_guesture_two_fingers_rotate_ccw")) {
                Workspace.rotateGesture = SharePrefSetting.getGestureTwoFingersRotateCw(this.mContext) != 0;
            } else if (this.preferenceKey.equals("pref_guesture_two_fingers_rotate_cw")) {
                Workspace.rotateGesture = SharePrefSetting.getGestureTwoFingersRotateCcw(this.mContext) != 0;
            }
        }
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is its own context; the adapters reach it through getContext.
        this.mContext = this;
        this.gestureType = this.getIntent().getIntExtra(FLING_GESTURE, 0);
        this.preferenceKey = this.getIntent().getStringExtra(PREFERENCE_KEY);
        boolean folderInfo = this.getIntent().getBooleanExtra(FOLDER_INFO, false);
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_app_chooser, null);
        ViewGroup tabs = (ViewGroup)v.findViewById(R.id.dialog_tabs);
        ViewPager pager = (ViewPager)v.findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages, e.g. 32 px on a screen with density
        // 2.0.
        int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        pager.setPageMargin(dimension);
        // Tabs are added in order, each pairing a title with the id of a list inside the inflated
        // layout, so gunner actions come first.
        AppChooserTabView tabView = new AppChooserTabView(this.mContext, tabs, pager);
        tabView.addTab(R.string.shortcut_gunner_actions, R.id.gunner_shortcuts_list);
        tabView.addTab(R.string.group_applications, R.id.apps_list);
        tabView.addTab(R.string.group_shortcuts, R.id.shortcuts_list);
        // The widget tab is added only for swipe gestures that are not being set for a folder
        // item.
        if ((this.gestureType == 3 || this.gestureType == 4) && !folderInfo) {
            tabView.addTab(R.string.group_widget_shutter, R.id.widget_list);
        }
        this.mGunnerShortcutList = (ListView)v.findViewById(R.id.gunner_shortcuts_list);
        this.mGunnerShortcutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView parent, View view, int position, long id) {
                boolean found;
                int intentType = 0;
                // Position 0 with id -1 is the adapter's default row; choosing it stores action 0
                // and reports found=false.
                if (id == -1L && position == 0) {
                    found = false;
                } else {
                    // Subtracts one for the default row to reach the action list; for example,
                    // position 3 reads item 2, and its actionId becomes the stored value.
                    intentType = ((AppInfo)AppChooserAdapter.getItems(AppChooserActivity.getGunnerShortcutAdapter(AppChooserActivity.this)).get(position - (AppChooserAdapter.hasDefaultItem(AppChooserActivity.getGunnerShortcutAdapter(AppChooserActivity.this)) ? 1 : 0))).actionId;
                    // An action id of -1 makes the click do nothing and leaves the chooser open.
                    if (intentType == -1) {
                        return;
                    }
                    found = true;
                }
                switch (AppChooserActivity.getGestureType(AppChooserActivity.this)) {
                    case 0: {
                        // The id is stored as a decimal string, e.g. action 9 becomes "9"; commit
                        // writes synchronously before the activity finishes.
                        PreferenceManager.getDefaultSharedPreferences(AppChooserActivity.getContext(AppChooserActivity.this)).edit().putString(AppChooserActivity.getPreferenceKey(AppChooserActivity.this), intentType + "").commit();
                        break;
                    }
                    case 3:
                    case 4: {
                        AppChooserActivity.applyGestureSetting(Workspace.mLauncher.gestureDialog, intentType, null, null, AppChooserActivity.getGestureType(AppChooserActivity.this));
                        break;
                    }
                }
                // found goes in as applyPreference's canceled flag, so choosing a real action
                // takes the canceled branch.
                AppChooserActivity.finishWithResult(AppChooserActivity.this, found);
            }
        });
        this.mAppsList = (ListView)v.findViewById(R.id.apps_list);
        this.mAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView parent, View view, int position, long id) {
                // The apps adapter is built without a default row, so the offset here is zero and
                // the position indexes items directly.
                AppInfo item = (AppInfo)AppChooserAdapter.getItems(AppChooserActivity.getAppsAdapter(AppChooserActivity.this)).get(position - (AppChooserAdapter.hasDefaultItem(AppChooserActivity.getAppsAdapter(AppChooserActivity.this)) ? 1 : 0));
                StringBuffer pkgAction = new StringBuffer();
                if (item != null) {
                    // Encodes the app as package;class;title; with a trailing separator, e.g.
                    // "com.example.clock;com.example.clock.Main;Clock;".
                    pkgAction.append(item.componentName.getPackageName()).append(";").append(item.componentName.getClassName()).append(";").append(item.title).append(";");
                }
                String packageAction = pkgAction.toString();
                if (packageAction == "") {
                    Toast.makeText(AppChooserActivity.getContext(AppChooserActivity.this), R.string.pre_more_notification_unsave, 0).show();
                    return;
                }
                if (packageAction == null) {
                    AppChooserActivity.finishWithResult(AppChooserActivity.this, true);
                    return;
                }
                switch (AppChooserActivity.getGestureType(AppChooserActivity.this)) {
                    case 0: {
                        // Key mode sets the preference to "6" and stores the encoded app under the
                        // key with "_string" appended.
                        PreferenceManager.getDefaultSharedPreferences(AppChooserActivity.getContext(AppChooserActivity.this)).edit().putString(AppChooserActivity.getPreferenceKey(AppChooserActivity.this), "6").commit();
                        SharePrefSetting.setGestureStringPreference(AppChooserActivity.getContext(AppChooserActivity.this), packageAction, AppChooserActivity.getPreferenceKey(AppChooserActivity.this) + "_string");
                        Toast.makeText(AppChooserActivity.getContext(AppChooserActivity.this), R.string.pre_more_notification_save, 0).show();
                        break;
                    }
                    case 3:
                    case 4: {
                        // Index 6 marks an app choice on the dialog, with the encoded string as
                        // the target and the app title as the label.
                        AppChooserActivity.applyGestureSetting(Workspace.mLauncher.gestureDialog, 6, packageAction, item.title, AppChooserActivity.getGestureType(AppChooserActivity.this));
                    }
                }
                AppChooserActivity.finishWithResult(AppChooserActivity.this, true);
            }
        });
        this.mShortcutList = (ListView)v.findViewById(R.id.shortcuts_list);
        this.mShortcutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Launches the chosen app's shortcut-creation activity; its result returns to
                // onActivityResult under the shared request code.
                AppChooserActivity.this.startActivityForResult(AppChooserActivity.getShortcutAdapter(AppChooserActivity.this).getLaunchIntent(position), AppChooserActivity.getRequestCode());
            }
        });
        this.mWidgetList = (ListView)v.findViewById(R.id.widget_list);
        // Widget clicks are handled by a separate listener that receives this activity.
        this.mWidgetList.setOnItemClickListener(new WidgetListClickListener(this));
        // Adapters are created only when none exist yet, and all four are created together.
        if (this.mGunnerShortcutAdapter == null && this.mAppsAdapter == null && this.mShortcutAdapter == null && this.mWidgetAdapter == null) {
            // Only the gunner actions get a default row; only the apps adapter reads the launcher
            // model's cached app list instead of querying.
            this.mGunnerShortcutAdapter = new AppChooserAdapter(this, null, true, false);
            this.mAppsAdapter = new AppChooserAdapter(this, new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER"), false, true);
            this.mShortcutAdapter = new AppChooserAdapter(this, new Intent("android.intent.action.CREATE_SHORTCUT").addCategory("android.intent.category.DEFAULT"), false, false);
            this.mWidgetAdapter = new AppChooserAdapter(this, null, false, false, true);
        }
        // Attaches adapters only when every list view was found in the layout and every adapter
        // exists.
        if (this.mGunnerShortcutAdapter != null && this.mGunnerShortcutList != null && this.mAppsAdapter != null && this.mAppsList != null && this.mShortcutAdapter != null && this.mShortcutList != null && this.mWidgetAdapter != null && this.mWidgetList != null) {
            this.mGunnerShortcutList.setAdapter(this.mGunnerShortcutAdapter);
            this.mAppsList.setAdapter(this.mAppsAdapter);
            this.mShortcutList.setAdapter(this.mShortcutAdapter);
            this.mWidgetList.setAdapter(this.mWidgetAdapter);
        }
        // The content view is set last, once every list has its adapter.
        this.setContentView(v);
    }
}
