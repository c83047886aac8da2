/*
 * Builds and shows a color-picker dialog with a grid of material colors, a grid of four recent
 * colors, an optional transparency seek bar and an optional row of quick-theme tiles. A pick in
 * either grid (onMaterialColor), a theme tile tap (onQuickTheme) or a choice in the secondary
 * custom dialog (onCustomColor) ends in setValues. setValues records the color in the persisted
 * recent list, closes the dialog and reports color, 0–255 transparency and mode to the
 * IColorPickerListener. show() reads showTransparency and showQuickTheme once while building the
 * views, so they must be set before it runs; initViewValues then marks the current selection
 * according to mMode.
 */
package com.dorlera.launcherxbeta.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.ColorPickerDialog;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.ColorPickerPreference;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.IColorSelectListener;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.PaletteGridAdapter;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.palette.ArrayPalette;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

@SuppressLint("NewApi")
public class ColorPickerDialogHelper implements IColorSelectListener {

    private int[] icon_ids = { R.id.preview_icon1, R.id.preview_icon2, R.id.preview_icon3,
            R.id.preview_icon4, R.id.preview_icon5, R.id.preview_icon6, R.id.preview_icon7,
            R.id.preview_icon8, R.id.preview_icon9, R.id.preview_icon10, R.id.preview_icon11,
            R.id.preview_icon12 };

    private int[] icon_drawables = { R.drawable.ic_lptheme_calculator, R.drawable.ic_lptheme_clock,
            R.drawable.ic_lptheme_email, R.drawable.ic_launcher_setting, R.drawable.l_icon_messaging,
            R.drawable.l_icon_contacts, R.drawable.l_icon_calendar, R.drawable.l_icon_downloads,
            R.drawable.l_icon_icon, R.drawable.l_icon_voicesearch, R.drawable.l_icon_settings,
            R.drawable.l_icon_phone };

    /**
     * Current ARGB color; replaced by the constructor and by every setValues call, and used to
     * seed the highlight and the custom dialog.
     */
    int mCurColor = 0xffff0000;

    /**
     * Transparency on a 0–255 scale, mapped onto the seek bar by initViewValues as progress =
     * value * max / 255.
     */
    int mCurTransparency = 0x00;

    int mMode = 0; // 0 : color, 1:theme , 2:custom

    Context mContext;
    Dialog mDialog;
    View parentView;

    /**
     * Both flags are read only while show() builds the views, so changing them afterwards has no
     * effect on an open dialog.
     */
    boolean showTransparency = false;
    boolean showQuickTheme = false;

    IColorPickerListener mListener;

    /**
     * Created in show(); until then they are null, which initViewValues checks before use.
     */
    PaletteGridAdapter materialAdapter;
    PaletteGridAdapter recentAdapter;

    /**
     * Stays null unless show() ran with showTransparency set; every selection callback then
     * reports transparency 0.
     */
    SeekBar transparency;

    public ColorPickerDialogHelper(Context context, int curColor, IColorPickerListener listener) {
        mContext = context;
        mCurColor = curColor;
        mListener = listener;
    }

    /**
     * Inflates the layout, wires both palettes and the optional sections, marks the current values
     * and only then shows the dialog, keeping the Dialog so setValues can dismiss it.
     */
    public void show() {
        MaterialDialogBuilder builder = new MaterialDialogBuilder(mContext);
        parentView = View.inflate(mContext, R.layout.color_picker_dialog, null);
        final GridView gridview = (GridView) parentView.findViewById(R.id.color_picker);
        materialAdapter = new PaletteGridAdapter(mContext, new ArrayPalette("Material", "Material",
                ColorPickerPreference.MATERIAL_COLORS), this);
        gridview.setAdapter(materialAdapter);
        materialAdapter.setAddButton(true);

        // A stored 0 counts as an empty slot and is filled from MATERIAL_RECENT_COLORS in order; j
        // advances only on fills, so stored {c, 0, 0, d} becomes {c, default[0], default[1], d}.
        int[] recentColor = new int[4];
        int i = 0;
        int j = 0;
        while (i < recentColor.length) {
            recentColor[i] = PreferenceUtils.getRecentColor(mContext, i);
            if (recentColor[i] == 0) {
                recentColor[i] = ColorPickerPreference.MATERIAL_RECENT_COLORS[j];
                j++;
            }
            i++;
        }
        GridView gridview1 = (GridView) parentView.findViewById(R.id.color_picker_recent);
        recentAdapter = new PaletteGridAdapter(mContext, new ArrayPalette("Material", "Material",
                recentColor), this);
        gridview1.setAdapter(recentAdapter);
        if (showTransparency) {
            parentView.findViewById(R.id.transparency_layout).setVisibility(View.VISIBLE);
            final TextView label = (TextView) parentView.findViewById(R.id.transparency_label);
            transparency = (SeekBar) parentView.findViewById(R.id.transparency);
            transparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Multiplying before dividing keeps integer division from collapsing to 0;
                    // with max 100 and progress 40, alpha is 102 and the label reads "40%".
                    int alpha = 255 * progress / transparency.getMax();
                    materialAdapter.setTransparency(alpha);
                    recentAdapter.setTransparency(alpha);
                    label.setText(new StringBuilder(String.valueOf(progress * 100 / transparency.getMax())).append("%").toString());

                    for (int i = 0; i < ColorPickerPreference.themeIDs.length; i++) {
                        View parent = parentView.findViewById(ColorPickerPreference.themeIDs[i]);
                        TextView tv = (TextView) parent.findViewById(R.id.title);
                        // The theme1 tile shows a drawable rather than a color, so only the others
                        // are tinted; masking with 0xFFFFFF drops the theme color's own alpha and
                        // 255 - alpha replaces it, so alpha 102 gives tiles an alpha of 153.
                        if (ColorPickerPreference.themeIDs[i] != R.id.theme1) {
                            tv.setBackgroundColor((ColorPickerPreference.themeColors[i] & 0xFFFFFF)
                                    | (((255 - alpha) << 24)));
                        }
                    }
                }
            });
        } else {
            parentView.findViewById(R.id.transparency_layout).setVisibility(View.GONE);
        }

        if (showQuickTheme) {
            parentView.findViewById(R.id.quicktheme_layout).setVisibility(View.VISIBLE);
            for (i = 0; i < ColorPickerPreference.themeIDs.length; i++) {
                View parent = parentView.findViewById(ColorPickerPreference.themeIDs[i]);
                TextView tv = (TextView) parent.findViewById(R.id.title);
                final AppCompatCheckedTextView state = (AppCompatCheckedTextView) parent.findViewById(R.id.radioBtn);
                // The checked view is not clickable itself, so a tap anywhere on the tile reaches
                // the tile's click listener below.
                state.setClickable(false);
                // Captured as final so each tile's listener reports its own theme color.
                final int color = ColorPickerPreference.themeColors[i];
                // The theme1 tile gets an empty title and a drawable background; theme6 gets dark
                // text and every other tile white text on its color.
                if (ColorPickerPreference.themeIDs[i] == R.id.theme1) {
                    tv.setText("");
                    tv.setBackgroundResource(R.drawable.ic_not_interested_grey600_48dp);
                } else {
                    tv.setText(ColorPickerPreference.themeNames[i]);
                    tv.setBackgroundColor(color);
                    if (ColorPickerPreference.themeIDs[i] == R.id.theme6) {
                        tv.setTextColor(0xFF333333);
                    } else {
                        tv.setTextColor(0xFFFFFFFF);
                    }
                }
                parent.setOnClickListener(new View.OnClickListener() {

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

        // Runs after the adapters and seek bar exist, so the selection and seek bar position it
        // sets land on live views.
        initViewValues();
        builder.setView(parentView);
        mDialog = builder.show();
    }

    /**
     * Empty hook run first by initViewValues; an override can set mCurColor, mCurTransparency or
     * mMode before the views are marked.
     */
    protected void initValues() {

    }

    protected void initViewValues() {
        initValues();
        // Modes 0 and 2 highlight mCurColor in both grids; mode 1 instead checks only the theme
        // whose color equals mCurColor exactly and unchecks the rest.
        if (mMode == 0) {
            if (recentAdapter != null)
                recentAdapter.setSelectedColor(mCurColor);
            if (materialAdapter != null)
                materialAdapter.setSelectedColor(mCurColor);
        } else if (mMode == 1) {
            if (showQuickTheme) {
                parentView.findViewById(R.id.quicktheme_layout).setVisibility(View.VISIBLE);
                for (int i = 0; i < ColorPickerPreference.themeIDs.length; i++) {
                    View parent = parentView.findViewById(ColorPickerPreference.themeIDs[i]);
                    if (parent != null) {
                        AppCompatCheckedTextView state = (AppCompatCheckedTextView) parent.findViewById(R.id.radioBtn);
                        if (mCurColor == ColorPickerPreference.themeColors[i]) {
                            state.setChecked(true);
                        } else {
                            state.setChecked(false);
                        }
                    }
                }
            }
        } else if (mMode == 2) {
            if (recentAdapter != null)
                recentAdapter.setSelectedColor(mCurColor);
            if (materialAdapter != null)
                materialAdapter.setSelectedColor(mCurColor);
        }
        if (showTransparency) {
            if (transparency != null) {
                // Inverse of the listener's mapping: 102 with max 100 gives progress 40; a change
                // in progress runs onProgressChanged, which retints the grids and the label.
                transparency.setProgress((mCurTransparency * transparency.getMax()) / 255);
            }
        }
    }

    /**
     * Clearing the reference makes a second call do nothing.
     */
    private void dismissColorPickerDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Stores the choice, updates the four persisted recent slots, closes the dialog and then
     * notifies the listener, which must be non-null.
     */
    protected void setValues(int color, int transparency, int mode) {
        mCurColor = color;
        mCurTransparency = transparency;
        mMode = mode;
        boolean isExist = false;
        for (int i = 0; i < 4; i++) {
            if (color == PreferenceUtils.getRecentColor(mContext, i)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            // Runs from slot 3 down so each slot is read before it is overwritten, dropping the
            // oldest: {a, b, c, d} plus e becomes {e, a, b, c}; a color already present leaves the
            // order unchanged.
            for (int i = 3; i > 0; i--) {
                PreferenceUtils.setRecentColor(mContext, i,
                        PreferenceUtils.getRecentColor(mContext, i - 1));
            }
            PreferenceUtils.setRecentColor(mContext, 0, color);
        }
        dismissColorPickerDialog();
        mListener.onColor(color, transparency, mode);
    }

    @Override
    public void onMaterialColor(int color) {
        // Transparency is taken from the seek bar's current position, or 0 when the bar was never
        // built.
        setValues(color, transparency == null ? 0 : 255 * transparency.getProgress()
                / transparency.getMax(), 0);
    }

    @Override
    public void onQuickTheme(int color) {
        setValues(color, transparency == null ? 0 : 255 * transparency.getProgress()
                / transparency.getMax(), 1);
    }

    @Override
    public void onCustomColor() {
        // Opens a second picker seeded with mCurColor; the main dialog stays open until a color is
        // chosen there, when setValues with mode 2 dismisses it.
        ColorPickerDialog dialog = new ColorPickerDialog(mContext, mCurColor, new ColorPickerDialog.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {
                // The local variable shadows the seek bar field, so the field is reached through
                // the outer-class reference.
                int transparency = ColorPickerDialogHelper.this.transparency == null ? 0 : 255
                        * ColorPickerDialogHelper.this.transparency.getProgress()
                        / ColorPickerDialogHelper.this.transparency.getMax();
                setValues(color, transparency, 2);
            }
        });

        dialog.show();
    }

    /**
     * Receives the chosen color, transparency on 0–255 and the mode (0 material, 1 quick theme, 2
     * custom).
     */
    public interface IColorPickerListener {
        public void onColor(int color, int transparency, int mode);
    }
}
