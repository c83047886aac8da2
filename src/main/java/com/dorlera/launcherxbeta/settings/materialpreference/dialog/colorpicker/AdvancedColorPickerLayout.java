/*
 * A LinearLayout that keeps three children in step: an HSV color picker view, a swatch button and
 * a hex text field. When the picker changes, it calls initColorDrawable, which repaints the swatch
 * and rewrites the hex text. When the user edits the hex text, afterTextChanged pushes the parsed
 * color into the picker and repaints the swatch. The child views exist only after onFinishInflate,
 * so setColor and the callback depend on inflation having finished.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.ColorUtils;

public class AdvancedColorPickerLayout extends LinearLayout implements
        AdvancedColorPickerView.IInitColorInterface, View.OnClickListener {

    /**
     * Color last passed to setColor. onFinishInflate applies it, so it is black unless a caller
     * sets it earlier.
     */
    private int mColor = Color.BLACK;
    public AdvancedColorPickerView mColorPickerView;
    private Button mOldColor;
    private EditText mEditHex;

    /**
     * Swatch drawn on the old-color button. getColor reads its colorPaint, and a click on the
     * button sends its mColor back to the picker.
     */
    private CustomColorDrawable mColorDrawable = new CustomColorDrawable(
            getResources(), Color.RED, Color.BLUE);

    public AdvancedColorPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates with a null root, so the caller must attach the returned layout itself.
     */
    public static AdvancedColorPickerLayout getColorPickerLayout(
            Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AdvancedColorPickerLayout colorPickerlayout = (AdvancedColorPickerLayout) inflater
                .inflate(R.layout.advanced_colorpicker_layout, null);

        return colorPickerlayout;
    }

    @Override
    public final void initColorDrawable(int color) {
        mColorDrawable.colorPaint.setColor(color);
        mColorDrawable.invalidateSelf();
        if(mColorPickerView.mShowAlpha) {
            mEditHex.setText(ColorUtils.getARGBWithString(color));
        }else {
            mEditHex.setText(ColorUtils.getColorWithString(color));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mColorPickerView = (AdvancedColorPickerView) findViewById(R.id.color_picker_view);
        mOldColor = (Button) findViewById(R.id.old_color);
        mOldColor.setBackgroundDrawable(mColorDrawable);
        mEditHex = (EditText) findViewById(R.id.hex);

        InputFilter[] filters = new InputFilter[1];
        // Caps hex input at eight characters.
        filters[0] = new InputFilter.LengthFilter(8);
        mEditHex.setFilters(filters);
        mEditHex.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Pushes a parsed value into the picker only when it differs from the picker's
                // current ARGB. setColor is called without a callback so the text being typed is
                // not rewritten. The swatch then takes the picker's resulting color.
                int color = ColorUtils.getColorFromString(s.toString());
                int curColor = Color.HSVToColor(mColorPickerView.mAlpha,
                        AdvancedColorPickerView.getHSV(
                                mColorPickerView.mHSV,
                                mColorPickerView.mHue, mColorPickerView.mSat, mColorPickerView.mVal));
                if (curColor != color)
                    mColorPickerView.setColor(color);

                curColor = Color.HSVToColor(mColorPickerView.mAlpha,
                        AdvancedColorPickerView.getHSV(
                                mColorPickerView.mHSV,
                                mColorPickerView.mHue, mColorPickerView.mSat, mColorPickerView.mVal));
                mColorDrawable.colorPaint.setColor(curColor);
                mColorDrawable.invalidateSelf();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });
        // Must come after mEditHex is found, since the callback writes to it.
        mColorPickerView.setOnColorChangedListener(this);
        setColor(mColor);

        mOldColor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mColorPickerView
                        .setColor(mColorDrawable.mColor, true);
            }
        });
    }

    public void setAlphaSliderVisible(boolean visible) {
        mColorPickerView.setAlphaSliderVisible(visible);
    }

    /**
     * Turning the callback on already runs initColorDrawable through the listener, and the direct
     * call repeats that update. This needs onFinishInflate to have run.
     */
    public void setColor(int color){
        mColor = color;
        if(mColorDrawable!=null){
            mColorDrawable.init(mColor);
            mColorPickerView.setColor(mColor,true);
            initColorDrawable(mColor);
        }
    }

    public void setColorSwatch(int color_index, int color){

    }

    /**
     * Tracks the latest picker or hex change, which can differ from mColor.
     */
    public int getColor(){
       return mColorDrawable.colorPaint.getColor();
    }
}
