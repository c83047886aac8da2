/*
 * Builds and shows a dark MaterialDialog listing themes the user can pick. show gathers the
 * entries into one list: up to three built-in themes, then the activities that answer one external
 * theme action, then three more action or category queries. Results from those last three are kept
 * only if their package name is not already listed. The same list backs both the ColorThemeAdapter
 * rows and the ColorThemeItemClickListener, so their positions line up. show assigns the context
 * and inflater that the adapter reads through inflaterOf, so it must run before any row is drawn.
 */
package com.dorlera.launcher.theme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcher.LauncherApplication;
import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.List;

public final class ColorThemeDialog {
	public static int flags = 196609;

	private Context context;
	private LayoutInflater inflater;

	private final int maxCount = Integer.MAX_VALUE;
	// 0 lists the built-in themes, 1 hides them
	private int themeMode = 0;
	
	/**
	 * Returns null until show runs; the adapter calls it for every newly inflated row.
	 */
	static LayoutInflater inflaterOf(ColorThemeDialog dialog) {
		return dialog.inflater;
	}
	
	/**
	 * Only takes effect if called before show, and nothing sets the mode back to 0.
	 */
	public void disableDefaultThemes() {
		themeMode = 1;
	}

	/**
	 * Linear scan by package name using TextUtils.equals, so two null names count as equal. Each
	 * call costs O(n), which makes the duplicate check quadratic in the number of themes.
	 */
	private static boolean containsTheme(ArrayList<ColorThemeDrawable> themes, ColorThemeDrawable aTheme) {
		for (ColorThemeDrawable theme : themes) {
			if (TextUtils.equals(ColorThemeDrawable.packageNameOf(theme), ColorThemeDrawable.packageNameOf(aTheme))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Alert dialog built from the prime and premium strings. The positive button passes a fixed
	 * package name to ComponentUtil.openPlayStore, and cancel just dismisses.
	 */
	protected final void showPremiumDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.gunner_launcher_prime);
		builder.setMessage(context.getString(R.string.icon_pack_limit_msg) + context.getString(R.string.premium_dialog_msg));
		builder.setPositiveButton(R.string.premium_dialog_playstore, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ComponentUtil.openPlayStore(context, "com.dorlera.launcher.prokey");
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
	
	public void show(final Context ctx, ColorThemeInterface colorThemeInterface) {
		// Package queries and inflation use the application context, while the dialog itself is
		// built on the caller's ctx.
		context = LauncherApplication.getInstance();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Intent intent = new Intent("com.gau.go.launcherex.theme");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> packages = pm.queryIntentActivities(intent, 0);
		int count = packages.size();
		// Sized for the first query's results plus the three built-ins; later additions grow the
		// list as needed.
		ArrayList<ColorThemeDrawable> themeInfos = new ArrayList<ColorThemeDrawable>(count + 3);
		Resources resources = context.getResources();

		if (themeMode == 0) {
			// Built-ins go in first, so when shown they take list positions 0 to 2.
			ColorThemeDrawable aTheme = new ColorThemeDrawable(this, resources.getDrawable(R.drawable.ic_theme_native), 
					context.getString(R.string.default_theme), "com.dorlera.launcher");
			themeInfos.add(aTheme);

			aTheme = new ColorThemeDrawable(this, resources.getDrawable(R.mipmap.ic_launcher_home), 
					context.getString(R.string.native_theme), "native");
			themeInfos.add(aTheme);

			aTheme = new ColorThemeDrawable(this, resources.getDrawable(R.drawable.ic_theme_lollipop), 
					context.getString(R.string.android_l_theme), "com.dorlera.launcher.androidL");
			themeInfos.add(aTheme);
		}

		// Entries from this first query skip the package check, so two activities from one package
		// both appear.
		for (int i = 0; i < count; i++) {
			ResolveInfo info = packages.get(i);
			ColorThemeDrawable aTheme = new ColorThemeDrawable(this, 
					info.loadIcon(pm), info.loadLabel(pm).toString(), info.activityInfo.packageName);
			themeInfos.add(aTheme);
		}

		intent = new Intent("org.adw.launcher.THEMES");
		packages = pm.queryIntentActivities(intent, 0);
		for (int i = 0; i < packages.size(); i++) {
			ResolveInfo ri = packages.get(i);
			ColorThemeDrawable aTheme = new ColorThemeDrawable(this, 
					ri.loadIcon(pm), ri.loadLabel(pm).toString(), 
					ri.activityInfo.packageName);
			// Dropped when the package is already listed from an earlier source, so a pack that
			// answers several queries shows once, under its first label.
			if (!containsTheme(themeInfos, aTheme)) {
				themeInfos.add(aTheme);
			}
		}

		intent = new Intent("com.dorlera.launcher.themes");
		packages = pm.queryIntentActivities(intent, 0);
		for (int i = 0; i < packages.size(); i++) {
			ResolveInfo ri = packages.get(i);
			ColorThemeDrawable aTheme = new ColorThemeDrawable(this, 
					ri.loadIcon(pm), ri.loadLabel(pm).toString(), 
					ri.activityInfo.packageName);
			if (!containsTheme(themeInfos, aTheme)) {
				themeInfos.add(aTheme);
			}
		}
		
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory("com.fede.launcher.THEME_ICONPACK");
		packages = pm.queryIntentActivities(intent, 0);
		for (int i = 0; i < packages.size(); i++) {
			ResolveInfo ri = packages.get(i);
			ColorThemeDrawable aTheme = new ColorThemeDrawable(this, 
					ri.loadIcon(pm), ri.loadLabel(pm).toString(),
					ri.activityInfo.packageName);
			if (!containsTheme(themeInfos, aTheme)) {
				themeInfos.add(aTheme);
			}
		}

		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory("com.anddoes.launcher.THEME");
		packages = pm.queryIntentActivities(intent, 0);
		for (int i = 0; i < packages.size(); i++) {
			ResolveInfo ri = packages.get(i);
			ColorThemeDrawable aTheme = new ColorThemeDrawable(this, 
					ri.loadIcon(pm), ri.loadLabel(pm).toString(),
					ri.activityInfo.packageName);
			if (!containsTheme(themeInfos, aTheme)) {
				themeInfos.add(aTheme);
			}
		}

		ColorThemeAdapter adapter = new ColorThemeAdapter(this, context, themeInfos);
		
		MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx)
				.title(R.string.pref_icon_theme_title)
				.titleGravity(GravityEnum.START)
				.contentColorRes(android.R.color.white)
				.positiveColorRes(android.R.color.white)
				.negativeColorRes(android.R.color.white)
				.backgroundColorRes(R.color.material_blue_grey_800)
				.theme(Theme.DARK);
		
		// No selection callback is passed here; clicks are handled by the listener set on the
		// ListView below.
		builder.adapter(adapter, null);
		
		AlertDialog dialog = builder.build();
		
		ListView listView = dialog.getListView();
		// If the dialog exposes no ListView, no ColorThemeItemClickListener is attached.
		if (listView != null) {
			listView.setOnItemClickListener(new ColorThemeItemClickListener(this, ctx, dialog, colorThemeInterface,
					themeInfos));
		}
		
		dialog.show();
	}

}
