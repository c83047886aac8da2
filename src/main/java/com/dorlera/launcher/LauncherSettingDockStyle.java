/*
 * Edits the dock background: an image or a tinted 1x1 color bitmap, a fill mode, a shape and a
 * transparency, all shown live on a preview. onCreate reads the stored values from
 * SharePrefSetting, attaches the listeners and calls applyDockStyle, which updates the preview
 * drawable, the theme button's shader, the visible controls and the fields mBitmap, mColor,
 * isColor and bShowBgFill. A picker activity started with request code 101 returns a file path or
 * a resource id, and onActivityResult passes the result to applyDockStyle. onStop writes the
 * settings back and, when isUseFrame is set, crops or scales the bitmap and saves it as the
 * private PNG dock_back.png. The isPicking and bSetChanged flags decide whether onStop saves at
 * all.
 */
package com.dorlera.launcher;

import android.app.ActionBar;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dorlera.launcherxbeta.settings.dockstyle.DockStyleDrawable;
import com.dorlera.launcher.setting.dockstyle.DockThemeButton;
import com.dorlera.launcher.setting.dockstyle.PickerActivity;
import com.dorlera.launcher.setting.drawergroup.ColorPickerDialog;
import com.dorlera.launcher.setting.drawergroup.ColorPickerDialog.OnColorSelectedListener;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Settings screen for the dock background: picks an image or color, fill mode, shape and
 * transparency, previews them, and saves them when the screen stops for any reason but the picker.
 */
public class LauncherSettingDockStyle extends Activity implements
		OnClickListener {
	private DockThemeButton btnSelectTheme;
	private ImageButton btnSelectColor;
	private SeekBar seekbarTransParency;
	private TextView txtTransparency;
	private View sectionFillMode;
	private DockStyleDrawable mDockStyleDrawable;
	private SwitchButton switchDockCustomStyle;
	/**
	 * True when onStop must write the current bitmap to dock_back.png; set for picked images and
	 * for the white color bitmap.
	 */
	private boolean isUseFrame = false;
	/**
	 * Whether the bitmap is tinted by mColor; also shows the color button and makes the picker
	 * receive the current color.
	 */
	private boolean isColor = false;
	private int mColor;
	private Bitmap mBitmap = null;
	private DockStyleDrawable.FillMode mFillMode;
	private DockStyleDrawable.Shape mShape;
	/**
	 * Set at the end of onCreate and cleared only by discard; onStop saves only while it is true.
	 */
	private boolean bSetChanged;
	/**
	 * True from starting the picker until its result arrives, so the onStop caused by the picker
	 * covering this screen does not save.
	 */
	private boolean isPicking;
	/**
	 * Whether the fill-mode controls are shown; only a picked image file sets it.
	 */
	private boolean bShowBgFill = false;

	/**
	 * Single place where a chosen background reaches the preview, the theme button and the fields.
	 * It is called from onCreate, the picker result, the color dialog and the fill-mode group.
	 */
	private void applyDockStyle(Bitmap bitmap, DockStyleDrawable.FillMode mode,
			int nColor, boolean showFill, boolean bColor) {
		// Without a bitmap, a 1x1 white bitmap is used and tinted by the color
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(1, 1, Config.RGB_565);
			bitmap.eraseColor(0xFFFFFFFF);
			bColor = true;
			// The white pixel also goes through onStop's save, since isUseFrame is now set.
			isUseFrame = true;
		} else {
			if (switchDockCustomStyle != null)
				switchDockCustomStyle.setChecked(true);

		}

		// mFillMode is assigned before the button is checked, so the group listener's nested
		// applyDockStyle call sees an equal mode and does not enter this branch again. The outer
		// call then overwrites what the nested call set.
		if (mode != mFillMode) {
			mFillMode = mode;
			checkFillModeButton(mFillMode);
		}
		sectionFillMode.setVisibility(showFill ? View.VISIBLE : View.GONE);
		findViewById(R.id.bg_fill).setVisibility(
				showFill ? View.VISIBLE : View.GONE);
		btnSelectColor.setVisibility(bColor ? View.VISIBLE : View.GONE);

		if (bColor) {
			btnSelectColor.setBackgroundColor(nColor);
			mDockStyleDrawable.setTintColor(nColor);
		} else
			mDockStyleDrawable.setTintColor(0xFFFFFFFF);

		mBitmap = bitmap;
		mColor = nColor;

		mDockStyleDrawable.setBitmap(mBitmap, mFillMode);
		// The seek bar holds the inverse of alpha: progress 0 gives alpha 255 (opaque) and
		// progress 255 gives alpha 0.
		mDockStyleDrawable.setAlpha(255 - seekbarTransParency.getProgress());
		bShowBgFill = showFill;
		isColor = bColor;

		ColorFilter filter = null;
		if (isColor) {
			// LightingColorFilter multiplies each channel by the color's channel over 255 and adds
			// black, so a white pixel becomes exactly mColor; 0xFF3366CC on white yields 0x3366CC.
			filter = new LightingColorFilter(mColor, Color.rgb(0, 0, 0));
		}
		btnSelectTheme.fillPaint.setColorFilter(filter);

		// FILL maps to CLAMP, which repeats the edge pixels beyond the bitmap.
		TileMode tileMode = TileMode.CLAMP;
		if (mFillMode == DockStyleDrawable.FillMode.MIRROR)
			tileMode = TileMode.MIRROR;
		else if (mFillMode == DockStyleDrawable.FillMode.REPEAT)
			tileMode = TileMode.REPEAT;

		Shader mShader = new BitmapShader(mBitmap, tileMode, tileMode);
		// Measured sizes are 0 before the first layout, as in the onCreate call, so the bitmap's
		// center then lands at the origin.
		int width = btnSelectTheme.getMeasuredWidth();
		int height = btnSelectTheme.getMeasuredHeight();
		Matrix m = new Matrix();
		// Centers the bitmap on the button: a 200x80 button with a 100x40 bitmap gives a
		// translation of 50,20.
		m.postTranslate((float) (width / 2f - mBitmap.getWidth() / 2),
				(float) (height / 2f - mBitmap.getHeight() / 2));
		mShader.setLocalMatrix(m);

		btnSelectTheme.fillPaint.setShader(mShader);

	}

	/**
	 * Any mode other than MIRROR or REPEAT selects fill_fill. Checking a button fires the
	 * fillGroup listener once it is attached.
	 */
	private void checkFillModeButton(DockStyleDrawable.FillMode mFillMode) {
		RadioButton btn = null;

		int btnId = R.id.fill_fill;

		if (mFillMode == DockStyleDrawable.FillMode.MIRROR)
			btnId = R.id.fill_mirror;
		else if (mFillMode == DockStyleDrawable.FillMode.REPEAT)
			btnId = R.id.fill_repeat;

		btn = (RadioButton) findViewById(btnId);
		btn.setChecked(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared for every result, cancelled ones included, so the next onStop can save again.
		isPicking = false;

		// Only RESULT_OK for request 101 is handled; a non-empty file path wins over a resource
		// id.
		if (Activity.RESULT_OK == resultCode) {
			if (101 == requestCode) {
				String localFilePath = data.getExtras().getString(
						PickerActivity.IMAGEURL, "");
				int localResId = data.getExtras().getInt(
						PickerActivity.IMAGERES, 0);

				// Reset so that a missing file leaves nothing marked for saving; then nothing is
				// applied at all.
				isUseFrame = false;
				if (localFilePath != null && !localFilePath.contentEquals("")) {
					File f = new File(localFilePath);
					if (f.exists()) {
						isUseFrame = true;
						applyDockStyle(
								Utilities.getBitmapFromPath(this,
										localFilePath), mFillMode, mColor,
								true, false);
					}
				} else if (localResId != 0) {

					if (localResId == -1) {

						// A resource id of -1 selects a plain color background, built from the
						// white pixel in applyDockStyle.
						applyDockStyle(null, mFillMode, mColor, false, true);

					} else {
						Bitmap backgroundBitmap = null;
						isUseFrame = true;
						DeviceProfile grid = LauncherAppState.getInstance()
								.getDynamicGrid().getDeviceProfile();
						// The resource is decoded for the display width and the hotseat bar
						// height. It is shown tinted but without fill-mode controls.
						backgroundBitmap = Utilities.getBitmapFromRes(
								LauncherSettingDockStyle.this, localResId,
								getWindowManager().getDefaultDisplay()
										.getWidth(), grid.hotseatBarHeightPx,
								getResources().getDisplayMetrics().density);

						applyDockStyle(backgroundBitmap, mFillMode, mColor,
								false, true);
					}

				}

			}
		}
	}

	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		case R.id.select_theme:
			Intent mIntent = new Intent(Intent.ACTION_MAIN);
			mIntent.setClass(this, PickerActivity.class);
			if (isColor)
				mIntent.putExtra("color", mColor);
			// Set before starting, because this activity's onStop runs while the picker covers it.
			isPicking = true;
			// Request code 101 must match the check in onActivityResult.
			startActivityForResult(mIntent, 101);
			break;

		case R.id.select_color:
			ColorPickerDialog mColorPickerDlg = new ColorPickerDialog(this,
					mColor, new OnColorSelectedListener() {

						@Override
						public void onColorSelected(int color) {
							mColor = color;
							btnSelectColor.setBackgroundColor(color);
							// Reapplies the current bitmap and flags so the new tint reaches both
							// the preview and the button.
							applyDockStyle(mBitmap, mFillMode, mColor,
									bShowBgFill, isColor);
						}
					});
			mColorPickerDlg.show();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are looked up before the final applyDockStyle call, which reads the seek bar, the
		// fill section and the theme button.
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.preference_dock_settings);

		getActionBar().setTitle(R.string.done);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setIcon(R.drawable.ic_launcher_setting);
		
		
		
		btnSelectTheme = (DockThemeButton) findViewById(R.id.select_theme);
		btnSelectTheme.setOnClickListener(this);

		btnSelectColor = (ImageButton) findViewById(R.id.select_color);
		btnSelectColor.setOnClickListener(this);

		seekbarTransParency = (SeekBar) findViewById(R.id.transparency);
		// With a max of 255, progress maps straight to alpha; the stored value is alpha, so
		// progress is 255 minus it.
		seekbarTransParency.setMax(255);
		seekbarTransParency.setProgress(255 - SharePrefSetting
				.getDockStyleTransparency(this));

		txtTransparency = (TextView) findViewById(R.id.transparency_text);
		// Integer percent: progress 128 shows 128*100/255 = 50%.
		txtTransparency.setText(String.valueOf(seekbarTransParency
				.getProgress() * 100 / 255) + "%");

		seekbarTransParency
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						mDockStyleDrawable.setAlpha(255 - progress);
						txtTransparency.setText(String.valueOf(progress * 100
								/ 255)
								+ "%");
						// Redraws the preview with the new alpha.
						mDockStyleDrawable.invalidateSelf();
					}
				});

		sectionFillMode = findViewById(R.id.section_fillmode);

		isUseFrame = false;
		mBitmap = SharePrefSetting.getDockStyleBitmap(this);
		mColor = SharePrefSetting.getDockStyleColor(this);
		// If a stored index falls outside these cases, the field keeps its previous value.
		switch (SharePrefSetting.getDockStyleFillMode(this)) {
		case 0:
			mFillMode = DockStyleDrawable.FillMode.FILL;
			break;
		case 1:
			mFillMode = DockStyleDrawable.FillMode.REPEAT;
			break;
		case 2:
			mFillMode = DockStyleDrawable.FillMode.MIRROR;
			break;
		}

		switch (SharePrefSetting.getDockStyleShape(this)) {
		case 0:
			mShape = DockStyleDrawable.Shape.PLATFORM;
			break;
		case 1:
			mShape = DockStyleDrawable.Shape.RECTANGLE;
			break;
		case 2:
			mShape = DockStyleDrawable.Shape.ROUND_RECTANGLE;
			break;
		case 3:
			mShape = DockStyleDrawable.Shape.ARC;
			break;
		}

		SharePrefSetting.setDockStyleColor(this, mColor);
		bShowBgFill = SharePrefSetting.getDockStyleBGFill(this);
		isColor = SharePrefSetting.getDockStyleColorAvailable(this);

		mDockStyleDrawable = new DockStyleDrawable(getResources());
		SharePrefSetting.setDockStyleDrawable(this, mDockStyleDrawable, true);

		View dockPreView = findViewById(R.id.dock_preview);
		dockPreView.setBackgroundDrawable(mDockStyleDrawable);

		// If reading the device profile or layout params fails, the preview keeps its layout
		// height.
		try {

			LauncherAppState app = LauncherAppState.getInstance();
			DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
			ViewGroup.LayoutParams lp = dockPreView.getLayoutParams();
			lp.height = grid.hotseatBarHeightPx;
		} catch (Exception e) {

		}
		WallpaperManager mPaperManager = WallpaperManager.getInstance(this);
		View dockSetting = findViewById(R.id.bg_dock_setting);
		dockSetting.setDrawingCacheEnabled(true);
		// The wallpaper is the backdrop, so the preview shows the dock over it.
		if (mPaperManager.getWallpaperInfo() == null)
			dockSetting.setBackground(getWallpaper());
		else
			dockSetting.setBackground(getWallpaper());

		RadioGroup shapeGroup = (RadioGroup) findViewById(R.id.dock_shape);
		int btnId = R.id.shape_platform;
		if (mShape == DockStyleDrawable.Shape.RECTANGLE)
			btnId = R.id.shape_rect;
		else if (mShape == DockStyleDrawable.Shape.ROUND_RECTANGLE)
			btnId = R.id.shape_roundrect;
		else if (mShape == DockStyleDrawable.Shape.ARC)
			btnId = R.id.shape_arc;
		((RadioButton) findViewById(btnId)).setChecked(true);
		shapeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						DockStyleDrawable.Shape shape;
						switch (checkedId) {
						case R.id.shape_platform:
							shape = DockStyleDrawable.Shape.PLATFORM;
							break;
						case R.id.shape_rect:
							shape = DockStyleDrawable.Shape.RECTANGLE;
							break;
						case R.id.shape_roundrect:
							shape = DockStyleDrawable.Shape.ROUND_RECTANGLE;
							break;
						case R.id.shape_arc:
							shape = DockStyleDrawable.Shape.ARC;
							break;
						default:
							// An unknown id keeps the current shape.
							shape = mShape;
							break;
						}
						mShape = shape;
						mDockStyleDrawable.setShape(shape);
					}
				});

		RadioGroup fillGroup = (RadioGroup) findViewById(R.id.bg_fill);
		// Checked before the listener is attached, so this does not call applyDockStyle.
		checkFillModeButton(mFillMode);
		fillGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ids other than the three listed fall back to REPEAT.
						DockStyleDrawable.FillMode mode = DockStyleDrawable.FillMode.REPEAT;
						switch (checkedId) {
						case R.id.fill_fill:
							mode = DockStyleDrawable.FillMode.FILL;
							break;
						case R.id.fill_repeat:
							mode = DockStyleDrawable.FillMode.REPEAT;
							break;
						case R.id.fill_mirror:
							mode = DockStyleDrawable.FillMode.MIRROR;
							break;
						}

						applyDockStyle(mBitmap, mode, mColor, bShowBgFill,
								isColor);
					}
				});

		// Builds the first preview from the stored values, after both listeners are attached.
		applyDockStyle(mBitmap, mFillMode, mColor, bShowBgFill, isColor);

		bSetChanged = true;

		// The switch is created after the call above, so that call's null check skips it; its
		// state comes from prefs instead.
		switchDockCustomStyle = new SwitchButton(this);
		switchDockCustomStyle.setChecked(SharePrefSetting
				.getDockStyleSwitch(this));
		int paddingRight = getResources().getDimensionPixelSize(
				R.dimen.action_bar_switch_padding);
		switchDockCustomStyle.setPadding(0, 0, paddingRight, 0);
		// Shows the switch as a custom view at the right of the action bar.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar()
				.setCustomView(
						switchDockCustomStyle,
						new ActionBar.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT,
								Gravity.CENTER_VERTICAL | Gravity.RIGHT));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.discard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home finishes with bSetChanged still true, so onStop saves; discard clears it first.
		case android.R.id.home: {
			finish();
			break;
		}
		case R.id.menu_discard:
			bSetChanged = false;
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Nothing is saved after discard, nor while the picker covers this screen.
		if (!bSetChanged || isPicking)
			return;
		SharePrefSetting
				.setDockStyleSwitch(this, switchDockCustomStyle.isChecked());
		// Stored as alpha, the inverse of the progress.
		SharePrefSetting.setDockStyleTransparency(this, 255 - seekbarTransParency.getProgress());
				
		Bitmap b = mBitmap;
		if (isUseFrame)

		{
			Resources mRes = this.getResources();
			// The bitmap is bounded by the larger of the portrait and landscape dock heights.
			int nTargetHeight = Math.max(
					mRes.getDimensionPixelSize(R.dimen.dock_large_height_port),
					mRes.getDimensionPixelSize(R.dimen.dock_large_height_land));

			Point sizePort = new Point();
			Point sizeLand = new Point();
			// The second point receives the largest size the display reports, so its x is the
			// widest width available to the app.
			getWindowManager().getDefaultDisplay().getCurrentSizeRange(
					sizePort, sizeLand);
			int nTargetWidth = sizeLand.x;

			// Repeat and mirror crop a centered region instead of scaling, so the tile keeps its
			// pixel size.
			if (mFillMode == DockStyleDrawable.FillMode.REPEAT
					|| mFillMode == DockStyleDrawable.FillMode.MIRROR) {

				int bitmap_height = b.getHeight();
				int bitmap_width = b.getWidth();

				if (b.getHeight() > nTargetHeight)
					bitmap_height = nTargetHeight;

				if (b.getWidth() > nTargetWidth) {
					bitmap_width = nTargetWidth;
				}

				if (b.getWidth() != bitmap_width
						|| b.getHeight() != bitmap_height) {

					// A 2000x300 bitmap with a 1920x200 limit gives start_x = min(40, 80) = 40 and
					// start_y = min(50, 100) = 50.
					int start_x = Math.max(0, Math.min(
							b.getWidth() / 2 - bitmap_width / 2,
							b.getWidth() - bitmap_width));
					int start_y = Math.max(0, Math.min(-bitmap_height / 2
							+ b.getHeight() / 2, b.getHeight()
							- bitmap_height));

					int src_width = b.getWidth();
					int src_height = b.getHeight();

					b = Bitmap.createBitmap(b, start_x, start_y, bitmap_width,
							bitmap_height);
				}

			} else {

				// FILL scales while keeping the aspect ratio, first to the height limit, then to
				// the width limit. For example, 1000x400 with height limit 200 becomes 500x200.
				int target_width = b.getWidth();
				int target_height = b.getHeight();
				if (b.getHeight() > nTargetHeight) {
					target_width = (int) (((float) nTargetHeight) / target_height
							* target_width + 0.5f);
					target_height = nTargetHeight;
				}

				if (target_width > nTargetWidth) {
					target_height = (int) (((float) nTargetWidth) / target_width
							* target_height + 0.5f);
					target_width = nTargetWidth;
				}

				// If scaling throws, the unscaled bitmap is written.
				try {

					b = Bitmap.createScaledBitmap(b, target_width,
							target_height, true);

				} catch (Exception e) {

				}

			}
			FileOutputStream out = null;
			try {
				// Overwrites the private dock_back.png on each save; errors are printed and
				// skipped, and the stream is closed in finally.
				out = openFileOutput("dock_back.png",
						ContextWrapper.MODE_PRIVATE);
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		// These settings are saved even when no bitmap was written.
		SharePrefSetting.setDockStyleColorAvailable(this, isColor);
		SharePrefSetting.setDockStyleBGFill(this, bShowBgFill);
		SharePrefSetting.setDockStyleColor(this, mColor);
		// The indices match the ones decoded in onCreate's switches.
		if (mFillMode == DockStyleDrawable.FillMode.FILL)
			SharePrefSetting.setDockStyleFillMode(this, 0);
		else if (mFillMode == DockStyleDrawable.FillMode.REPEAT)
			SharePrefSetting.setDockStyleFillMode(this, 1);
		else if (mFillMode == DockStyleDrawable.FillMode.MIRROR)
			SharePrefSetting.setDockStyleFillMode(this, 2);

		if (mShape == DockStyleDrawable.Shape.PLATFORM)
			SharePrefSetting.setDockStyleShape(this, 0);
		else if (mShape == DockStyleDrawable.Shape.RECTANGLE)
			SharePrefSetting.setDockStyleShape(this, 1);
		else if (mShape == DockStyleDrawable.Shape.ROUND_RECTANGLE)
			SharePrefSetting.setDockStyleShape(this, 2);
		else if (mShape == DockStyleDrawable.Shape.ARC)
			SharePrefSetting.setDockStyleShape(this, 3);

	}

}
