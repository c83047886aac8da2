package com.android.colorpicker;

/**
 * Callback for a newly selected colour, with the same shape as ColorPickerInterface2.
 */
public interface ColorPickerInterface1
{

    /**
     * 
     * 方法指明：		onColorChanged
     * 方法描述： 		whenever a new color is selected,this method will be called.	
     * @param[参数名]		ChangeColor
     */
    void onColorChanged(int ChangeColor);
}
