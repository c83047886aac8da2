/*
 * Backs the advanced settings screen by wiring five preferences from an XML resource to actions:
 * resetting settings to defaults, killing the launcher process, importing from another launcher,
 * saving a named backup and restoring one. init() finds each preference by key and attaches a
 * click listener. Most listeners build a dark MaterialDialog with white text and act only from its
 * positive button. The restore flow lists the backup folder into the shared mBackupFiles field,
 * and the clicked row's index later reads from that array. resetDevicePolicy's two branches share
 * mComponentName and the isReset flag.
 */
package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcherxbeta.DeviceAdminHomeButtonReceiver;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.settings.importlauncher.BaseLauncherInfo;
import com.dorlera.launcherxbeta.settings.importlauncher.LauncherListView;
import com.dorlera.launcherxbeta.utils.BackupUtil;
import com.dorlera.launcherxbeta.utils.LauncherDBUtil;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class LauncherSettingAdvanced extends BasePreferenceFragment {

    /**
     * Each preference is looked up by key in init(). If the XML lacks a key, findPreference
     * returns null and the listener call that follows it throws.
     */
    Preference resetToDefault;
    Preference restartLauncher;
    Preference importLauncher;
    Preference backupLauncher;
    Preference restoreLauncher;

    /**
     * Refilled from the backup folder on every restore click and sorted newest first. The item
     * callback indexes it with the clicked row, so the array must stay unchanged between showing
     * the list and confirming.
     */
    private File[] mBackupFiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key looked up in init() must exist in this resource.
        addPreferencesFromResource(R.xml.preferences_launchersettings_advance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        resetToDefault = findPreference("preference_advance_reset_to_default");
        // The reset happens only from the positive button of this confirmation dialog.
        resetToDefault.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .title(R.string.restore_default_title)
                        .content(R.string.restore_dialog_msg)
                        .titleGravity(GravityEnum.START).contentColorRes(android.R.color.white)
                        .positiveColorRes(android.R.color.white)
                        .negativeColorRes(android.R.color.white)
                        .backgroundColorRes(R.color.custom_theme_dialogcolor)
                        .theme(Theme.DARK);
                builder.negativeText(R.string.cancel);
                builder.positiveText(R.string.confirm);
                builder.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        // Settings are reset before the device-admin request.
                        // resetDevicePolicy(context) passes requestCode -1, so no result comes
                        // back to onActivityResult.
                        PreferenceUtils.initSettings(getActivity());
                        resetDevicePolicy(getActivity());
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {

                    }

                    @Override
                    public void onNeutral(MaterialDialog materialDialog) {

                    }
                });
                builder.show();
                return true;
            }
        });

        restartLauncher=findPreference("preference_advance_restart_launcher");
        restartLauncher.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Kills the app's own process by its pid, which stops every component running in
                // it and drops in-memory state.
                android.os.Process.killProcess(android.os.Process.myPid());
                return true;
            }
        });

        importLauncher=findPreference("preference_advance_import");
        importLauncher.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .title(R.string.pref_more_import_desktop_title)
                        .titleGravity(GravityEnum.START).contentColorRes(android.R.color.white)
                        .positiveColorRes(android.R.color.white)
                        .negativeColorRes(android.R.color.white)
                        .backgroundColorRes(R.color.custom_theme_dialogcolor)
                        .theme(Theme.DARK);

                // If no launchers are found, the dialog shows a message and a confirm button. If
                // any are found, LauncherListView is the whole body and the dialog has no buttons
                // of its own.
                List<BaseLauncherInfo> list = BaseLauncherInfo.getLauncherList(getActivity());
                if (list.size() > 0) {
                    builder.customView(new LauncherListView(getActivity(), list), false);
                } else {
                    builder.content(R.string.inexistence_import_launcher);
                    builder.positiveText(R.string.confirm);
                }

                builder.show();
                return true;
            }
        });

        backupLauncher=findPreference("preference_advance_backup");
        backupLauncher.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .titleGravity(GravityEnum.START).contentColorRes(android.R.color.white)
                        .positiveColorRes(android.R.color.white)
                        .negativeColorRes(android.R.color.white)
                        .backgroundColorRes(R.color.custom_theme_dialogcolor)
                        .theme(Theme.DARK);

                // Inflated with a null parent because the dialog hosts the view, not a view group
                // of this fragment.
                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_create_backup, null);
                final EditText titleEdit = (EditText) view.findViewById(R.id.backupTitleId);
                // Prefills the name with the current time as year-month-day_hour-minute-second,
                // where kk gives hours 1 to 24. Default names therefore differ per second.
                titleEdit.setText(DateFormat.format("yyyy-MM-dd_kk-mm-ss", Calendar.getInstance()));
                builder.title(R.string.pref_more_backup_title)
                        .customView(view, false);

                builder.negativeText(R.string.cancel);
                builder.positiveText(R.string.confirm);

                builder.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        try {
                            // Whatever text is in the field when the user confirms becomes the
                            // backup's name.
                            LauncherDBUtil.backupLauncher(getActivity(), titleEdit.getText().toString());
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.pref_error), Toast.LENGTH_SHORT).show();
                            // On any failure, the directory under the backup root named after the
                            // same title is deleted. This stops a half-written backup from showing
                            // up in the restore list.
                            LauncherDBUtil.removeDir(BackupUtil.getExternalGunnerLauncherBackupPath() + "/" + titleEdit.getText().toString());
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {

                    }

                    @Override
                    public void onNeutral(MaterialDialog materialDialog) {

                    }
                });

                builder.show();
                return true;
            }
        });

        restoreLauncher=findPreference("preference_advance_restore");
        restoreLauncher.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // listFiles returns null when the path is missing or is not a directory. In that
                // case no dialog is shown, but the click is still consumed.
                String path = BackupUtil.getExternalGunnerLauncherBackupPath();

                mBackupFiles = new File(path).listFiles();

                if (mBackupFiles != null) {
                    File temFile;

                    //排序，选择排序法，根据文件修改的时间排序实现从最新到最老的排序
                    for (int i = 1; i < mBackupFiles.length; i++) {
                        for (int j = i; j < mBackupFiles.length; j++) {
                            if (mBackupFiles[i - 1].lastModified() < mBackupFiles[j].lastModified()) {
                                temFile = mBackupFiles[i - 1];
                                mBackupFiles[i - 1] = mBackupFiles[j];
                                mBackupFiles[j] = temFile;
                            }
                        }
                    }


                    // Row i of the list shows mBackupFiles[i], so the which index given to the
                    // callback maps back to the same file.
                    String[] names = new String[mBackupFiles.length];
                    for (int i = 0; i < mBackupFiles.length; i++) {
                        names[i] = mBackupFiles[i].getName();
                    }

                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                            .titleGravity(GravityEnum.START).contentColorRes(android.R.color.white)
                            .positiveColorRes(android.R.color.white)
                            .negativeColorRes(android.R.color.white)
                            .backgroundColorRes(R.color.custom_theme_dialogcolor)
                            .theme(Theme.DARK);
                    builder.title(R.string.pref_more_restore_title);
                    builder.items(names);
                    builder.itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {
                            // A second yes/no dialog must be confirmed before anything is
                            // restored.
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                                    .titleGravity(GravityEnum.START).contentColorRes(android.R.color.white)
                                    .positiveColorRes(android.R.color.white)
                                    .negativeColorRes(android.R.color.white)
                                    .backgroundColorRes(R.color.custom_theme_dialogcolor)
                                    .theme(Theme.DARK);
                            builder.title(R.string.pref_more_restore_title)
                                    .content(R.string.pref_more_restore_item_context);
                            builder.positiveText(R.string.yes);
                            builder.negativeText(R.string.no);
                            builder.callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog materialDialog) {
                                    try {
                                        // The File overload is called with the chosen backup. If
                                        // it throws, the kill is never scheduled and an error
                                        // message is shown.
                                        LauncherDBUtil.backupLauncher(getActivity(), mBackupFiles[which]);
                                        // The Handler is created on the main thread and waits 1000
                                        // ms before ending the process, so the kill comes a second
                                        // after the call returns.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                            }
                                        }, 1000);
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.pref_error), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onNegative(MaterialDialog materialDialog) {

                                }

                                @Override
                                public void onNeutral(MaterialDialog materialDialog) {

                                }
                            });
                            builder.show();
                        }
                    });
                    builder.show();
                }
                return true;
            }
        });
    }

    /**
     * Set when the add-admin request is sent and read when the admin is removed. Null means no
     * component is recorded.
     */
    ComponentName mComponentName = null;

    private void resetDevicePolicy(final Context context) {
        resetDevicePolicy(context, false, -1);
    }

    /**
     * Gate for sending the add-admin request. The removal branch clears it and a delayed task sets
     * it back after 1000 ms, so any request made within that second is skipped.
     */
    boolean isReset = true;

    /**
     * With isResetByChoose false, builds the component for DeviceAdminHomeButtonReceiver and opens
     * the system add-device-admin screen. With true, removes that admin if one was recorded. Any
     * exception in either branch is swallowed, including the cast failing when context is not an
     * Activity.
     */
    private void resetDevicePolicy(final Context context, boolean isResetByChoose, int requestCode) {
        if (!isResetByChoose) {
            try {
                if (isReset) {
                    mComponentName = new ComponentName(context.getApplicationContext(), DeviceAdminHomeButtonReceiver.class);
                    // A negative requestCode such as -1 makes startActivityForResult deliver no
                    // result.
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mComponentName);
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            } catch (Exception e) {

            }
        } else {
            try {
                isReset = false;

                // Removal is skipped when no component was recorded, but the flag still goes false
                // and returns to true after the delay.
                if (mComponentName != null) {
                    ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).removeActiveAdmin(mComponentName);
                }
                mComponentName = null;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isReset = true;
                    }
                }, 1000);
            } catch (Exception e) {

            }
        }
    }
}
