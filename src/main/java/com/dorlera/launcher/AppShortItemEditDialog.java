/*
 * Runs the edit dialog for one launcher item, which may be a shortcut, an app entry or a folder.
 * showEditDialogWithIcon puts a title field, an icon view and an apply-to-all checkbox into a
 * MaterialDialog, and the positive callback writes the result back. Tapping the icon opens
 * showIconOptions, whose choices reset the icon, start a crop picker or open an icon-pack picker.
 * Pending state such as mIconBitmap, title, applyAll and iconPath stays on the instance across
 * dialogs, so a rebuilt dialog can restore it. applyTitle saves through LauncherModel, DesktopUtil
 * and the icon cache, then refreshes workspace and all-apps views.
 */
package com.dorlera.launcher;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcher.desktop.DesktopUtil;
import com.dorlera.launcher.theme.ColorThemeDialog;
import com.dorlera.launcher.util.BitmapUtil;
import com.dorlera.launcher.util.Slog;
import com.dorlera.launcherxbeta.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class AppShortItemEditDialog {
	/**
	 * Mirrors the checkbox. When true, the change goes to every workspace view with the same
	 * intent and to the all-apps list. Confirm and cancel both reset it to false.
	 */
	private boolean applyAll;
	AlertDialog dialog;
	LayoutInflater inflater;
	ImageView icon;
	/**
	 * Set only by applyIconBitmap and never cleared in this class, so once an icon is picked this
	 * instance keeps treating the icon as changed.
	 */
	private boolean iconChanged;
	private ItemInfo info;
	private Launcher launcher;
	private View layoutView;
	/**
	 * Title the item had when the dialog was built. onPositive compares the edited text against it
	 * to set titleChanged.
	 */
	private String oldTitle;
	private boolean titleChanged;
	private IconCache iconCache;
	/**
	 * Text typed before leaving for the icon picker. It is restored into the field when the dialog
	 * is rebuilt with iconChanged set and mIconBitmap still live.
	 */
	private String title;
	/**
	 * Picked icon waiting for confirmation. For folders it is also the icon used when
	 * showEditDialogWithIcon gets null.
	 */
	private Bitmap mIconBitmap;
	/**
	 * File the crop activity is asked to write. setIconFromUri reads it when called with a null
	 * Uri.
	 */
	private String iconPath;
	/**
	 * APPS_CUSTOMIZE hides the apply-all checkbox, and it makes applyTitle save the shared icon
	 * file and refresh the all-apps view.
	 */
	private Launcher.State state = Launcher.State.WORKSPACE;

	/**
	 * paramView is the item's on-screen view. applyTitle updates it when it is a BubbleTextView,
	 * and the folder path of onPositive casts it to FolderIcon.
	 */
	public AppShortItemEditDialog(Launcher paramLauncher, View paramView, IconCache paramIconCache, Launcher.State state) {
		this.launcher = paramLauncher;
		this.layoutView = paramView;
		this.state = state;
		this.inflater = ((LayoutInflater) this.launcher
				.getSystemService("layout_inflater"));
		this.iconCache = paramIconCache;
	}

	/**
	 * These static accessors let the listener classes in this package read and set the private
	 * edit state.
	 */
	static Bitmap getCustomBitmap(AppShortItemEditDialog editDialog) {
		return editDialog.mIconBitmap;
	}

	static void clearCustomBitmap(AppShortItemEditDialog editDialog) {
		editDialog.mIconBitmap = null;
	}

	static void setTitle(AppShortItemEditDialog editDialog, String title) {
		editDialog.title = title;
	}

	static void setApplyAll(AppShortItemEditDialog editDialog, boolean applyAll) {
		editDialog.applyAll = applyAll;
	}

	static void setIconPath(AppShortItemEditDialog editDialog, String iconPath) {
		editDialog.iconPath = iconPath;
	}

	static void setTitleChanged(AppShortItemEditDialog editDialog, boolean titleChanged) {
		editDialog.titleChanged = titleChanged;
	}

	static Launcher getLauncher(AppShortItemEditDialog editDialog) {
		return editDialog.launcher;
	}

	static String getOldTitle(AppShortItemEditDialog editDialog) {
		return editDialog.oldTitle;
	}

	static ItemInfo getItemInfo(AppShortItemEditDialog editDialog) {
		return editDialog.info;
	}

	static boolean isTitleChanged(AppShortItemEditDialog editDialog) {
		return editDialog.titleChanged;
	}

	static boolean isIconChanged(AppShortItemEditDialog editDialog) {
		return editDialog.iconChanged;
	}

	static View getItemView(AppShortItemEditDialog editDialog) {
		return editDialog.layoutView;
	}

	static boolean isApplyAll(AppShortItemEditDialog editDialog) {
		return editDialog.applyAll;
	}

	static String getIconPath(AppShortItemEditDialog editDialog) {
		return editDialog.iconPath;
	}

	/**
	 * Only shortcut, app and folder items accept a picked icon. For any other ItemInfo the bitmap
	 * is dropped and iconChanged stays as it was.
	 */
	private void applyIconBitmap(Bitmap paramBitmap) {
		if ((this.info instanceof ShortcutInfo)
				|| (this.info instanceof AppInfo)
				|| (this.info instanceof FolderInfo)) {
			this.icon.setImageBitmap(paramBitmap);
			this.iconChanged = true;
			this.mIconBitmap = paramBitmap;
		}
	}

	/**
	 * Saves the dialog's current icon for an app component. setIconName records the title for
	 * package and class and reports whether that worked; an empty package and class force that
	 * result to false. The icon file is written, and every workspace view with the same intent is
	 * reset to iconType 0, when the result is true and the icon changed, or whenever applyAll is
	 * set.
	 */
	private void updateComponentIcon(String paramString1, String paramString2,
			String paramString3) {
		boolean i = DesktopUtil.getInstance(launcher).setIconName(
				paramString1, paramString2, paramString3);
		if ((paramString1.equals("")) && (paramString2.equals(""))) {
			i = false;
		}
		ContentValues localContentValues = new ContentValues();
		if (((i) && (this.iconChanged)) || (this.applyAll)) {
			BitmapDrawable localBitmapDrawable = (BitmapDrawable) this.icon
					.getDrawable();
			// Returns before touching the database when the ImageView holds no drawable.
			if (localBitmapDrawable == null)
				return;
			DesktopUtil.saveIcon(localBitmapDrawable.getBitmap()
					.copy(Bitmap.Config.ARGB_8888, true), paramString1,
					paramString2);
			localContentValues.put("iconType", Integer.valueOf(0));
			List localArrayList = Launcher.getWorkspace().getViewsForIntent(
					this.info.getIntent());
			// A failure on one view, such as a tag that is not a ShortcutInfo, is swallowed so the
			// remaining views still update.
			for (int j = 0; j < localArrayList.size(); j++)
				try {
					LauncherModel.updateItemInDatabaseHelper(this.launcher,
							localContentValues,
							(ShortcutInfo) ((View) localArrayList.get(j))
									.getTag());
				} catch (Exception localException) {
				}
		}
	}

	/**
	 * Commits the confirmed title and the icon shown in the dialog. A shortcut gets its in-memory
	 * icon set when the icon changed, then its view, the name table and its database row are
	 * updated. App entries go through updateComponentIcon. localBitmap stays null when no icon
	 * change applies, and it is passed on as null to the cache and the views.
	 */
	public void applyTitle(String paramString) {
		Bitmap localBitmap = null;
		if ((this.info instanceof ShortcutInfo)) {
			// The drawable is copied into a new mutable ARGB_8888 bitmap, so the shortcut holds
			// its own pixels instead of sharing the ImageView's bitmap.
			if ((this.iconChanged) || (this.applyAll)) {
				ShortcutInfo localShortcutInfo1 = (ShortcutInfo) this.info;
				Bitmap localBitmap2 = ((BitmapDrawable) this.icon.getDrawable())
						.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
				localShortcutInfo1.setIcon(localBitmap2);
				localShortcutInfo1.customIcon = true;
				localBitmap = localBitmap2;
			}
			if ((this.layoutView != null)
					&& ((this.layoutView instanceof BubbleTextView))) {
				// The title is assigned before applyFromShortcutInfo so that the view redraws with
				// the new text.
				this.info.title = paramString;
				((BubbleTextView) this.layoutView).applyFromShortcutInfo(
						(ShortcutInfo) this.info, null);
				String str1 = ((ShortcutInfo) this.info).getPackageName();
				String str2 = "";
				if ((((ShortcutInfo) this.info).intent != null)
						&& (((ShortcutInfo) this.info).intent.getComponent() != null))
					str2 = ((ShortcutInfo) this.info).intent.getComponent()
							.getClassName();
				// bool records whether the name table accepted the title for this package and
				// class. Unless applyAll is set, it decides whether the title and icon reach the
				// database.
				boolean bool = DesktopUtil.getInstance(launcher).setIconName(str1,
						str2, paramString);
				// Shortcuts without a component still count when their data URI targets this launcher or a phone number
				if ((str1.equals("")) && (str2.equals(""))) {
					Uri localObject = this.info.getIntent().getData();
					if (localObject != null) {
						String str3 = localObject.getScheme();
						String str4 = localObject.getHost();
						if ((TextUtils.equals(str3,
								this.launcher.getPackageName()))
								|| (TextUtils.equals(str4,
										this.launcher.getPackageName()))
								|| (TextUtils.equals(str3,
										"com.dorlera.launcher")))
							bool = true;
						else if (TextUtils.equals(str3, "tel"))
							bool = true;
					}
				}
				ContentValues localContentValues = new ContentValues();
				// Example: with bool true, titleChanged true, iconChanged false and applyAll
				// false, only "title" is put into the row update.
				if (((bool) && (this.titleChanged)) || (this.applyAll))
					localContentValues.put("title", paramString);
				if (((bool) && (this.iconChanged)) || (this.applyAll)) {
					BitmapDrawable localBitmapDrawable = (BitmapDrawable) this.icon
							.getDrawable();
					if (localBitmapDrawable != null) {
						Bitmap localBitmap1 = localBitmapDrawable.getBitmap()
								.copy(Bitmap.Config.ARGB_8888, true);
						// The shared icon file for the component is written only under applyAll,
						// or when the edit started from the all-apps screen. Otherwise the icon is
						// stored only with this shortcut's row.
						if ((this.applyAll)
								|| (this.state == Launcher.State.APPS_CUSTOMIZE))
							DesktopUtil.saveIcon(localBitmap1, str1, str2);
						byte[] arrayOfByte = ItemInfo
								.flattenBitmap(localBitmap1);
						// Under applyAll, or when flattening gives no bytes, this row and every
						// workspace view with the same intent fall back to iconType 0 with no icon
						// bytes. Otherwise only this row stores the bytes, with iconType 1.
						if ((this.applyAll) || (arrayOfByte == null)) {
							localContentValues.put("iconType",
									Integer.valueOf(0));
							List localArrayList = Launcher.getWorkspace()
									.getViewsForIntent(this.info.getIntent());
							for (int i = 0; i < localArrayList.size(); i++)
								try {
									LauncherModel
											.updateItemInDatabaseHelper(
													this.launcher,
													localContentValues,
													(ShortcutInfo) ((View) localArrayList
															.get(i)).getTag());
								} catch (Exception localException) {
								}
						} else {
							localContentValues
									.put("iconType", Integer.valueOf(1));
							localContentValues.put("icon", arrayOfByte);
						}
					}
				}
				// The row update runs whether or not any values were put above.
				LauncherModel.updateItemInDatabaseHelper(this.launcher,
						localContentValues, this.info);
				// Drops the view's edit mark once the edit has been saved.
				if (((BubbleTextView) this.layoutView).isEditMarked())
					((BubbleTextView) this.layoutView).setEditMarked(false);
			}
		} else if ((this.info instanceof AppInfo)
				&& ((this.iconChanged) || (this.applyAll))) {
			localBitmap = ((BitmapDrawable) this.icon.getDrawable())
					.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
			AppInfo info = (AppInfo) this.info;
			updateComponentIcon(info.componentName.getPackageName(),
					info.componentName.getClassName(), paramString);
		}
		// cn is null for a shortcut whose intent names no component; it is passed to the cache and
		// all-apps updates below as it is.
		ComponentName cn = this.info.getIntent().getComponent();
		// App entries always refresh the icon cache and the matching workspace views, while
		// shortcuts do so only under applyAll. When no icon change applies, the views get the new
		// title with a null bitmap.
		if (((this.info instanceof ShortcutInfo) && (this.applyAll))
				|| ((this.info instanceof AppInfo))) {
			this.iconCache.updateIcon(cn, localBitmap, paramString);
			List localArrayList = Launcher.getWorkspace().getViewsForIntent(
					this.info.getIntent());
			for (int k = 0; k < localArrayList.size(); k++) {
				Object localObject = localArrayList.get(k);
				if ((localObject != null)
						&& ((localObject instanceof BubbleTextView)))
					((BubbleTextView) localObject).applyIconAndTitle(localBitmap, paramString);
			}
		}

		// The all-apps list is updated under applyAll, or when the edit started from that screen.
		if ((this.applyAll) || (state == Launcher.State.APPS_CUSTOMIZE)) {
			launcher.getAllAppsView().updateAppIcon(cn, localBitmap, paramString);
			launcher.refreshAllApps();
		}
	}

	/**
	 * Decodes raw image bytes and passes the result to applyIconBitmap. The array must not be
	 * null, and a failed decode passes null on.
	 */
	public void setIconFromBytes(byte[] paramArrayOfByte) {
		applyIconBitmap(BitmapFactory.decodeByteArray(paramArrayOfByte, 0,
				paramArrayOfByte.length));
	}

	/**
	 * Loads a picked image as the new icon. android.resource URIs are read through BitmapUtil's
	 * resource loader, and other URIs are read as a file path sampled to the app icon size. A null
	 * URI reads the crop output at iconPath. The bitmap is resampled only in the URI case, is
	 * always rounded, and is then applied; a failed decode shows the invalid-file toast.
	 */
	public void setIconFromUri(Uri paramUri) {
		Bitmap bitmap = null;
		int dimension;
		if (paramUri != null) {
			Slog.log("change_icon", "change_icon_01");
			dimension = (int) this.launcher.getResources().getDimension(
					R.dimen.app_icon_size);
			if (paramUri.toString().startsWith("android.resource:")) {
				bitmap = BitmapUtil.getBitmapFromOtherResource(launcher,
						paramUri);
			} else {
				bitmap = BitmapUtil.decodeSampledFile(paramUri.getPath(),
						dimension, dimension);
			}
			if (bitmap != null) {
				Slog.log("change_icon", "change_icon_02");
				bitmap = Utilities.resampleIconBitmap(bitmap, this.launcher);
			} else
				Slog.log("change_icon", "change_icon_03");

		} else {
			// No URI: read the cropped image written to iconPath
			Slog.log("change_icon", "change_icon_04");
			bitmap = BitmapUtil.decodeFile(this.iconPath);
		}
		if (bitmap == null) {
			Slog.log("change_icon", "change_icon_05");
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this.launcher, R.string.invalid_file, 0).show();
		} else {
			bitmap = BitmapUtil.getRoundedBitmap(bitmap);
			// getRoundedBitmap can return null, and then nothing changes and no toast is shown.
			if (bitmap != null) {
				applyIconBitmap(bitmap);
			}
		}
	}
	/**
	 * Opens the dialog with no explicit icon. A folder then depends on a pending mIconBitmap, and
	 * nothing is shown if there is none.
	 */
	public void showEditDialog(ItemInfo item) {
		showEditDialogWithIcon(item, null);
	}

	/**
	 * Builds and shows the edit dialog for one item. icon is used only for folders. When it is
	 * null, a folder falls back to mIconBitmap, and if neither is usable the method returns
	 * without showing anything and leaves info unchanged.
	 */
	public void showEditDialogWithIcon(ItemInfo paramIconBitmap, Bitmap icon) {
		if ((paramIconBitmap instanceof FolderInfo) && (icon == null))
			if ((this.mIconBitmap == null) || (this.mIconBitmap.isRecycled()))
				return;
			else
				icon = this.mIconBitmap;

		this.info = paramIconBitmap;
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this.launcher).title(
				R.string.quickmenu_edit_dialog_title).titleGravity(GravityEnum.START)
				.contentColorRes(android.R.color.white)
				.positiveColorRes(android.R.color.white)
				.negativeColorRes(android.R.color.white)
				.backgroundColorRes(R.color.material_blue_grey_800)
				.theme(Theme.DARK);
		ViewGroup localLinearLayout = (ViewGroup) this.inflater.inflate(
				R.layout.edit_info_view, null);
		EditText localEditText = (EditText) localLinearLayout
				.findViewById(R.id.info_edit_text);
		CheckBox localCheckBox = (CheckBox) localLinearLayout
				.findViewById(R.id.checkbox);
		// Hides the apply-all checkbox on the all-apps screen, for folders, and for shortcuts
		// whose intent names no component. A folder only gets this far with a non-null icon, so
		// the checkbox is hidden for every folder.
		if ((this.state == Launcher.State.APPS_CUSTOMIZE)
				|| ((paramIconBitmap instanceof FolderInfo)
						&& (icon != null)) || ((paramIconBitmap instanceof ShortcutInfo)
						&& (((ShortcutInfo) paramIconBitmap).getIntent()
								.getComponent() == null)))
			localCheckBox.setVisibility(View.GONE);
		// The checked state comes from applyAll, so a rebuilt dialog keeps the earlier choice.
		localCheckBox.setChecked(this.applyAll);
		localCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public final void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						applyAll = isChecked;
					}
				});
		this.icon = ((ImageView) localLinearLayout.findViewById(R.id.info_icon));
		this.icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// The typed title is saved before the icon picker opens, so a rebuilt dialog can
				// put it back.
				title = localEditText.getText().toString();
				showIconOptions();
			}
		});

		if ((paramIconBitmap instanceof ShortcutInfo)) {
			ShortcutInfo localObject1 = (ShortcutInfo) paramIconBitmap;
			// The pending pick is shown only when it was applied, is still live and a title was
			// saved. Otherwise the item's stored title and icon are shown.
			if ((this.iconChanged) && (this.mIconBitmap != null)
					&& (this.mIconBitmap.isRecycled() == false)
					&& (this.title != null)) {
				localEditText.setText(this.title);
				this.icon.setImageBitmap(this.mIconBitmap);
			} else {
				localEditText.setText(localObject1.title);
				this.icon.setImageBitmap(localObject1.getIcon(this.iconCache));
			}

		} else if ((paramIconBitmap instanceof AppInfo)) {
			AppInfo localObject1 = (AppInfo) paramIconBitmap;
			if ((this.iconChanged) && (this.mIconBitmap != null)
					&& (this.mIconBitmap.isRecycled() == false)
					&& (this.title != null)) {
				localEditText.setText(this.title);
				this.icon.setImageBitmap(this.mIconBitmap);
			} else {
				localEditText.setText(paramIconBitmap.title);
				this.icon.setImageBitmap(localObject1.iconBitmap);
			}

		} else if ((paramIconBitmap instanceof FolderInfo)) {
			FolderInfo localObject1 = (FolderInfo) paramIconBitmap;
			if ((icon != null) && (icon.isRecycled() == false)) {
				this.icon.setImageBitmap(icon);
			}
			localEditText.setText(localObject1.title);
		}
		builder.negativeText(R.string.cancel);
		builder.positiveText(R.string.confirm);
		builder.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onNegative(MaterialDialog paramMaterialDialog) {
				// Cancel drops the pending bitmap, saved title and apply-all choice, so the next
				// dialog starts from the item's own values. iconChanged stays set.
				if (getCustomBitmap(AppShortItemEditDialog.this) != null)
					clearCustomBitmap(AppShortItemEditDialog.this);
				title = null;
				applyAll = false;
				launcher.onItemEditFinished();
			}

			@Override
			public void onNeutral(MaterialDialog paramMaterialDialog) {
				launcher.onItemEditFinished();
			}

			@Override
			public void onPositive(MaterialDialog paramMaterialDialog) {
				String str = localEditText.getText().toString();
				// oldTitle is assigned after this callback is created but before show, so it is
				// set by the time a button can be pressed.
				titleChanged = (!AppShortItemEditDialog.this.oldTitle
						.equals(str));
				// Shortcuts and app entries go through applyTitle. Folders are handled here, and
				// only when the title or the icon changed.
				if (((info instanceof ShortcutInfo))
						|| ((info instanceof AppInfo))) {
					applyTitle(str);
				} else if ((info instanceof FolderInfo)
						&& (AppShortItemEditDialog.this.info != null)
						&& (titleChanged || iconChanged)) {
					if (iconChanged) {
						Bitmap bm = ((BitmapDrawable) AppShortItemEditDialog.this.icon.getDrawable())
								.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
						ImageView preview = (ImageView) layoutView
								.findViewById(R.id.preview_background);
						// The custom image sits 10 px inside the folder's preview background on
						// each side.
						preview.setPadding(10, 10, 10, 10);
						preview.setImageBitmap(bm);
					}
					if (titleChanged) {
						((FolderInfo) info).title = str;
						((FolderIcon)layoutView).onTitleChanged(str);
						((FolderIcon)layoutView).mFolder.mFolderName.setText(str);
					}
					ContentValues localContentValues = new ContentValues();
					if (titleChanged) {
						localContentValues.put("title", str);
					}
					if (iconChanged) {
						BitmapDrawable bd = (BitmapDrawable) AppShortItemEditDialog.this.icon.getDrawable();
						if (bd != null) {
							Bitmap bm  = bd.getBitmap()
									.copy(Bitmap.Config.ARGB_8888, true);
							byte[] arrayOfByte = ItemInfo.flattenBitmap(bm);
							// Under applyAll, or when flattening gives no bytes, the folder row
							// returns to iconType 0 and hasCustomIcon is cleared. Otherwise the
							// row stores the bytes with iconType 2, and bm is kept as
							// customIconBitmap.
							if (applyAll || arrayOfByte == null) {
								localContentValues.put("iconType",
										Integer.valueOf(0));
								((FolderInfo) info).hasCustomIcon = false;
							} else {
								localContentValues.put("iconType",
										Integer.valueOf(2));
								localContentValues.put("icon", arrayOfByte);
								((FolderInfo) info).hasCustomIcon = true;
								((FolderInfo) info).customIconBitmap = bm;
							}
						}
					}
					LauncherModel.updateItemInDatabaseHelper(launcher,
							localContentValues, info);
				}
				// applyAll is reset on every confirm, so the checkbox starts unchecked next time.
				applyAll = false;
				launcher.onItemEditFinished();
			}
		});
		// oldTitle is the item's own title, not a restored pending title, so a title typed before
		// the dialog was rebuilt still counts as a change.
		this.oldTitle = (paramIconBitmap.title != null) ? paramIconBitmap.title.toString() : "";
		builder.customView(localLinearLayout, false);
		this.dialog = builder.show();
	}

	/**
	 * Lists three icon sources, and the chosen position picks the action. Position 0 resets the
	 * icon and ends the process. Position 1 starts a square crop picker. Position 2 opens the
	 * theme dialog with a ColorThemeCropDrawable tied to this edit dialog.
	 */
	public void showIconOptions() {
		new MaterialDialog.Builder(this.launcher).title(
				R.string.select_other_launcher_icon).backgroundColorRes(R.color.material_blue_grey_800)
				.contentColorRes(R.color.white).theme(Theme.DARK).titleGravity(GravityEnum.START)
				.items(new CharSequence[] {
						launcher.getString(R.string.reset_default),
						launcher.getString(R.string.crop_picture),
						launcher.getString(R.string.icon_packages) })
				.itemsCallback(
						new MaterialDialog.ListCallback() {
							@Override
							public void onSelection(
									MaterialDialog paramMaterialDialog,
									View paramView, int paramInt,
									CharSequence paramCharSequence) {
								paramMaterialDialog.dismiss();
								switch (paramInt) {
								case 0:
									resetIconAndRestart(AppShortItemEditDialog.this);
									break;
								case 1:
									// The timestamp in the file name gives crops made in different
									// seconds their own output files.
									SimpleDateFormat sim = new SimpleDateFormat(
											"yyyy-MM-ddhh-mm-ss", Locale.SIMPLIFIED_CHINESE);
									Intent intent = new Intent();
									String cropDir = Environment
											.getExternalStorageDirectory()
											.getPath()
											+ "/LauncherX/.cropicon";
									iconPath = cropDir + "/gunnerlauncher_"
											+ sim.format(new Date()) + ".png";
									File localObject = new File(cropDir);

									// The directory is created first so the crop activity has a
									// place to write its output.
									if (!localObject.exists())
										localObject.mkdirs();
									if (Build.VERSION.SDK_INT < 19)
										intent.setAction("android.intent.action.GET_CONTENT");
									else
										intent.setAction(Intent.ACTION_PICK);
									// The extras ask for a 1:1 crop scaled to the app icon size
									// and written as PNG to iconPath. setIconFromUri reads that
									// file when called with a null URI.
									intent.setType("image/*");
									intent.putExtra("crop", "true");
									intent.putExtra("aspectX", 1);
									intent.putExtra("aspectY", 1);
									int size = (int) launcher.getResources()
											.getDimension(R.dimen.app_icon_size);
									intent.putExtra("outputX", size);
									intent.putExtra("outputY", size);
									intent.putExtra("output",
											Uri.fromFile(new File(iconPath)));
									intent.putExtra("outputFormat", "PNG");
									if (launcher instanceof Launcher)
										Utilities
												.startActivityForResultSafely(
														launcher,
														Intent.createChooser(
																intent,
																launcher.getString(R.string.select_image)),
														15);
									break;
								case 2:
									ColorThemeDialog theme = new ColorThemeDialog();
									theme.disableDefaultThemes();
									theme.show(
											launcher,
											new ColorThemeCropDrawable(
													AppShortItemEditDialog.this));
									break;
								default:
									break;
								}

							}
						}).show();
	}

	/**
	 * Resets the item's stored icon to iconType 0. For shortcuts it also removes the saved icon
	 * for the component's package and class, and both are empty strings when the intent has no
	 * component. Items that are neither shortcuts nor folders get no database change, but the
	 * process is still ended.
	 */
	static void resetIconAndRestart(AppShortItemEditDialog editDialog) {
		ComponentName localComponentName = null;

		ContentValues localContentValues = new ContentValues();
		if ((editDialog.info instanceof ShortcutInfo)) {
			localComponentName = editDialog.info.getIntent().getComponent();
			String str1 = "";
			String str2 = "";
			localContentValues.put("iconType", Integer.valueOf(0));
			LauncherModel.updateItemInDatabaseHelper(editDialog.launcher,
					localContentValues, editDialog.info);
			if (localComponentName != null) {
				str1 = localComponentName.getPackageName();
				str2 = localComponentName.getClassName();
			}
			DesktopUtil.getInstance(editDialog.launcher).removeIcon(str1, str2);
		} else if ((editDialog.info instanceof FolderInfo)) {
			localContentValues.put("iconType", Integer.valueOf(0));
			LauncherModel.updateItemInDatabaseHelper(editDialog.launcher,
					localContentValues, editDialog.info);
		}
		// Kill the launcher process after a short delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 200L);
	}

	/**
	 * Closes a showing dialog and immediately rebuilds it for the same item, so the pending title,
	 * icon and apply-all choice appear in the new dialog. If no dialog is showing, nothing
	 * happens.
	 */
	public void dismissDialog() {
		if ((this.dialog != null) && (this.dialog.isShowing())) {
			this.dialog.dismiss();
			this.dialog = null;

			showEditDialogWithIcon(info, null);
		}
	}
}
