/*
 * Shows the settings menu as a list built from the menus string array and the menu_icons typed
 * array, with the first row replaced by a toggle for the default home launcher. Three fields are
 * shared between the adapter's click handler and initDefaultLauncherSetting: the current row-0
 * image, whether this package is the default home app, and a flag that blocks clicks until that
 * state has been read. To change the default, either directly or after a confirmation dialog, the
 * code enables HomeReset, starts the home chooser for a result, and disables HomeReset again.
 */
package com.dorlera.launcherxbeta.settings;

import android.app.ListFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcherxbeta.R;

public class LauncherSettingListFragment extends ListFragment {

  /**
   * Starts true, so toggle clicks do nothing until initDefaultLauncherSetting has run; that method
   * sets it false in both branches.
   */
  private boolean defaultLauncherFlag = true;
  /**
   * Image of the most recently built row 0. The click handler and initDefaultLauncherSetting both
   * act on this view.
   */
  private ImageView toggleView = null;
  /**
   * True when the resolved home component belongs to this package.
   */
  private boolean isChecked = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.setting_drawerlayout, container, false);
    ListView listview = (ListView) v.findViewById(R.id.settingsList);
    SettingsAdapter adapter = new SettingsAdapter(getActivity(), getResources().getStringArray(R.array.menus),
        getResources().obtainTypedArray(R.array.menu_icons));
    listview.setAdapter(adapter);
    // A null divider plus zero height removes the row separators.
    listview.setDivider(null);
    listview.setDividerHeight(0);

    return v;
  }

  public class SettingsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] settings;
    private int[] icons;

    /**
     * Icon resource ids are copied into an int array, with 0 for entries that are not resources,
     * before the TypedArray is recycled. getView reads icons[position] for every row after 0, so
     * menu_icons needs at least as many entries as menus.
     */
    public SettingsAdapter(Context context, String[] settings, TypedArray icons) {
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.settings = settings;
      this.icons = new int[icons.length()];
      for (int i = 0; i < icons.length(); i++) {
        this.icons[i] = icons.getResourceId(i, 0);
      }
      icons.recycle();
    }

    @Override
    public int getCount() {
      return settings.length;
    }

    @Override
    public Object getItem(int position) {
      return settings[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // convertView is ignored, so each call inflates a new layout, and row 0's special layout is
      // never handed to another position.
      View v;
      // Row 0 ignores settings[0] and icons[0] and shows the default-launcher toggle instead.
      if (position == 0) {
        v = inflater.inflate(R.layout.preference_setdefault_layout, parent, false);
        toggleView = (ImageView) v.findViewById(R.id.icon_setting_default);
        toggleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Clicks are ignored until initDefaultLauncherSetting, called just below, has cleared
            // defaultLauncherFlag.
            if (!defaultLauncherFlag) {
              // Already the default: goes straight to the home chooser without asking.
              if (isChecked) {
                PackageManager packageManager = getActivity().getPackageManager();
                ComponentName componentName = new ComponentName(
                    getActivity(), HomeReset.class);
                // HomeReset is enabled only around the chooser launch and disabled right after;
                // DONT_KILL_APP keeps the process running through both state changes. The result
                // returns to the hosting activity under request code 2101.
                packageManager
                    .setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                Intent selector = new Intent(Intent.ACTION_MAIN);
                selector.addCategory(Intent.CATEGORY_HOME);
                getActivity().startActivityForResult(selector, 2101);
                packageManager
                    .setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // The toggle shows "not default" at once, before the user has picked anything in
                // the chooser.
                isChecked = false;
                toggleView.setImageResource(R.drawable.setting_launcher_nodefault);
              } else {
                // Not the default: asks first with a dark dialog. Only the positive button acts;
                // the other two callbacks do nothing.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                    .title(R.string.pref_set_default_launcher_title)
                    .content(R.string.pref_set_default_launcher_dialog_on_msg)
                    .titleGravity(GravityEnum.START)
                    .contentColorRes(android.R.color.white)
                    .positiveColorRes(android.R.color.white)
                    .negativeColorRes(android.R.color.white)
                    .backgroundColorRes(R.color.custom_theme_dialogcolor)
                    .theme(Theme.DARK);
                builder.positiveText(R.string.pref_set_default_launcher_title);
                builder.callback(new MaterialDialog.ButtonCallback() {
                  @Override
                  public void onPositive(MaterialDialog dialog) {
                    PackageManager packageManager = getActivity().getPackageManager();
                    ComponentName componentName = new ComponentName(
                        getActivity(), HomeReset.class);
                    packageManager
                        .setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                    Intent selector = new Intent(Intent.ACTION_MAIN);
                    selector.addCategory(Intent.CATEGORY_HOME);
                    getActivity().startActivityForResult(selector, 2101);
                    packageManager
                        .setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);

                    // Unlike the direct branch, the image is not changed here; it is re-read the
                    // next time row 0 is built.
                    isChecked = false;
                  }

                  @Override
                  public void onNegative(MaterialDialog dialog) {
                  }

                  @Override
                  public void onNeutral(MaterialDialog dialog) {
                  }

                });
                builder.show();
              }
            }
          }
        });
        // Reads the current default-home state into the fields and the image, which also enables
        // the click handler above.
        initDefaultLauncherSetting();
      } else {
        v = inflater.inflate(R.layout.preference_menu_layout, parent, false);
        TextView menuTitle = (TextView) v.findViewById(android.R.id.title);
        ImageView icon = (ImageView) v.findViewById(android.R.id.icon);
        // Rows after 0 take their icon and title from the arrays by position.
        icon.setImageResource(icons[position]);
        menuTitle.setText(settings[position]);

        ImageView ticketIcon = (ImageView) v.findViewById(R.id.icon_ticket);
      }

      return v;
    }
  }

  private void initDefaultLauncherSetting() {
    // Does nothing until row 0 has been built.
    if (toggleView != null) {
      PackageManager packageManager = getActivity().getPackageManager();
      // The returned component counts as this launcher only when its package name equals the
      // literal package string. A null result goes to the not-default branch.
      ComponentName componentName = HomeReset.getComponentName(packageManager);
      if ((componentName != null)
          && (componentName.getPackageName()
          .equals("com.dorlera.launcherxbeta"))) {
        toggleView.setImageResource(R.drawable.setting_launcher_default);
        isChecked = true;
        defaultLauncherFlag = false;
      } else {
        toggleView.setImageResource(R.drawable.setting_launcher_nodefault);
        isChecked = false;
        defaultLauncherFlag = false;
      }
    }
  }

}
