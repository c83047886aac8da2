/*
 * Drives the desktop settings screen. onCreate picks the full or basic preference XML by the prime
 * flag, and init() wires listeners that match the keys of whichever XML was loaded. Swipe-to-open
 * and infinite scroll are kept mutually exclusive: turning either on clears the other switch and
 * its stored value. The notification switch can only be turned on once the accessibility service
 * is enabled; otherwise it offers the accessibility settings and rejects the change. In the basic
 * layout, premium entries show a premium dialog instead of their feature.
 */
package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.accessibility.NotificationAccessibilityService;
import com.dorlera.launcherxbeta.selectapp.SingleChooseAppActivity;
import com.dorlera.launcherxbeta.settings.materialpreference.SwitchCompatPreference;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.utils.Utils;

@SuppressLint("ResourceAsColor")
public class LauncherSettingDesktop extends BasePreferenceFragment {

    SwitchCompatPreference mPrefDesktopEnableSwipe;
    SwitchCompatPreference mPrefDesktopInfiniteScroll;
    Preference mPrefSwipeChooseApplication;
    SwitchCompatPreference mPrefLockDesktop;
    SwitchCompatPreference mPrefShowNotification;

    /**
     * These keys exist only in the prime XML, so both fields stay null in the basic layout.
     */
    Preference mPrefCustomiseTouchListener;
    SwitchCompatPreference mPrefTransparentStatusbarClone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init() must branch on the same flag, because several keys exist in only one of the two
        // resources.
        if (PreferenceUtils.getPrime(getActivity())) {
            addPreferencesFromResource(R.xml.preferences_launchersettings_desktop);
        } else {
            addPreferencesFromResource(R.xml.preferences_launchersettings_desktop_basic);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);



        // Runs once, on the first layout pass. It removes itself before calling getAdapter, and
        // that call's result is discarded.
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mListView.getAdapter();
            }
        });
        return view;
    }

    @Override
    public void init() {

        mPrefDesktopEnableSwipe = (SwitchCompatPreference) findPreference("preference_desktop_enable_swipe_to_open_app");
        // This listener reads mPrefDesktopInfiniteScroll, which is assigned further down. That
        // works because both fields are set before any user change can fire.
        mPrefDesktopEnableSwipe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The change listener runs before the new value is stored, so isChecked() still
                // returns the old state, and false here means the switch is being turned on.
                // Example: old swipe false and scroll true ends with swipe true and scroll false,
                // both in the UI and in storage.
                if (!mPrefDesktopEnableSwipe.isChecked()) {
                    mPrefDesktopInfiniteScroll.setChecked(false);
                    PreferenceUtils.setDesktopInfiniteScroll(getActivity(), false);
                    PreferenceUtils.setDesktopEnableSwipeToOpenApp(getActivity(), true);
                } else {
                    PreferenceUtils.setDesktopEnableSwipeToOpenApp(getActivity(), false);
                }
                return true;
            }
        });

        mPrefDesktopInfiniteScroll = (SwitchCompatPreference) findPreference("preference_desktop_infinite_scroll");
        mPrefDesktopInfiniteScroll.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Mirrors the swipe listener: turning infinite scroll on forces swipe-to-open off
                // in the UI and in storage.
                if (!mPrefDesktopInfiniteScroll.isChecked()) {
                    mPrefDesktopEnableSwipe.setChecked(false);
                    PreferenceUtils.setDesktopInfiniteScroll(getActivity(), true);
                    PreferenceUtils.setDesktopEnableSwipeToOpenApp(getActivity(), false);
                } else {
                    PreferenceUtils.setDesktopInfiniteScroll(getActivity(), false);
                }
                return true;
            }
        });

        mPrefSwipeChooseApplication = findPreference("preference_desktop_swipe_choose_application");
        mPrefSwipeChooseApplication.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the app chooser with the currently stored choice and this preference's
                // key.
                SingleChooseAppActivity.startChooseAppActivity(getActivity(), PreferenceUtils.getDesktopSwipeChooseApplication(getActivity()), "preference_desktop_swipe_choose_application");
                return true;
            }
        });

        mPrefLockDesktop = (SwitchCompatPreference) findPreference("preference_desktop_lock_desktop");
        mPrefLockDesktop.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // When the lock is being turned on, the separate unlock value is stored as false.
                // Turning the lock off writes nothing extra.
                if (!mPrefLockDesktop.isChecked()) {
                    PreferenceUtils.setDesktopUnLockDesktop(getActivity(), false);
                }
                return true;
            }
        });

        mPrefShowNotification = (SwitchCompatPreference) findPreference("preference_desktop_show_notification");
        mPrefShowNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (!mPrefShowNotification.isChecked()) {
                    // Turning the switch on is allowed only when this accessibility service is
                    // already enabled.
                    if (!Utils.isEnableAccessibility(getActivity(), "com.dorlera.launcherxbeta/com.dorlera.launcherxbeta.accessibility.NotificationAccessibilityService")) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                                .titleGravity(GravityEnum.START).contentColorRes(android.R.color.white)
                                .positiveColorRes(android.R.color.white)
                                .negativeColorRes(android.R.color.white)
                                .backgroundColorRes(R.color.custom_theme_dialogcolor)
                                .theme(Theme.DARK);
                        builder.title(R.string.pref_desktop_show_notification_title);
                        builder.content(R.string.pref_desktop_show_notification_content);
                        builder.negativeText(R.string.no);
                        builder.positiveText(R.string.yes);
                        builder.callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                // Request code 2001 goes to the host activity's onActivityResult,
                                // not to this fragment.
                                getActivity().startActivityForResult(intent, 2001);
                            }

                            @Override
                            public void onNegative(MaterialDialog materialDialog) {

                            }

                            @Override
                            public void onNeutral(MaterialDialog materialDialog) {

                            }
                        });
                        builder.show();

                        // Returning false rejects the change, and unchecking keeps the switch off
                        // until the user enables the service and tries again.
                        mPrefShowNotification.setChecked(false);
                        return false;
                    }
                } else {
                    // Turning the switch off stops the notification service at once.
                    NotificationAccessibilityService.stopNotificationService(getActivity());
                }
                return true;
            }
        });

        if (PreferenceUtils.getPrime(getActivity())) {
            mPrefCustomiseTouchListener = (Preference) findPreference("preference_desktop_custom_touch_listener");
            // The host must be a LauncherSettingActivity or this cast throws. The click switches
            // the host to its customise page.
            mPrefCustomiseTouchListener.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((LauncherSettingActivity) getActivity()).swipeCustomisePage();
                    return true;
                }
            });

            mPrefTransparentStatusbarClone = (SwitchCompatPreference) findPreference("preference_desktop_transparent_statusbar_clone");
            mPrefTransparentStatusbarClone.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // An old state of checked means the switch is being turned off, which stops
                    // the notification service.
                    if (mPrefTransparentStatusbarClone.isChecked()) {
                        NotificationAccessibilityService.stopNotificationService(getActivity());
                    }
                    return true;
                }
            });
        } else {
            // These three entries use the fragment itself as their click listener, so its own
            // onPreferenceClick handles them.
            findPreference("preference_qsb_background").setOnPreferenceClickListener(this);
            findPreference("preference_desktop_statusbar_background").setOnPreferenceClickListener(this);
            findPreference("preference_desktop_transparent_statusbar_clone").setOnPreferenceClickListener(this);

            // Shared by the remaining premium-only entries. Each click shows the premium dialog
            // and is consumed.
            Preference.OnPreferenceClickListener listener = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Utils.showPremiumSwipeDialog(getActivity());
                    return true;
                }
            };
            findPreference("preference_desktop_swipe_back_to_launcher").setOnPreferenceClickListener(listener);
            findPreference("preference_desktop_show_touch_listener").setOnPreferenceClickListener(listener);//预览效果
            findPreference("preference_desktop_custom_touch_listener").setOnPreferenceClickListener(listener);//自定义
        }
    }
}
