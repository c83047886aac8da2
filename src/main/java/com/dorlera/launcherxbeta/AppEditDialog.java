/*
 * Builds and runs the edit dialog for a launcher item: app, shortcut or folder. The dialog lets
 * the user rename the item and replace its icon. The constructor binds the launcher, the icon view
 * and the launcher state. initDialog then sets the item and shows a dialog whose icon opens a
 * picker on tap and a reset, crop or icon-pack menu on long press. Picked images come back through
 * the setCustomIconBitmap overloads, and dismiss rebuilds the dialog so it shows the pending
 * bitmap. On confirm, setIconInfo or the folder branch writes the title and icon to the view, the
 * icon cache, the theme store and the database.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcherxbeta.Launcher.State;
import com.dorlera.launcherxbeta.compat.UserHandleCompat;
import com.dorlera.launcherxbeta.desktop.ChangeIconSelectActivity;
import com.dorlera.launcherxbeta.theme.CustomThemeDialog;
import com.dorlera.launcherxbeta.theme.ICustomThemeSelectListener;
import com.dorlera.launcherxbeta.theme.PickerActivity;
import com.dorlera.launcherxbeta.utils.BitmapUtil;
import com.dorlera.launcherxbeta.utils.CustomThemeUtil;
import com.dorlera.launcherxbeta.utils.PaletteManager;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The item being edited is only known after initDialog, and every other method reads mInfo and
 * mIconImageView. Call initDialog before anything else.
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public final class AppEditDialog {
	
	// Holds the bitmap picked but not yet confirmed. The cancel button clears it, and a folder
	// dialog opened without a bitmap falls back to it.
	private Bitmap mIconBmp;
    // Holds the item's title when the dialog was shown. The confirm button compares the edited
    // text with it to decide whether to write a new title.
    private String mIconName;
	Dialog mDialog;
    ImageView mIconImageView;
    // Holds the file path that the crop activity is told to write to. The uri-less
    // setCustomIconBitmap path reads the cropped image back from it.
    private String mCustomIconName;
    LayoutInflater mInflater;
    private ItemInfo mInfo;
    private View mIconView;
    private IconCache mIconCache;
    // Set only through setCustomIconBitmap(Uri, boolean). When true, confirming a folder drops its
    // custom icon instead of saving the shown one.
    private boolean mIsUseDefault = false;
    // Holds the text typed before the icon picker opened. A rebuilt dialog shows it together with
    // mIconBmp instead of the item's stored title.
    private String mIconNameTmp;
    // Mirrors the checkbox that also applies the change to the app drawer entry. Confirm and
    // cancel both reset it to false, so it never carries over to the next item.
    private boolean isAppDrawer;
    // Set whenever setCustomIconBitmap(Bitmap) accepts a bitmap. It gates every icon write on
    // confirm.
    private boolean isIconChanged;
    private boolean isIconNameChanged;
    private State mState = State.WORKSPACE;
    private Launcher mLauncher;

    // Only stores its arguments and fetches the inflater. The state decides whether the drawer
    // checkbox is shown and whether shortcut icons go to the theme store.
    public AppEditDialog(Launcher launcher, View view, IconCache iconCache, State state){
    	mLauncher = launcher;
    	mIconView = view;
    	mState = state;
    	mInflater = (LayoutInflater) mLauncher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mIconCache = iconCache;
    }
    
    // Items that are not shortcuts, apps or folders are ignored. For the three accepted types, the
    // bitmap is shown and also kept as the pending icon.
    public void setCustomIconBitmap(Bitmap bitmap){
    	if(mInfo instanceof ShortcutInfo || mInfo instanceof AppInfo || mInfo instanceof FolderInfo){
        	mIconImageView.setImageBitmap(bitmap);
        	isIconChanged = true;
        	mIconBmp = bitmap;
    	}
    }
    
    // Stores the shown icon in the theme store for this package and class. It then marks every
    // workspace shortcut launching the same intent with iconType 0. Empty package and class
    // strings force isExistTheme false, so only the drawer checkbox can trigger the write. Views
    // whose tag is not a ShortcutInfo fail the cast and are skipped.
    private void setDrawerIcon(String pkg ,String cls,String title) {
    	boolean isExistTheme = CustomThemeUtil.getInstance(mLauncher).isExistTheme(pkg ,cls, title);
		if(pkg.equals("") && cls.equals(""))
			isExistTheme = false;
    	ContentValues values = new ContentValues();
        if ((isExistTheme && isIconChanged) || isAppDrawer) {
			BitmapDrawable bd = (BitmapDrawable) mIconImageView.getDrawable();
			if(bd != null){
				// The bitmap is copied into a mutable ARGB_8888 bitmap before saving, so the
				// stored icon does not share the view's bitmap.
				Bitmap itemIcon = bd.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		    	CustomThemeUtil.saveBitmap(itemIcon, pkg, cls);
		        values.put("iconType", 0);
		    	List<View> selectedViews = mLauncher.getWorkspace().getItemViewList(mInfo.getIntent());
		    	for(int i = 0; i < selectedViews.size(); i++){
		    		try {
						ShortcutInfo info = (ShortcutInfo) selectedViews.get(i).getTag();
						LauncherModel.updateItemInDatabaseHelper(mLauncher, values, info);
					} catch (Exception e) {
						continue;
					}
		    	}
			}
		}
	}
    
    // Drops the custom icon from the database, and for shortcuts and apps also from the theme
    // store. A shortcut without a component passes empty package and class strings.
    void resetIcon(){
		ContentValues values = new ContentValues();
		// A folder has no theme entry, so clearing its database flag is all that is needed.
		if(mInfo instanceof FolderInfo){
			values.put("iconType", 0);
			LauncherModel.updateItemInDatabaseHelper(mLauncher, values, mInfo);
		}else if(mInfo instanceof ShortcutInfo || mInfo instanceof AppInfo){
			ComponentName componentName = mInfo.getIntent().getComponent();
	    	String pkg = "";
	    	String cls = "";
			values.put("iconType", 0);
			LauncherModel.updateItemInDatabaseHelper(mLauncher, values, mInfo);
			// Without a component, pkg and cls stay empty, and removeThemeInfo is called with
			// those empty keys.
			if (null != componentName) {
				pkg = componentName.getPackageName();
				cls = componentName.getClassName();
			}
			CustomThemeUtil.getInstance(mLauncher).removeThemeInfo(pkg, cls);
		}
		// Kill the process shortly afterwards so the launcher restarts
		Handler handler = new Handler();
		Runnable r = new Runnable() {
		    public void run() {
				int myPid = android.os.Process.myPid();
				android.os.Process.killProcess(myPid);
		    }
		};
		// new Handler() binds to the calling thread's looper, so the kill runs there 200 ms after
		// this method returns.
		handler.postDelayed(r, 200);
	}
    
    // Shows a three-item menu: reset to default, crop a picture, or choose from an icon pack. Each
    // choice hands off to an activity or to resetIcon, and no change is applied here directly.
    public final void showIconEditDialog() {
    	new MaterialDialog.Builder(mLauncher).title(R.string.select_other_launcher_icon)
    	.backgroundColorRes(R.color.custom_theme_dialogcolor)
    			.contentColor(R.color.white)
    					.theme(Theme.DARK)
    							.titleGravity(GravityEnum.START)
    									.items(new String[] { 
    											mLauncher.getString(R.string.reset_default), 
    											mLauncher.getString(R.string.crop_picture),
    											mLauncher.getString(R.string.icon_packages)})
    												.itemsCallback(new MaterialDialog.ListCallback() {
		    														public void onSelection(MaterialDialog dialog, View view, int index,CharSequence text) {
		    															dialog.dismiss();
		    															switch (index) {
		    																case 0:
		    																	resetIcon();
	    																		break;
		    																case 1:
		    																	// Builds a unique crop output path from a timestamp
		    																	// under a hidden folder on external storage. mkdirs
		    																	// runs only when the folder is missing, so the crop
		    																	// activity can write there.
		    																	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-ddhh-mm-ss", Locale.SIMPLIFIED_CHINESE);
		    																	String dir = String.valueOf(String.valueOf(Environment.getExternalStorageDirectory().getPath()))
		    																			+ "/LauncherX"
		    																			+ "/.cropicon";
		    																	mCustomIconName = String
		    																			.valueOf(String.valueOf(dir))
		    																			+ "/gunnerlauncher_"
		    																			+ sDateFormat
		    																					.format(new Date())
		    																			+ ".png";
		    																	File file = new File(dir);
		    																	if (!file.exists()) {
		    																		file.mkdirs();
		    																	}
		    																	Intent intent = new Intent();
		    																	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
		    																		intent.setAction(Intent.ACTION_GET_CONTENT);
		    																	} else {
		    																		intent.setAction(Intent.ACTION_PICK);
		    																	}
		    																	intent.setType("image/*");
		    																	intent.putExtra("crop", "true");
		    																	intent.putExtra("aspectX", 1);
		    																	intent.putExtra("aspectY", 1);
		    																	// The crop is square (aspectX and aspectY are both
		    																	// 1), and both output sides equal the app_icon_size
		    																	// dimension in pixels. For example, a 48dp size on a
		    																	// 3x density screen gives 144 by 144.
		    																	int width = (int) mLauncher.getResources().getDimension(R.dimen.app_icon_size);
		    																	intent.putExtra("outputX", width);
		    																	intent.putExtra("outputY", width);
		    																	Uri uri = Uri.fromFile(new File(mCustomIconName));
		    																	intent.putExtra("output", uri);
		    																	intent.putExtra("outputFormat", "PNG");
		    																	if(mLauncher instanceof Launcher){
		    																		// Request code 15 marks this result as the cropped
		    																		// image written to mCustomIconName.
		    																		Utilities.startActivityForResultSafely(mLauncher,Intent.createChooser(intent,mLauncher.getString(R.string.select_image)), 15);
		    																	}
		    																	break;
		    																case 2:
		    																	CustomThemeDialog CTD = new CustomThemeDialog();
		    																	CTD.setLocalThemeExclude();
		    																	CTD.setCustomThemeList(mLauncher,new ICustomThemeSelectListener() {
																					@Override
																					public final void onThemeSelect(Object obj) {
																						final CustomThemeDialog.CustomThemeData theme = (CustomThemeDialog.CustomThemeData)obj;
																						// Picking the launcher's own package as the icon
																						// pack counts as asking for the default icon, so it
																						// resets instead of opening the pack.
																						if(theme.getPackageName().equals(Launcher.class.getPackage().getName())){
																							resetIcon();
																						}else{
																							Intent intent = new Intent(mLauncher, ChangeIconSelectActivity.class);
						    																intent.putExtra("package_name", theme.getPackageName());
						    																intent.putExtra("app_name", theme.getLabel());
						    																if(mLauncher instanceof Launcher) {
						    																	// Request code 16 marks the result from the
						    																	// icon-pack activity.
						    																	mLauncher.startActivityForResult(intent, 16);
						    																}
						    																
																						}
																					}
																				});
		    																	break;
		    															}
		    														}
		    													}).show();
    	}   
    
    // Same as the two-argument form with isUseDefault false, so a folder keeps whatever icon is
    // chosen.
    public final void setCustomIconBitmap(Uri uri) {
		setCustomIconBitmap(uri, false);
	}

    // Scales the grid's pixel size by the scale for the item's container. Containers -100, -200
    // and -101 pick the desktop, all-apps and hotseat sizes, and any other container falls to the
    // folder scale. The result is truncated, so a 48 px size with scale 1.25 gives 60.
    private int getIconSize() {
    	LauncherAppState app = LauncherAppState.getInstance();
    	DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
    	if (mInfo.container == -100L) {
    		return (int) (grid.iconSizePx * grid.desktopIconScale);
    	} else if (mInfo.container == -200L) {
    		return (int) (grid.allAppsIconSizePx * grid.allAppsIconScale);
    	} else if (mInfo.container == -101L) {
    		return (int) (grid.hotseatIconSizePx * grid.hotseatIconScale);
    	}
    	return (int) (grid.iconSizePx * grid.folderIconScale);
    }
    
    // Resolves the uri to a bitmap and passes it to setCustomIconBitmap(Bitmap). With a null uri,
    // it reads the crop output file at mCustomIconName.
    public final void setCustomIconBitmap(Uri uri, boolean isUseDefault) {
    	mIsUseDefault = isUseDefault;
    	Bitmap bm = null;
        if (uri != null) {
        	int iconSize = (int) mLauncher.getResources().getDimension(R.dimen.app_icon_size);
			// Resource uris are loaded from another package's resources. Any other uri is read as
			// a file path, decoded at app_icon_size and then resampled.
			if (uri.toString().startsWith("android.resource:")) {
				bm = BitmapUtil.getBitmapFromOtherResource(mLauncher, uri);
			} else {
				bm = BitmapUtil.getBitmapFromFile(uri.getPath(), iconSize,iconSize);
			}
			if (bm != null) {
				bm = Utilities.resampleIconBitmap(bm, mLauncher);
			}
		} else {
				bm = BitmapUtil.getBitmapFromFile(mCustomIconName);
			}
		// A uri that yields no bitmap shows an invalid-file toast and leaves the current icon and
		// isIconChanged untouched.
		if (bm == null) {
			Toast.makeText(mLauncher, R.string.invalid_file,Toast.LENGTH_SHORT).show();
		}else if(bm != null){
			this.setCustomIconBitmap(bm);
		}
	}

	// Opens the dialog without a supplied icon. A folder then uses the pending mIconBmp, or shows
	// nothing if there is none.
	public final void initDialog(ItemInfo info) {
		this.initDialog(info, null);
	}

	public final void initDialog(ItemInfo info, Bitmap iconBitmap) {
		// A folder with no bitmap and no live pending bitmap returns before mInfo is set, so no
		// dialog is shown.
		if(info instanceof FolderInfo && iconBitmap == null){
			if(mIconBmp == null || mIconBmp.isRecycled()){
				return;
			}else{
				iconBitmap = mIconBmp;
			}
		}
		
		mInfo = info;
		MaterialDialogBuilder mBuilder = new MaterialDialogBuilder(mLauncher);
		mBuilder.setTitle(R.string.quickmenu_edit_dialog_title);
		ViewGroup mViewGroup = (ViewGroup) mInflater.inflate(R.layout.edit_info_view, null);
		final AppCompatEditText mEditText = (AppCompatEditText) mViewGroup.findViewById(R.id.info_edit_text);
		final AppCompatCheckedTextView checkbox = (AppCompatCheckedTextView) mViewGroup.findViewById(R.id.checkbox);
		// -0x1 is 0xFFFFFFFF, opaque white. SRC_ATOP tints the edit text underline and the check
		// mark white.
		mEditText.getBackground().setColorFilter(-0x1, PorterDuff.Mode.SRC_ATOP);
		checkbox.getCheckMarkDrawable().setColorFilter(-0x1,PorterDuff.Mode.SRC_ATOP);
		// The drawer checkbox is hidden in the apps-customize state, for folders given a bitmap,
		// and for shortcuts with no component. In those cases the drawer-wide write cannot apply.
		if(mState == State.APPS_CUSTOMIZE || (info instanceof FolderInfo && iconBitmap != null) 
				|| (info instanceof ShortcutInfo && info.getIntent().getComponent() == null)){
			checkbox.setVisibility(View.GONE);
		}
		checkbox.setChecked(isAppDrawer);
		// The checked text view does not toggle itself on click. The listener flips isAppDrawer
		// from the current checked state and writes it back.
		checkbox.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				isAppDrawer = !checkbox.isChecked();
				checkbox.setChecked(isAppDrawer);
			}
		});
		mIconImageView = (ImageView) mViewGroup .findViewById(R.id.info_icon);
		mIconImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view){
				// The typed name is saved before the picker starts, so a dialog rebuilt after the
				// result keeps what the user typed.
				mIconNameTmp = mEditText.getText().toString();
				Intent intent = new Intent("android.intent.action.GET_CONTENT");
				Bitmap bitmap = getIconBitmap();
				if (bitmap != null)
					intent.putExtra("defaultIcons", bitmap);
				if (mInfo instanceof ShortcutInfo)
					intent.putExtra("defaultIconIntent", ((ShortcutInfo)mInfo).intent);
				else if (mInfo instanceof AppInfo)
					intent.putExtra("defaultIconIntent", ((AppInfo)mInfo).intent);
				intent.putExtra("iconTheme",PreferenceUtils.getThemePackageName(mLauncher));
				intent.setClass(mLauncher, PickerActivity.class);
				// Request code 103 marks the icon picker result. The picker receives the current
				// themed icon, the item's launch intent and the active theme package.
				mLauncher.startActivityForResult(intent, 103);
			}
		});
		mIconImageView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View view){
				showIconEditDialog();
				return true;
			}
		});
		// Apps and shortcuts show the pending bitmap and the saved text only when an icon was
		// picked and text was saved. Otherwise they show the stored title and icon.
		if (info instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) info;
			if(isIconChanged && mIconBmp != null && !mIconBmp.isRecycled() && mIconNameTmp != null){
				mEditText.setText(mIconNameTmp);
				mIconImageView.setImageBitmap(mIconBmp);
			}else{
				mEditText.setText(appInfo.title);
				mIconImageView.setImageBitmap(appInfo.iconBitmap);
			}
		} else if (info instanceof FolderInfo) {
			FolderInfo folderInfo = (FolderInfo) info;
			if(iconBitmap != null && !iconBitmap.isRecycled()){
				mIconImageView.setImageBitmap(iconBitmap);
			}else{
				// With no folder bitmap, the preview is rendered from the folder's icon view
				// through the workspace drag bitmap.
				AtomicInteger anim = new AtomicInteger(0);
				Bitmap bitmap = 
					mLauncher.mWorkspace.createDragBitmap(mIconView, anim);
				mIconImageView.setImageBitmap(bitmap);
			}
			mEditText.setText(folderInfo.title);
		} else if (info instanceof ShortcutInfo) {
			ShortcutInfo shortcutInfo = (ShortcutInfo) info;
			if(isIconChanged && mIconBmp != null && !mIconBmp.isRecycled() && mIconNameTmp != null){
				mEditText.setText(mIconNameTmp);
				mIconImageView.setImageBitmap(mIconBmp);
			}else{
				mEditText.setText(shortcutInfo.title);
				mIconImageView.setImageBitmap(shortcutInfo.getIcon(mIconCache));
			}
		}
		
		mBuilder.setPositiveButton(mLauncher.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// Only a changed title or a changed icon leads to any write. Otherwise confirm
				// just resets the checkbox flag and closes.
				final String iconName = mEditText.getText().toString();
				if(mIconName.equals(iconName)){
					isIconNameChanged = false;
				}else{
					isIconNameChanged = true;
				}
				if(mInfo != null && (isIconNameChanged || isIconChanged)){
					if(mInfo instanceof ShortcutInfo || mInfo instanceof AppInfo){
						setIconInfo(iconName);
					}else if(mInfo instanceof FolderInfo){
						final ContentValues values = new ContentValues();
						// Reverting writes iconType 0 (resource) and stores the row once here; the
						// shared values are written again at the end.
						if(mIsUseDefault){
							((FolderInfo) mInfo).customIcon = false;
							((FolderInfo) mInfo).mIcon = null;
							((FolderIcon)mIconView).setFolderInfo((FolderInfo) mInfo);
							((FolderIcon)mIconView).refreshLabelSetting();
							values.put("iconType", 0);
							LauncherModel.updateItemInDatabaseHelper(mLauncher, values, mInfo);
						}else if(isIconChanged){
							BitmapDrawable bd = (BitmapDrawable) mIconImageView.getDrawable();
							// The folder's preview background shows a padded mutable copy of the
							// new icon, and the same copy feeds the palette extraction.
							Bitmap previewTmp = bd.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
							ImageView iv = (ImageView) mIconView.findViewById(R.id.preview_background);
							iv.setPadding(10, 10, 10, 10);
							iv.setImageBitmap(previewTmp);
							bd = (BitmapDrawable) mIconImageView.getDrawable();
							if(bd != null){
								Bitmap itemIcon = bd.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
								byte[] bytes = ItemInfo.flattenBitmap(itemIcon);
								// A drawer-wide change or a bitmap that cannot be flattened stores
								// iconType 0 and clears customIcon. Otherwise the bytes are stored
								// with iconType 2 and the folder keeps the bitmap.
								if(isAppDrawer || bytes == null){
									values.put("iconType", 0);
									((FolderInfo) mInfo).customIcon = false;
								}else{
									values.put("iconType", 2);
									values.put("icon", bytes);
									((FolderInfo) mInfo).customIcon = true;
									((FolderInfo) mInfo).mIcon = itemIcon;
								}
							}

							// The palette is keyed by the item id. It is computed from the preview
							// copy, and the callback may run after the dialog is gone.
							PaletteManager.getInstance().getPalette(String.valueOf(mInfo.id),previewTmp , true, new PaletteManager.Callback() {
								@Override
								public void onPaletteReady(Palette palette) {
									// Palette getters return the supplied default 0 when a swatch
									// is missing, so 0 means absent. Colors are tried in this
									// order: vibrant, muted, light vibrant, light muted, dark
									// vibrant, dark muted. If all are 0, the old extraction color
									// stays.
									int vibrantColor = palette.getVibrantColor(0);
									int vibrantLightColor = palette.getLightVibrantColor(0);
									int vibrantDarkColor = palette.getDarkVibrantColor(0);
									int mutedColor = palette.getMutedColor(0);
									int mutedLightColor = palette.getLightMutedColor(0);
									int mutedDarkColor = palette.getDarkMutedColor(0);
									if (vibrantColor != 0) {
										mInfo.mExtractionColor = vibrantColor;
									} else if (mutedColor != 0) {
										mInfo.mExtractionColor = mutedColor;
									} else if (vibrantLightColor != 0) {
										mInfo.mExtractionColor = vibrantLightColor;
									} else if (mutedLightColor != 0) {
										mInfo.mExtractionColor = mutedLightColor;
									} else if (vibrantDarkColor != 0) {
										mInfo.mExtractionColor = vibrantDarkColor;
									} else if (mutedDarkColor != 0) {
										mInfo.mExtractionColor = mutedDarkColor;
									}
									mIconView.invalidate();
								}
							});
						}
						// A renamed folder updates the model, the icon label and the open folder's
						// name field. The title is added to the same values written next.
						if(isIconNameChanged){
							mInfo.title = iconName;
							((FolderIcon) mIconView).onTitleChanged(iconName);
							((FolderIcon) mIconView).mFolder.mFolderName.setText(iconName);
							values.put("title", iconName);
						}
						LauncherModel.updateItemInDatabaseHelper(mLauncher, values, mInfo);
					}
				}
				isAppDrawer = false;
				mLauncher.destroyAppEditDialog();
			}
		});
		
		// Cancel drops the pending bitmap and the saved text, so the next initDialog shows the
		// item's stored title and icon.
		mBuilder.setNegativeButton(mLauncher.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(mIconBmp != null) {
					mIconBmp = null;
				}
				mIconNameTmp = null;
        		isAppDrawer = false;
				mLauncher.destroyAppEditDialog();
			}
		});
		
		try{
			// Any way the dialog closes, including back or an outside tap, reaches
			// destroyAppEditDialog. The empty catch keeps a failure here from stopping the dialog
			// from showing.
			mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					mLauncher.destroyAppEditDialog();
				}});
		}catch(Exception e){}
		// The item's own title is the baseline for detecting a rename, so a title restored after
		// a rebuild still counts as changed.
		mIconName = info.title == null ? "" : info.title.toString();
		mBuilder.setView(mViewGroup);
		mDialog = mBuilder.show();
	}
	
	// Picks the icon that is passed to the picker as its default. With either of the two built-in
	// theme packages active, only folders get a bitmap, and apps and shortcuts return null. With
	// any other theme, apps and shortcuts use the icon cache for their launch intent.
	public Bitmap getIconBitmap() {
		Bitmap bitmap = null;
		String packageName = PreferenceUtils.getThemePackageName(mLauncher);
		if (!packageName.contentEquals(mLauncher
				.getString(R.string.android_l_theme_package_name))
				&& !packageName.contentEquals(mLauncher
						.getString(R.string.native_theme_package_name))) {
			if (mInfo instanceof AppInfo){
				AppInfo appInfo = (AppInfo) mInfo;
				bitmap = mLauncher.mIconCache.getIcon(appInfo.intent, UserHandleCompat.myUserHandle());
			}else if (mInfo instanceof FolderInfo) {
				bitmap = ((FolderIcon) mIconView).originalIcon();
			} else if (mInfo instanceof ShortcutInfo) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) mInfo;
				bitmap = mLauncher.mIconCache.getIcon(shortcutInfo.intent, UserHandleCompat.myUserHandle());
			}
		} else if (mInfo instanceof FolderInfo) {
			bitmap = ((FolderIcon) mIconView).originalIcon();
		}
		return bitmap;
	}
	
	// Returns what the dialog currently shows. A pending picked bitmap wins only when an icon was
	// picked and typed text was saved. A folder returns only its live pending bitmap, or null.
	public Bitmap getDefaultIconBitmap() {
		Bitmap bitmap = null;
		if(mInfo instanceof AppInfo){
			AppInfo appInfo = (AppInfo) mInfo;
			if(isIconChanged && mIconBmp != null && !mIconBmp.isRecycled() && mIconNameTmp != null){
				bitmap = mIconBmp;
			}else{
				bitmap = appInfo.iconBitmap;
			}
		}else if(mInfo instanceof FolderInfo){
			if(mIconBmp == null || mIconBmp.isRecycled()){
				bitmap = null;
			}else{
				bitmap = mIconBmp;
			}
		}else if(mInfo instanceof ShortcutInfo){
			ShortcutInfo shortcutInfo = (ShortcutInfo) mInfo;
			if(isIconChanged && mIconBmp != null && !mIconBmp.isRecycled() && mIconNameTmp != null){
				bitmap = mIconBmp;
			}else{
				bitmap = shortcutInfo.getIcon(mIconCache);
			}
		}
		return bitmap;
	}
	
	// Applies a confirmed rename or icon change to an app or shortcut. For an app, this means the
	// theme store through setDrawerIcon and the icon cache. A shortcut also gets its view, model
	// and database row updated. When the drawer checkbox is set outside the drawer, the matching
	// drawer app is updated as well.
	public final void setIconInfo(final String iconName){
		Bitmap itemIcon = null;
		boolean isExistTheme;
		if(mInfo instanceof AppInfo && (isIconChanged || isAppDrawer)){
			itemIcon = ((BitmapDrawable) mIconImageView.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
			AppInfo appInfo = (AppInfo)mInfo;
			setDrawerIcon(appInfo.componentName.getPackageName(),appInfo.componentName.getClassName(), iconName);
		}
		
		if(mInfo instanceof ShortcutInfo){
			if(isIconChanged || isAppDrawer){
				ShortcutInfo info = (ShortcutInfo) mInfo;
				itemIcon = ((BitmapDrawable) mIconImageView.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
				// The shortcut takes a mutable copy of the shown bitmap and is marked customIcon
				// before the view is redrawn with it.
				info.setIcon(itemIcon);
				info.customIcon = true;
			}
			if(mIconView != null && mIconView instanceof BubbleTextView){
				mInfo.title = iconName;
				((BubbleTextView) mIconView).setIconTitle(itemIcon, iconName);
				String pkg = ((ShortcutInfo) mInfo).getPackageName();
				ShortcutInfo info = (ShortcutInfo) mInfo;
				String cls = "";
				if (info.intent != null) {
					if (info.intent.getComponent() != null) {
						cls = info.intent.getComponent().getClassName();
					}
				}
				// isExistTheme asks the theme store whether an entry exists for this package,
				// class and title. Its answer decides whether the title and icon below are written
				// to the database.
				isExistTheme = CustomThemeUtil.getInstance(mLauncher).isExistTheme(pkg ,cls, iconName);
				
				// Shortcuts without a component count as existing when they point at the launcher or a phone number
				if(pkg.equals("") && cls.equals("")){
					Uri data = mInfo.getIntent().getData();
					boolean existUri = false;
					if(data != null){
		            	String scheme = data.getScheme();
		            	String host = data.getHost();
		            	// A component-less shortcut counts as existing when its data uri's scheme
		            	// or host is this launcher's package name, or its scheme is "tel". Any
		            	// other uri, or no uri, leaves the store's answer as it is.
		            	if(TextUtils.equals(scheme, mLauncher.getPackageName()) 
		            			|| TextUtils.equals(host, mLauncher.getPackageName()) 
		            			|| TextUtils.equals(scheme, "com.dorlera.launcher")){
		            		existUri = true;
		            	}else if(TextUtils.equals(scheme, "tel")){
		            		existUri = true;
		            	}
		            }
					if(existUri){
						isExistTheme = true;
					}
				}

				ContentValues values = new ContentValues();
				if ((isExistTheme && isIconNameChanged) || isAppDrawer) {
					values.put("title", iconName);
				}
				if ((isExistTheme && isIconChanged) || isAppDrawer) {
					BitmapDrawable bd = (BitmapDrawable) mIconImageView.getDrawable();
					if(bd != null){
						Bitmap itemIconT = bd.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
						// The theme store gets the icon only for a drawer-wide change or when
						// editing from the drawer. The database row gets the icon bytes with
						// iconType 1 only when the change is not drawer-wide.
						if(isAppDrawer || mState == State.APPS_CUSTOMIZE){
							CustomThemeUtil.saveBitmap(itemIconT, pkg, cls);
						}
						byte[] bytes = ItemInfo.flattenBitmap(itemIconT);
						if(!isAppDrawer && bytes != null){
							values.put("iconType", 1);
							values.put("icon", bytes);
						}
					}
				}
				// This runs even when values is empty, for example on a rename with no theme
				// entry. The in-memory title still changes.
				LauncherModel.updateItemInDatabaseHelper(mLauncher, values, mInfo);
				if(((BubbleTextView) mIconView).isAllAppButton()){
					((BubbleTextView) mIconView).setAllAppButton(false);
				}
			}
		}
		
		// For an app or shortcut with no component, this is null, and that null is passed to the
		// icon cache.
		ComponentName componentName = mInfo.getIntent().getComponent();
		
		if(mInfo instanceof ShortcutInfo || mInfo instanceof AppInfo) {
			mIconCache.setIconTitle(componentName, itemIcon, iconName);
		}
		
		if (isAppDrawer && mState != State.APPS_CUSTOMIZE) {
			final ArrayList<AppInfo> appInfos = mLauncher.mAppsCustomizeContent.mApps;
			// Only the first drawer app whose flattened component matches is updated. Its icon
			// bytes are stored only when a new icon exists. The drawer refresh is posted to its
			// view's queue with an empty package list.
			for(int i = 0; i < appInfos.size(); i++){
				AppInfo info = appInfos.get(i);
				if(info.componentName.flattenToString().contentEquals(componentName.flattenToString())){
					info.title = iconName;
					if(itemIcon != null){
						info.iconBitmap = itemIcon;
					}
					ContentValues values = new ContentValues();
					if(isIconNameChanged){
						values.put("title", iconName);
					}
					if(itemIcon != null){
						values.put("iconType", 1);
						byte[] bytes = ItemInfo.flattenBitmap(itemIcon);
						values.put("icon", bytes);
					}
					LauncherModel.updateItemInDatabaseHelper(mLauncher, values, info);
					mLauncher.mAppsCustomizeContent.post(new Runnable(){
						public void run() {
							mLauncher.mAppsCustomizeContent.onPackagesUpdated(new ArrayList<>());
						}
					});
					break;
				}
			}
		}
	}
	
	// Decodes the whole byte array and hands the result to setCustomIconBitmap(Bitmap).
	public final void setCustomIconBitmap(byte[] bmpData) {
		this.setCustomIconBitmap(BitmapFactory.decodeByteArray(bmpData, 0,bmpData.length));
	}

	// Does nothing unless the dialog is showing. Otherwise it closes the dialog and rebuilds it
	// for the same item, so the new dialog picks up mIconBmp and mIconNameTmp. A folder with no
	// pending bitmap is not reopened.
	public final void dismiss() {
		if (mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
			initDialog(mInfo);
		}
	}
}
