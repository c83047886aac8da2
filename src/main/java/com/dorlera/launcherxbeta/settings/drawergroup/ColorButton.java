/*
 * Button whose background is a color drawable; setColor recolors that drawable and switches the
 * label between black and white so it stays readable.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.dorlera.launcherxbeta.settings.unread.ColorTextViewDrawable;

public class ColorButton extends Button {

	public ColorTextViewDrawable mColorDrawable = new ColorTextViewDrawable(
			getResources(), Color.BLACK);

	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundDrawable(mColorDrawable);
	}

	public void setColor(int color) {
		mColorDrawable.init(color);

		// pick a readable text color from the background's perceived brightness
		float darkness = 1 - (0.299f * Color.red(color) + 0.587f
				* Color.green(color) + 0.114f * Color.blue(color))
				/ 255;
		// Example: pure red (255,0,0) gives brightness 0.299 and darkness 0.701, so the text turns
		// white; pure white gives darkness 0 and black text.
		if (darkness < 0.5) {
			this.setTextColor(Color.BLACK);
		} else {
			this.setTextColor(Color.WHITE);
		}
		invalidate();
	}
}
