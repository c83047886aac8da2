package com.android.colorpicker;

/**
 * Callback for a newly selected colour, with the same shape as ColorPickerInterface1.
 */
public interface ColorPickerInterface2
{

    /**
     * onColorChanged 当颜色被选择时，该方法将被回调
     * @param[参数名] ChangeColor 改变的颜色 
     */
    void onColorChanged(int ChangeColor);
}
