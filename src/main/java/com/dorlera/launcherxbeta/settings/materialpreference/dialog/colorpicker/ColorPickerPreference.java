/*
 * Lets the user pick a color for one of several launcher settings, and the preference key decides
 * which setting. Its dialog offers a material palette grid with a row of recent colors,
 * quick-theme swatches, and a separate custom ColorPickerDialog. Every choice arrives through the
 * IColorSelectListener callbacks and reaches setValues. setValues saves color, transparency and
 * mode through PreferenceUtils, updates the recent list, redraws the row swatch and dismisses the
 * dialog. The fields are reloaded from storage by initValues on each bind and each dialog
 * preparation. While the transparency slider moves, it writes transparency immediately.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.AbstractDialogPreference;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.palette.ArrayPalette;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

@SuppressLint("NewApi")
public class ColorPickerPreference extends AbstractDialogPreference implements IColorSelectListener{
	
	/**
	 * Row view from the last onBindView; null until bound, and setPreferenceView does nothing
	 * while it is null.
	 */
	View mPreferenceView;
	/**
	 * Holds an ARGB color, or, when mMode is MODE_QUICKTHEME, an index into the theme arrays.
	 */
	int mCurColor = Color.RED;
	/**
	 * Range 0..255 where 0 means opaque; the drawn alpha is 255 minus this value.
	 */
	int mCurTransparency = 0;
	int mMode = 0;

	boolean showTransparency = true;
	boolean showQuickTheme = true;
	
	/**
	 * Both adapters are created in onPrepareDialog, so they are null before the first dialog;
	 * initViewValues checks for that.
	 */
	PaletteGridAdapter recentAdapter;
	PaletteGridAdapter materialAdapter;
	
	View mView;
	/**
	 * Assigned only when showTransparency is true; while it is null, the callbacks use a
	 * transparency of 0.
	 */
	SeekBar transparency;
	
	public final static int MODE_MATERIAL = 0;
	public final static int MODE_QUICKTHEME = 1;
	public final static int MODE_CUSTOMCOLOR = 2;
	
	public final static int[] MATERIAL_COLORS = new int[]{ 
        0xffe51c23, 0xffe91e63, 0xff9c27b0, 0xff673ab7,
        0xff3f51b5, 0xff5677fc, 0xff03a9f4, 0xff00bcd4,
        0xff009688, 0xff259b24, 0xff8bc34a, 0xffcddc39,
        0xffffeb3b, 0xffffc107, 0xffff9800, 0xffff5722,
        0xff795548, 0xff9e9e9e, 0xff607d8b};
	
	/**
	 * Fallbacks for recent slots that have never been set.
	 */
	public final static int[] MATERIAL_RECENT_COLORS = new int[]{ 
	        MATERIAL_COLORS[0], MATERIAL_COLORS[1], 
	        MATERIAL_COLORS[2], MATERIAL_COLORS[3]};

	/**
	 * themeKeys, themeIDs, themeNames and themeColors are parallel arrays indexed by theme index.
	 * A non-empty key means the swatch color comes from the stored palette, and an empty key means
	 * the themeColors entry is used.
	 */
	public final static String[] themeKeys = new String[]{
			"", 
			"palette_vibrant_argb", 
			"palette_muted_argb", 
			"palette_light_vibrant_argb",
			"palette_light_muted_argb",
			"palette_dark_vibrant_argb",
			"palette_dark_muted_argb",
			"",
			""};
	
	public final static int[] themeIDs = new int[]{
			R.id.theme1, 
			R.id.theme2, 
			R.id.theme3, 
			R.id.theme4, 
			R.id.theme5, 
			R.id.theme6, 
			R.id.theme7, 
			R.id.theme8, 
			R.id.theme9};
	
	public final static int[] themeNames = new int[]{
			R.string.quick_theme1, 
			R.string.quick_theme2, 
			R.string.quick_theme3, 
			R.string.quick_theme4, 
			R.string.quick_theme5, 
			R.string.quick_theme6, 
			R.string.quick_theme7,
			R.string.quick_theme8,
			R.string.quick_theme9};
	
	/**
	 * Only read for entries whose themeKeys value is empty.
	 */
	public final static int[] themeColors = new int[]{
			0,	
			0, 
			0, 
			0,
			0,
			0,
			0,
			-13090232,
			0xffffffff};
	
	public ColorPickerPreference(Context context) {
		super(context);
		initialize(null);
	}

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public ColorPickerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ColorPickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(attrs);
	}
	
	private void initialize(AttributeSet attrs) {
		obtainStyledAttributes(attrs);
		
		setWidgetLayoutResource(R.layout.preference_color_picker_swatch);
	}

	/**
	 * Indices 0 and 1 follow the order of the attribute array; both default to true when the
	 * attribute is absent or attrs is null.
	 */
	private void obtainStyledAttributes(AttributeSet attrs) {
		final TypedArray a = getContext().obtainStyledAttributes(
				attrs, new int[]{R.attr.alphaSlider, R.attr.quickTheme});
		
		showTransparency = a.getBoolean(0, true);
		showQuickTheme = a.getBoolean(1, true);
		a.recycle();
	}

	@Override
	protected final void onPrepareDialog(MaterialDialogBuilder builder) {
		mView = View.inflate(getContext(),
				R.layout.color_picker_dialog, null);

		final GridView gridView = (GridView) mView.findViewById(R.id.color_picker);

		materialAdapter = new PaletteGridAdapter(getContext(),
				new ArrayPalette("Material", "Material", MATERIAL_COLORS), this);
		
		gridView.setAdapter(materialAdapter);
		materialAdapter.setAddButton(true);
		
		// Fill unset recent slots with the first material colors
		int[] arrag = new int[MATERIAL_RECENT_COLORS.length];
		int materialIndex = 0;
		for(int i = 0; i<arrag.length; i++){
			arrag[i] = PreferenceUtils.getRecentColor(getContext(), i);
			if(arrag[i] == 0){
				arrag[i] = MATERIAL_RECENT_COLORS[materialIndex];
				materialIndex++;
			}
		}
		
		final GridView gridRecentView = (GridView) mView.findViewById(R.id.color_picker_recent);
		
		recentAdapter = new PaletteGridAdapter(getContext(),
				new ArrayPalette("Material", "Material", arrag), this);
		
		gridRecentView.setAdapter(recentAdapter);
		
		if(showTransparency){
			mView.findViewById(R.id.transparency_layout).setVisibility(View.VISIBLE);
			
			final TextView label = (TextView)mView.findViewById(R.id.transparency_label);
			transparency = (SeekBar)mView.findViewById(R.id.transparency);
			transparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar v, int value,
						boolean arg2) {
					// Converts slider progress to a 0..255 transparency. For example, with max 100
					// and value 50, alpha = 5000*255/100/... = 127 after integer truncation, and
					// the label shows 50%.
					int alpha = value * 255 / transparency.getMax();
					materialAdapter.setTransparency(alpha);
					recentAdapter.setTransparency(alpha);
					
					label.setText(String.valueOf(value * 100 / transparency.getMax()) + "%");
					
					mCurTransparency = alpha;
					
					// Fades each quick-theme title to match; theme1 is skipped because it shows an
					// icon rather than a color.
					for(int i = 0; i<themeIDs.length; i++){
						TextView theme = (TextView) mView.findViewById(themeIDs[i]).findViewById(R.id.title);
						if(themeIDs[i] != R.id.theme1){
							theme.setAlpha(((float)(255 - alpha))/255);
						}
					}
					
					// Only these background keys have their transparency written while dragging;
					// other keys get nothing stored here.
					final String key = getKey();
					if(key.contentEquals("preference_drawer_background")){
						PreferenceUtils.setDrawerBackgroundTransparency(getContext(), alpha);
					}else if(key.contentEquals("preference_sidebar_background")){
						PreferenceUtils.setSidebarBackgroundTransparency(getContext(), alpha);
					}else if(key.contentEquals("preference_sidebar_draghandle_background")){
						PreferenceUtils.setSidebarDraghandleBackgroundTransparency(getContext(), alpha);
					}else if(key.contentEquals("preference_folder_background")){
						PreferenceUtils.setFolderBackgroundTransparency(getContext(), alpha);
					}else if(key.contentEquals("preference_qsb_background")){
						PreferenceUtils.setDesktopQsbBackgroundTransparency(getContext(), alpha);
					}else if(key.contentEquals("preference_desktop_statusbar_background")){
						PreferenceUtils.setDesktopStatusbarBackgroundTransparency(getContext(), alpha);
					}else if(key.contentEquals("preference_drawer_quickdrawer_background")){
						PreferenceUtils.setDrawerQuickdrawerBackgroundTransparency(getContext(), alpha);
					}
					
					// Redraws the row swatch with the new mCurTransparency.
					setPreferenceView();
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
				}
			});
		}else{
			mView.findViewById(R.id.transparency_layout).setVisibility(View.GONE);
		}
		
		if(showQuickTheme){
			mView.findViewById(R.id.quicktheme_layout).setVisibility(View.VISIBLE);
			
			for(int i = 0; i<themeIDs.length; i++){
				final String paletteKey = themeKeys[i];
				View view = mView.findViewById(themeIDs[i]);
				int color = 0x00000000;
				if(!TextUtils.isEmpty(paletteKey)){
					color = PreferenceUtils.getPaletteColor(getContext(), paletteKey);
					// A stored palette color of 0 counts as unavailable, so that swatch is hidden.
					if(color == 0x00000000){
						view.setVisibility(View.GONE);
					}else{
						view.setVisibility(View.VISIBLE);
					}
				}else{
					color = themeColors[i];
					view.setVisibility(View.VISIBLE);
				}
				
				TextView title = (TextView) view.findViewById(R.id.title);
				final AppCompatCheckedTextView state = (AppCompatCheckedTextView) view.findViewById(R.id.radioBtn);
				
				// The first entry shows a "none" icon and is visible only for the status bar
				// background key. This overrides the visibility set just above.
				if(themeIDs[i] == R.id.theme1){
					title.setText("");
					title.setBackgroundResource(R.drawable.ic_not_interested_grey600_48dp);
					
					final String key = getKey();

					if(key.contentEquals("preference_desktop_statusbar_background")){
						view.setVisibility(View.VISIBLE);
					}else{
						view.setVisibility(View.GONE);
					}
				}else{
					title.setText(themeNames[i]);
					title.setBackgroundColor(color);
					// Title alpha follows the transparency as it was when the dialog was prepared;
					// the slider listener updates it afterwards.
					title.setAlpha(((float)(255 - mCurTransparency))/255);
					
					if(themeIDs[i] != R.id.theme9){
						title.setTextColor(Color.WHITE);
					}else{
						title.setTextColor(0xff333333);
					}
				}
				
				// The tag carries the theme index, so the click hands onQuickTheme an index, which
				// is then stored as mCurColor.
				view.setTag(i);
				
				view.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						state.setChecked(true);
						onQuickTheme((Integer)v.getTag());
					}
				});
			}
		}else{
			mView.findViewById(R.id.quicktheme_layout).setVisibility(View.GONE);
		}
		
		// Must run after the views, adapters and slider exist, because initViewValues reads mView,
		// both adapters and transparency.
		initViewValues();
		
		builder.setView(mView);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		mPreferenceView = view;

		// Reloads from storage on every bind, so the row reflects changes made elsewhere before
		// drawing.
		initValues();

		setPreferenceView();
	}
	
	public void setPreferenceView(){
		if (mPreferenceView != null) {
			final SquareView outlineView = (SquareView)mPreferenceView.findViewById(R.id.color_picker_swatch_outline);
			final SquareView view = (SquareView) mPreferenceView.findViewById(R.id.color_picker_swatch);
			
			// Set the color
			int color = mCurColor;
			int transparency = mCurTransparency;
			
			// In quick-theme mode, resolves the stored index to a real color. Index 0 also forces
			// transparency to 0xff, so the fill becomes fully transparent and only the outline
			// remains.
			if(mMode == MODE_QUICKTHEME){
				if(mCurColor >= 0 && mCurColor <= 8){
					String key = themeKeys[mCurColor];
					if(!TextUtils.isEmpty(key)){
						color = PreferenceUtils.getPaletteColor(getContext(), key);
					}else{
						color = themeColors[mCurColor];
						if(mCurColor == 0){
							transparency = 0xff;
						}
					}
				}
			}
			
			// Outline ring stroked 2dp wide (2 × density px), using the color as-is without the
			// transparency setting.
			ShapeDrawable shapedrawable = new ShapeDrawable(new ArcShape(0.0f, 360.0f));
			shapedrawable.getPaint().setColor(color);
			shapedrawable.getPaint().setStrokeWidth(
					2.0f * getContext().getResources().getDisplayMetrics().density);
			shapedrawable.getPaint().setStyle(Paint.Style.STROKE);

		    if (Build.VERSION.SDK_INT < 16) {
		    	shapedrawable.setIntrinsicWidth(100);
		    	shapedrawable.setIntrinsicHeight(100);
		    	outlineView.setImageDrawable(shapedrawable);
		    } else {
		    	shapedrawable.setIntrinsicWidth(100);
		    	shapedrawable.setIntrinsicHeight(100);
		    	outlineView.setImageDrawable(shapedrawable);
		    }

			ShapeDrawable shapedrawablebg = new ShapeDrawable(new ArcShape(0.0f, 360.0f));
			shapedrawablebg.getPaint().setColor(color);
			// setAlpha replaces the color's own alpha. For example, transparency 64 gives a fill
			// alpha of 191.
			shapedrawablebg.getPaint().setAlpha(0xff - transparency);

		    if (Build.VERSION.SDK_INT < 16) {
		    	shapedrawablebg.setIntrinsicWidth(100);
		    	shapedrawablebg.setIntrinsicHeight(100);
		    	view.setImageDrawable(shapedrawablebg);
		    } else {
		    	shapedrawablebg.setIntrinsicWidth(100);
		    	shapedrawablebg.setIntrinsicHeight(100);
		    	view.setImageDrawable(shapedrawablebg);
		    }
		}
	}

	/**
	 * Nothing is saved on close; each choice is saved immediately in setValues.
	 */
	@Override
	protected final void onDialogClosed(boolean positiveResult) {

	}

	@Override
	protected boolean onValidate() {
		return false;
	}

	@Override
	protected boolean needInputMethod() {
		return false;
	}
	
	/**
	 * Reloads the fields from storage without redrawing; call setPreferenceView afterwards if the
	 * row should update.
	 */
	public void reInit(){
		initValues();
	}
	
	/**
	 * Keys not listed here leave all three fields unchanged. The scroll indicator key reads only
	 * the color, so its transparency and mode keep their previous values.
	 */
	protected void initValues(){
		final String key = getKey();
		if(key.contentEquals("preference_desktop_scroll_indicator_color")){
			mCurColor = PreferenceUtils.getDesktopScrollIndicatorColor(getContext());
		}else if(key.contentEquals("preference_drawer_background")){
			mCurColor = PreferenceUtils.getDrawerBackgroundColorValue(getContext());
			mCurTransparency = PreferenceUtils.getDrawerBackgroundTransparency(getContext());
			mMode = PreferenceUtils.getDrawerBackgroundMode(getContext());
		}else if(key.contentEquals("preference_sidebar_background")){
			mCurColor = PreferenceUtils.getSidebarBackgroundColorValue(getContext());
			mCurTransparency = PreferenceUtils.getSidebarBackgroundTransparency(getContext());
			mMode = PreferenceUtils.getSidebarBackgroundMode(getContext());
		}else if(key.contentEquals("preference_sidebar_draghandle_background")){
			mCurColor = PreferenceUtils.getSidebarDraghandleBackgroundForecolorValue(getContext());
			mCurTransparency = PreferenceUtils.getSidebarDraghandleBackgroundTransparency(getContext());
			mMode = PreferenceUtils.getSidebarDraghandleBackgroundMode(getContext());
		}else if(key.contentEquals("preference_folder_background")){
			mCurColor = PreferenceUtils.getFolderBackgroundColorValue(getContext());
			mCurTransparency = PreferenceUtils.getFolderBackgroundTransparency(getContext());
			mMode = PreferenceUtils.getFolderBackgroundMode(getContext());
		}else if(key.contentEquals("preference_qsb_background")){
			mCurColor = PreferenceUtils.getDesktopQsbBackgroundColorValue(getContext());
			mCurTransparency = PreferenceUtils.getDesktopQsbBackgroundTransparency(getContext());
			mMode = PreferenceUtils.getDesktopQsbBackgroundMode(getContext());
		}else if(key.contentEquals("preference_desktop_statusbar_background")){
			mCurColor = PreferenceUtils.getDesktopStatusbarBackgroundColorValue(getContext());
			mCurTransparency = PreferenceUtils.getDesktopStatusbarBackgroundTransparency(getContext());
			mMode = PreferenceUtils.getDesktopStatusbarBackgroundMode(getContext());
		}else if(key.contentEquals("preference_drawer_quickdrawer_background")){
			mCurColor = PreferenceUtils.getDrawerQuickdrawerBackgroundColorValue(getContext());
			mCurTransparency = PreferenceUtils.getDrawerQuickdrawerBackgroundTransparency(getContext());
			mMode = PreferenceUtils.getDrawerQuickdrawerBackgroundMode(getContext());
		}
	}
	
	protected void initViewValues(){
		initValues();
		
		// Material and custom modes both mark the matching color in the two grids; quick-theme
		// mode instead checks the radio button of the stored index.
		if(mMode == MODE_MATERIAL){
			if(recentAdapter != null){
				recentAdapter.setSelectedColor(mCurColor);
			}
			if(materialAdapter != null){
				materialAdapter.setSelectedColor(mCurColor);
			}
		}else if(mMode == MODE_QUICKTHEME){
			if(showQuickTheme){
				mView.findViewById(R.id.quicktheme_layout).setVisibility(View.VISIBLE);
				
				for(int i = 0; i<themeIDs.length; i++){
					View view = mView.findViewById(themeIDs[i]);
					if(view != null){
						AppCompatCheckedTextView state = (AppCompatCheckedTextView) view.findViewById(R.id.radioBtn);
						if(mMode == MODE_QUICKTHEME && i == mCurColor){
							state.setChecked(true);
						}else{
							state.setChecked(false);
						}
					}
				}
			}
		}else if(mMode == MODE_CUSTOMCOLOR){
			if(recentAdapter != null){
				recentAdapter.setSelectedColor(mCurColor);
			}
			if(materialAdapter != null){
				materialAdapter.setSelectedColor(mCurColor);
			}
		}
		
		if(showTransparency && transparency != null){
			// Inverse of the slider conversion, with truncation. For example, transparency 127
			// with max 100 gives progress 49 and the label 49%.
			transparency.setProgress(mCurTransparency * transparency.getMax() / 255);
			TextView label = (TextView) mView.findViewById(R.id.transparency_label);
			label.setText(String.valueOf(mCurTransparency * 100 / 255) + "%");
		}
	}
	
	/**
	 * Order matters: update the fields, then the recent list, then storage, then redraw, and only
	 * then dismiss the dialog.
	 */
	protected void setValues(int color, int alpha, int mode){
		mCurColor = color;
		mCurTransparency = alpha;
		mMode = mode;

		// Push the color onto the recent list unless it is already there
		if(mode != MODE_QUICKTHEME){
			boolean exists = false;
			// The recent list has four fixed slots. A new color shifts the others down and drops
			// slot 3, so {a,b,c,d} plus e becomes {e,a,b,c}.
			for(int i = 0; i<4; i++){
				if(color == PreferenceUtils.getRecentColor(getContext(), i)){
					exists = true;
					break;
				}
			}
			
			if(!exists){
				for(int i = 3; i>0; i--){
					PreferenceUtils.setRecentColor(getContext(), 
							i,
							PreferenceUtils.getRecentColor(getContext(), i -1));
				}
			
				PreferenceUtils.setRecentColor(getContext(), 
						0,
						color);
			}
		}
		
		// The scroll indicator key stores only the color; alpha and mode are ignored for it.
		final String key = getKey();
		if(key.contentEquals("preference_desktop_scroll_indicator_color")){
			PreferenceUtils.setDesktopScrollIndicatorColor(getContext(), color);
		}else if(key.contentEquals("preference_drawer_background")){
			PreferenceUtils.setDrawerBackgroundColor(getContext(), color);
			PreferenceUtils.setDrawerBackgroundTransparency(getContext(), alpha);
			PreferenceUtils.setDrawerBackgroundMode(getContext(), mode);
		}else if(key.contentEquals("preference_sidebar_background")){
			PreferenceUtils.setSidebarBackgroundColor(getContext(), color);
			PreferenceUtils.setSidebarBackgroundTransparency(getContext(), alpha);
			PreferenceUtils.setSidebarBackgroundMode(getContext(), mode);
		}else if(key.contentEquals("preference_sidebar_draghandle_background")){
			PreferenceUtils.setSidebarDraghandleBackgroundForecolor(getContext(), color);
			PreferenceUtils.setSidebarDraghandleBackgroundTransparency(getContext(), alpha);
			PreferenceUtils.setSidebarDraghandleBackgroundMode(getContext(), mode);
		}else if(key.contentEquals("preference_folder_background")){
			PreferenceUtils.setFolderBackgroundColor(getContext(), color);
			PreferenceUtils.setFolderBackgroundTransparency(getContext(), alpha);
			PreferenceUtils.setFolderBackgroundMode(getContext(), mode);
		}else if(key.contentEquals("preference_qsb_background")){
			PreferenceUtils.setDesktopQsbBackgroundColor(getContext(), color);
			PreferenceUtils.setDesktopQsbBackgroundTransparency(getContext(), alpha);
			PreferenceUtils.setDesktopQsbBackgroundMode(getContext(), mode);
		}else if(key.contentEquals("preference_desktop_statusbar_background")){
			PreferenceUtils.setDesktopStatusbarBackgroundColor(getContext(), color);
			PreferenceUtils.setDesktopStatusbarBackgroundTransparency(getContext(), alpha);
			PreferenceUtils.setDesktopStatusbarBackgroundMode(getContext(), mode);
		}else if(key.contentEquals("preference_drawer_quickdrawer_background")){
			PreferenceUtils.setDrawerQuickdrawerBackgroundColor(getContext(), color);
			PreferenceUtils.setDrawerQuickdrawerBackgroundTransparency(getContext(), alpha);
			PreferenceUtils.setDrawerQuickdrawerBackgroundMode(getContext(), mode);
		}
		
		setPreferenceView();
		
		// Closes the preference's dialog even when the choice came from the separate custom
		// picker.
		getDialog().dismiss();
	}
	
	@Override
	public void onMaterialColor(int color) {
		// Transparency is recomputed from the slider as progress*255/max, or 0 when there is no
		// slider.
		setValues(color, transparency == null ? 0 : transparency.getProgress() * 255 / transparency.getMax(), MODE_MATERIAL);
	}

	@Override
	public void onQuickTheme(int index) {
		// Stores the theme index itself in place of a color.
		setValues(index, transparency == null ? 0 : transparency.getProgress() * 255 / transparency.getMax(), MODE_QUICKTHEME);
	}

	@Override
	public void onCustomColor() {
		ColorPickerDialog dialog = new ColorPickerDialog(getContext(), mCurColor, showTransparency,
				new ColorPickerDialog.OnColorSelectedListener() {
		  
					@Override
					public void onColorSelected(int color) {
						// The slider is read when the custom color is confirmed, not when the
						// picker opens.
						int i = transparency == null ? 0 : transparency.getProgress() * 255 / transparency.getMax();
						setValues(color, i, MODE_CUSTOMCOLOR);
					}
		});
		
		dialog.show();
	}

}
