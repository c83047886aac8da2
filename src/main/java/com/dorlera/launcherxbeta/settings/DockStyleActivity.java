/*
 * Lets the user style the launcher dock background and shows the result live on a
 * DockStyleDrawable set as the preview view's background. onCreate loads the dock settings from
 * PreferenceUtils into fields, wires the shape and fill radio groups, the transparency seek bar
 * and two buttons, then draws the preview through setDrawableInfo, which applies bitmap, fill
 * mode, colour and bg-fill visibility together. Images come back from PickerActivity in
 * onActivityResult, and colours come from a palette dialog through the IColorSelectListener
 * callbacks into setValues. onStop writes the fields back, first resizing and saving a newly
 * chosen image to a private file.
 */
package com.dorlera.launcherxbeta.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcher.switchbutton.SwitchButton;
import com.dorlera.launcherxbeta.DeviceProfile;
import com.dorlera.launcherxbeta.DrawerArrowDrawable;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.Utilities;
import com.dorlera.launcherxbeta.settings.dockstyle.DockStyleDrawable;
import com.dorlera.launcherxbeta.settings.dockstyle.DockStyleDrawable.FillMode;
import com.dorlera.launcherxbeta.settings.dockstyle.DockStyleDrawable.Shape;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.ColorPickerDialog;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.ColorPickerPreference;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.IColorSelectListener;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.PaletteGridAdapter;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.palette.ArrayPalette;
import com.dorlera.launcherxbeta.settings.unread.ColorTextView;
import com.dorlera.launcherxbeta.theme.PickerActivity;
import com.dorlera.launcherxbeta.theme.ThemeState;
import com.dorlera.launcherxbeta.utils.BitmapUtil;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen for editing the dock background: image, fill mode, shape, tint colour and transparency.
 * Changes are written to preferences in onStop unless the discard menu item cleared bSetChanged,
 * or the screen stopped for the picker, so that a later discard still drops them.
 */
public class DockStyleActivity extends Activity implements OnClickListener, IColorSelectListener {
    /**
     * Assigned only after the first setDrawableInfo call in onCreate, so setDrawableInfo must
     * allow it to be null.
     */
    private SwitchButton switchDockCustomStyle;
    private SeekBar seekbarTransParency;
    private ColorTextView btnSelectTheme, btnSelectColor;
    private TextView txtTransparency;
    
    DrawerArrowDrawable drawerArrowDrawable;
    
    private int     mColor;
    private DockStyleDrawable mDockStyleDrawable;
    private DockStyleDrawable.FillMode mFillMode;
    private DockStyleDrawable.Shape mShape;
    /**
     * Bitmap behind the preview and, when isUseFrame is set, the one resized and written to file
     * in onStop; a null read from preferences is replaced by setDrawableInfo with a 1x1 white
     * bitmap.
     */
    private Bitmap mBitmap = null;
    /**
     * isColor means the preview is tinted with mColor and the colour button is shown; bShowBgFill
     * controls whether the fill-mode radio group is visible; bSetChanged gates saving in onStop.
     */
    private boolean isColor = false, bShowBgFill, bSetChanged;
    /**
     * Set when a new bitmap is applied so onStop re-encodes it; it stays false when only colour,
     * shape or fill mode change, leaving the saved image file untouched.
     */
    private boolean isUseFrame;
    /**
     * True from launching the picker until its result arrives, so the onStop caused by the picker
     * covering this screen does not save.
     */
    private boolean isPicking;
    
    /**
     * Applies one full set of preview state and stores it back into mBitmap, mColor, bShowBgFill
     * and isColor. This is why the radio listeners and setValues pass the current fields plus the
     * single value that changed. Without a bitmap it falls back to a plain white one with colour
     * mode on, so the dock becomes a solid tint.
     */
    private void setDrawableInfo(Bitmap bmp, DockStyleDrawable.FillMode mode, int color, boolean bg, boolean isCustom) {
    	if (bmp == null) {
    		bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    		bmp.eraseColor(Color.WHITE);
    		// Forcing colour mode and isUseFrame makes onStop save the white fallback as the dock
    		// image.
    		isCustom = true;
    		isUseFrame = true;
    	} else {
    		// Null during the first call from onCreate, which sets the switch from preferences
    		// right afterwards; on later calls any applied image turns the custom style switch on.
    		if (switchDockCustomStyle != null)
    			switchDockCustomStyle.setChecked(true);
    	}
    	// mFillMode is stored before the radio is checked, so if that check fires the group
    	// listener, the nested setDrawableInfo call sees no change and does not loop.
    	if (mode != mFillMode) {
    		mFillMode = mode;
             setDrawableMode(mFillMode);
    	}
        View v;
        v = findViewById(R.id.bg_fill);
        if (bg) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        // The colour button is only offered in colour mode; otherwise the drawable's filter is
        // initialised with white and mColor is kept but not applied.
        if (isCustom) {
            btnSelectColor.setVisibility(View.VISIBLE);
        } else {
            btnSelectColor.setVisibility(View.GONE);
        }
        
        if (isCustom) {
    		btnSelectColor.setColor(color);
        	mDockStyleDrawable.initColorFilter(color);
        } else {
        	mDockStyleDrawable.initColorFilter(Color.WHITE);
        }
    	
        mBitmap = bmp;
        mColor = color;
        mDockStyleDrawable.setBitmapAndMode(bmp, mode);
        // The seek bar holds 255 minus the alpha, so progress 55 gives alpha 200.
        mDockStyleDrawable.setAlpha(255 - seekbarTransParency.getProgress());
        bShowBgFill = bg;
        isColor = isCustom;
        
        Shader.TileMode tm = Shader.TileMode.CLAMP;
        if (mode == FillMode.MIRROR) {
        	tm = Shader.TileMode.MIRROR;
        } else if (mode == FillMode.REPEAT) {
        	tm = Shader.TileMode.REPEAT;
        }
        BitmapShader bs = new BitmapShader(bmp, tm, tm);
        int width = btnSelectTheme.getMeasuredWidth();
        int height = btnSelectTheme.getMeasuredHeight();
        Matrix m = new Matrix();
        m.postTranslate(width/2.0f - bmp.getWidth()/2, height/2.0f - bmp.getHeight()/2);
        bs.setLocalMatrix(m);
    }
    
    /**
     * Selects the radio button for a fill mode; any mode other than MIRROR or REPEAT, including
     * null, selects the fill button.
     */
    private void setDrawableMode(FillMode mode) {
        int id = R.id.fill_fill;
        if (mode == FillMode.MIRROR) {
            id = R.id.fill_mirror;
        } else if (mode == FillMode.REPEAT) {
            id = R.id.fill_repeat;
        }
        
        RadioButton rb = (RadioButton)findViewById(id);
        rb.setChecked(true);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, including a cancel, so the next onStop saves again.
        isPicking = false;
        
            // 101 is the request code used by onClick; a cancelled or unrelated result leaves the
            // preview as it was.
            if ((resultCode == RESULT_OK) && (requestCode == 101)) {
            Uri uri = data.getData();
            Bitmap bmp = null;
            
            String source = data.getStringExtra("source");
            if (!TextUtils.isEmpty(source) && source.equalsIgnoreCase("pattern")) {
            	int resid = data.getIntExtra("resid", -1);
            	// A pattern result without a resource id yields a 16x16 white bitmap in colour
            	// mode with the fill options hidden.
            	if (resid == -1) {
            		isUseFrame = true;
            		bmp = Bitmap.createBitmap(16, 16, Config.ARGB_8888);
                	bmp.eraseColor(Color.WHITE);
            		setDrawableInfo(bmp, mFillMode, mColor, false, true);
            		return;
            	} else {
                	isUseFrame = true;
            		LauncherAppState app = LauncherAppState.getInstance();
                    DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
                    Display display = this.getWindowManager().getDefaultDisplay();
                	// The pattern resource is loaded at display width by hotseat bar height,
                	// scaled by display density.
                	Bitmap src = Utilities.getBitmapFromRes(this, resid, display.getWidth(), grid.hotseatBarHeightPx, this.getResources().getDisplayMetrics().density);
                	setDrawableInfo(src, mFillMode, mColor, false, true);
            		return;
            	}
            }
            
            // A returned bitmap extra takes precedence over the URI; image results show the fill
            // options and turn colour tinting off.
            if (data.hasExtra("icon")) {
                bmp = (Bitmap) data.getParcelableExtra("icon");
                isUseFrame = true;
                setDrawableInfo(bmp, mFillMode, mColor, true, false);
            } else if (uri != null) {
                // android.resource URIs are read as resources of another package, other URIs as
                // file paths.
                if (uri.toString().startsWith("android.resource:")) {
                    bmp = BitmapUtil.getBitmapFromOtherResource(this, uri);
                } else {
                    bmp = BitmapUtil.getBitmapFromFile(uri.getPath());
                }
                
                // If decoding fails nothing changes, and isUseFrame stays as it was.
                if (bmp != null) {
                    isUseFrame = true;
                    setDrawableInfo(bmp, mFillMode, mColor, true, false);
                }
            }

        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_theme) {
        	Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(this, PickerActivity.class);
            intent.putExtra("themeType", ThemeState.DOCK.ordinal());
            intent.putExtra("return-data", false);
            // The current colour is passed on only in colour mode.
            if (isColor) {
            	intent.putExtra("color", mColor);
            }
            isPicking = true;
            startActivityForResult(intent, 101);
        } else if (v.getId() == R.id.select_color) {
            showColorDialog();
        }
    }
    
    /**
     * Shape buttons in the order setShapeState resets them; each needs a top compound drawable,
     * since its tint is changed through index 1.
     */
    private int[] shapeids = {
            R.id.shape_arc,
            R.id.shape_platform,
            R.id.shape_rect,
            R.id.shape_roundrect };
    private int[] modeids = {
        	R.id.fill_fill,
            R.id.fill_mirror,
            R.id.fill_repeat };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dock_style);
        
        initTitle();
        
        btnSelectTheme = (ColorTextView) findViewById(R.id.select_theme);
        btnSelectTheme.setOnClickListener(this);
        btnSelectTheme.setColor(Color.WHITE);
        
        btnSelectColor = (ColorTextView) findViewById(R.id.select_color);
        btnSelectColor.setOnClickListener(this);
        
        seekbarTransParency = (SeekBar) findViewById(R.id.transparency);
        seekbarTransParency.setMax(255);
        // The stored value is the drawable alpha, so the bar shows its inverse: a stored 200 puts
        // the bar at 55.
        seekbarTransParency.setProgress(255 - PreferenceUtils.getDockStyleTransparency(this));
        
        txtTransparency = (TextView) findViewById(R.id.transparency_text);
        // Integer percent of 255; progress 128 shows 12800/255 = 50%.
        txtTransparency.setText(seekbarTransParency.getProgress()*100/255 + "%");
        
        seekbarTransParency.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 0 is drawn with alpha 254 rather than 255; every other position maps to
				// 255 minus progress, and the label uses the same integer percentage as onCreate.
				if (progress == 0) {
					mDockStyleDrawable.setAlpha(254);
				} else {
					mDockStyleDrawable.setAlpha(255 - progress);
				}
				txtTransparency.setText(progress*100/255 + "%");
				mDockStyleDrawable.invalidateSelf();
			} 
		});
        
        // Starts false so leaving without picking an image does not rewrite the saved image file.
        isUseFrame = false;
        mBitmap = PreferenceUtils.getDockStyleBitmap(this);
        mColor = PreferenceUtils.getDockStyleColor(this);
        btnSelectColor.setColor(mColor);
        // Stored fill codes are 0 FILL, 1 REPEAT, 2 MIRROR, the same as onStop writes; any other
        // value leaves mFillMode null, and the fill button is then selected.
        switch (PreferenceUtils.getDockStyleFillMode(this)) {
        case 0:
        	mFillMode = FillMode.FILL;
        	break;
        case 1:
        	mFillMode = FillMode.REPEAT;
        	break;
        case 2:
        	mFillMode = FillMode.MIRROR;
        }
        
        // Stored shape codes are 0 PLATFORM, 1 RECTANGLE, 2 ROUND_RECTANGLE, 3 ARC, matching
        // onStop; any other value leaves mShape null and the platform button selected.
        switch (PreferenceUtils.getDockStyleShape(this)) {
        case 0:
        	mShape = Shape.PLATFORM;
        	break;
        case 1:
        	mShape = Shape.RECTANGLE;
        	break;
        case 2:
        	mShape = Shape.ROUND_RECTANGLE;
        	break;
        case 3:
        	mShape = Shape.ARC;
        	break;
        }
        
        bShowBgFill = PreferenceUtils.getDockStyleBGFill(this);
        isColor = PreferenceUtils.getDockStyleColorAvailable(this);
        mDockStyleDrawable = new DockStyleDrawable(getResources());
        PreferenceUtils.setDockStyleDrawable(this, mDockStyleDrawable, true);
        
        View dockPreview = findViewById(R.id.dock_preview);
        dockPreview.setBackgroundDrawable(mDockStyleDrawable);
        
        // If the device profile cannot be read, the preview keeps its layout height.
        try {
	        LauncherAppState app = LauncherAppState.getInstance();
	        DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
	        dockPreview.getLayoutParams().height = grid.hotseatBarHeightPx;
        } catch (Exception e) {
        	
        }
        
        RadioGroup bgShapegroup = (RadioGroup)findViewById(R.id.dock_shape);
        int id = R.id.shape_platform;
        if (mShape == Shape.PLATFORM) {
        	id = R.id.shape_platform;
        } else if (mShape == Shape.RECTANGLE) {
        	id = R.id.shape_rect;
        } else if (mShape == Shape.ROUND_RECTANGLE) {
        	id = R.id.shape_roundrect;
        } else if (mShape == Shape.ARC) {
        	id = R.id.shape_arc;
        }
        
        RadioButton rb = (RadioButton) findViewById(id);
        rb.setChecked(true);
        // Called directly because the listener is attached only afterwards, so the initial check
        // does not reach it.
        setShapeState(id);
        // Each check updates mShape, the red highlight and the preview; the shape reaches
        // preferences only in onStop.
        bgShapegroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.shape_arc)
					mShape = Shape.ARC;
				if (checkedId == R.id.shape_platform)
					mShape = Shape.PLATFORM;
				if (checkedId == R.id.shape_rect)
					mShape = Shape.RECTANGLE;
				if (checkedId == R.id.shape_roundrect)
					mShape = Shape.ROUND_RECTANGLE;
				setShapeState(checkedId);
				mDockStyleDrawable.setShape(mShape);
			}
		});
        
        RadioGroup bgFillgroup = (RadioGroup)findViewById(R.id.bg_fill);
    	// Runs before the group listener is attached below, so it does not rebuild the preview.
    	setDrawableMode(mFillMode);
        
        id = R.id.fill_fill;
        if (mFillMode == FillMode.FILL) {
            id = R.id.fill_fill;
        } else if (mFillMode == FillMode.MIRROR) {
            id = R.id.fill_mirror;
        } else if (mFillMode == FillMode.REPEAT) {
            id = R.id.fill_repeat;
        }
        
        setModeState(id);
        
        bgFillgroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
	            // An id matching none of the three fill buttons falls back to REPEAT.
	            FillMode mode = FillMode.REPEAT;
	            if (checkedId == R.id.fill_fill) {
	                mode = FillMode.FILL;
	            }
	            if (checkedId == R.id.fill_mirror) {
	                mode = FillMode.MIRROR;
	            }
	            if (checkedId == R.id.fill_repeat) {
	                mode = FillMode.REPEAT;
	            }
	            
	            setModeState(checkedId);
	            // The new mode differs from mFillMode, so setDrawableInfo stores it and rechecks
	            // the already checked button, which fires no further change.
	            setDrawableInfo(mBitmap, mode, mColor, bShowBgFill, isColor);
			}
		});
        
        // First preview draw, using the bitmap, colour and flags loaded from preferences above.
        setDrawableInfo(mBitmap, mFillMode, mColor, bShowBgFill, isColor);
        
        // Saving is on by default; only the discard menu item turns it off.
        bSetChanged = true;
        switchDockCustomStyle = (SwitchButton) findViewById(R.id.switch_compat);
        switchDockCustomStyle.setChecked(PreferenceUtils.getDockStyleSwitch(this));
    }
    
    /**
     * Paints every shape button white, then the selected one red, tinting both its text and its
     * top icon by multiplying.
     */
    private void setShapeState(int id) {
        for (int i = 0; i < shapeids.length; i++) {
            RadioButton rb = (RadioButton)findViewById(shapeids[i]);
            rb.setTextColor(Color.WHITE);
            rb.getCompoundDrawables()[1].setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        }
        
        RadioButton rb = (RadioButton)findViewById(id);
        rb.setTextColor(Color.RED);
        rb.getCompoundDrawables()[1].setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY));
    }
    
    /**
     * Same highlighting for the fill buttons, applied to text only.
     */
    private void setModeState(int id) {
        for (int i = 0; i < modeids.length; i++) {
            RadioButton rb = (RadioButton)findViewById(modeids[i]);
            rb.setTextColor(Color.WHITE);
        }
        
        RadioButton rb = (RadioButton)findViewById(id);
        rb.setTextColor(Color.RED);
    }
    
    private void initTitle() {
    	// title
    	int actionIndentifier = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView textActionTitle = (TextView) getWindow().findViewById(actionIndentifier);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        if (textActionTitle != null)
        	textActionTitle.setTypeface(font);
        
        ImageView img = (ImageView) findViewById(R.id.drawer_indicator);
        final Resources resources = getResources();
        drawerArrowDrawable = new DrawerArrowDrawable(resources);
        drawerArrowDrawable.setStrokeColor(Color.WHITE);
        drawerArrowDrawable.setFlip(false);
        drawerArrowDrawable.setParameter(1.0f);
        img.setImageDrawable(drawerArrowDrawable);
        // The arrow and the title both close the screen with bSetChanged still true, so onStop
        // saves.
        img.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
        
        TextView name = (TextView) findViewById(R.id.indicator_style);
		name.setText("Dock Style");
		name.setTextColor(Color.WHITE);
		name.setTextSize(22);
		name.setTypeface(font);
		name.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.discard, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home also finishes with saving still enabled.
		case android.R.id.home:
			finish();
			break;
		}

		if (item.getItemId() == R.id.menu_discard) {
			// Cleared before finish so the onStop that follows skips the save.
			bSetChanged = false;
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	Dialog mDialog;
	PaletteGridAdapter materialAdapter;
	PaletteGridAdapter recentAdapter;
	int mMode = 0;
	/**
	 * Builds a dialog with the material palette and four recent colours, both reporting picks to
	 * this activity through IColorSelectListener; the transparency and quick-theme sections of the
	 * layout are hidden.
	 */
	private void showColorDialog() {
		
		MaterialDialogBuilder builder = new MaterialDialogBuilder(this);
		View view = View.inflate(this, R.layout.color_picker_dialog, null);

		GridView mGridView = (GridView) view.findViewById(R.id.color_picker);
		
		final ArrayPalette materialPalette = new ArrayPalette("Material",
				"Material", ColorPickerPreference.MATERIAL_COLORS);
		materialAdapter = new PaletteGridAdapter(this,
				materialPalette, this);
		mGridView.setAdapter(materialAdapter);
		materialAdapter.setAddButton(true);
		
		int[] recentColors = new int[4];
		int index = 0;
		// Empty recent slots, stored as 0, take defaults in order; with slots 0 and 2 empty they
		// get MATERIAL_RECENT_COLORS[0] and [1]. A stored colour that is exactly 0 counts as
		// empty.
		for(int i = 0; i < recentColors.length; i++)
		{
			recentColors[i] = PreferenceUtils.getRecentColor(this, i);
			if(recentColors[i]==0)
			{
				recentColors[i] = ColorPickerPreference.MATERIAL_RECENT_COLORS[index];
				index++;
			}
		}

		GridView mGridViewForRecent = (GridView) view.findViewById(R.id.color_picker_recent);
		final ArrayPalette recentPalette = new ArrayPalette("Material",
				"Material", recentColors);
		recentAdapter = new PaletteGridAdapter(this,
				recentPalette, this);
		mGridViewForRecent.setAdapter(recentAdapter);
		
		view.findViewById(R.id.transparency_layout).setVisibility(View.GONE);
		view.findViewById(R.id.quicktheme_layout).setVisibility(View.GONE);
		
		initViewValues();

		builder.setView(view);
		mDialog = builder.show();
	}
	
	/**
	 * Marks mColor as selected in both palettes for modes 0 and 2; mode 1 changes nothing.
	 */
	protected void initViewValues() {
		if(mMode==0){
			if(recentAdapter!=null)recentAdapter.setSelectedColor(mColor);
			if(materialAdapter!=null)materialAdapter.setSelectedColor(mColor);
			
		}else if(mMode==1){
			
		}else if(mMode==2){
			if(recentAdapter!=null)recentAdapter.setSelectedColor(mColor);
			if(materialAdapter!=null)materialAdapter.setSelectedColor(mColor);
		}

	}
	
	/**
	 * Clearing the reference keeps a later call from dismissing the same dialog twice.
	 */
	private void dismissColorPickerDialog() {

		if(mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * Records the chosen colour, updates the recent list and the preview, then closes the palette
	 * dialog.
	 */
	protected void setValues(int color, int alpha, int mode) {

		mColor = color;
		boolean isExistRecentColor = false;
		// The recent list holds four colours, newest in slot 0.
		for (int i = 0; i < 4; i++) {
			if (color == PreferenceUtils.getRecentColor(this, i)) {
				isExistRecentColor = true;
				break;
			}
		}

		if (!isExistRecentColor) {
			// A new colour shifts slots 0 to 2 down by one, dropping slot 3: recent [A,B,C,D] plus
			// E becomes [E,A,B,C]; a colour already present leaves the order unchanged.
			for (int i = 3; i > 0; i--) {
				PreferenceUtils.setRecentColor(this, i,
						PreferenceUtils.getRecentColor(this, i - 1));
			}

			PreferenceUtils.setRecentColor(this, 0, color);
		}

		mColor = color;
		btnSelectColor.setColor(color);
		// Redrawn with the current isColor, so the new colour only tints the preview in colour
		// mode.
		setDrawableInfo(mBitmap, mFillMode, mColor, bShowBgFill, isColor);
		dismissColorPickerDialog();
	}
	
	@Override
	public void onMaterialColor(int val) {
		setValues(val, 255, 0);
	}

	@Override
	public void onQuickTheme(int val) {
		setValues(val, 255, 1);
	}

	@Override
	public void onCustomColor() {
		// Opens the full picker seeded with the current colour; its choice goes through setValues,
		// which also closes the palette dialog.
		ColorPickerDialog colorPicker = new ColorPickerDialog(this, mColor,
				new ColorPickerDialog.OnColorSelectedListener() {
					@Override
					public void onColorSelected(int val) {
						setValues(val, 255, 2);
					}
				});

		colorPicker.show();

	}
	
	/**
	 * Writes the screen's state to preferences unless a discard or a pending picker result blocks
	 * it.
	 */
	@Override
	public void onStop() {
	    super.onStop();
	    if (bSetChanged && !isPicking) {
		    PreferenceUtils.setDockStyleSwitch(this, switchDockCustomStyle.isChecked());
		    // Saves the alpha, the inverse of the bar position.
		    PreferenceUtils.setDockStyleTransparency(this, 255 - seekbarTransParency.getProgress());

            // The image is resized before saving so it is no larger than the tallest dock height
            // and the widest screen width.
            if (isUseFrame) {
    	        Resources res = getResources();
                int maxheight = Math.max(
                        res.getDimensionPixelSize(R.dimen.dock_large_height_port),
                        res.getDimensionPixelSize(R.dimen.dock_large_height_land));

                Point point = new Point();
                Point point2 = new Point();
                Display disp = getWindowManager().getDefaultDisplay();
                // The second point gets the largest size across orientations, so its x is the
                // widest the screen can be.
                disp.getCurrentSizeRange(point, point2);
                int width = point2.x;
                
		        // Tiled images are cropped around their centre. Example: a 2000x300 image with
		        // width 1080 and maxheight 100 gives sub_x = min(1000-540, 2000-1080) = 460 and
		        // sub_y = min(150-50, 300-100) = 100, so a 1080x100 crop from (460,100).
		        if (mFillMode == FillMode.REPEAT || mFillMode == FillMode.MIRROR) {
		            // tiled images are cropped around their center
		            int height = mBitmap.getHeight();
		            int _width = mBitmap.getWidth();
		            if (mBitmap.getHeight() > maxheight) {
		                height = maxheight;
		            }
		            if (mBitmap.getWidth() > width) {
		                _width = width;
		            }
		            
		            // An image already within both limits is saved as it is.
		            if (mBitmap.getWidth() == _width && mBitmap.getHeight() == height) {
			        } else {
		                int sub_x = Math.max(0, Math.min(mBitmap.getWidth()/2 - _width/2, mBitmap.getWidth() - _width));
		                int sub_y = Math.max(0, Math.min(mBitmap.getHeight()/2 - height/2, mBitmap.getHeight() - height));
		                
		                int floar_width = _width > mBitmap.getWidth() ? mBitmap.getWidth() : _width;
		                int floar_height = height > mBitmap.getHeight() ? mBitmap.getHeight() : height;
	            	
		        		mBitmap = Bitmap.createBitmap(mBitmap, sub_x, sub_y, floar_width, floar_height);
			        }
			        
		        } else {
		            // other images are scaled down, keeping their aspect ratio
	                int _height = mBitmap.getHeight();
	                int _width = mBitmap.getWidth();
	                float scale;
	                if (mBitmap.getHeight() > maxheight) {
	                    scale = (float) maxheight / _height * _width;
	                    // Adding 0.5 before the cast rounds to the nearest pixel, half away from
	                    // zero.
	                    _width = (int) (scale < 0.0f ? scale - 0.5f : scale + 0.5f);
	                    _height = maxheight;
	                }
	                if (_width > width) {
	                    try {
	                        scale = (float) width / _width * _height;
	                        _height = (int) (scale < 0.0f ? scale - 0.5f : scale + 0.5f);
	                        _width = width;
	                    } catch (Exception e) {
	                    }
	                }
		            
		            try {
		                mBitmap = Bitmap.createScaledBitmap(mBitmap, _width, _height, true);
		            } catch (Exception e) {
		            }
		        }
	        
	            // The encoded PNG replaces the previous file contents; a failed write is only
	            // logged and the other settings below are still saved.
	            FileOutputStream out = null;
	            try {
                    // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app.
                    out = openFileOutput("preference_dock_background_image", 0);
                    mBitmap.compress(CompressFormat.PNG, 100, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Throwable t) {
                    t.printStackTrace();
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
            
            // Colour, bg-fill and codes are saved whether or not the image changed.
            PreferenceUtils.setDockStyleColorAvailable(this, isColor);
            PreferenceUtils.setDockStyleBGFill(this, bShowBgFill);
            PreferenceUtils.setDockStyleColor(this, mColor);
            // The same codes onCreate reads back.
            if (mFillMode == FillMode.FILL) {
            	PreferenceUtils.setDockStyleFillMode(this, 0);
            } else if (mFillMode == FillMode.REPEAT) {
            	PreferenceUtils.setDockStyleFillMode(this, 1);
            } else if (mFillMode == FillMode.MIRROR) {
            	PreferenceUtils.setDockStyleFillMode(this, 2);
            }
            if (mShape == Shape.PLATFORM) {
	        	PreferenceUtils.setDockStyleShape(this, 0);
	        } else if (mShape == Shape.RECTANGLE) {
	        	PreferenceUtils.setDockStyleShape(this, 1);
	        } else if (mShape == Shape.ROUND_RECTANGLE) {
	        	PreferenceUtils.setDockStyleShape(this, 2);
	        } else if (mShape == Shape.ARC) {
	        	PreferenceUtils.setDockStyleShape(this, 3);
	        }
            // Toggling the flag makes its stored value differ after every save, whatever it held
            // before.
            PreferenceUtils.setDockRefresh(this, !PreferenceUtils.getDockRefresh(this));
	    }
	}

}
