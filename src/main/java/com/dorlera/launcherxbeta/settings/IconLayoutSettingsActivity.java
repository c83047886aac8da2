/*
 * Lets the user tune how launcher icons look in one of four areas (desktop, app drawer, dock or
 * folder), picked by the "category" intent extra. The settings covered are icon scale, label
 * visibility, label font, label size, label color, label shadow and single-line labels. onCreate
 * copies the area's cell measurements from the shared DeviceProfile into fields, builds the title
 * bar, wires every control in init, then styles the preview background. Each control saves its
 * value through a category-dispatched PreferenceUtils setter and mirrors it onto a row of up to
 * twelve BubbleTextView previews, recomputing vertical padding so icon and label fit the cell
 * height. Label colors come from a palette dialog that reports back through the
 * IColorSelectListener callbacks into setValues. Fonts are turned into typefaces on an AsyncTask
 * before the font chooser opens.
 */
package com.dorlera.launcherxbeta.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.Shape;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcher.switchbutton.SwitchButton;
import com.dorlera.launcherxbeta.BubbleTextView;
import com.dorlera.launcherxbeta.DeviceProfile;
import com.dorlera.launcherxbeta.DrawerArrowDrawable;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.db.FontData;
import com.dorlera.launcherxbeta.db.FontStyleManager;
import com.dorlera.launcherxbeta.settings.dockstyle.DockStyleDrawable;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.ColorPickerDialog;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.ColorPickerPreference;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.IColorSelectListener;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.PaletteGridAdapter;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.SquareView;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.palette.ArrayPalette;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class IconLayoutSettingsActivity extends FragmentActivity implements
		IColorSelectListener {
	
	/**
	 * Keys compared against the "category" extra. For any other value, or a missing extra, the
	 * category-dispatched getters return their defaults (0, false or "") and the setters store
	 * nothing.
	 */
	public static final String DESKTOP_ICONLAYOUT = "desktop";
	public static final String DRAWER_ICONLAYOUT = "drawer";
	public static final String DOCK_ICONLAYOUT = "dock";
	public static final String FOLDER_ICONLAYOUT = "folder";
	
	 
	/**
	 * Read once in onCreate; every per-area preference read or write and every layout branch
	 * dispatches on it.
	 */
	String mCategory;
	 
	/**
	 * Pixel geometry copied from DeviceProfile in initCellInfo. cellHeightPx is overwritten there
	 * with a computed height, and for the dock it is recomputed again in setIconPadding.
	 */
	public int cellWidthPx;
	public int cellHeightPx;
    public int iconSizePx;	 
    public int iconTextSizePx;
    public int iconDrawablePaddingPx;
    /**
     * Filled only for the dock category; initPreviewBackground uses it as the preview bar height.
     */
    public int hotseatBarHeightPx;
	
	View parentView;
	
	SeekBar scaleSeekbar;
	TextView scaleTextView;
	
	SwitchButton labelVisible;
	View labelVisibleFrame;
	
	TextView labelFamilyHint;
	EditText labelFamily;
	
	TextView labelSizeHint;
	SeekBar labelSeekbar;
	
	View labelColorFrame;
	
	View labelShadowFrame;
	CheckedTextView labelShadow;
	
	View labelSingleLineFrame;
	CheckedTextView labelSingleLine;
	
	/**
	 * Non-cancelable spinner shown while FontListTask builds typefaces; cleared by
	 * hideProgressDialog from onPostExecute or onDestroy.
	 */
	ProgressDialog mProgress;
	
	/**
	 * Palette grids of the color dialog, rebuilt each time showColorDialog runs; initViewValues
	 * null-checks them because it can run before they exist.
	 */
	PaletteGridAdapter recentAdapter;
	PaletteGridAdapter materialAdapter;
	
	/**
	 * The open color dialog, kept so setValues can close it after a pick.
	 */
	Dialog mDialog;
	/**
	 * Alpha slider inside the color dialog. It stays null until the dialog is shown with
	 * showTransparency set, and each color callback then falls back to alpha 0.
	 */
	SeekBar transparency;
	private DrawerArrowDrawable drawerArrowDrawable;
	
	/**
	 * fontList is loaded on the first font dialog and kept for the activity's life. typefaceList
	 * is filled by FontListTask in the same order, so both lists share indices.
	 */
	FontListAdapter mFontAdapter;
	ArrayList<FontTypeFaceStyle> typefaceList;
	ArrayList<FontData> fontList;
	
	
	/**
	 * Twelve preview view ids. Their count sizes previewIcons and bounds every preview loop, and
	 * icon_drawables is matched to them by index.
	 */
	private int[] icon_ids = {
			R.id.preview_icon1,
			R.id.preview_icon2,
			R.id.preview_icon3,
			R.id.preview_icon4,
			R.id.preview_icon5,
			R.id.preview_icon6,
			R.id.preview_icon7,
			R.id.preview_icon8,
			R.id.preview_icon9,
			R.id.preview_icon10,
			R.id.preview_icon11,
			R.id.preview_icon12
			};
	
	private int[] icon_drawables = {
			R.drawable.ic_lptheme_calculator,
			R.drawable.ic_lptheme_clock,
			R.drawable.ic_lptheme_email,
			R.drawable.ic_launcher_setting,
			R.drawable.l_icon_messaging,
			R.drawable.l_icon_contacts,
			R.drawable.l_icon_calendar,
			R.drawable.l_icon_downloads,
			R.drawable.l_icon_icon,
			R.drawable.l_icon_voicesearch,
			R.drawable.l_icon_settings,
			R.drawable.l_icon_phone
	};
	
	
	/**
	 * Color dialog state: the current label color, an alpha from 0 to 255, and the picker source
	 * of the last choice (0 palette grid, 1 quick theme, 2 custom dialog) as passed by the
	 * callbacks.
	 */
	int mCurColor = 0xFFFF0000;
	int mCurTransparency = 0x00;
	int mMode = 0;
	/**
	 * Taken from the "transparency" and "quicktheme" intent extras, both defaulting to true; they
	 * decide whether those sections of the color dialog are shown.
	 */
	boolean showTransparency = true;
	boolean showQuickTheme = true;
	
	/**
	 * iconScale is set to the size percentage divided by 150 in setPreviewIconSize, and
	 * iconTextScale comes from DeviceProfile.getIconTextScale. Both start from the grid's stored
	 * scales and feed the padding math.
	 */
	public float iconScale = 1.0f;
	public float iconTextScale = 1.0f;
	
	/**
	 * Whether labels are shown; setIconPadding reserves label height only when it is true.
	 */
	public boolean iconShowText = false;
	
	
	/**
	 * Filled in init. Every later preview setter loops over it, so init must run before any of
	 * them.
	 */
	BubbleTextView[] previewIcons = new BubbleTextView[icon_ids.length];
	
	View previewIconLayout;
	
    /**
     * The dynamic grid is initialized before initCellInfo and initPreviewBackground, since both
     * read the device profile from it. init runs before initPreviewBackground because the latter
     * uses previewIcons.
     */
    @SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iconlayout);
       
        // init dynamicgrid
        LauncherAppState app = LauncherAppState.getInstance();
        app.initDynamicGrid(this, true);
        
        // Intent extras decide which area is edited and which color dialog sections appear; the
        // two booleans default to true.
        mCategory = getIntent().getStringExtra("category");
        showTransparency = getIntent().getBooleanExtra("transparency", true);
        showQuickTheme = getIntent().getBooleanExtra("quicktheme", true);
        
        initCellInfo();
        initTitle();
        init();
        initPreviewBackground();
    }
    
    /**
     * Copies the area's cell width, icon size, text size and drawable padding, plus its stored
     * scale and label flag; an unknown category leaves all of them at their defaults. Each branch
     * then replaces cellHeightPx with the icon, its padding and room for two label lines at the
     * unscaled text size.
     */
    private void initCellInfo() {
    	DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
    	if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT)) {
    		cellWidthPx= grid.cellWidthPx;
    		cellHeightPx = grid.cellHeightPx;
    		iconSizePx = grid.iconSizePx;
    		iconTextSizePx = grid.iconTextSizePx;
    		iconDrawablePaddingPx = grid.iconDrawablePaddingPx;

    		iconScale = grid.desktopIconScale;
    		iconTextScale = grid.desktopTextScale;
    		iconShowText = grid.desktopShowText;
    		
            Paint textPaint = new Paint();
            textPaint.setTextSize(iconTextSizePx);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
        	// Two label lines are reserved. Example: icon 48, padding 4, measured line height 17.3
        	// rounded up to 18, so the height is 48 + 4 + 36 = 88.
        	cellHeightPx = iconSizePx + iconDrawablePaddingPx + (int)Math.ceil(fm.bottom - fm.top) * 2;
    	} else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT)) {
    		cellWidthPx= grid.allAppsCellWidthPx;
    		cellHeightPx = grid.allAppsCellHeightPx;
    		iconSizePx = grid.allAppsIconSizePx;
    		iconTextSizePx = grid.allAppsIconTextSizePx;
    		iconDrawablePaddingPx = grid.iconDrawablePaddingPx;
    		
    		iconScale = grid.allAppsIconScale;
    		iconTextScale = grid.allAppsTextScale;
    		iconShowText = grid.allAppsShowText;
    		
            Paint textPaint = new Paint();
            textPaint.setTextSize(iconTextSizePx);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
        	cellHeightPx = iconSizePx + iconDrawablePaddingPx + (int)Math.ceil(fm.bottom - fm.top) * 2;
    	} else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT)) {
    		cellWidthPx= grid.hotseatCellWidthPx;
    		cellHeightPx = grid.hotseatCellHeightPx;
    		iconSizePx = grid.hotseatIconSizePx;
    		iconTextSizePx = grid.hotseatIconTextSizePx;
    		iconDrawablePaddingPx = grid.hotseatIconDrawablePaddingPx;
    		// Only the dock needs the bar height, which initPreviewBackground uses to size the
    		// preview strip.
    		hotseatBarHeightPx = grid.getHotseatBarHeight(this);
    		
    		iconScale = grid.hotseatIconScale;
    		iconTextScale = grid.hotseatTextScale;
    		iconShowText = grid.hotseatShowText;
    		
            Paint textPaint = new Paint();
            textPaint.setTextSize(iconTextSizePx);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
        	cellHeightPx = iconSizePx + iconDrawablePaddingPx + (int)Math.ceil(fm.bottom - fm.top) * 2;
    	} else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT)) {
    		cellWidthPx= grid.folderCellWidthPx;
    		cellHeightPx = grid.folderCellHeightPx;
    		iconSizePx = grid.folderIconSizePx;
    		// Folder cells reuse the desktop label text size and drawable padding.
    		iconTextSizePx = grid.iconTextSizePx;
    		iconDrawablePaddingPx = grid.iconDrawablePaddingPx;
    		
    		iconScale = grid.folderIconScale;
    		iconTextScale = grid.folderTextScale;
    		iconShowText = grid.folderShowText;
    		
            Paint textPaint = new Paint();
            textPaint.setTextSize(iconTextSizePx);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
        	cellHeightPx = iconSizePx + iconDrawablePaddingPx +(int)Math.ceil(fm.bottom - fm.top) * 2;
    	}
    }
    
    /**
     * Looks up the platform action bar title id by name. The view may not exist, so the typeface
     * is applied only when it is found. Both the drawer arrow and the title text close the
     * activity.
     */
    private void initTitle() {
		int actionBarTitle = Resources.getSystem().getIdentifier(
				"action_bar_title", "id", "android");
		TextView actionBarTitleView = (TextView) getWindow().findViewById(
				actionBarTitle);
		Typeface robotoBoldCondensedItalic = Typeface.createFromAsset(
				getAssets(), "fonts/Roboto-Regular.ttf");
		if (actionBarTitleView != null) {
			actionBarTitleView.setTypeface(robotoBoldCondensedItalic);
		}

		ImageView imageView = (ImageView) findViewById(R.id.drawer_indicator);
		Resources resources = getResources();
		drawerArrowDrawable = new DrawerArrowDrawable(resources);
		drawerArrowDrawable.setStrokeColor(Color.WHITE);
		drawerArrowDrawable.setFlip(false);
		drawerArrowDrawable.setParameter(1f);
		imageView.setImageDrawable(drawerArrowDrawable);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	TextView styleButton = (TextView)findViewById(R.id.indicator_style);
        styleButton.setText("Icon layout");
        styleButton.setTextColor(Color.WHITE);
        styleButton.setTextSize(22);
        styleButton.setTypeface(robotoBoldCondensedItalic);

        styleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    
    /**
     * The number of visible previews mirrors the area: desktop and drawer column count, dock icon
     * count, or folder max rows. Icons past that count are hidden, and with an unknown category
     * the count stays 0 and all twelve are hidden.
     */
    private void init() {
    	int count = 0;
    	
    	if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    		count = PreferenceUtils.getDesktopGridPortCol(this);
    	else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
    		count = PreferenceUtils.getDrawerGridPortCol(this);
    	else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
    		count = PreferenceUtils.getDockIcons(this);
    	else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
    		count = PreferenceUtils.getFolderMaxGridRows(this);
    	
    	// Looked up before the scale setup because setPreviewIconSize calls setIconPadding, which
    	// reads this checkbox's state.
    	labelSingleLine = (CheckedTextView)findViewById(R.id.label_single_line);
    	
    	for(int i=0; i<icon_ids.length; i++) {
    		previewIcons[i] = (BubbleTextView) findViewById(icon_ids[i]);
    		
    		// Example: count 4 leaves previews 0 to 3 visible and sets 4 to 11 to GONE; counts
    		// above twelve show all twelve.
    		if(i<count) previewIcons[i].setVisibility(View.VISIBLE);
    		else previewIcons[i].setVisibility(View.GONE);
    		
    		previewIcons[i].setTag(icon_drawables[i]);
    		previewIcons[i].setGravity(Gravity.CENTER_HORIZONTAL);
    	}
    	
    	scaleSeekbar = (SeekBar)findViewById(R.id.scale_seekbar);
    	// The seekbar runs 50 below the stored percentage (stored 100 gives progress 50). The
    	// progress is set before the listener is attached, so the listener does not fire while
    	// scaleTextView is still unassigned.
    	scaleSeekbar.setProgress(getIconSize()-50);
    	setPreviewIconSize(getIconSize());
    	scaleSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The shown and stored percentage is progress + 50. Example: progress 70 gives
				// 120%, which setPreviewIconSize turns into a scale of 120 / 150 = 0.8.
				scaleTextView.setText(String.valueOf(progress + 50) + "%");
				setIconSize(progress + 50);
				setPreviewIconSize(progress + 50);
				refreshPreview();
			}
		});
    	
    	scaleTextView = (TextView)findViewById(R.id.scale_textview);
    	scaleTextView.setText(String.valueOf(getIconSize()) + "%");
    	
    	labelVisibleFrame = findViewById(R.id.label_visible_frame);
    	labelVisible = (SwitchButton)findViewById(R.id.label_visible);
    	// The switch ignores touches; the whole frame takes the tap and slides the switch, so each
    	// tap toggles exactly once.
    	labelVisible.setTouchable(false);
    	labelVisible.setChecked(getIconLabelShow());
    	labelVisibleFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the label flag, dims or enables the label controls, and saves it.
				// iconShowText is updated before setIconPadding because the padding depends on it.
				boolean isChecked = labelVisible.isChecked() ? false: true;
				labelVisible.slideToChecked(isChecked);
				setLabelEnabled(isChecked);
				setIconLabelShow(isChecked);
				refreshPreview();
				
				iconShowText = isChecked;
				setIconPadding();
			}
		});
    	
    	labelFamilyHint = (TextView)findViewById(R.id.label_family_hint);
    	labelFamily = (EditText)findViewById(R.id.label_family);
    	labelFamily.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showFontDialog();
			}
		});
    	
    	// The stored font info string is resolved by FontStyleManager into a display name and a
    	// typeface, which are applied to the field and to all twelve previews.
    	String fontInfo = getIconLabelFontName();
    	labelFamily.setText(FontStyleManager.getFontName(this, fontInfo));
    	labelFamily.setTypeface(FontStyleManager.getTypeFace(this, fontInfo));
    	for(int i=0; i<icon_ids.length; i++) {
			previewIcons[i].setTypeface(FontStyleManager.getTypeFace(this, fontInfo));
		}
    	
    	labelSizeHint = (TextView)findViewById(R.id.label_size_hint);
    	labelSeekbar = (SeekBar)findViewById(R.id.label_size_seekbar);
    	// Progress holds the raw stored label size; setPreviewIconLabelFontSize converts it into a
    	// text scale.
    	labelSeekbar.setProgress(getIconLabelFontSize());
    	labelSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				setIconLabelFontSize(progress);
				setPreviewIconLabelFontSize(progress);
				refreshPreview();
			}
		});
    	// The listener is attached after setProgress, so the stored size is pushed to the previews
    	// explicitly here. The same pattern follows for color, shadow and single-line.
    	setPreviewIconLabelFontSize(getIconLabelFontSize());
    	
    	labelColorFrame = findViewById(R.id.label_color_frame);
    	// Draws the swatch in the stored color; a tap opens the palette dialog.
    	setIconLabelColorView(getIconLabelColor());
    	labelColorFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showColorDialog();
			}
		});
    	setPreviewIconLabelColor(getIconLabelColor());
    	
    	labelShadowFrame = findViewById(R.id.label_shadow_frame);
    	labelShadow = (CheckedTextView)findViewById(R.id.label_shadow);
    	labelShadow.setChecked(getIconLabelShadow());
    	labelShadowFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the shadow, saves it and mirrors it on every preview.
				boolean isChecked = labelShadow.isChecked() ? false: true;
				labelShadow.setChecked(isChecked);
				setIconLabelShadow(isChecked);
				setPreviewIconLabelShadow(isChecked);
				refreshPreview();
			}
		});
    	setPreviewIconLabelShadow(getIconLabelShadow());
    	
    	labelSingleLineFrame = findViewById(R.id.label_single_line_frame);
    	labelSingleLine.setChecked(getIconLabelSingleLine());
    	labelSingleLineFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Single-line mode changes how many label lines fit, so the padding is recomputed
				// after saving.
				boolean isChecked = labelSingleLine.isChecked() ? false: true;
				labelSingleLine.setChecked(isChecked);
				setIconLabelSingleLine(isChecked);
				setPreviewIconLabelSingleLine(isChecked);
				setIconPadding();
				refreshPreview();
			}
		});
    	setPreviewIconLabelSingleLine(getIconLabelSingleLine());
    	// Runs last because it touches every label control found above; hidden labels start with
    	// those controls dimmed.
    	setLabelEnabled(getIconLabelShow());
    }
    
    /**
     * Sets each preview to the cell height found in initCellInfo and gives the strip an
     * area-specific background: none for the desktop, a tinted panel for the drawer and folder,
     * and the dock style drawable or none for the dock. An empty category skips all of this.
     */
    private void initPreviewBackground() {
    	previewIconLayout = findViewById(R.id.preview_icons);
    	
    	if(!TextUtils.isEmpty(mCategory)) {
    		DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
    		grid.getPreviewCellHeight(this, mCategory);
    		for(int i=0; i<icon_ids.length; i++) {
        		previewIcons[i].getLayoutParams().height = cellHeightPx;
        	}
    		Drawable bg;
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT)) {
    			previewIconLayout.setBackground(null);
    		} else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT)) {
    			int color = PreferenceUtils.getDrawerBackgroundColor(this);
    			// The stored value is a transparency, so alpha = 255 - transparency replaces the
    			// color's own alpha. Example: transparency 55 gives alpha 200, so 0xFF336699
    			// becomes 0xC8336699.
    			int alpha = 255 - PreferenceUtils.getDrawerBackgroundTransparency(this);
    			color = color & 0x00ffffff | (alpha << 24);
    			// Any exception while loading or tinting the panel leaves the drawer preview
    			// without a background.
    			try {
    				bg = getResources().getDrawable(R.drawable.quantum_panel);
    				bg.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    				previewIconLayout.setBackground(bg);
    			} catch (Exception e) {
    			}
    			
    		} else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT)) {
    			// The strip takes the hotseat bar height; setIconPadding later recomputes it from
    			// the current scales.
    			previewIconLayout.getLayoutParams().height = hotseatBarHeightPx;
    			// With the dock style switch on, PreferenceUtils configures a fresh
    			// DockStyleDrawable as the strip background; otherwise the strip has none.
    			if(PreferenceUtils.getDockStyleSwitch(this)) {
    				DockStyleDrawable dockStyleDrawable = new DockStyleDrawable(getResources());
    				PreferenceUtils.setDockStyleDrawable(this, dockStyleDrawable, true);
    				previewIconLayout.setBackground(dockStyleDrawable);
    			} else {
    				previewIconLayout.setBackground(null);
    			}
    		} else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT)){
    			int color = PreferenceUtils.getFolderBackgroundColor(this);
    			int alpha = 255 - PreferenceUtils.getFolderBackgroundTransparency(this);
    			color = color & 0x00ffffff | (alpha << 24);
    			bg = getResources().getDrawable(R.drawable.quantum_panel);
    			bg.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    			previewIconLayout.setBackground(bg);
    		}
    	}
    }
    
    /**
     * Builds two full circles (a 0 to 360 degree arc) at an intrinsic 100 by 100: a stroked
     * outline 2dp wide in the color, and a filled disc with alpha forced to 255, so the swatch
     * looks opaque whatever alpha the color carries.
     */
    private void setIconLabelColorView(int color) {
    	SquareView outlineView = (SquareView) labelColorFrame.findViewById(R.id.color_picker_swatch_outline);
       	SquareView squareView = (SquareView) labelColorFrame.findViewById(R.id.color_picker_swatch);
       	Shape shapelayout;
    	ShapeDrawable bglayout;
    	// background with outline
    	shapelayout = new ArcShape(0, 360);
    	bglayout = new ShapeDrawable(shapelayout);
    	bglayout.getPaint().setColor(color);
    	bglayout.getPaint().setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    	bglayout.getPaint().setStyle(Paint.Style.STROKE);

    	if(Build.VERSION.SDK_INT < 16) {
    		bglayout.setIntrinsicWidth(100);
    		bglayout.setIntrinsicHeight(100);
    		outlineView.setImageDrawable(bglayout);
    	}else {
    		bglayout.setIntrinsicWidth(100);
    		bglayout.setIntrinsicHeight(100);
    		outlineView.setImageDrawable(bglayout);
    	}

    	// filled, opaque background
    	Shape shape;
    	ShapeDrawable bg;
    	shape = new ArcShape(0, 360);
    	bg = new ShapeDrawable(shape);
    	bg.getPaint().setColor(color);
    	bg.getPaint().setAlpha(255);
    	if(Build.VERSION.SDK_INT < 16) {
    		bg.setIntrinsicWidth(100);
    		bg.setIntrinsicHeight(100);
    		squareView.setImageDrawable(bg);
    	}else {
    		bg.setIntrinsicWidth(100);
    		bg.setIntrinsicHeight(100);
    		squareView.setImageDrawable(bg);
    	}
    }
    
    public void setPreviewIconLabelColorView(int color) {
    	for(int i=0; i<icon_ids.length; i++) {
    		previewIcons[i].setTextColor(color);
		}
    }
    
    private void refreshPreview() {
    	
    }
    
    /**
     * Disables the label controls and dims them to 30% opacity when labels are off, restoring full
     * opacity when on, and shows or hides the text of every preview.
     */
    private void setLabelEnabled(boolean enable) {
    	float alpha = enable ? 1.0f : 0.3f;
    	labelFamilyHint.setEnabled(enable);
    	labelFamilyHint.setAlpha(alpha);
    	labelFamily.setEnabled(enable);
    	labelFamily.setAlpha(alpha);
    	labelSizeHint.setEnabled(enable);
    	labelSizeHint.setAlpha(alpha);
    	labelSeekbar.setEnabled(enable);
    	labelSeekbar.setAlpha(alpha);
    	labelColorFrame.setEnabled(enable);
    	labelColorFrame.setAlpha(alpha);
    	labelShadowFrame.setEnabled(enable);
    	labelShadowFrame.setAlpha(alpha);
    	labelSingleLineFrame.setEnabled(enable);
    	labelSingleLineFrame.setAlpha(alpha);
    	for(int i=0; i<icon_ids.length; i++) {
    		previewIcons[i].setTextVisibility(enable);
    	}
    }
    
    /**
     * Returns the stored icon size percentage for the current area, or 0 when the category is
     * empty or unknown.
     */
    private int getIconSize() {
    	int size = 0;
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
        		size = PreferenceUtils.getDesktopIconSize(this);
        	else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
        		size = PreferenceUtils.getDrawerIconSize(this);
        	else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
        		size = PreferenceUtils.getDockIconSize(this);
        	else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
        		size = PreferenceUtils.getFolderIconSize(this);
    	}
    	return size;
    }
    
    private void setIconSize(int size) {
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    			PreferenceUtils.setDesktopIconSize(this, size);
        	else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
        		PreferenceUtils.setDrawerIconSize(this, size);
        	else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
        		PreferenceUtils.setDockIconSize(this, size);
        	else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
        		PreferenceUtils.setFolderIconSize(this, size);
    	}
    }
    
    /**
     * Turns the percentage into a scale by dividing by 150 (150 gives 1.0, 75 gives 0.5). It
     * scales the icon and its drawable padding together, then recomputes the cell padding.
     */
    private void setPreviewIconSize(int progress) {
    	iconScale = progress/150f;
    	for(int i=0; i<icon_ids.length; i++) {
    		previewIcons[i].setIconPreviewDrawable(iconSizePx*iconScale, iconDrawablePaddingPx*iconScale);
    	}
    	setIconPadding();
    	
    }
    
    /**
     * Uses the live single-line checkbox, so labelSingleLine must be assigned before any caller
     * runs.
     */
    private void setIconPadding() {
    	setIconPadding(labelSingleLine.isChecked());
    }
    
    private void setIconPadding(boolean isSingleline) {
    	
    	for(int i=0; i<icon_ids.length; i++) {
    		// previewIconLayout is assigned only in initPreviewBackground. Calls made during init
    		// therefore keep the cell height from initCellInfo, and later calls recompute the dock
    		// height from the current scales and label flag.
    		if (TextUtils.equals(mCategory, DOCK_ICONLAYOUT) && previewIconLayout != null) {
    			cellHeightPx = DeviceProfile.getHotseatCellHeight(this,
						iconShowText, iconTextSizePx, iconTextScale,
						iconSizePx, iconDrawablePaddingPx, iconScale);
    			previewIcons[i].getLayoutParams().height = cellHeightPx;
    		}
    		// Without labels, all height not taken by the scaled icon becomes padding.
    		int padding = (int) (cellHeightPx - iconSizePx* iconScale);
    		if(iconShowText){
        		Paint textPaint = new Paint();
        		textPaint.setTextSize(iconTextSizePx*iconTextScale);
        		Paint.FontMetrics fm = textPaint.getFontMetrics();
        		padding = (int) (cellHeightPx - iconSizePx* iconScale-iconDrawablePaddingPx* iconScale-(isSingleline?1:2)*(int)Math.ceil(fm.bottom - fm.top));
        		if(padding < 0) {
        			padding = 0;
        		}
    		}
    		previewIcons[i].setPadding(0, padding/2, 0, padding/2);
    	}
    	
    	// The dock strip height follows the recomputed hotseat bar height for the current scales
    	// and label flag.
    	if (TextUtils.equals(mCategory, DOCK_ICONLAYOUT) && previewIconLayout != null) {
    		int height = DeviceProfile.getHotseatBarHeight(this,
					iconShowText, iconTextSizePx, iconTextScale,
					iconSizePx, iconDrawablePaddingPx, iconScale);
			previewIconLayout.getLayoutParams().height = height;
			previewIconLayout
					.setBackground(previewIconLayout.getBackground());
		}
    }
    
    
    /**
     * Reads the label-visible flag for the current area; false when the category is empty or
     * unknown.
     */
    private boolean getIconLabelShow() {
    	boolean enable = false;
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    			enable = PreferenceUtils.getDesktopIconLabelShow(this);
    		else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
    			enable = PreferenceUtils.getDrawerIconLabelShow(this);
    		else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
    			enable = PreferenceUtils.getDockIconLabelShow(this);
    		else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
    			enable = PreferenceUtils.getFolderIconLabelShow(this);
    	}
    	return enable;
    }
    
    private void setIconLabelShow(boolean enable) {
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    			PreferenceUtils.setDesktopIconLabelShow(this, enable);
    		else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
    			PreferenceUtils.setDrawerIconLabelShow(this, enable);
    		else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
    			PreferenceUtils.setDockIconLabelShow(this, enable);
    		else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
    			PreferenceUtils.setFolderIconLabelShow(this, enable);
    	}
    }
    
    /**
     * Returns the stored font info for the area, or "" without a category.
     * getFontNameSelectedIndex matches font list entries against this value.
     */
    private String getIconLabelFontName() {
    	if (TextUtils.isEmpty(mCategory)) {
			return "";
		} else {
			if (TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
				return PreferenceUtils.getDesktopLabelFontName(this);
			else if (TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
				return PreferenceUtils.getDrawerLabelFontName(this);
			else if (TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
				return PreferenceUtils.getDockLabelFontName(this);
			else if (TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
				return PreferenceUtils.getFolderLabelFontName(this);
		}
    	return "";
    }
    
    private void setIconLabelFontName(String name) {
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    			PreferenceUtils.setDesktopLabelFontName(this, name);
    		else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
    			PreferenceUtils.setDrawerLabelFontName(this, name);
    		else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
    			PreferenceUtils.setDockLabelFontName(this, name);
    		else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
    			PreferenceUtils.setFolderLabelFontName(this, name);
    	}
    }
    
    /**
     * Raw stored label size used as the label seekbar progress; 0 without a category.
     */
    private int getIconLabelFontSize() {
    	int size = 0;
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    			size = PreferenceUtils.getDesktopIconLabelFontSize(this);
    		else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
    			size = PreferenceUtils.getDrawerIconLabelFontSize(this);
    		else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
    			size = PreferenceUtils.getDockIconLabelFontSize(this);
    		else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
    			size = PreferenceUtils.getFolderIconLabelFontSize(this);
    	}
    	return size;
    }
    
    private void setIconLabelFontSize(int size) {
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    			PreferenceUtils.setDesktopIconLabelFontSize(this, size);
    		else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
    			PreferenceUtils.setDrawerIconLabelFontSize(this, size);
    		else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
    			PreferenceUtils.setDockIconLabelFontSize(this, size);
    		else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
    			PreferenceUtils.setFolderIconLabelFontSize(this, size);
    	}
    }
    
    /**
     * Converts the stored size to a scale through DeviceProfile and sets each preview to
     * iconTextSizePx times that scale. Padding is recomputed because the label line height
     * changed.
     */
    private void setPreviewIconLabelFontSize(int size) {
    	iconTextScale = DeviceProfile.getIconTextScale(size);
    	for(int i=0; i<icon_ids.length; i++) {
    		previewIcons[i].setFontSize(iconTextSizePx * iconTextScale);
    	}
    	
    	setIconPadding();
    }
    
    /**
     * Stored label color for the area; 0 without a category. initValues also uses it to seed the
     * color dialog.
     */
    private int getIconLabelColor() {
    	int color = 0;
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    			color = PreferenceUtils.getDesktopIconLabelColor(this);
    		else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
    			color = PreferenceUtils.getDrawerIconLabelColor(this);
    		else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
    			color = PreferenceUtils.getDockIconLabelColor(this);
    		else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
    			color = PreferenceUtils.getFolderIconLabelColor(this);
    	}
    	return color;
    }
    
    private void setIconLabelColor(int color) {
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    			PreferenceUtils.setDesktopIconLabelColor(this, color);
    		else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
    			PreferenceUtils.setDrawerIconLabelColor(this, color);
    		else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
    			PreferenceUtils.setDockIconLabelColor(this, color);
    		else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
    			PreferenceUtils.setFolderIconLabelColor(this, color);
    	}
    }
    
    private void setPreviewIconLabelColor(int color) {
    	for(int i=0; i<icon_ids.length; i++) {
    		previewIcons[i].setTextColor(color);
    	}
    }
    
    private boolean getIconLabelShadow() {
    	boolean enable = false;
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    			enable = PreferenceUtils.getDesktopLabelShadow(this);
    		else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
    			enable = PreferenceUtils.getDrawerLabelShadow(this);
    		else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
    			enable = PreferenceUtils.getDockLabelShadow(this);
    		else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
    			enable = PreferenceUtils.getFolderLabelShadow(this);
    	}
    	
    	return enable;
    }
    
    private void setIconLabelShadow(boolean enable) {
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    			PreferenceUtils.setDesktopLabelShadow(this, enable);
    		else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
    			PreferenceUtils.setDrawerLabelShadow(this, enable);
    		else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
    			PreferenceUtils.setDockLabelShadow(this, enable);
    		else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
    			PreferenceUtils.setFolderLabelShadow(this, enable);
    	}
    }
    
    /**
     * Applies the shadow setting to every preview label.
     */
    private void setPreviewIconLabelShadow(boolean enable) {
    	for(int i=0; i<icon_ids.length; i++) {
    		previewIcons[i].setShadowFlag(enable);
    	}
    }
    
    private boolean getIconLabelSingleLine() {
    	boolean enable = false;
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    			enable = PreferenceUtils.getDesktopIconLabelSingleLine(this);
    		else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
    			enable = PreferenceUtils.getDrawerIconLabelSingleLine(this);
    		else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
    			enable = PreferenceUtils.getDockIconLabelSingleLine(this);
    		else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
    			enable = PreferenceUtils.getFolderIconLabelSingleLine(this);
    	}
    	return enable;
    }
    
    private void setIconLabelSingleLine(boolean enable) {
    	if(!TextUtils.isEmpty(mCategory)) {
    		if(TextUtils.equals(mCategory, DESKTOP_ICONLAYOUT))
    			PreferenceUtils.setDesktopIconLabelSingleLine(this, enable);
    		else if(TextUtils.equals(mCategory, DRAWER_ICONLAYOUT))
    			PreferenceUtils.setDrawerIconLabelSingleLine(this, enable);
    		else if(TextUtils.equals(mCategory, DOCK_ICONLAYOUT))
    			PreferenceUtils.setDockIconLabelSingleLine(this, enable);
    		else if(TextUtils.equals(mCategory, FOLDER_ICONLAYOUT))
    			PreferenceUtils.setFolderIconLabelSingleLine(this, enable);
    	}
    }
    
    /**
     * The two-line cap is applied after the single-line setting on every call, matching the most
     * lines the padding math reserves.
     */
    private void setPreviewIconLabelSingleLine(boolean enable) {
    	for(int i=0; i<icon_ids.length; i++) {
    		previewIcons[i].setSingleLine(enable);
    		previewIcons[i].setMaxLines(2);
    	}
    }
    
    /**
     * Inflates a fresh picker layout on each call. It shows the Material palette with an add
     * button, four recent colors, an optional transparency slider and optional quick themes, then
     * selects the current color and shows the dialog.
     */
    private void showColorDialog() {
		MaterialDialogBuilder dialogBuilder = new MaterialDialogBuilder(this);
		parentView = View.inflate(this, R.layout.color_picker_dialog, null);

		GridView gridView = (GridView) parentView.findViewById(R.id.color_picker);
		materialAdapter = new PaletteGridAdapter(this, new ArrayPalette(
				"Material",
				"Material",
				ColorPickerPreference.MATERIAL_COLORS), this);
		gridView.setAdapter(materialAdapter);
		materialAdapter.setAddButton(true);

		int[] recentColors = new int[4];
		// A stored 0 counts as an empty slot and is filled from the default recent list, which has
		// its own index j so no default is skipped. Example: stored [A, 0, B, 0] gives [A, D0, B,
		// D1].
		for (int i = 0, j = 0; i < recentColors.length; i++) {
			recentColors[i] = PreferenceUtils.getRecentColor(this, i);
			if (recentColors[i] == 0) {
				recentColors[i] = ColorPickerPreference.MATERIAL_RECENT_COLORS[j++];
			}
		}

		// recent colors grid view
		gridView = (GridView) parentView.findViewById(R.id.color_picker_recent);
		recentAdapter = new PaletteGridAdapter(this, new ArrayPalette(
				"Material",
				"Material", recentColors), this);
		gridView.setAdapter(recentAdapter);

		if (showTransparency) {
			parentView.findViewById(R.id.transparency_layout).setVisibility(View.VISIBLE);
			final TextView label = (TextView) parentView.findViewById(R.id.transparency_label);
			transparency = (SeekBar) parentView.findViewById(R.id.transparency);
			transparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// alpha = progress * 255 / max. Example: max 100 and progress 40 give alpha
					// 102 and the label "40%". The quick theme titles, except the first, get the
					// opposite alpha (255 - alpha) over their theme color.
					int alpha = progress * 255 / transparency.getMax();
					materialAdapter.setTransparency(alpha);
					recentAdapter.setTransparency(alpha);
					label.setText(progress * 100 / transparency.getMax() + "%");

					for(int i=0; i<ColorPickerPreference.themeIDs.length; i++) {
						View v = parentView.findViewById(ColorPickerPreference.themeIDs[i]);
						TextView name = (TextView) v.findViewById(R.id.title);
						if(ColorPickerPreference.themeIDs[i] != R.id.theme1)
							name.setBackgroundColor(ColorPickerPreference.themeColors[i] & 0x00ffffff | ((255-alpha) << 24));
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
			});
		} else {
			parentView.findViewById(R.id.transparency_layout).setVisibility(View.GONE);
		}

		// The first theme shows an icon with no text. The others show their name on the theme
		// color, in white except the sixth, which uses a fixed text color. A tap checks that
		// theme's radio and passes its color to onQuickTheme.
		if (showQuickTheme) {
			parentView.findViewById(R.id.quicktheme_layout).setVisibility(View.VISIBLE);
			for(int i=0; i<ColorPickerPreference.themeIDs.length; i++) {
				final View v = parentView.findViewById(ColorPickerPreference.themeIDs[i]);
				TextView name = (TextView) v.findViewById(R.id.title);

				final AppCompatCheckedTextView state = (AppCompatCheckedTextView) v.findViewById(R.id.radioBtn);
				state.setClickable(false);
				
				final int color = ColorPickerPreference.themeColors[i];
				if(ColorPickerPreference.themeIDs[i] == R.id.theme1) {
					name.setText("");
					name.setBackgroundResource(R.drawable.ic_not_interested_grey600_48dp);
				} else {
					name.setText(ColorPickerPreference.themeNames[i]);
					name.setBackgroundColor(color);
					if(ColorPickerPreference.themeIDs[i] != R.id.theme6)
						name.setTextColor(Color.WHITE);
					else
						name.setTextColor(0xFF333333);
				}
				v.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						state.setChecked(true);
						onQuickTheme(color);
					}
				});
			}
		} else {
			parentView.findViewById(R.id.quicktheme_layout).setVisibility(View.GONE);
		}

		// Must follow the adapter and slider setup, because it selects the current color in them
		// and positions the slider.
		initViewValues();
		dialogBuilder.setView(parentView);
		mDialog = dialogBuilder.show();
	}
    
    /**
     * Loads the font list once, shows a non-cancelable progress dialog, and lets FontListTask
     * build typefaces off the main thread before it opens the chooser.
     */
    private void showFontDialog() {
    	if(fontList==null){
    		FontStyleManager.getInstance();
        	fontList = FontStyleManager.getFontDataList(this);
    	}
    	// The progress dialog cannot be cancelled. It is hidden in FontListTask.onPostExecute()
    	// or onDestroy().
    	showProgressDialog();
    	new FontListTask(this).execute(new Integer[0]);
    	
    }

	/**
	 * Reloads the saved label color so the dialog starts from the stored value.
	 */
	protected void initValues() {
		mCurColor = getIconLabelColor();
	}

	/**
	 * Highlights the current color according to the last pick source. Sources 0 and 2 select it in
	 * both palette grids; source 1 checks whichever quick theme radio has exactly that color. The
	 * slider is placed from mCurTransparency, e.g. alpha 102 with max 100 gives progress 40.
	 */
	protected void initViewValues() {
		initValues();

		if (mMode == 0) {
			if (recentAdapter != null) {
				recentAdapter.setSelectedColor(mCurColor);
			}
			if (materialAdapter != null) {
				materialAdapter.setSelectedColor(mCurColor);
			}
		} else if (mMode == 1) {
			if (showQuickTheme) {
				parentView.findViewById(R.id.quicktheme_layout).setVisibility(View.VISIBLE);
				for (int i = 0; i < ColorPickerPreference.themeIDs.length; i++) {
					View v = parentView.findViewById(ColorPickerPreference.themeIDs[i]);
					if (v != null) {
						AppCompatCheckedTextView state = (AppCompatCheckedTextView) v.findViewById(R.id.radioBtn);
						if (mCurColor == ColorPickerPreference.themeColors[i])
							state.setChecked(true);
						else
							state.setChecked(false);
					}
				}
			}
		} else if (mMode == 2) {
			if (recentAdapter != null) {
				recentAdapter.setSelectedColor(mCurColor);
			}
			if (materialAdapter != null) {
				materialAdapter.setSelectedColor(mCurColor);
			}
		}

		if (showTransparency) {
			if (transparency != null) {
				transparency.setProgress(mCurTransparency * transparency.getMax() / 255);
			}
		}
	}

	/**
	 * Clears the field after dismissing, so a second call does nothing.
	 */
	private void dismissColorPickerDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * Records the pick, then updates the four recent slots. A color not already among them shifts
	 * slots 0 to 2 into 1 to 3, dropping the last, and takes slot 0: [A, B, C, D] plus E becomes
	 * [E, A, B, C]. A color already present leaves the order unchanged. It then saves the label
	 * color, redraws the swatch and previews, and closes the dialog.
	 */
	protected void setValues(final int color, final int alpha, final int mode) {
		mCurColor = color;
		mCurTransparency = alpha;
		mMode = mode;

		boolean isExistRecentColor = false;
		for(int i=0; i<4; i++) {
			if(color == PreferenceUtils.getRecentColor(this, i)) {
				isExistRecentColor = true;
				break;
			}
		}

		// shift the recent colors and put the new one first
		if(!isExistRecentColor) {
			for(int i=3; i>0; i--) {
				PreferenceUtils.setRecentColor(this, i, PreferenceUtils.getRecentColor(this, i-1));
			}
			PreferenceUtils.setRecentColor(this, 0, color);
		}

		setIconLabelColor(mCurColor);
		setIconLabelColorView(mCurColor);
        setPreviewIconLabelColor(mCurColor);
		dismissColorPickerDialog();
	}

	/**
	 * Palette grid pick (mode 0). Alpha is read from the transparency slider, or 0 when that
	 * slider was never created.
	 */
	@Override
	public void onMaterialColor(final int color) {
		setValues(color, transparency == null ? 0 : transparency.getProgress() * 255 / transparency.getMax(), 0);
	}

	/**
	 * Quick theme pick (mode 1), with the same alpha rule as a palette pick.
	 */
	@Override
	public void onQuickTheme(final int color) {
		setValues(color, transparency == null ? 0 : transparency.getProgress() * 255 / transparency.getMax(), 1);
	}

	/**
	 * Opens a free color picker seeded with the current color. Its result goes through setValues
	 * as mode 2, which also closes the outer palette dialog.
	 */
	@Override
	public void onCustomColor() {
		ColorPickerDialog dialog = new ColorPickerDialog(this, mCurColor, new ColorPickerDialog.OnColorSelectedListener() {
				@Override
				public void onColorSelected(final int color) {
					int alpha = transparency == null ? 0 : transparency.getProgress() * 255 / transparency.getMax();
					setValues(color, alpha, 2);
				}
			});

			dialog.show();
	}
    
	/**
	 * Back presses and taps outside do not close the spinner; only hideProgressDialog removes it.
	 */
	private void showProgressDialog() {
		mProgress = new ProgressDialog(this);
		mProgress.setCancelable(false);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.show();
	}
    
	/**
	 * Nulls the field, so the second of the calls from onPostExecute and onDestroy is a no-op.
	 */
	private void hideProgressDialog() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/**
	 * Dismisses a spinner still showing because FontListTask has not finished, so the dialog
	 * window does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		hideProgressDialog();
		super.onDestroy();
	}
	
	/**
	 * Linear search of fontList for the entry whose font info equals the stored font name. It
	 * returns -1 when there is no match or the list is null or empty, and runs once per row bound
	 * by the adapter.
	 */
	private int getFontNameSelectedIndex() {
		String fontName = getIconLabelFontName();
		if(fontName == null || fontList == null || fontList.isEmpty() || fontList.size() == 0) return -1;
		for (int i = 0; i<fontList.size(); i++) {
			if (fontList.get(i).getFontInfo().equals(fontName)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Pairs a typeface with the style flag that is passed along with it to setTypeface.
	 */
	public class FontTypeFaceStyle {
		Typeface typeface;
		int style;
		public FontTypeFaceStyle(Typeface t, int s) {
			typeface = t;
			style = s;
		}
	}
	
	/**
	 * Builds typefaceList in the background in fontList order, then shows a single-choice font
	 * dialog on the main thread. When fontList is null or empty, it returns typefaceList as it
	 * already stands.
	 */
	class FontListTask extends AsyncTask {
		Context mContext;
		PackageManager mPackageManager;
		public FontListTask(Context context) {
			mContext = context;
			mPackageManager = context.getPackageManager();
		}
		@Override
		protected final Object doInBackground(Object aobj[]) {
			if(fontList==null || fontList.isEmpty())
	    		return typefaceList;
			else {
				if (typefaceList == null) {
					typefaceList = new ArrayList<FontTypeFaceStyle>();
				}
				// Cleared before refilling, so after the task each typeface index matches the
				// fontList index of the font it came from.
				typefaceList.clear();
				ArrayList<FontTypeFaceStyle> temp = new ArrayList<FontTypeFaceStyle>();
				for(int i=0; i<fontList.size(); i++) {
					FontData data = fontList.get(i);
					Typeface typeface = FontStyleManager.getTypeFace(mContext, data.mFontName, data.mStyleName, data.mAppName, data.mPkgName, data.mPath, mPackageManager);
					temp.add(new FontTypeFaceStyle(typeface, FontStyleManager.getFontStyle(data.mStyleName)));
				}
				typefaceList.addAll(temp);
		        return typefaceList;
			}
		}
		@Override
		protected final void onPostExecute(Object obj) {
			hideProgressDialog();
			MaterialDialogBuilder dialogBuilder = new MaterialDialogBuilder(mContext);
			mFontAdapter = new FontListAdapter(mContext);
			dialogBuilder.setSingleChoiceItems(mFontAdapter, 0, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        // Applies the chosen font to the field and to every preview. It uses the
				        // prebuilt typeface at the same index when the list has entries, and
				        // otherwise loads the typeface directly and applies it only if one is
				        // returned. The font info is saved either way.
				        dialog.dismiss();
				        FontData data = fontList.get(which);
				        labelFamily.setText(data.mFontName);
				        if(typefaceList != null && !typefaceList.isEmpty() && typefaceList.size()>0) {
				        	labelFamily.setTypeface(typefaceList.get(which).typeface, typefaceList.get(which).style);
				        	for(int i=0; i<icon_ids.length; i++) {
								previewIcons[i].setTypeface(typefaceList.get(which).typeface, typefaceList.get(which).style);
							}
				        }
				        else {
				        	Typeface typeface = FontStyleManager.getTypeFace(mContext, data.mFontName, data.mStyleName, data.mAppName, data.mPkgName, data.mPath, mPackageManager);
				        	if (typeface != null) {
				        		labelFamily.setTypeface(typeface, FontStyleManager.getFontStyle(data.mStyleName));
				        		for(int i=0; i<icon_ids.length; i++) {
									previewIcons[i].setTypeface(typeface, FontStyleManager.getFontStyle(data.mStyleName));
								}
				        	}
				        }					        
				        setIconLabelFontName(data.getFontInfo());
				        refreshPreview();
				    }
				});
			dialogBuilder.show();

			super.onPostExecute(obj);
		}
	}

	/**
	 * Lists fontList rows, each drawn in its own typeface. getItem returns the font's display
	 * string, and the item id is its position.
	 */
	public class FontListAdapter extends BaseAdapter {
		Context mContext;
		PackageManager mPackageManager;
		public FontListAdapter(Context context) {
			mContext = context;
			mPackageManager = context.getPackageManager();
		}
		private CharSequence getFontString(int pos) {
			return fontList.get(pos).mFontString;
		}
		@Override
		public final int getCount() {
			return fontList.size();
		}

		@Override
		public final Object getItem(int pos) {
			return getFontString(pos);
		}

		@Override
		public final long getItemId(int i) {
			return (long)i;
		}

		@Override
		public final View getView(int pos, View view, ViewGroup viewgroup) {
			// A recycled view is reused only when it is a CheckedTextView; any other view, or
			// none, gets the row layout inflated again.
			if(view==null || !(view instanceof CheckedTextView))
				view= LayoutInflater.from(mContext).inflate(R.layout.font_listview_row, viewgroup, false);
			TextView textview = (TextView)view.findViewById(R.id.titleId);
			CheckedTextView checkedtextview = (CheckedTextView)view.findViewById(R.id.checkboxId);
			if(textview!=null) {
				textview.setText(getFontString(pos));
				// Uses the prebuilt typeface for the row when typefaceList has entries, or else
				// loads it directly. Any exception leaves the row in its default typeface.
				try {
					if(typefaceList != null && !typefaceList.isEmpty() && typefaceList.size()>0) {
						textview.setTypeface(typefaceList.get(pos).typeface, typefaceList.get(pos).style);
					}
			        else {
			        	FontData data = fontList.get(pos);
			        	Typeface typeface = FontStyleManager.getTypeFace(mContext, data.mFontName, data.mStyleName, data.mAppName, data.mPkgName, data.mPath, mPackageManager);
			        	if (typeface != null) {
			        		textview.setTypeface(typeface, FontStyleManager.getFontStyle(data.mStyleName));
			        	}
			        }
				} catch (Exception e) {
					
				}
				// Checks the row whose font matches the stored font and unchecks every other row.
				if(pos == getFontNameSelectedIndex())
					checkedtextview.setChecked(true);
				else checkedtextview.setChecked(false);
			}
			return view;
		}
	}
}
