/*
 * Wraps an AdvancedColorPickerLayout in a dialog from MaterialDialogBuilder that has a single
 * positive button. The constructor does all the setup, so show() only displays the dialog.
 * Pressing the button reads the layout's current color, hands it to the caller's listener, and
 * then dismisses the dialog.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcherxbeta.R;

public class ColorPickerDialog {

	Dialog dialog;
	private AdvancedColorPickerLayout colorPickerView;
	  
	private final OnColorSelectedListener onColorSelectedListener;
	/**
	 * Reads the picker only when the button is pressed, so the listener gets the color the user
	 * last set, not the one passed to the constructor.
	 */
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			int color = colorPickerView.getColor();
			
			onColorSelectedListener.onColorSelected(color);
			
			dialog.dismiss();
		}
	};
	  
	public ColorPickerDialog(Context context, int color,
			OnColorSelectedListener onColorSelectedListener) {
		// Delegates with the alpha slider hidden.
		this(context, color, false, onColorSelectedListener);
	}
	  
	public ColorPickerDialog(Context context, int color, boolean alphaVisible,
			OnColorSelectedListener onColorSelectedListener) {
		this.onColorSelectedListener = onColorSelectedListener;

		// The context is cast to Activity, so any other Context type throws ClassCastException
		// here.
		colorPickerView = AdvancedColorPickerLayout.getColorPickerLayout((Activity) context);
		colorPickerView.setColor(color);
		colorPickerView.setAlphaSliderVisible(alphaVisible);
		  
		MaterialDialogBuilder builder = new MaterialDialogBuilder(context);
		builder.setPositiveButton(context.getText(R.string.ok), onClickListener);
		builder.setButtonTextColor(Color.WHITE);
		builder.setView(colorPickerView);
		dialog = builder.create();
	}
  
	public void show() {
		dialog.show();
	}
	  
	public static abstract interface OnColorSelectedListener{
		public abstract void onColorSelected(int color);
	  }
}
