/*
 * Preference screen for the color theme: a random-color switch, a fixed color and a below setting,
 * all stored in the default SharedPreferences. onCreate copies the three stored values into
 * fields. The preference widgets then write edits straight to storage, and a change listener flags
 * any edit to those keys. The OK button broadcasts the color theme action with that flag and
 * returns RESULT_OK if it is set. Cancel and back write the copied values back, restoring what the
 * screen opened with.
 */
package com.dorlera.launcher.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

import com.dorlera.launcher.util.TrackUtil;
import com.dorlera.launcherxbeta.R;

public class ColorThemeConfigActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Ten opaque ARGB swatches; the top byte 0xff is full alpha.
	 */
	public static final int[] presetColors = new int[] { 0xff009688, 0xff5677fc, 0xff9c27b0,
			0xffe91e63, 0xff259b24, 0xffff9800, 0xffffeb3b,
			0xff673ab7, 0xff607d8b, 0xff03a9f4 };

	private boolean colorRandom;
	private int color;
	private String below;
	/**
	 * Set by onSharedPreferenceChanged for any of the three keys and never reset, so once any edit
	 * lands it stays true for the activity's life.
	 */
	private boolean changed;
	
	private View footerView;
	
	/**
	 * Writes the fields, which only onCreate assigns, so this restores the opening values. Each
	 * put is its own synchronous commit.
	 */
	private void saveSettings() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putBoolean("pref_color_theme_color_random", colorRandom).commit();
		prefs.edit().putInt("pref_color_theme_color", color).commit();
		prefs.edit().putString("pref_color_theme_below", below).commit();
	}
	
	public static void launchForResult(Activity activity) {
		Intent intent = new Intent(activity, ColorThemeConfigActivity.class);
		// Request code 18 lets the caller's onActivityResult tell this screen's result apart.
		activity.startActivityForResult(intent, 18);
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, ColorThemeConfigActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Saving the opening values here makes back behave like cancel.
		saveSettings();
		finish();
		super.onBackPressed();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.color_theme_config);
		
		footerView = getLayoutInflater().inflate(R.layout.buttom_ok_cancel_panel, null);
		setListFooter(footerView);
		footerView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent("com.dorlera.launcher.ACTION_COLOR_THEME_SETTING");
				// The extra carries whether any of the three keys changed, so receivers can skip
				// work when it is false.
				intent.putExtra("EXTRA_PREF_CHANGE", ColorThemeConfigActivity.isChanged(ColorThemeConfigActivity.this));
				ColorThemeConfigActivity.this.sendBroadcast(intent);
				
				// Without an edit no result is set, so a caller that used launchForResult sees
				// RESULT_CANCELED.
				if(ColorThemeConfigActivity.isChanged(ColorThemeConfigActivity.this))
					setResult(RESULT_OK);
				ColorThemeConfigActivity.this.finish();
			}
		});
		footerView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Writes back the values read in onCreate
				ColorThemeConfigActivity.saveSettingsOf(ColorThemeConfigActivity.this);
				ColorThemeConfigActivity.this.finish();
			}
		});

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		colorRandom = prefs.getBoolean("pref_color_theme_color_random", false);
		// Defaults for a first run: no random color, white, and "none".
		color = prefs.getInt("pref_color_theme_color", Color.WHITE);
		below = prefs.getString("pref_color_theme_below", "none");

		final Preference colorRandomPref = findPreference("pref_color_theme_color_random");
		final Preference colorPref = findPreference("pref_color_theme_color");
		// The fixed color can only be edited while random color is off.
		colorPref.setEnabled(!((CheckBoxPreference) colorRandomPref).isChecked());
		colorRandomPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The checkbox has already toggled when this runs, so isChecked gives the new
				// state.
				colorPref.setEnabled(!((CheckBoxPreference) preference).isChecked());
				return true;
			}
		});
		// Registered after the stored values are read; onDestroy unregisters it.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("pref_color_theme_below")) {
			changed = true;
			TrackUtil.trackEvent("ColorThemeConfigActivity", sharedPreferences.getString(key, ""));
		}else if (key.equals("pref_color_theme_color")) {
			changed = true;
		}else if (key.equals("pref_color_theme_color_random")) {
			changed = true;
		}
	}
	
	static boolean isChanged(ColorThemeConfigActivity activity) {
		return activity.changed;
	}
	
	static void saveSettingsOf(ColorThemeConfigActivity activity) {
		activity.saveSettings();
	}
	
	/**
	 * Scales only alpha by 0.95 and truncates the result, keeping RGB as is. For example,
	 * 0xff009688 gets alpha 242 (255 × 0.95 = 242.25), giving 0xf2009688.
	 */
	public static int dimColor(int color) {
		return Color.argb(
				(int) (Color.alpha(color) * 0.95),
				Color.red(color), 
				Color.green(color), 
				Color.blue(color));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		TrackUtil.trackEvent("ColorThemeConfigActivity", "ColorThemeConfigActivity onStart");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
