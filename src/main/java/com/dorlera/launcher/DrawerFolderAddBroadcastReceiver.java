/*
 * Turns launcher broadcasts into actions on the Launcher given at construction. An add-folder
 * event wraps each received component in a shortcut, creates a folder or tab, lays the shortcuts
 * out row by row, saves each through LauncherModel, and registers the folder in the shared folder
 * map before the app drawer is redrawn. Other actions open the app chooser for sidebar favorites,
 * change brightness, or read folder ids for hidden-app changes.
 */
package com.dorlera.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcherxbeta.FolderInfo;
import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.ShortcutInfo;
import com.dorlera.launcherxbeta.selectapp.ChoseAppsActivity;
import com.dorlera.slidingmenu.ShortcutLayout;

import java.util.ArrayList;
import java.util.Iterator;

public final class DrawerFolderAddBroadcastReceiver extends BroadcastReceiver {
    /**
     * Every handled action works through this launcher rather than the Context passed to
     * onReceive.
     */
    final Launcher launcher;

    public DrawerFolderAddBroadcastReceiver(Launcher context) {
        this.launcher = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.dorlera.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT")) {
                // A missing list becomes empty, so the folder or tab is still created, just with
                // no shortcuts.
                ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("intent_key_apps");
                if (parcelableArrayListExtra == null) {
                    parcelableArrayListExtra = new ArrayList();
                }
                String stringExtra = intent.getStringExtra("intent_key_title");
                // -1, the default when the extra is absent, selects a plain folder; any other
                // value creates a tab.
                int intExtra = intent.getIntExtra("intent_folder_type", -1);
                int intExtra2 = intent.getIntExtra("intent_keep_app", 0);
                int intExtra3 = intent.getIntExtra("intent_color", -1);
                ArrayList arrayList = new ArrayList();
                Iterator it = parcelableArrayListExtra.iterator();
                while (it.hasNext()) {
                    ComponentName componentName = (ComponentName) it.next();
                    // Null entries are dropped before layout, so grid positions stay consecutive.
                    if (componentName != null) {
                        arrayList.add(new ShortcutInfo(componentName, LauncherAppState.getInstance().getIconCache()));
                    }
                }
                int size = arrayList.size();
                if (size >= 0) {
                    FolderInfo folderInfo;
                    if (intExtra == -1) {
                        folderInfo = this.launcher.createFolder(stringExtra);
                    } else {
                        folderInfo = this.launcher.createTab(stringExtra);
                    }
                    folderInfo.mKeepFlag = intExtra2;
                    folderInfo.nColor = intExtra3;
                    // number of items placed per row, depending on how many apps the folder holds
                    int i = size < 5 ? 2 : size < 10 ? 3 : 4;
                    // With 7 apps there are 3 per row, so item 5 lands at 5 / 3 = 1 and 5 % 3 = 2.
                    for (int i2 = 0; i2 < size; i2++) {
                        int i3 = i2 / i;
                        // The folder type in intExtra has already been used, so the variable now
                        // holds the column.
                        intExtra = i2 % i;
                        ShortcutInfo shortcutInfo = (ShortcutInfo) arrayList.get(i2);
                        // Each shortcut is stored under the folder's id with screen 0, the row and
                        // column computed above.
                        LauncherModel.addOrMoveItemInDatabase(this.launcher, shortcutInfo, folderInfo.id, 0L, i3, intExtra);
                        folderInfo.add(shortcutInfo);
                    }
                    // Registering the folder in the shared map keyed by its id lets other model
                    // code find it.
                    LauncherModel.sBgFolders.put(folderInfo.id, folderInfo);
                    // The sender decides between a full reload of all apps and rebuilding only the
                    // drawer pages.
                    if (intent.getBooleanExtra("extra_refresh_allapps_view", false)) {
                        this.launcher.mAppsCustomizeContent.refreshAllApps();
                        return;
                    } else {
                        // the program's drawer has no update by component: rebuild its pages
                        this.launcher.mAppsCustomizeContent.invalidatePageData();
                        return;
                    }
                }
            }
            if (action.equals("com.dorlera.launcher.ACTION_TOUCHER_ADD_FAVORITE_APPS")) {
                // The favorite packages saved in settings are parsed into component names and
                // handed to the chooser with its title.
                ChoseAppsActivity.startChoseAppsActivity(this.launcher, ComponentUtil.parseComponentNames(SharePrefSetting.getSideBarFavoriteAppPkg(this.launcher)), this.launcher.getString(R.string.sidebar_favorite_app_title), 51);
            } else if (action.equals("com.dorlera.launcher.ACTION_TOUCHER_CHANGE_BRIGHTNESS")) {
                // When the progress extra is absent, -1 is passed on.
                ShortcutLayout.setBrightness(intent.getIntExtra("extra_change_brightness_progress", -1), this.launcher);
            } else if (action.equals("com.dorlera.launcher.ACTION_TOUCHER_BY_UPDATA_BRIGHTNESS")) {
                // Same progress extra as above, but applied through the window brightness call.
                ShortcutLayout.setWindowBrightness(intent.getIntExtra("extra_change_brightness_progress", -1), this.launcher);
            } else if (action.equals("com.dorlera.launcher.ACTION_HIDE_APPS_CHANGE")) {
                ArrayList<Integer> integerArrayListExtra = intent.getIntegerArrayListExtra("extra_hide_apps_change_folder_ids");
                // Nothing further happens for a missing or empty id list.
                if (!(integerArrayListExtra == null || integerArrayListExtra.size() == 0)) {
                    intent.getParcelableArrayListExtra("extra_hide_apps_change_folder_contents");
                    for (int i4 = 0; i4 < integerArrayListExtra.size(); i4++) {
                    }
                }
            }
        }
    }
}
