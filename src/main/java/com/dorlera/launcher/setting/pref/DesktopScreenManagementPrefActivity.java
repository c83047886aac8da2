/*
 * Preference screen inflated from XML that logs a tracking event when opened and when either of
 * two of its preferences is clicked. Clicking the lock-desktop checkbox also writes false to a
 * stored unlock value whenever the box ends up checked. Clicking the how-to entry shows a dark
 * MaterialDialog with a title and content text. Every tracking call catches its own exceptions, so
 * a tracking failure does not interrupt navigation.
 */
package com.dorlera.launcher.setting.pref;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.util.TrackUtil;
import com.dorlera.launcherxbeta.R;

public class DesktopScreenManagementPrefActivity extends PreferenceActivity {
    
    /**
     * The activity is started before tracking, so an exception from tracking, which is swallowed,
     * cannot stop it from opening.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, DesktopScreenManagementPrefActivity.class));
        try {
            TrackUtil.trackEvent("ScreenManagementPrefActivity", "openGunnerSetting");
        } catch (Exception e) {
        }
    }
    /**
     * Static and package-visible, so it needs only an Activity to attach to. It uses white text
     * and buttons on a blue-grey background under the dark theme, and the content text is added to
     * the builder just before show().
     */
    static void showHowToAddDesktopDialog(Activity activity) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(R.string.pref_desktop_how_to_add_desktop_title)
                .titleGravity(GravityEnum.START)
                .contentColorRes(android.R.color.white)
                .positiveColorRes(android.R.color.white)
                .negativeColorRes(android.R.color.white)
                .backgroundColorRes(R.color.material_blue_grey_800)
                .theme(Theme.DARK);
        builder.content(R.string.pref_destop_how_to_add_desktop_content);
        builder.show();
    }
    /**
     * Logs the preference's key as the event label; any exception, including one from a null
     * preference, is swallowed.
     */
    public static void trackPreferenceClick(Preference preference) {
        try {
            TrackUtil.trackEvent("ScreenManagementPrefActivity_onPreferenceClick", preference.getKey());
        } catch (Exception e) {
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_desktop_screen_management);
        final CheckBoxPreference lockPref = (CheckBoxPreference) findPreference("pref_desktop_lock_desktop");
        if (lockPref != null) {
            lockPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    trackPreferenceClick(preference);
                    // CheckBoxPreference toggles itself before the click listener runs, so
                    // isChecked is the new state. Turning the lock on resets the unlock value to
                    // false, while turning it off leaves that value untouched.
                    if (lockPref.isChecked()) {
                        SharePrefSetting.setDesktopUnlockValue(DesktopScreenManagementPrefActivity.this,
                                                               false);
                    }
                    return true;
                }
            });
        }
        Preference howToAddPref = findPreference("pref_destop_how_to_add_desktop");
        if (howToAddPref != null) {
            howToAddPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    trackPreferenceClick(preference);
                    showHowToAddDesktopDialog(DesktopScreenManagementPrefActivity.this);
                    return true;
                }
            });
        }
        
    }
}
