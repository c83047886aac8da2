/*
 * Preference screen inflated from an XML resource that looks up three checkbox preferences and
 * wires two click handlers. One handler starts ChooseLockPattern, and the other opens
 * ChoseAppsActivity with the component names parsed from the stored app selection. The chooser's
 * answer comes back through onActivityResult, which writes the returned string to
 * SharePrefSetting, so the request code passed when launching the chooser must match the one
 * checked there. The action bar's home button finishes the activity.
 */
package com.dorlera.launcher.setting.pref;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.dorlera.launcher.locker.ChooseLockPattern;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.selectapp.ChoseAppsActivity;

public class CommonSecurityAndPrivacyPrefActivity extends PreferenceActivity {
    /**
     * Builds an explicit intent for this class with no extras and starts it from the given
     * context.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, CommonSecurityAndPrivacyPrefActivity.class));
    }

    private CheckBoxPreference hiddenAppPref, appLockPref, privateFolderPref;
    private boolean premiumUnlocked = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 68, the code the select-application handler passes, is handled here.
        // resultCode is not checked, and a result without a data intent is skipped.
        if (requestCode == 68 && data != null) {
            String selectedApps = data.getStringExtra("intent_key_apps");
            // A failure while storing is printed and otherwise ignored, so the call still reaches
            // the superclass.
            try {
                SharePrefSetting.setCommonSelectApplication(this, selectedApps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be inflated before findPreference can return them; each lookup below
        // yields null if the XML lacks that key.
        addPreferencesFromResource(R.xml.settings_common_security_and_privacy);
        hiddenAppPref = (CheckBoxPreference) findPreference("pref_common_lock_hidden_app");
        appLockPref = (CheckBoxPreference) findPreference("pref_common_enable_app_lock");
        privateFolderPref = (CheckBoxPreference) findPreference("pref_common_enable_private_folder");
        Preference changeUnlockPattern = findPreference("pref_common_change_unlock_pattern");
        if (changeUnlockPattern != null) {
            changeUnlockPattern
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // 1100 is the request code handed to ChooseLockPattern;
                            // onActivityResult here does not match it, so that result only reaches
                            // the superclass.
                            ChooseLockPattern.start(CommonSecurityAndPrivacyPrefActivity.this, 1100);
                            return true;
                        }
                    });
        }

        Preference selectApplication = findPreference("pref_common_select_application");
        if (selectApplication != null) {
            selectApplication
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // The stored selection string is parsed into component names and
                            // passed to the chooser along with the fixed string, the title and
                            // request code 68.
                            ChoseAppsActivity.startChoseAppsActivity(CommonSecurityAndPrivacyPrefActivity.this,
                                    ComponentUtil
                                            .parseComponentNames(SharePrefSetting
                                                    .getCommonSelectApplication(CommonSecurityAndPrivacyPrefActivity.this)),
                                    "com.dorlera.launcher;",
                                    getString(R.string.pref_common_select_application_title),
                                    68);
                            return true;
                        }
                    });
        }

        premiumUnlocked = ComponentUtil.shouldShowPrimePrompt(this,
                "com.dorlera.launcher.prokey",
                "com.dorlera.launcher.PREMIUN_KEY");

        // getActionBar can return null, for example under a theme without an action bar, so the up
        // arrow is set only when one exists.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hiddenAppPref = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow reports android.R.id.home; it finishes this activity instead of navigating
        // to a parent, returning to whatever screen lies below.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
